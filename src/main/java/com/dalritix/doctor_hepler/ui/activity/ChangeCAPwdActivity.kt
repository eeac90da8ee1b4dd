/*
 * Screen for resetting the current user's signing password. It shows the user's phone number in
 * masked form, requests an SMS verification code for it, and validates the code and two password
 * entries before sending the request. The send-code button is disabled after a successful send,
 * and a 60-second CountDownTimer relabels it each second until it re-enables it. Text watchers on
 * the three inputs enable the submit button only while all three hold non-blank text. Network
 * errors from either request are shown as toasts.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.finish
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class ChangeCAPwdActivity : BaseToolbarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeCAPwdActivity::class.java))
        }

        /**
         * Passed to sendCode as the purpose of the SMS code request made by this screen.
         */
        const val purpose = "androidChangeCAPassword"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_ca_pwd
    }

    override fun initView() {
        hideEmptyView()
        setTitle("修改签名密码")
        // Each eye icon toggles masking of the password field next to it.
        findViewById<ImageView>(R.id.eyeCheckIv).setOnClickListener {
            eyeChange(it, findViewById<EditText>(R.id.pwdTv))
        }
        findViewById<ImageView>(R.id.eyeCheck1Iv).setOnClickListener {
            eyeChange(it, findViewById<EditText>(R.id.pwd1Tv))
        }
    }

    /**
     * The icon's selected state records whether the text is currently visible. A selected icon
     * restores masking and an unselected one reveals the text, and then the state flips. Swapping
     * the transformation can move the cursor, so a focused field gets its cursor put back at the
     * end.
     */
    private fun eyeChange(it: View, editView: EditText) {
        editView.transformationMethod = if (it.isSelected) {
            PasswordTransformationMethod.getInstance()
        } else {
            HideReturnsTransformationMethod.getInstance()
        }
        it.isSelected = !it.isSelected
        if (editView.isFocused) {
            editView.setSelection(editView.text.length)
        }
    }

    override fun initData() {
        // Falls back to an empty string when there is no user. The masked form is only for
        // display, and the raw number is what sendCode receives.
        val phone = User.getSelf()?.phone ?: ""
        findViewById<EditText>(R.id.phoneTv).setText(UserHelper.showNewNumber(phone))
        findViewById<TextView>(R.id.sendCode).setOnClickListener {
            sendSmsCode(phone, it)
        }
        addTextChangedListener(findViewById<EditText>(R.id.numberTv))
        addTextChangedListener(findViewById<EditText>(R.id.pwdTv))
        addTextChangedListener(findViewById<EditText>(R.id.pwd1Tv))
        findViewById<TextView>(R.id.submit).setOnClickListener {
            submitData()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: code, first password and second
     * password must be non-empty, both passwords must be at least 6 characters after trimming, and
     * then they must match. For example, "12345" twice fails the length check before the match
     * check is reached.
     */
    private fun submitData() {
        val code = findViewById<EditText>(R.id.numberTv).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.pwdTv).text.toString().trim()
        val pwd1 = findViewById<EditText>(R.id.pwd1Tv).text.toString().trim()
        if (code.isEmpty()) {
            Utils.toast("请输入验证码")
            return
        }
        if (pwd.isEmpty()) {
            Utils.toast("请输入密码")
            return
        }
        if (pwd1.isEmpty()) {
            Utils.toast("请再次输入密码")
            return
        }
        if (pwd.length < 6 || pwd1.length < 6) {
            Utils.toast("密码格式不正确，请重新输入")
            return
        }
        if (pwd != pwd1) {
            Utils.toast("两次输入的密码不一致，请重新输入")
            return
        }
        // The user's id and phone come from User.getSelf(), and only the MD5 hash of the trimmed
        // password is sent.
        val params = HashMap<String, String>()
        params["medicalId"] = User.getSelf().id
        params["phoneNum"] = User.getSelf().phone
        params["validateCode"] = code
        params["userPassword"] = Utils.md5(pwd)
        val body = Gson().toJson(params)
        val dialog = Utils.createProgress(this)
        // The progress dialog is handed to the callback, which is given it to manage during the
        // request.
        ApiService.resetCaPassword(body, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(result: String) {
                // The JSON reply is parsed into a ResponseResult and passed, with this activity,
                // to the showToastAll and finish extensions.
                val responseResult = JSON.parseObject(result, ResponseResult::class.java)
                responseResult.showToastAll().finish(this@ChangeCAPwdActivity)
            }

            override fun onError(e: ApiException?) {
                // The base handling runs first, and then the error message is toasted when one is
                // present.
                super.onError(e)
                e?.message?.apply {
                    val toast = Toast.makeText(this@ChangeCAPwdActivity, this, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
    }

    private fun sendSmsCode(phone: String, view: View) {
        val dialog = Utils.createProgress(this)
        ApiService.sendCode(phone, purpose, object: ProgressDialogCallBack<String>(dialog){
            override fun onSuccess(result: String) {
                val responseResult = JSON.parseObject(result, ResponseResult::class.java)
                // A responseCode of 0 means the code was sent, so the button is disabled and the
                // countdown starts. Any other code only toasts responseMsg when it is non-null.
                if (responseResult.responseCode == 0) {
                    Utils.showToast(responseResult.responseMsg)
                    view.isEnabled = false
                    timer.start()
                } else {
                    responseResult.responseMsg?.apply {
                        val toast = Toast.makeText(this@ChangeCAPwdActivity, this, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.message?.apply {
                    val toast = Toast.makeText(this@ChangeCAPwdActivity, this, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
    }

    // 60-second countdown before the SMS code can be requested again
    val timer = object : CountDownTimer(60000, 1000) {
        // When the countdown ends, the label is restored and the button can request a new code.
        override fun onFinish() {
            findViewById<TextView>(R.id.sendCode).text = getString(R.string.reSend)
            findViewById<TextView>(R.id.sendCode).isEnabled = true
        }

        override fun onTick(sec: Long) {
            // sec holds the remaining milliseconds, and integer division gives whole seconds, so
            // 59000 is shown as 59.
            findViewById<TextView>(R.id.sendCode).text = String.format(getString(R.string.remindSeconds1), sec / 1000)
        }
    }

    override fun onDestroy() {
        // Cancelled here so that ticks stop updating the send-code view once the activity is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    private fun addTextChangedListener(editText: EditText) {
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                setSubmitBtnEnable()
            }
        })
    }

    /**
     * This only tests for blank fields. Length and match rules are enforced later, in submitData.
     */
    private fun setSubmitBtnEnable() {
        findViewById<TextView>(R.id.submit).isEnabled = !findViewById<EditText>(R.id.numberTv).text.isNullOrBlank()
                && !findViewById<EditText>(R.id.pwdTv).text.isNullOrBlank()
                && !findViewById<EditText>(R.id.pwd1Tv).text.isNullOrBlank()
    }
}
