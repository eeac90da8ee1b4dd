/*
 * Runs a two-step phone number change: it first verifies the current number, then opens
 * BindNewPNActivity for the user id it was started with. It reads both values from the launching
 * intent. The user can request an SMS code, whose send starts a 60-second resend countdown, and
 * then submit that code for validation. Alternatively, the user can verify through a dialog that
 * collects two identity numbers. Either successful check leads to the same next screen, and the
 * countdown is cancelled when the activity is destroyed.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Dialog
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
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlin.jvm.JvmStatic

class ChangePhoneNActivity : BaseToolbarActivity(){

    companion object {
        const val USER_ID = "user_id"
        /**
         * Passed to sendCode with the phone number, so the server issues the code for this change
         * flow.
         */
        const val purpose = "updateLoginNameVerifyCode"
        @JvmStatic
         fun start(context : Context, phoneStr : String , uId : String) {
            context.startActivity(
                Intent(context , ChangePhoneNActivity::class.java)
                    .putExtra("data" , phoneStr)
                    .putExtra(USER_ID , uId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone_number
    }

    override fun initView() {
        hideEmptyView()
        setTitle("更换手机号")
    }
  
    override fun initData() {
        val phoneStr = intent.getStringExtra("data") ?:  return
        val uId = intent.getStringExtra(USER_ID) ?: return
        // The field shows the form returned by showNewNumber, while every request sends the raw
        // phoneStr.
        findViewById<EditText>(R.id.phoneTv).setText(UserHelper.showNewNumber(phoneStr))
        findViewById<TextView>(R.id.sendCode).setOnClickListener { view ->
            val progress = Utils.createProgress(this@ChangePhoneNActivity)
            ApiService.sendCode(phoneStr, purpose , object : ProgressDialogCallBack<String>(progress){
                override fun onSuccess(t: String) {
                    val data = JSON.parseObject(t, ResponseResult::class.java)
                    // A responseCode of 0 means success, and only then is the button disabled and
                    // the countdown started, so a failed send leaves the button clickable.
                    if (data.responseCode == 0) {
                        Utils.showToast(data.responseMsg)
                        view.setEnabled(false)
                        timer.start()
                    } else {
                        data.responseMsg?.let{Toast.makeText(this@ChangePhoneNActivity, it , Toast.LENGTH_SHORT).show();}
                    }
                }
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.message?.also {
                        Toast.makeText(this@ChangePhoneNActivity, it , Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        findViewById<EditText>(R.id.numberTv).addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only when the trimmed input is non-empty, so for example a
                // field holding only spaces keeps it disabled.
                findViewById<TextView>(R.id.submit).isEnabled = ! s?.trim().isNullOrEmpty()
            }
        })
        findViewById<TextView>(R.id.submit).setOnClickListener check@{
            val codeStr = findViewById<EditText>(R.id.numberTv).text.toString()
            // This check uses the untrimmed text, so it only catches a completely empty field.
            if (codeStr.isEmpty()) {
                Toast.makeText(this@ChangePhoneNActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@check
            }
            val progress = Utils.createProgress(this@ChangePhoneNActivity)
            ApiService.validateCode(phoneStr, codeStr, object : ProgressDialogCallBack<String>(progress){
                override fun onSuccess(t: String) {
                    val data = JSON.parseObject(t, ResponseResult::class.java)
                    if (data.responseCode == 0) {
                        // The validated phone is not forwarded; only the user id goes to the
                        // binding screen.
                        BindNewPNActivity.start(this@ChangePhoneNActivity,uId)
                    } else {
                        data.responseMsg?.let{ Toast.makeText(this@ChangePhoneNActivity, it , Toast.LENGTH_SHORT).show();}
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.message?.also {
                        Toast.makeText(this@ChangePhoneNActivity, it , Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.otherAuth).setOnClickListener {
            // The dialog is kept in the field so the success callback can dismiss it after
            // verification succeeds.
            dialog = DialogUtils.showOtherAuthDialog(this@ChangePhoneNActivity){ list->
                val doctorCard = list[0].toString()
                val idCard = list[1].toString()
                val progress = Utils.createProgress(this@ChangePhoneNActivity)
                ApiService.validateMedicalIdentity(doctorCard,
                    idCard, phoneStr,
                    object:ProgressDialogCallBack<String>(progress){
                    override fun onSuccess(t: String) {
                        val data = Utils.parseResponseResult(t)
                        // The dialog stays open, and nothing is launched, unless the code is 0.
                        if (data.showToastError().responseCode == 0){
                            dialog?.dismiss()
                            BindNewPNActivity.start(this@ChangePhoneNActivity,uId)
                        }
                    }
                })
            }
        }
    }

    /**
     * Holds the most recent dialog opened from the other-verification option, and it is replaced
     * on each click.
     */
    var dialog:Dialog ? = null
    // Resend countdown: 60 s, ticking every second
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division of the remaining milliseconds gives whole seconds, for example
            // 59400 / 1000 shows 59.
            findViewById<TextView>(R.id.sendCode).text = String.format(getString(R.string.remindSeconds1), millisUntilFinished / 1000)
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.sendCode).text = getString(R.string.reSend)
            // Re-enables the send button that was disabled when the code was sent successfully.
            findViewById<TextView>(R.id.sendCode).isEnabled = true
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating views after the
        // activity is torn down.
        timer.cancel()
        super.onDestroy()
    }
}
