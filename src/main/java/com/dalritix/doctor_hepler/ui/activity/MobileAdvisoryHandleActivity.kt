/*
 * Shows one phone consultation order, lets the doctor change their contact number, place the call
 * and close the consultation. The order comes in through the companion's static field, which
 * start() fills before launching, and init copies it into the views. Starting a call fetches an
 * anonymous number and dials it; onStop then marks the screen as left. The next onResume reads the
 * newest call log entry and offers a dialog that either reports the elapsed time or ends the
 * consultation. Server replies count as success only when their parsed responseCode is 0.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.DialogEndAdvisory
import com.dalritix.doctor_hepler.ui.dialog.DialogModifyMobileNum
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import org.jetbrains.anko.startActivity
import org.simple.eventbus.EventBus

/**
 * Open so a subclass can replace the title and the start, end and exit steps while reusing the
 * same layout and call-log check.
 */
open class MobileAdvisoryHandleActivity : BaseActivity() {

    /**
     * Anonymous number dialed last, stored by getPatientNickPhone; onResume compares it with the
     * newest call log entry so that an unrelated call does not count as this consultation.
     */
    var callnumber= ""


    override fun init(savedInstanceState: Bundle?) {

        // The title comes from the overridable getTittle, not a fixed string.
        findViewById<QMUITopBarLayout>(R.id.toolbarAdvisoryHandle).setTitle(getTittle())
        findViewById<QMUITopBarLayout>(R.id.toolbarAdvisoryHandle).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        /**
         * 修改医生电话
         */

        val doctorPhoneText = findViewById<TextView>(R.id.doctorPhoneText)

        findViewById<TextView>(R.id.modifyNumberText).setOnClickListener {
            val dialog = DialogModifyMobileNum()
            // The entered number goes to modifyDoctorNum; the cancel callback is left empty, so
            // cancelling changes nothing.
            dialog.setOnSelectOkF {
                modifyDoctorNum(it)
            }
            dialog.setonSelectCancelF {

            }
            dialog.show(supportFragmentManager,null)
        }

        /**
         * 初始化显示
         */
        val orderNumText = findViewById<TextView>(R.id.advisoryOrderNum)
        orderNumText.text = mobileAdvisoryItem.patientId

        findViewById<TextView>(R.id.advisoryPatientName).text = mobileAdvisoryItem.patientName
        findViewById<TextView>(R.id.advisoryPatientName1).text = mobileAdvisoryItem.patientName

        val priceView = findViewById<TextView>(R.id.advisoryPrice)
        // The price is divided by 100 and shown with two decimals, e.g. 1999 becomes "19.99".
        priceView.text = String.format("%.2f",mobileAdvisoryItem.price.toFloat()/100)
        findViewById<TextView>(R.id.orderCreateTime).text = mobileAdvisoryItem.orderTime

        findViewById<TextView>(R.id.orderEndTime).text = mobileAdvisoryItem.endTime
        findViewById<TextView>(R.id.advisoryDoctorName).text = mobileAdvisoryItem.doctorName
        doctorPhoneText.text = mobileAdvisoryItem.doctorPhone
        iniIcon()
        // iniIcon has already set a sex-based default, so a loaded head icon replaces it; with a
        // null icon the default stays.
        if(User.getSelf().headIcon != null)
        ImageLoader.into(findViewById<ImageView>(R.id.mySelfIcon),User.getSelf().headIcon)

        findViewById<LinearLayout>(R.id.patientCase).setOnClickListener {
            startActivity(Intent(this,PatientCaseActivity::class.java).apply {
                putExtra("content",mobileAdvisoryItem.illInfo)
            })
        }

        findViewById<LinearLayout>(R.id.patientDetail).setOnClickListener {
            startActivity(Intent(this,PatientDetailActivity::class.java).apply {
                putExtra("content",mobileAdvisoryItem.illDescribe)
            })
        }

        /**
         * 点击开始咨询回调
         */
        findViewById<TextView>(R.id.startAdvisory).setOnClickListener {
            startAdvisory()
        }

        /**
         * 完成咨询
         */
        findViewById<TextView>(R.id.completeAdvisory).setOnClickListener {
            endAdvisory()
        }
    }
    /**
     * Both flags must be true before onResume checks the call log: isCalled is set only after a
     * number was fetched and dialed, and isStoped only by onStop. Resetting both first makes the
     * dialog appear once per call.
     */
    var isCalled = false
    var isStoped = false
    override fun onResume() {
        super.onResume()

        if(isCalled && isStoped) {
            isCalled = false
            isStoped = false
            // Only the first returned entry is examined; a zero duration (call not connected) or a
            // different number skips the dialog.
            val logItems = Utils.getContentCallLog(1)
            if (logItems[0].duration != 0 && logItems[0].number == callnumber) {
                val callTime = logItems[0].duration
                // callTime is split as seconds, e.g. 3725 gives 1 hour, 2 minutes, 5 seconds.
                val callHour = callTime / 60 / 60
                val callMinutes = (callTime % (60 * 60)) / 60
                val callSecond = callTime % 60

                // Remaining time is consultLength minus callTime, clamped at 0. With consultLength
                // 600 and callTime 200, it is 400 (0 h 6 min 40 s), and confirming calls
                // exitAdvisory(200). With callTime 700 it is 0, and confirming calls endAdvisory.
                var remainTime = mobileAdvisoryItem.consultLength.toInt() - callTime
                remainTime = if (remainTime > 0) remainTime else 0
                val remainHour = remainTime / 60 / 60
                val remainMinutes = (remainTime % (60 * 60)) / 60
                val remainSecond = remainTime % 60

                val msg = if (remainTime > 0) "如果您解决了患者的疑问，请点击左下方完成咨询" else "您已完成本次咨询，点击确定返回"
                DialogEndAdvisory("本次通话时长: ${callHour} 小时${callMinutes} 分钟 ${callSecond} 秒," +
                        "剩余时长 ${remainHour} 小时 ${remainMinutes}分钟 ${remainSecond}",msg,{
                    if(remainTime > 0)  exitAdvisory(callTime) else endAdvisory() }).show(supportFragmentManager,null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // This makes the first onResume after leaving for the dialer run the call-log check; the
        // onResume at first launch does not, because isCalled is still false.
        isStoped = true
    }


    /**
     * Sends the new number for this consultation's id. On success it updates the label and posts
     * the number on EventBus under the tag "onMobileNumChange" so other subscribers can refresh;
     * otherwise it shows the server message.
     */
    private fun modifyDoctorNum(phone:String){
        val id = mobileAdvisoryItem.id
        ApiService.updateDoctorCall(id,phone,object :ProgressDialogCallBack<String>(Utils.createProgress(this)){
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if(result.responseCode == 0){
                    findViewById<TextView>(R.id.doctorPhoneText).text = phone
                    EventBus.getDefault().post(phone,"onMobileNumChange")
                }else{
                    Utils.showToast(result.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }

        })
    }

    /**
     * 开始咨询,拨打电话
     */
    open fun startAdvisory(){
        getPatientNickPhone()
    }

    /**
     * 根据咨询id获取患者匿名手机号
     */
    fun getPatientNickPhone(){
        val id = mobileAdvisoryItem.id
        ApiService.getConsultationAnonymousPhone(id,object :ProgressDialogCallBack<String>(Utils.createProgress(this)){
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if(result.responseCode == 0){
                    isCalled = true
                    val intent = Intent(Intent.ACTION_CALL)
                    callnumber = result.responseBody
                    intent.data = Uri.parse("tel:$callnumber")
                    startActivity(intent)
                    AppManager.getAppManager().finishActivityByName(MobileAdvisoryActivity::class.java)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e.message)
            }
        })
    }


    /**
     * 结束咨询
     */
    open fun endAdvisory(){
        val id = mobileAdvisoryItem.id
        ApiService2.endMobileAdvisory(id,object :ProgressDialogCallBack<String>(Utils.createProgress(this)){
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if(result.responseCode == 0){
                    AppManager.getAppManager().finishActivityByName(MobileAdvisoryActivity::class.java)
                    finish()
                }else{
                    Utils.showToast(result.responseMsg)
                }
            }
            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e.toString())
            }
        })
    }

