/*
 * Resets the current user's password. The screen shows the user's phone number, asks for an SMS
 * verification code for that number, and then sends the code together with an MD5 hash of the new
 * password. Text watchers on the code and password fields keep the confirm view's selected state
 * in step with what is typed. A one-minute CountDownTimer is created with the activity, started
 * from getSmsCode's success callback, and cancelled in onDestroy.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.finish
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack

class FindPassActivity : BaseToolbarActivity() {
    /**
     * Preferences key under which getSmsCode stores the time a code was sent, in whole seconds
     * since the epoch.
     */
    val CODE_TIME_STAMP = "timeStamp"
    var waitTime = 60000
    /**
     * Counts down 60000 ms in 1000 ms steps and writes the remaining whole seconds into the resend
     * button each tick, so 59999 ms left shows 59.
     */
    private var timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<QMUIRoundButton>(R.id.getCode).text = String.format(getString(R.string.remindSeconds), millisUntilFinished / 1000)
        }

        // Reverses the dimming and disabling that getSmsCode applied when the code was sent, so a
        // new code can be requested.
        override fun onFinish() {
            findViewById<QMUIRoundButton>(R.id.getCode).alpha = 1.0f
            findViewById<QMUIRoundButton>(R.id.getCode).text = getString(R.string.reSend)
            findViewById<QMUIRoundButton>(R.id.getCode).isEnabled = true
            findViewById<QMUIRoundButton>(R.id.getCode).isClickable = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_find_pass
    }

    companion object {


        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FindPassActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun initView() {
        title = "找回密码"
        hideEmptyView()
        val self = User.getSelf()
        findViewById<TextView>(R.id.textPhone).text = self.phone
        // Both watchers rerun checkBtnStatus after every edit, so the confirm highlight follows
        // the current contents of both fields.
        findViewById<EditText>(R.id.editCode).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                checkBtnStatus()
            }
        })

        findViewById<EditText>(R.id.editPass).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                checkBtnStatus()
            }
        })

        findViewById<TextView>(R.id.confirm).setOnClickListener { confirmClick() }
        findViewById<QMUIRoundButton>(R.id.getCode).setOnClickListener { getSmsCode() }
        findViewById<ImageView>(R.id.eyeCheck).setOnClickListener {
            changeClick(it)
        }

    }

    private fun checkBtnStatus() {
        val code = findViewById<EditText>(R.id.editCode).text.toString().trim()
        val pass = findViewById<EditText>(R.id.editPass).text.toString().trim()
        // The view is selected only when both trimmed values are exactly six characters, so a
        // seven-character password leaves it unselected. Selection changes only the appearance,
        // because the click listener calls confirmClick either way.
        findViewById<TextView>(R.id.confirm).isSelected = !TextUtils.isEmpty(code) && code.length == 6 && !pass.isEmpty() && pass.length == 6
    }

    fun confirmClick() {
        val code = findViewById<EditText>(R.id.editCode).text.toString().trim()
        // This check and the password check below test only a minimum length of six, so longer
        // input is accepted here even though checkBtnStatus would not highlight confirm for it.
        if (code.length < 6) {
            Utils.showToast("请输入验证码")
            return
        }

        val pass = findViewById<EditText>(R.id.editPass).text.toString().trim()
        if (pass.length < 6) {
            Utils.showToast("请输入新密码")
            return
        }

        val map = HashMap<String, String>()
        map["medicalId"] = User.getSelf().id
        map["phoneNum"] = User.getSelf().phone
        map["validateCode"] = code
        // The password is sent as its MD5 digest, and the whole map is serialized by Gson into a
        // JSON string for the request body.
        map["userPassword"] = Utils.md5(pass)
        ApiService.resetCaPassword(Gson().toJson(map), object : ProgressDialogCallBack<String>(Utils.createProgress(this@FindPassActivity)) {
            override fun onSuccess(t: String) {
                val responseResult = JSON.parseObject(t, ResponseResult::class.java)
                // The parsed response goes through showToastAll and then the finish extension,
                // which receives this activity.
                responseResult.showToastAll().finish(this@FindPassActivity)
            }

        })
    }

    private fun getSmsCode() {
        // Without a current user, no code is requested.
        val self = User.getSelf() ?: return
        val phone = self.phone
        ApiService.sendCode(phone, "androidChangeCaPwd", object : ProgressDialogCallBack<String>(Utils.createProgress(this@FindPassActivity)) {
            override fun onSuccess(t: String) {
                val responseResult = JSON.parseObject(t, ResponseResult::class.java)
                Utils.showToast(responseResult.responseMsg)
                // Only response code 0 dims the button to 0.4, disables it, records the send time
                // and starts the countdown. Any other code only shows the server message.
                if (responseResult.responseCode == 0) {
                    findViewById<QMUIRoundButton>(R.id.getCode).isEnabled = false
                    findViewById<QMUIRoundButton>(R.id.getCode).alpha = 0.4f
                    Preferences.getInstance().putInt(CODE_TIME_STAMP, (System.currentTimeMillis() / 1000).toInt())
                    timer.start()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any remaining ticks, which would otherwise look up views of an activity
        // that has been destroyed.
        timer.cancel()
    }

    private fun changeClick(view: View) {
        // The eye icon's selected state means the password is shown as plain text, so a click
        // while it is selected masks the password again and clears the flag.
        findViewById<EditText>(R.id.editPass).transformationMethod = if (view.isSelected) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        view.isSelected = !view.isSelected
    }

}
