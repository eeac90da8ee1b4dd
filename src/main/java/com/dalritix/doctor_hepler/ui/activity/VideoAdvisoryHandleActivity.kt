/*
 * Adapts the inherited mobile-consultation handling screen for video consultations. init hides the
 * phone-number views, relabels the start button and registers a local broadcast receiver.
 * startAdvisory has the server record a video attempt and, on responseCode 0, places an outgoing
 * video call to the patient. A "VIDEO_ADVISORY_END" broadcast carries the call duration, which the
 * nested receiver reposts on the EventBus tag "onHandleAdvisory". onHandleAdvisory then shows a
 * summary dialog whose confirm action calls exitAdvisory while time remains, or endAdvisory once
 * the time is used up.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.netease.nim.avchatkit.AVChatKit
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.DialogEndAdvisory
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class VideoAdvisoryHandleActivity:MobileAdvisoryHandleActivity() {
    override fun getTittle(): String {
        return "视频咨询"
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Video consultations use no phone number, so the number views are removed. The
        // instruction text below is set INVISIBLE rather than GONE, so it keeps its layout space.
        findViewById<TextView>(R.id.mobileNumText).visibility=View.GONE
        findViewById<TextView>(R.id.modifyNumberText).visibility=View.GONE
        findViewById<TextView>(R.id.startAdvisory).text="视频咨询"
        findViewById<TextView>(R.id.textMobileNumIns).visibility=View.INVISIBLE
        // Registered here so the end-of-call broadcast reaches this screen. onDestroy undoes it
        // through unRegisterBroadcast.
        registerBroadcast()
    }
    override fun startAdvisory() {
        // Closes any open VideoAdvisoryActivity before a new attempt is recorded and a new call is
        // placed.
        AppManager.getAppManager().finishActivityByName(VideoAdvisoryActivity::class.java)
        ApiService2.recordVideoTimes(mobileAdvisoryItem.id,object :ProgressDialogCallBack<String>(Utils.createProgress(this)){
            override fun onSuccess(t: String?) {
                val result=Utils.parseResponseResult(t)
                if(result.responseCode==0){

                    // The call goes out from the logged-in user's IM account, so a signed-in User
                    // is required; the !! throws when getSelf() returns null.
                    AVChatKit.setAccount(User.getSelf()!!.imUser.accid)
                    AVChatKit.outgoingCall(this@VideoAdvisoryHandleActivity, mobileAdvisoryItem.patientId, mobileAdvisoryItem.patientName,
                            AVChatType.VIDEO.value,
                            1)

                }else{
                    Utils.showToast(result.responseMsg)
                }
            }
        })
    }
    override fun endAdvisory() {
        ApiService2.stopVideoAdvisory(mobileAdvisoryItem.id,object : ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String?) {
                val result=Utils.parseResponseResult(t)
                if(result.responseCode==0){
                    // Only a successful stop closes both the video screen and this one. On failure
                    // the user stays here and sees the server message.
                    AppManager.getAppManager().finishActivityByName(VideoAdvisoryActivity::class.java)
                    finish()
                }else{
                    Utils.showToast(result.responseMsg)
                }
            }
        })
    }

    override fun exitAdvisory(time: Int) {
        // Reports the elapsed seconds without ending the consultation. The screen stays open
        // whatever the outcome, and errors are only shown as a toast.
        ApiService2.exitVideoAdvisory(mobileAdvisoryItem.id,time,object : ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String?) {
                val result=Utils.parseResponseResult(t)
                if(result.responseCode==0){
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
    @Subscriber(tag = "onHandleAdvisory")
    fun onHandleAdvisory(castTime:Int){
            // castTime is in seconds; for example, 3725 gives 1 hour, 2 minutes and 5 seconds.
            val castTimeHour = castTime / 3600 //小时
            val castTimeMinute = (castTime % 3600) / 60
            val castTimeSecond = castTime % 60 //秒

        var advisoryTime: Int
        // Remaining time is consultLength minus castTime, clamped at zero, and consultLength must
        // parse as an Int. For example, "3600" minus 3725 gives 0.
        if(mobileAdvisoryItem.consultLength.toInt()-castTime>0){
            advisoryTime=mobileAdvisoryItem.consultLength.toInt()-castTime
        }else{
            advisoryTime=0
        }

            val surplusHour=advisoryTime/3600  //小时
            val  surplusMinute = (advisoryTime % 3600) / 60 //分钟
            val  surplusSecond = advisoryTime % 60 //秒
            val  hintStr = if (advisoryTime > 0) "如果您解决了患者的疑问，请点击左下方完成咨询" else "您已完成本次咨询，点击确定返回"
            val tipStr="本次咨询时长: ${castTimeHour} 小时${castTimeMinute} 分钟 ${castTimeSecond} 秒,剩余时长  ${surplusHour} 小时 ${surplusMinute}分钟 ${surplusSecond}" //提示字符串
            // On confirm, the consultation is exited with the elapsed time while time remains, and
            // ended outright once advisoryTime is 0.
            DialogEndAdvisory(tipStr,hintStr){
                if(advisoryTime>0){
                    exitAdvisory(castTime)
                }else{
                    endAdvisory()
                }
            }.show(supportFragmentManager,null)

    }
    /**
     * A single instance is kept so that the same receiver can be unregistered later.
     */
    val myReceiver = VideoAdvisoryEndBroadcasetReceiver()
    fun  registerBroadcast() {
        val intentFilter = IntentFilter("VIDEO_ADVISORY_END")
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter)
    }

    fun  unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver)
    }
    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadcast()
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity and passes the duration
     * on through EventBus.
     */
    class VideoAdvisoryEndBroadcasetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // cast_time is read as a Long, defaulting to 0 when absent, and narrowed to Int for
            // the subscriber.
            val castTime = intent?.getLongExtra("cast_time",0)
            EventBus.getDefault().post(castTime!!.toInt(),"onHandleAdvisory")
        }


    }
}