    /**
     * Reports the seconds used so far without a progress dialog (null) and keeps the screen open;
     * only failures are shown to the user.
     */
    open fun exitAdvisory(time: Int){
        val id = mobileAdvisoryItem.id
        ApiService2.sendCastTimeOfMobileAdvisory(id,time,object :ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if(result.responseCode != 0){
                    Utils.showToast(result.responseMsg)
                }
            }
            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * The doctor's icon accepts only the codes "0" and "1". The patient's icon also accepts the
     * characters 女 and 男. Any other value leaves the image from the layout.
     */
    fun iniIcon() {
        //找到这两个控件的ImageView，设置上对应的图片
        val sex = User.getSelf().userMedicalInfo.sex
        when(sex) {
            "0" -> {//女
                findViewById<ImageView>(R.id.mySelfIcon).setImageResource(R.mipmap.icon_women)
            }
            "1" -> {//男
                findViewById<ImageView>(R.id.mySelfIcon).setImageResource(R.mipmap.icon_man)
            }
        }
        when(mobileAdvisoryItem.patientSex) {
            "0" ->//女
                findViewById<ImageView>(R.id.patientIcon).setImageResource(R.mipmap.icon_women)
            "1" ->//男
                findViewById<ImageView>(R.id.patientIcon).setImageResource(R.mipmap.icon_man)
            "女" ->//女
                findViewById<ImageView>(R.id.patientIcon).setImageResource(R.mipmap.icon_women)
            "男" ->//男
                findViewById<ImageView>(R.id.patientIcon).setImageResource(R.mipmap.icon_man)
        }

    }


    override fun getLayoutId()= R.layout.activity_mobile_advisory_handle

    open fun getTittle() = "电话咨询"

    companion object {

        /**
         * Shared static state: start must run before the activity is created, or reading it in
         * init throws UninitializedPropertyAccessException. A later start replaces the item for
         * every open instance.
         */
        lateinit var mobileAdvisoryItem: MobileAdvisoryItem
        fun start(context: Context,mobileAdvisoryItem: MobileAdvisoryItem){
            this.mobileAdvisoryItem = mobileAdvisoryItem
            context.startActivity<MobileAdvisoryHandleActivity>()
        }
    }

}
