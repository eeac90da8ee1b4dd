/*
 * Lets the user bind a new phone number: they enter a number, request a verification code, then
 * submit the number and code with the id from the launch intent. Both requests go through
 * ApiService behind a progress dialog. Each JSON reply is parsed into ResponseResult, where
 * responseCode 0 means success and any other code shows responseMsg. A successful code request
 * disables the send button and starts the 60-second timer, which relabels that button each second
 * and re-enables it at the end; onDestroy cancels it. A successful bind sets the change_phone
 * preference and opens BindSucceedActivity with the new number.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.PreferencesFlutter
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

//绑定新手机
class BindNewPNActivity : BaseToolbarActivity() {
    override fun initView() {
        hideEmptyView()
        title = "绑定新手机号"
    }

    override fun initData() {
        // Without the data extra the method returns before any listener is attached, so neither
        // button responds.
        val data = intent.getStringExtra("data") ?: return
        findViewById<TextView>(R.id.sendCode).setOnClickListener {
            val textView = it as TextView
            val phoneNumber = findViewById<EditText>(R.id.phoneTv).text.toString().trim()

            //判断手机号
            if (phoneNumber.length != 11) {
                Utils.toast("请输入11位手机号")
                return@setOnClickListener
            }
            if (!Utils.isMobilePhone(phoneNumber)) {
                Utils.showErrorToast(getString(R.string.inputLegalPhone))
                return@setOnClickListener
            }
            val dialog = Utils.createProgress(this)
            ApiService.sendCode(phoneNumber, purpose, object : ProgressDialogCallBack<String>(dialog) {

                override fun onSuccess(s: String) {
                    val result = JSON.parseObject(s, ResponseResult::class.java)
                    if (result.responseCode == 0) {
                        Utils.showToast(result.responseMsg)
                        // The button stays disabled until the timer's onFinish. On a failed
                        // request it is never disabled, so the user can retry at once.
                        textView.isEnabled = false
                        timer.start()
                    } else {
                        result.responseMsg?.let { Toast.makeText(this@BindNewPNActivity, it, Toast.LENGTH_SHORT).show() }
                    }

                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.message?.let { Toast.makeText(this@BindNewPNActivity, it, Toast.LENGTH_SHORT).show() }
                }
            })
        }
        //输入框的改变
        findViewById<EditText>(R.id.numberTv).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled whenever the code field holds any non-blank text; the real
                // length rule is checked on click.
                findViewById<TextView>(R.id.submit).isEnabled = !s?.trim().isNullOrEmpty()
            }
        })
        //下一步
        findViewById<TextView>(R.id.submit).setOnClickListener {
            val number = findViewById<EditText>(R.id.phoneTv).text.toString().trim()

            //判断手机号
            if (number.length != 11) {
                Utils.toast("请输入11位手机号")
                return@setOnClickListener
            }

            val code = findViewById<EditText>(R.id.numberTv).text.toString().trim()
            // Only a minimum is enforced, so a code of six or more characters passes to the
            // server.
            if (code.length < 6) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!Utils.isMobilePhone(number)) {
                Utils.showErrorToast(getString(R.string.inputLegalPhone))
                return@setOnClickListener
            }
            val dialog = Utils.createProgress(this)
            // The id taken from the intent extra goes with the code and number, so the server
            // knows which account to rebind.
            ApiService.bindNewPhoneNumber(code, number, data, object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(s: String) {
                    val result = JSON.parseObject(s, ResponseResult::class.java)
                    if (result.responseCode == 0) {
                        // The flag is written before navigating, so it is already set when
                        // BindSucceedActivity opens.
                        PreferencesFlutter.getInstance().putBoolean("change_phone", true)
                        BindSucceedActivity.start(this@BindNewPNActivity, number)
                    } else {
                        result.responseMsg?.let { Toast.makeText(this@BindNewPNActivity, it, Toast.LENGTH_SHORT).show() }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.message?.let { Toast.makeText(this@BindNewPNActivity, it, Toast.LENGTH_SHORT).show() }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone_number
    }

    override fun onDestroy() {
        // Cancelling first stops onTick or onFinish from touching this activity's views after it
        // is destroyed.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * The timer runs 60 s in 1 s steps and is created with the activity, so every successful send
     * restarts the same instance. onTick shows whole seconds by integer division, so 45300 ms
     * displays 45.
     */
    val timer = object : CountDownTimer(60000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.sendCode).text = String.format(getString(R.string.remindSeconds1), millisUntilFinished / 1000)
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.sendCode).text = getString(R.string.reSend)
            findViewById<TextView>(R.id.sendCode).isEnabled = true
        }
    }

    companion object {
        /**
         * This purpose tag is sent with every code request from this screen.
         */
        const val purpose = "updateLoginNameVerifyCode"

        @JvmStatic

        fun start(context: Context, uId: String) {
            val intent = Intent(context, BindNewPNActivity::class.java)
                    .putExtra("data", uId)
            context.startActivity(intent)
        }
    }
}
