/*
 * Runs a one-to-one video call screen for both the calling and the called side, built on
 * CommonCallActivity's call operations (doCall, doAccept, doReject, doCancel, doHangup,
 * releaseAndFinish). Call events arrive through the delegate that provideRtcDelegate returns, and
 * they update the shared flags isConnect and callFinished. Those flags then decide what the
 * buttons, the exit dialog and a system phone call (through the telephony listener) do. doOnCreate
 * draws the launch UI, asks for camera and microphone, then starts the call or rings, and
 * registers the phone-state listener. VideoRender switches the views between the caller, called
 * and on-the-call layouts. An EasyFloat window can carry the video while the task is in the
 * background, and tapping it reopens this screen through showActivity.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonObject
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate
import com.netease.yunxin.nertc.ui.base.AVChatSoundPlayer
import com.netease.yunxin.nertc.ui.base.CommonCallActivity
import com.netease.yunxin.nertc.ui.base.currentUserIsCaller
import com.netease.yunxin.nertc.ui.base.fetchNickname
import com.netease.yunxin.nertc.ui.p2p.NERtcCallDelegateForP2P
import com.netease.yunxin.nertc.ui.utils.PermissionTipDialog
import com.netease.yunxin.nertc.ui.utils.SecondsTimer
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.netease.yunxin.nertc.ui.utils.formatSecondTime
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import kotlinx.android.synthetic.main.activity_video_p2p_chat.*

@SuppressLint("SetTextI18n")
class P2PVideoChatActivity : CommonCallActivity(){
    // Makes repeated calls to registerCallStateListener do nothing, and tells onDestroy whether
    // there is a listener to remove.
    private var callStateListenerRegistered: Boolean = false
    // Kept only on API S and above, so that onDestroy can pass the same object to
    // unregisterTelephonyCallback.
    private var telephonyCallback: TelephonyCallback? = null
    // Set by releaseAndFinish. onPause checks it so that a finishing activity runs the release and
    // hang-up only once.
    private var released = false
    companion object{

        @JvmStatic
        fun showActivity(context: Context) {
            val intent = Intent(context, P2PVideoChatActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        /**
         * The same tag is used when showing the float and in every dismiss, so all of them address
         * the one floating video window.
         */
        const val FLOAT_TAG = "FloatVideoView"
        const val TAG = "P2PVideoChatActivity"
        const val tag = "P2PVideoChatActivity"
    }
    // Becomes true in onUserEnter and false in onCallEnd, onDisconnect and hangUpAction. It
    // chooses cancel over hang-up and decides which stream the float window and onNewIntent bind.
    var isConnect =false
    // Before the peer has joined, this cancels the outgoing invite. While the join started by
    // doCall is still pending, it only shows a toast and returns with the button still enabled, so
    // the user can tap again. After connecting it hangs up and releases. The view is disabled
    // before acting so a second tap cannot repeat the request.
    private fun hangUpAction(v:View){
        if (!isConnect){
            if(!callFinished){
                ToastUtils.showShort("呼叫未成功发出")
                return
            }
            v.isEnabled = false
            cancelCall()
        }else{
            v.isEnabled = false
            hangupCall()
        }
        isConnect=false
    }
    // Seconds since doCall started, counted by alertTimer. For example, cancelling after 8 ticks
    // makes cancelCall report "8" through alertByPhone.
    var alertTime:Int=0
    // False means remote video in the big view and self in the small one. Tapping the small view
    // flips it. showAppFloat puts into the float whichever stream the big view shows.
    private var isShowSmallViewForRemote: Boolean = false
    // Only tracks which camera icon to show. It starts on the assumption of the front camera and
    // flips on every doSwitchCamera.
    private var isFrontCamera = true

    // Declared as the no-op UIRender base; VideoRender is what actually changes the views.
    private val uiRender: UIRender = VideoRender()

    // Every override calls the base handler, some before and some after their own work. In the
    // caller-side checks, callParam.isCalled() being false means this device started the call.
    private val delegate = object : NERtcCallDelegateForP2P() {
        override fun onFirstVideoFrameDecoded(userId: String?, width: Int, height: Int) {
            super.onFirstVideoFrameDecoded(userId, width, height)
            Log.d(TAG, "onFirstVideoFrameDecoded: ")
        }
        // A null userId still stops the sound and marks the call connected, but it leaves the
        // layout on the pre-call screen.
        override fun onUserEnter(userId: String?) {
            super.onUserEnter(userId)
            Log.d(TAG, "onUserEnter: ")
            isConnect=true
            AVChatSoundPlayer.instance().stop(this@P2PVideoChatActivity)
            userId?.let { initForOnTheCall(it) }
        }

        override fun onCallEnd(p0: String?) {
            super.onCallEnd(p0)
            Log.d(TAG, "onCallEnd: ")
            isConnect=false
            AVChatSoundPlayer.instance().stop(this@P2PVideoChatActivity)
        }

        // With the float window shown, only finish() is called, and onPause then runs
        // releaseAndFinish(true) if nothing has been released yet. Otherwise the activity releases
        // without hanging up again. In both cases the float is dismissed and its flag cleared.
        override fun onCallFinished(p0: Int?, p1: String?) {
            super.onCallFinished(p0, p1)
            Log.d(TAG, "onCallFinished: ")
            if(isShowFloatDialog){
                finish()
            }else{
                releaseAndFinish(false)
            }
            EasyFloat.dismiss(FLOAT_TAG)
            isShowFloatDialog = false
        }

        override fun onRejectByUserId(p0: String?) {
            Log.d(TAG, "onRejectByUserId: ")
            // The reject toast and sound are shown only on the calling side, and only while the
            // activity is not destroyed; onUserBusy applies the same rule.
            if (!isDestroyed && !callParam.isCalled()) {
                ToastUtils.showLong("对方已经拒绝")
                AVChatSoundPlayer.instance().play(this@P2PVideoChatActivity, AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT)
            }
            super.onRejectByUserId(p0)
        }

        override fun onUserBusy(p0: String?) {
            Log.d(TAG, "onUserBusy: ")
            if (!isDestroyed && !callParam.isCalled()) {
                ToastUtils.showLong("对方占线")
                AVChatSoundPlayer.instance().play(this@P2PVideoChatActivity, AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY)
            }
            super.onUserBusy(p0)
        }

        override fun onCancelByUserId(p0: String?) {
            Log.d(TAG, "onCancelByUserId: ")
            // This is the mirror case: only the called side reacts to the caller cancelling, by
            // stopping the ring.
            if (!isDestroyed && callParam.isCalled()) {
                ToastUtils.showLong("对方取消")
               AVChatSoundPlayer.instance().stop(this@P2PVideoChatActivity)
            }
            super.onCancelByUserId(p0)
        }

        override fun onDisconnect(p0: Int) {
            super.onDisconnect(p0)
            Log.d(TAG, "onDisconnect: ")
            isConnect=false
            AVChatSoundPlayer.instance().stop(this@P2PVideoChatActivity)
        }

        // Besides the sound, this reports the unanswered call to the server with the fixed value
        // "30" instead of the counted alertTime.
        override fun timeOut() {
            super.timeOut()
            Log.d(TAG, "timeOut: ")
            ToastUtils.showLong("对方超时未响应")
            AVChatSoundPlayer.instance().play(this@P2PVideoChatActivity, AVChatSoundPlayer.RingerTypeEnum.NO_RESPONSE)
            alertByPhone("30")
        }

        // A null type is ignored. Otherwise the new channel type is stored and local video is
        // turned off before the layout is redrawn.
        override fun onCallTypeChange(p0: ChannelType?) {
            super.onCallTypeChange(p0)
            Log.d(TAG, "onCallTypeChange: ")
            if(p0 == null){
                return
            }
            callParam.setChannelType(p0.value)
            videoCall.enableLocalVideo(false)
            // 状态未完成则只更新UI
            if(videoCall.currentState != 3){
                if(callParam.isCalled()){
                    uiRender.renderForCalled()
                }else{
                    uiRender.renderForCaller()
                }
                return
            }
            // The peer is callerAccId when this side was called and p2pCalledAccId when it called;
            // showVideoView and showAppFloat pick the peer the same way.
            initForOnTheCall(if(callParam.isCalled()) callParam.callerAccId else callParam.p2pCalledAccId)
        }

        override fun onVideoMuted(p0: String?, p1: Boolean) {
            super.onVideoMuted(p0, p1)
            Log.d(TAG, "onVideoMuted: ")
            // updateOnTheCallState compares p0 with the current account to decide whether the
            // local small view or the remote big view reflects the mute.
            uiRender.updateOnTheCallState(UserState(p0,p1))
        }

        override fun onJoinChannel(p0: String?, p1: Long, p2: String?, p3: Long) {
            Log.d(TAG, "onJoinChannel: $p2 $p3")
            super.onJoinChannel(p0, p1, p2, p3)
            // After the delegate's own handling, the same join details are passed on to the
            // activity's onJoinChannel.
            this@P2PVideoChatActivity.onJoinChannel(p0,p1,p2,p3)
        }
    }

    // One listener serves every button and tells them apart by view identity. Accept and reject
    // each disable both buttons, so only one of the two requests can be sent.
    private val onClickListener = View.OnClickListener { v ->
        when (v) {
            ivAccept -> {
                v.isEnabled = false
                ivReject.isEnabled = false
                acceptCall()
            }
            ivReject -> {
                ivAccept.isEnabled = false
                v.isEnabled = false
                rejectCall()
            }
            ivHangUp -> hangUpAction(v)
            ivMuteAudio -> doMuteAudioSwitch(v as ImageView)
            ivSwitchCamera -> doSwitchCamera()
            // The switch-type button on the incoming screen shares the speaker toggle with
            // ivMuteSpeaker.
            ivSwitchType, ivMuteSpeaker -> doConfigSpeakerSwitch(v as ImageView)
            iv_zoom->checkPermission()
            // Each tap swaps the two streams between the small and the big view.
            videoViewLocalSmall -> {
                isShowSmallViewForRemote = !isShowSmallViewForRemote
                showVideoView()
            }
            else -> ALog.d("can't response this clicked Event for $v")
        }
    }
    private val alertTimer = SecondsTimer()
    override fun provideRtcDelegate(): NERTCCallingDelegate {
        return delegate
    }
    // Dismisses any float window first, then binds remote and local video to the big or small view
    // by isShowSmallViewForRemote. Whichever stream is in the small view, videoViewLocalSmall is
    // always the one marked as media overlay, so it is drawn above the big view.
    private fun showVideoView(){
        Log.d(TAG, "isShowSmallViewForRemote: $isShowSmallViewForRemote")
        EasyFloat.dismiss(FLOAT_TAG)
        if (isShowSmallViewForRemote) {// 显示小窗为远端
            videoCall.setupRemoteView(videoViewLocalSmall, if(callParam.isCalled()) callParam.callerAccId else callParam.p2pCalledAccId)
            videoCall.setupLocalView(videoViewRemoteBig)
            videoViewLocalSmall.setZOrderMediaOverlay(true)
            videoViewRemoteBig.setZOrderMediaOverlay(false)
        } else {// 显示自己为小窗
            videoCall.setupRemoteView(videoViewRemoteBig, if(callParam.isCalled()) callParam.callerAccId else callParam.p2pCalledAccId)
            videoCall.setupLocalView(videoViewLocalSmall)
            videoViewRemoteBig.setZOrderMediaOverlay(false)
            videoViewLocalSmall.setZOrderMediaOverlay(true)
        }
    }
    // Shows the call duration. It is started in renderForOnTheCall and cancelled both in onPause
    // when finishing and in onDestroy.
    private val timer = SecondsTimer()
    // Makes the status bar transparent and lets the layout extend under it. doOnCreate compensates
    // by pushing iv_zoom down by getStatusBarHeight().
    override fun configWindow() {
        super.configWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        var flags = window.decorView.systemUiVisibility
        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = flags
    }

    // Joins TelephonyCallback and CallStateListener into one type, so a single anonymous object
    // can be passed to registerTelephonyCallback on API S and above.
    private abstract class CallStateListenerL : TelephonyCallback(), TelephonyCallback.CallStateListener {
        abstract override fun onCallStateChanged(state: Int)
    }
    // Created only below API S. On newer releases it is null and both registration and removal use
    // telephonyCallback instead.
    private val phoneStateListener: PhoneStateListener? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) object : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, phoneNumber: String) {
            phoneCallStateChange(state)
        }
    } else null

    // The launch UI is drawn before the permission request, so the caller or incoming screen is
    // visible while the system dialog is up. The tip dialog appears only when a permission is
    // missing, and it is dismissed once both are granted.
    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        Log.d(TAG, "doOnCreate: $callParam")
        iv_zoom.layoutParams.let {
            (it as ConstraintLayout.LayoutParams).topMargin = getStatusBarHeight()
        }
        initForLaunchUI()
        var tipDialog:PermissionTipDialog? = null
        if (!PermissionUtils.isGranted(PermissionConstants.CAMERA, PermissionConstants.MICROPHONE)){
            tipDialog = showPermissionDialog {
                ToastUtils.showShort("权限申请失败，暂无法使用！")
                releaseAndFinish(true)
            }
        }
        PermissionUtils.permission(PermissionConstants.CAMERA,PermissionConstants.MICROPHONE)
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // The result can arrive after the user has already left, so a finishing or
                    // destroyed activity ignores it.
                    if (isFinishing || isDestroyed){
                        return
                    }
                    for (grant in permissionsGranted) {
                        ALog.i("onGranted:$grant")
                    }
                    // Both permission names must be in the granted list. If only one is there, the
                    // call is neither started nor rung, but the phone listener is still registered
                    // below.
                    if (permissionsGranted.containsAll(
                            listOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            )
                        )
                    ) {
                        tipDialog?.dismiss()
                        // A called side whose videoCall state is 0 by the time permission arrives
                        // closes without hanging up.
                        if(callParam.isCalled() && videoCall.currentState == 0){
                            releaseAndFinish(false)
                            return
                        }
                        initForLaunchAction()
                    }
                    ALog.i("extra info is ${callParam.getCallExtraInfo()}")
                    try {
                        // Only registers the phone-state listener; any exception is printed and
                        // the screen stays open.
                        incomingCall()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String?>,
                    permissionsDenied: List<String?>
                ) {
                    for (denied in permissionsDenied) {
                        ALog.i("onDenied:$denied")
                    }
                    ToastUtils.showShort("权限申请失败，暂无法使用！")
                    // With hang-up requested, a denied permission also ends the call on the
                    // signalling side before closing.
                    releaseAndFinish(true)
                }

            })
            .request()
    }

    // Sets released so onPause will not repeat this, and stops both the ring and the connecting
    // sound. The preview is stopped only when startVideoPreview last returned 0 or 30013, the two
    // codes renderForCaller treats as already previewing. finishCall true additionally hangs up
    // through doHangup(null).
    override fun releaseAndFinish(finishCall: Boolean) {
        super.releaseAndFinish(finishCall)
        released = true
        // 通话结束
        AVChatSoundPlayer.instance().stop(
            AVChatSoundPlayer.RingerTypeEnum.RING,
            this
        )
        // 释放音频资源
        AVChatSoundPlayer.instance().stop(
            AVChatSoundPlayer.RingerTypeEnum.CONNECTING, this
        )
        // 停止预览
        if(startPreviewCode ==0 || startPreviewCode == 30013){
            NERtcEx.getInstance().stopVideoPreview()
        }
        if(finishCall){
            doHangup(null)
        }
    }

    override fun onBackPressed() {
        // The back key never closes the screen directly; it always goes through the confirmation
        // dialog.
        showExitDialog()
    }
    // On API S and above it silently returns without READ_PHONE_STATE, which leaves the flag false
    // so a later call can try again. Below S it registers the legacy listener with no permission
    // check. The new-style callback is delivered on the main executor.
    private fun registerCallStateListener() {
        if (callStateListenerRegistered) return
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) return
            val callback = object : CallStateListenerL() {
                override fun onCallStateChanged(state: Int) {
                    phoneCallStateChange(state)
                }
            }
            manager.registerTelephonyCallback(mainExecutor, callback)
            telephonyCallback = callback
            callStateListenerRegistered = true
        } else {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            callStateListenerRegistered = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Every path that finishes the activity, including the exit dialog's finish(), ends up
        // here. The call is therefore hung up if not yet released, and the duration timer stopped.
        if(isFinishing){
            // 通话结束
            AVChatSoundPlayer.instance().stop(
                AVChatSoundPlayer.RingerTypeEnum.RING,
                this
            )
            // 释放音频资源
            AVChatSoundPlayer.instance().stop(
                AVChatSoundPlayer.RingerTypeEnum.CONNECTING, this
            )
            // Skips the hang-up when releaseAndFinish has already run, for example from a
            // permission denial or onCallFinished.
            if(!released){
                releaseAndFinish(true)
            }
            timer.cancel()
        }
    }

    // Rebinds the video views when an intent reaches this instance, such as the float window
    // reopening the screen. Once connected it restores the big and small layout; before that it
    // puts the local preview back into the big local view.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: ")
        if(isConnect){
            showVideoView()
        }else{
            videoCall.setupLocalView(videoViewLocalBig)
        }
    }
    // Only CALL_STATE_OFFHOOK does anything, and it follows the same rules as hangUpAction. Before
    // connecting, an idle join cancels the invite, while a pending join only shows a toast. After
    // connecting it hangs up. Ringing and idle states are ignored.
    private fun phoneCallStateChange(state: Int){
        Log.d(TAG, "onCallStateChanged: $state")
        when (state) {
            TelephonyManager.CALL_STATE_OFFHOOK ->{
                if (!isConnect){
                    if(!callFinished){
                        ToastUtils.showShort("呼叫未成功发出")

                    }else{
                        cancelCall()
                    }
                }else{
                    hangupCall()
                }
            }
            else -> {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(TAG, "onRestart: ")
    }

    // Removes the phone listener with the API matching how it was registered, and clears the flag
    // so nothing is removed twice.
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        alertTimer.cancel()
        timer.cancel()
        if (callStateListenerRegistered) {
            val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyCallback?.let { manager.unregisterTelephonyCallback(it) }
                telephonyCallback = null
            } else {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
            callStateListenerRegistered = false
        }
    }
    private fun showExitDialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("结束通话")
        builder.setMessage("是否结束通话？")
        //监听下方button点击事件
        builder.setPositiveButton("是") { _, _ ->
            if(!callFinished){
                ToastUtils.showShort("呼叫未成功发出")
                return@setPositiveButton
            }
            finish()
        }

        builder.setNegativeButton("否") { _,_ ->
        }

        builder.show()
    }
    // Chooses the incoming or outgoing layout from callParam.isCalled(); iv_zoom gets the shared
    // click listener in both cases.
    private fun initForLaunchUI(){
        if(callParam.isCalled()){
            uiRender.renderForCalled()
        }else{
            uiRender.renderForCaller()
        }
        iv_zoom.setOnClickListener(onClickListener)
    }

    // The caller sends the invite and then starts the preview again only if the earlier attempt in
    // renderForCaller did not return 0. For example, a stored 30013 leads to another
    // startVideoPreview here. The called side plays the ring tone instead.
    private fun initForLaunchAction(){
        if(!callParam.isCalled()){
            doCall()
            if (startPreviewCode !=0){
                startPreviewCode = NERtcEx.getInstance().startVideoPreview()
                ALog.d(TAG, "initForLaunchAction startPreviewCode is $startPreviewCode.")
            }

        } else {
            AVChatSoundPlayer.instance().play(this, AVChatSoundPlayer.RingerTypeEnum.RING)
        }

    }
    // -1 until a preview is attempted; after that it holds the last startVideoPreview return
    // value.
    private var startPreviewCode = -1
    // This is false only while the join started by doCall is pending, and becomes true again in
    // onJoinChannel or onJoinFail. Hang-up, cancel and the exit dialog all refuse to act while it is false.
    private var callFinished = true
    private fun initForOnTheCall(userAccId:String?=null){
        uiRender.renderForOnTheCall(userAccId)
    }
    // callFinished is cleared before the join request, and each join callback sets it back, so
    // hang-up controls wait for the outcome. It then plays the connecting sound and restarts the
    // alert counter from 0, one tick per second.
    private fun doCall(){
        callFinished = false
        doCall(object :JoinChannelCallBack{
            override fun onJoinChannel(channelId: ChannelFullInfo?) {
                callFinished = true

            }
            override fun onJoinFail(msg: String?, code: Int) {
                callFinished = true
                ToastUtils.showShort("呼叫发起失败")

            }
        },extJsonStr())
        AVChatSoundPlayer.instance().play(this, AVChatSoundPlayer.RingerTypeEnum.CONNECTING)
        alertTime = 0
        alertTimer.start {
            alertTime++
        }
    }

    // Sends the signed-in user's name, sex, head icon, job title and department as the call's
    // extra JSON, with keys doctorName, sex, headIcon, jobTitle and dept.
    private fun extJsonStr():String{
        return JsonObject().apply {
            User.getSelf().let {
                addProperty("doctorName",it.realName)
                val medicalInfo = it.userMedicalInfo
                addProperty("sex",medicalInfo.sex)
                addProperty("headIcon",it.headIcon)
                addProperty("jobTitle",medicalInfo.jobTitle)
                addProperty("dept",medicalInfo.dept)
            }
        }.toString()
    }

    // A cancel result code of 10410 leaves the sound playing; any other code stops it. The server
    // is alerted only after more than 5 counted seconds. With alertTime 8, the timer stops, "8" is
    // sent and the count resets; with 3, nothing is sent and the timer keeps counting.
    private fun cancelCall(){
        doCancel(object :RequestCallbackWrapper<Void>(){
            override fun onResult(p0: Int, p1: Void?, p2: Throwable?) {
              if(p0 == 10410){
                  return
              }
                AVChatSoundPlayer.instance().stop(this@P2PVideoChatActivity)
            }
        })
        if(alertTime>5){
            alertTimer.cancel()
            alertByPhone(alertTime.toString())
            alertTime = 0
        }
    }
    // The tag on tvConnectingTip marks that the connecting tip is already shown, so it is set only
    // once. The empty success callback leaves the switch to the on-the-call layout to the
    // delegate's onUserEnter.
    private fun acceptCall() {
        if (tvConnectingTip.tag != true){
            tvConnectingTip.tag = true
            tvConnectingTip.visibility = View.VISIBLE
        }
        AVChatSoundPlayer.instance().stop(this)
        // 接听通话
        doAccept(object: JoinChannelCallBack{
            override fun onJoinFail(msg: String?, code: Int) {
                ToastUtils.showShort("接听失败")
            }
            override fun onJoinChannel(channelId: ChannelFullInfo?) {
            }
        })

    }

    private fun rejectCall(){
        AVChatSoundPlayer.instance().stop(this)
        // Stops the ring and rejects with no result callback.
        doReject(null)
    }

    private fun hangupCall(){
        // Hanging up always releases as well, with finishCall true.
        releaseAndFinish(true)
    }

    private fun doMuteVideo(view: ImageView) {
        super.doMuteVideo()
        view.setImageResource(
            if (isLocalMuteVideo()) {
                R.drawable.cam_off// 视频关闭状态的image
            } else {
                R.drawable.cam_on// 视频开启状态的image
            }
        )

       uiRender.updateOnTheCallState(
           UserState(callParam.getCurrentAccId()!!,isLocalMuteVideo())
       )
    }
    @SuppressLint("RestrictedApi")
    private fun doConfigSpeakerSwitch(
        view: ImageView? = null,
        speakerEnable: Boolean = !isSpeakerOn()
    ) {
        doConfigSpeaker(speakerEnable)
        ivMuteSpeaker.setImageResource(
            if (speakerEnable) {
                R.mipmap.icon_loudspeaker_action
            } else {
                R.mipmap.icon_loudspeaker
            }
        )
    }

    // The icon is chosen from isLocalMuteAudio() after the base toggle, so it follows the
    // resulting state rather than a local copy.
    private fun doMuteAudioSwitch(view: ImageView? = null) {
        super.doMuteAudio()
        ivMuteAudio.setImageResource(
            if (isLocalMuteAudio()) {
                R.mipmap.icon_mute_action
            } else {
                R.mipmap.icon_mute
            }
        )
    }

    // The icon follows isFrontCamera; the actual camera is switched by the base implementation.
    override fun doSwitchCamera() {
        super.doSwitchCamera()
        isFrontCamera = !isFrontCamera
        ivSwitchCamera.setImageResource(
            if (isFrontCamera) {
                R.mipmap.icon_switch_camera
            } else {
                R.mipmap.icon_switch_camera_action
            }
        )
    }
    override fun provideLayoutId(): Int = R.layout.activity_video_p2p_chat

    // Every method is a no-op, so the activity can call any render step and only the overrides
    // have an effect.
    private open class UIRender {
        open fun renderForCalled() {}
        open fun renderForCaller() {}
        open fun renderForOnTheCall(userAccId: String? = null) {}
        open fun updateOnTheCallState(state:UserState){}
    }

    // A null muteVideo means no video change; updateOnTheCallState then leaves both views alone.
    class UserState(

        val userAccId:String?,
        val muteVideo:Boolean? = null,
    )

    // An inner class, so it can reach the activity's views, callParam, timer and onClickListener
    // directly.
    private inner class VideoRender : UIRender() {
        @SuppressLint("RestrictedApi")
        override fun renderForCalled() {
            super.renderForCalled()
            // 请接听
            forUserInfoUI(callParam.callerAccId)
            videoViewLocalBig.visibility = View.GONE
            videoViewRemoteBig.visibility = View.GONE
            videoViewLocalSmall.visibility = View.GONE
            statusGroup.visibility = View.GONE
            // 接受/拒绝 UI
            calledOperationGroup.visibility = View.VISIBLE
            tvOtherCallTip.text = "邀请您视频通话......"
            tvSwitchTypeDesc.text = "切换到语音通话"
            ivAccept.setImageResource(R.drawable.call_accept)
            ivSwitchType.setImageResource(R.drawable.icon_call_tip_video_to_audio)
            ivAccept.setOnClickListener(onClickListener)
            ivReject.setOnClickListener(onClickListener)
            ivSwitchType.setOnClickListener(onClickListener)
            val config = NERtcVideoConfig()

            NERtc.getInstance().setLocalVideoConfig(config)
            ivBg.visibility = View.VISIBLE
        }
        @SuppressLint("RestrictedApi")
        override fun renderForCaller() {
            super.renderForCaller()
            // 请稍后...
            forUserInfoUI(callParam.p2pCalledAccId,forVideoCaller = true)
            videoViewRemoteBig.visibility = View.GONE
            videoViewLocalBig.visibility = View.VISIBLE
            videoViewLocalSmall.visibility = View.GONE
            statusGroup.visibility = View.VISIBLE
            ivHangUp.setOnClickListener(onClickListener)
            ivMuteAudio.setOnClickListener(onClickListener)
            ivMuteSpeaker.setOnClickListener(onClickListener)
            ivSwitchCamera.setOnClickListener(onClickListener)
            tvCallSwitchTypeDesc.text = "切换摄像头"

            // 设置自己的采集的参数， 可以不设置
            val config = NERtcVideoConfig()
            NERtc.getInstance().setLocalVideoConfig(config)
            // 更新本地渲染 , 采集前渲染
            videoCall.setupLocalView(videoViewLocalBig)
            if (startPreviewCode !=0 && startPreviewCode != 30013 ){
                startPreviewCode = NERtcEx.getInstance().startVideoPreview()
            }
            ivBg.visibility = View.VISIBLE
        }

        @SuppressLint("RestrictedApi")
        override fun renderForOnTheCall(userAccId: String?) {
            super.renderForOnTheCall(userAccId)
            forUserInfoUI(visible = false)
            NERtcEx.getInstance().adjustRecordingSignalVolume(400)
            NERtcEx.getInstance().adjustPlaybackSignalVolume(400)
            tvConnectingTip.visibility = View.GONE
            videoViewLocalBig.visibility = View.GONE
            tvOtherCallTip.text = tvUserName.text
            tvOtherCallTip.visibility = View.VISIBLE
            videoViewLocalSmall.visibility = View.VISIBLE
            videoViewRemoteBig.visibility = View.VISIBLE
            statusGroup.visibility = View.VISIBLE
            calledOperationGroup.visibility = View.GONE
            ivMuteAudio.setOnClickListener(onClickListener)
            ivHangUp.setOnClickListener(onClickListener)
            ivMuteSpeaker.setOnClickListener(onClickListener)
            videoViewLocalSmall.setOnClickListener(onClickListener)
            ivBg.visibility = View.GONE
            ivSwitchCamera.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(onClickListener)
            }

            if(currentUserIsCaller(callParam)){
                NERtcEx.getInstance().stopVideoPreview()
            }
            videoCall.setupRemoteView(videoViewRemoteBig,userAccId)
            // 释放本地渲染
            videoViewLocalBig.release()
            // 本地画面渲染到小窗
            videoCall.setupLocalView(videoViewLocalSmall)

            tvCountdown.visibility = View.VISIBLE
            timer.start {
                // Each tick's second count is formatted into tvCountdown on the UI thread.
                runOnUiThread {
                    tvCountdown.text = formatSecondTime(it)
                }
            }
        }

        /**
         * For this user's own id, a mute paints the small view black. For the peer's id, it hides
         * the remote big view and shows the video-closed tip.
         */
        override fun updateOnTheCallState(stateLive: UserState) {
            super.updateOnTheCallState(stateLive)
            if(TextUtils.equals(stateLive.userAccId,callParam.getCurrentAccId())){
                stateLive.muteVideo?.let {
                    videoViewLocalSmall.setBackgroundColor(if(it) Color.BLACK else Color.TRANSPARENT)
                }
            }else{
                stateLive.muteVideo?.let {
                    videoViewRemoteBig.visibility = if(it) View.GONE else View.VISIBLE
                    tvRemoteVideoCloseTip.visibility = if(it) View.VISIBLE else View.GONE
                }
            }
        }

    }
    @SuppressLint("SetTextI18n")
    private fun forUserInfoUI(accId: String? = null, visible: Boolean = true, forVideoCaller:Boolean = false){
        if(!visible){
            userInfoGroup.visibility = View.GONE
            return
        }
        userInfoGroup.visibility = View.VISIBLE
        accId?.let {
            tvUserName.apply {
                fetchNickname(it){n->
                    text = n
                }
            }
            ivUserAvatar.apply {
                it.loadAvatarByAccId1(
                    this@P2PVideoChatActivity,this,ivBg,R.mipmap.icon_patient_def)

            }
        }
    }

    fun getCurrentAccId():String?{
        return callParam.getCurrentAccId()
    }
    @SuppressLint("RestrictedApi")
    fun checkPermission() {
        if (com.lzf.easyfloat.permission.PermissionUtils.checkPermission(this)) {
            showAppFloat()
        } else {
            android.app.AlertDialog.Builder(this)
                .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                .setPositiveButton("去开启"
                ) { _, _ -> showAppFloat() }
                .setNegativeButton("取消"
                ) { _, _ -> }.show()
        }
    }

    // True once EasyFloat reports the window as created. It is cleared when the float is tapped or
    // the call finishes, and onCallFinished uses it to pick plain finish().
    var isShowFloatDialog = false

    // Shows the float only when overlay permission is held and the call is connected, and returns
    // whether it did.
    fun checkPermissionToShow():Boolean{
        if (com.lzf.easyfloat.permission.PermissionUtils.checkPermission(this) && isConnect) {
            showAppFloat()
            return true
        }
        return false
    }
    // Builds the float on the application context, so it can outlive this activity's window. It is
    // shown at all times and offset from the right edge. Its view gets the remote stream when the
    // big view shows remote, and the local stream otherwise, including before connecting. Once
    // created, it silences both sounds and sends the task to the background. Tapping it reopens
    // the activity, releases the float's video view and dismisses it.
    private fun showAppFloat(){
        Log.d(TAG, "isShowSmallViewForRemote: $isShowSmallViewForRemote")

        EasyFloat
            .with(applicationContext)
            .setTag(FLOAT_TAG)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setImmersionStatusBar(true)
            .setGravity(Gravity.END, dip2Px(-22,applicationContext), dip2Px(80,applicationContext))
            .setLayout(R.layout.video_call_float_app) {
                val nertVideo = it.findViewById<NERtcVideoView>(R.id.floatVideoView)
                Log.d(TAG, "isShowSmallViewForRemote: $isShowSmallViewForRemote")
                if (isConnect){
                    if (!isShowSmallViewForRemote){
                        videoCall.setupRemoteView(nertVideo,if(callParam.isCalled()) callParam.callerAccId else callParam.p2pCalledAccId)
                    }else{
                        videoCall.setupLocalView(nertVideo)
                    }
                }else{
                    videoCall.setupLocalView(nertVideo)
                }
                nertVideo.setOnClickListener {
                    showActivity(this@P2PVideoChatActivity)
                    nertVideo.release()
                    EasyFloat.dismiss(FLOAT_TAG)
                    isShowFloatDialog = false
                }
            }
            .registerCallback {
                drag { _, _ ->
                }
                createResult { isCreate, _, _ ->
                    if(isCreate){
                        isShowFloatDialog = true
                        AVChatSoundPlayer.instance().stop(
                            AVChatSoundPlayer.RingerTypeEnum.RING,
                            this@P2PVideoChatActivity
                        )
                        // 释放音频资源
                        AVChatSoundPlayer.instance().stop(
                            AVChatSoundPlayer.RingerTypeEnum.CONNECTING, this@P2PVideoChatActivity
                        )
                        moveTaskToBack(true)
                    }
                }

                dismiss {

                }
            }
            .show()
    }

    // Only registers the phone-state listener, which is idempotent through
    // callStateListenerRegistered.
    fun incomingCall() {
        registerCallStateListener()
    }

    // Starts from 20dp in pixels and uses the platform's status_bar_height dimension when the
    // resource exists. On a 3x display with no such resource, it returns 60.
    fun getStatusBarHeight(): Int {//获取状态栏高度
        var statusBarHeight: Int = dip2Px(20, this)
        try {
            val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                statusBarHeight = resources.getDimensionPixelSize(identifier)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return statusBarHeight
    }

    // Does nothing when p2pCalledAccId is null. Otherwise it sends the called id, the caller id
    // and the timeout text to the server and hands the response to Utils.parseResponseResult.
    private fun alertByPhone(timeOut:String){
        callParam.p2pCalledAccId?.let {
            ApiService.videoConsultCallPhone(it,
                callParam.getCallerAccId(),
                timeOut,object :ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(p0: String?) {
                        Utils.parseResponseResult(p0)
                    }

                })
        }

    }
}
