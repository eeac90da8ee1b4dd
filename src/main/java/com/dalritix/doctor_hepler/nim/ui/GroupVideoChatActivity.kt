/*
 * Runs a group video call screen on top of CommonCallActivity. Once camera and microphone
 * permissions are granted, it shows an incoming-call prompt, joins an existing signalling channel
 * named in the intent, or starts a new group call, and then fills the participant grid backed by
 * GroupMemberAdapter1. The NERtcCallDelegateForGroup instance turns member state events into grid
 * updates: it adds members not yet shown, removes those in states 2 to 4, starts the elapsed-time
 * title and closes the call when the local user is the only active member left. The adapter's
 * dataSource is the shared state read by invites, the pruning timer and that exit check. All call
 * controls go through a single click listener, and a floating window can stand in for the screen
 * while the call goes on.
 */
package com.dalritix.doctor_hepler.nim.ui

import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.CallbackZ
import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.nos.NosService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.netease.yunxin.nertc.ui.utils.image.BlurCenterCorp
import com.netease.yunxin.nertc.ui.utils.image.RoundedCornersCenterCrop
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.zhouyou.http.callback.ProgressDialogCallBack
import java.util.Collections
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl
import com.netease.yunxin.nertc.ui.base.AVChatSoundPlayer
import com.netease.yunxin.nertc.ui.base.CallParam
import com.netease.yunxin.nertc.ui.base.CommonCallActivity
import com.netease.yunxin.nertc.ui.base.fetchNickname
import com.netease.yunxin.nertc.ui.group.GroupMemberItem
import com.netease.yunxin.nertc.ui.group.NERtcCallDelegateForGroup
import com.netease.yunxin.nertc.ui.group.NERtcCallDelegateForGroup.UserState
import com.netease.yunxin.nertc.ui.utils.formatSecondTime
import com.netease.yunxin.nertc.ui.utils.SecondsTimer
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.VideoRoomModel
import com.dalritix.doctor_hepler.ui.adapter.VideoCallGroupAdapter
import com.zhouyou.http.exception.ApiException
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Arrays
import java.util.Objects

class GroupVideoChatActivity : CommonCallActivity() {
    private val tag = "GroupCallActivity"
    /**
     * The last item whose video surface was tapped; the adapter listener sets it and the enlarged
     * videoView's tap handler reads it with !!.
     */
    private var clickModel: GroupMemberItem? = null
    /**
     * The voice-call stream volume that openSpeaker saves before raising it.
     */
    private var currVolume = 0
    private var mChannelId: String? = ""



    /**
     * Tracks the camera direction only for the switch icon; it starts true and flips on each
     * doSwitchCamera.
     */
    private var isFrontCamera: Boolean = true


    /**
     * Shows the other invitees' avatars on the incoming-call prompt.
     */
    private val videoCallGroupAdapter = VideoCallGroupAdapter()
    /**
     * Built on first access, so callParam is read at that point rather than when the activity is
     * constructed; it holds the application context.
     */
    private val adapter by lazy {
        GroupMemberAdapter1(applicationContext, callParam.currentAccId)
    }
    /**
     * Drives the elapsed-time title and is cancelled both in onPause while finishing and in
     * onDestroy.
     */
    private var timer = SecondsTimer()
   /**
    * True from a successful float window creation until dismissEasyFloat.
    */
   private var isShowFloatDialog = false
    /**
     * Counts from the channel join; when it reaches 30 it drops members that never got to state 1.
     */
    private var timer1 = SecondsTimer()
    /**
     * Back never leaves directly; it asks for confirmation and hangs up only on yes.
     */
    override fun onBackPressed() {
        showExitDialog()
    }
   /**
    * Rebinds the logged-in user's row, which runs onBindViewHolder again and re-attaches that
    * row's video view.
    */
   override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (adapter != null) {
          val id= User.getSelf().id
            adapter?.refreshView(id)
        }
    }
    /**
     * Ensures the title timer is started only once per activity.
     */
    private var timerRunning = false
    override fun onPause() {
        super.onPause()
        // Ringtones and the title timer are stopped only when the activity is really finishing,
        // not on an ordinary pause such as moving behind the float window.
        if (isFinishing) {
            AVChatSoundPlayer.instance().stop(AVChatSoundPlayer.RingerTypeEnum.RING, this)
            AVChatSoundPlayer.instance()
                .stop(AVChatSoundPlayer.RingerTypeEnum.CONNECTING, this)
            timer.cancel()
            timerRunning = false
        }

    }


    override fun provideLayoutId() = R.layout.activity_group_video_chat

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        // The call UI is built only when both CAMERA and RECORD_AUDIO appear in the granted list;
        // any denied permission goes to onDenied.
        PermissionUtils.permission("CAMERA", "MICROPHONE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    // The result can arrive after the activity is already closing, and then
                    // nothing is built.
                    if (isFinishing || isDestroyed) return
                    for (g in granted) {
                        ALog.i("onGranted:$g")
                    }
                    if (granted.containsAll(
                            mutableListOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            )
                        )
                    ) {
                        initForLaunch()
                    }

                }

                override fun onDenied(
                    deniedForever: MutableList<String>,
                    denied: MutableList<String>
                ) {
                    for (d in denied) {
                        ALog.i("onDenied:$d")
                    }
                    ToastUtils.showShort("您拒绝了相关权限，暂无法使用，请前往设置页开启权限！")
                    // Any denial ends the call and closes the screen.
                    releaseAndFinish(true)
                }


            }).request()
    }

    /**
     * super.onCreate runs only while the activity is neither finishing nor destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isFinishing && !isDestroyed) {
            super.onCreate(savedInstanceState)
        }
    }

    override fun provideRtcDelegate(): NERTCCallingDelegate {
        return delegate
    }

    private val delegate = object : NERtcCallDelegateForGroup() {
        override fun onUserStateChanged(data: UserState) {
            Log.d("GroupVideoChatActivity", "onUserStateChanged: ")
            // A member not yet in the grid is appended without notification only for call states 0
            // and 1, and updateItemData then applies the state and notifies that row. Unknown
            // members in any other state fall through to the when below.
            if (!adapter.contains(data.accId)) {
                if (data.callState == 0) {
                    adapter?.appendAndRefresh(convertData(listOf(data.accId)), false)
                    updateItemData(data)
                    return
                } else if (data.callState == 1) {
                    adapter?.appendAndRefresh(convertData(listOf(data.accId)), false)
                    updateItemData(data)
                    return
                }
            }

            when (data.callState) {
                2, 3, 4 -> {
                    adapter?.removeForAccId(data.accId)
                    // Counts the members still at state 0 or 1 after the removal. If fewer than
                    // two remain and that one is the local user, the call ends: in a three-person
                    // call where both others hang up, [self] has size 1, so the screen finishes.
                    // An empty list finishes nothing.
                    val dataSource = adapter.dataSource
                    val size = dataSource.filter {
                        it.state == 1 || it.state == 0
                    }
                    if (size.size < 2) {
                        if (size.firstOrNull()?.accId == User.getSelf().id) {
                            runOnUiThread {
                                // releaseAndFinish(true) also leaves the channel through doLeave
                                // before finish closes the screen.
                                releaseAndFinish(true)
                                finish()
                            }
                        }
                    }
                }

                1 -> {
                    updateItemData(data)
                    // The title timer starts on the first remote member reaching state 1; the
                    // local user's own state-1 event never starts it.
                    if (!Objects.equals(User.getSelf().id, data.accId) && !timerRunning) {
                        timerRunning = true
                        timer.start { second ->
                            runOnUiThread {
                                // Each tick is posted to the UI thread before the title text is
                                // set.
                                findViewById<TextView>(R.id.tvTitle).text = second.formatSecondTime()
                            }
                        }
                    }
                }
            }
        }

        override fun onJoinChannel(
            accId: String,
            uid: Long,
            channelName: String,
            rtcChannelId: Long
        ) {
            // Ignored once the activity is closing; otherwise forwarded to the base activity's
            // handler.
            if (isFinishing || isDestroyed) return
            ALog.d(
                tag,
                "onJoinChannel ==> accId:$accId, uid:$uid, channelName:$channelName, rtcChannelId:$rtcChannelId"
            )
            this@GroupVideoChatActivity.onJoinChannel(accId, uid, channelName, rtcChannelId)
        }

        // When the SDK ends the call, the screen hangs up and any floating window is removed.
        override fun onCallFinished(code: Int?, msg: String?) {
            ToastUtils.showShort("通话结束")
            ALog.d(tag, "onCallFinished code is $code , msg is $msg.")
            doHangup()
            dismissEasyFloat()
        }

        override fun timeOut() {
            super.timeOut()
            dismissEasyFloat()
        }
    }

    /**
     * A called user gets the accept/reject prompt first. A caller with a JOIN_CHANNEL extra joins
     * that existing channel, and any other caller starts a new group call; both of these go
     * straight to the on-call layout.
     */
    private fun initForLaunch() {
        adapter.clear()
        if (callParam.isCalled()) {
            initForCallTip()
        } else {
            if (intent.hasExtra(JOIN_CHANNEL)) {
                intent.getStringExtra(JOIN_CHANNEL)?.let { joinChannel(it) }
            } else {
                doGroupCall()
            }
            initForOnTheCall()
        }
    }

    /**
     * Handles request 1001 with RESULT_OK: reads the channel id from "data" (empty if missing) and
     * the picked ids from "ids", and invites only those not already in the grid. For example, grid
     * [a,b] and picks [b,c] invite [c].
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val channelId = data?.getStringExtra("data") ?: ""
                    val idList = data?.getStringArrayListExtra("ids")
                    if (idList != null) {
                        val exist = ArrayList<String>()
                        val accIds = adapter.dataSource.map {
                            it.accId
                        }
                        for (id in idList) {
                            if (!accIds.contains(id)) {
                                exist.add(id)
                            }
                        }
                        groupInvite(exist, channelId)
                    }
                }
            }
        }
    }

    /**
     * The invitees are first shown at state 0, then added to callParam.calledAccIdList without
     * duplicates when that list exists, and the invite carries the full called list; join results
     * are only logged.
     */
    private fun groupInvite(arrayList: ArrayList<String>, channelId: String) {
        adapter.appendAndRefresh(convertData(arrayList), true)
        for (accId in arrayList) {
            if (callParam.calledAccIdList != null && !callParam.calledAccIdList!!.contains(
                    accId
                )
            ) {
                callParam.calledAccIdList!!.add(accId)
            }
        }
        videoCall.groupInvite(
            arrayList,
            callParam.calledAccIdList,
            callParam.groupId,
            callParam.currentAccId,
            channelId,
            object : JoinChannelCallBack {
                override fun onJoinChannel(channelFullInfo: ChannelFullInfo?) {
                    ALog.d(
                        tag,
                        "onActivityResult groupInvite onJoinChannel->,channelFullInfo:${channelFullInfo?.channelId}, ${channelFullInfo?.channelName}."
                    )
                }

                override fun onJoinFail(msg: String, code: Int) {
                    ALog.d(
                        tag,
                        "onActivityResult groupInvite onJoinFail->,msg:$msg,code=$code"
                    )
                }
            })


    }

    /**
     * Stops the ringtone and joins the call. On success it switches to the on-call layout, keeps
     * the channel id and starts the pruning timer; on failure it shows a toast.
     */
    private fun doAccept() {
        AVChatSoundPlayer.instance().stop(this)
        doAccept(object : JoinChannelCallBack {
            override fun onJoinChannel(channelFullInfo: ChannelFullInfo?) {
                initForOnTheCall()
                Log.d("GroupVideoChatActivity", "onJoinChannel: ")
                mChannelId = channelFullInfo?.channelId ?: ""
                // At the tick where the value reaches 30, the grid is replaced by its state-1
                // members only, dropping rows still loading or unanswered, and the timer stops.
                timer1.start {
                    if (it >= 30) {
                        val list = adapter.dataSource.filter {
                            it.state == 1
                        }
                        runOnUiThread {
                            adapter.refresh(list.toMutableList())
                        }
                        timer1.cancel()
                    }
                }
            }

            override fun onJoinFail(msg: String?, code: Int) {
                ALog.d(tag, "accept failed. msg is $msg, code is $code.")
                ToastUtils.showShort("接收呼叫失败")
            }
        })
    }

    /**
     * The screen closes whatever result code the reject returns.
     */
    private fun doReject() {
        AVChatSoundPlayer.instance().stop(this)
        doReject(object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                AVChatSoundPlayer.instance().stop(this@GroupVideoChatActivity)
                finish()
            }
        })
    }

    /**
     * Inside this class the name Callback refers to this interface, which is why showHangUpDialog
     * spells out the common Callback in full.
     */
    interface Callback<T> {
        fun call(arr: T)
    }

    /**
     * Delivers the channel info only for code 200 with a non-null result; any other outcome calls
     * nothing.
     */
    fun getChannelInfo(channelName: String?, call: Callback<ChannelBaseInfo>) {
        NIMClient.getService(SignallingService::class.java)
            .queryChannelInfo(channelName)
            .setCallback(object : RequestCallbackWrapper<ChannelBaseInfo>() {
                override fun onResult(i: Int, channelBaseInfo: ChannelBaseInfo?, throwable: Throwable?) {
                    if (i == 200 && channelBaseInfo != null) {
                        call.call(channelBaseInfo)
                    }
                }
            })
    }

    /**
     * Queries the members of the channel named by the CHANNEL_NAME intent extra. The callback runs
     * only for code 200 with a non-null list, so on failure the caller is never called.
     */
    fun getChannelUserInfo(channelName: String?, call: Callback<List<MemberInfo>>) {
        val extra=  intent.getStringExtra(CHANNEL_NAME)
        NIMClient.getService(SignallingService::class.java)
            .queryChannelMemberList(extra)
            .setCallback(object : RequestCallbackWrapper<List<MemberInfo>>() {
                override fun onResult(i: Int, memberInfos: List<MemberInfo>?, throwable: Throwable?) {
                    if (i == 200 && memberInfos != null) {
                        call.call(memberInfos)

                    }
                }

                override fun onFailed(code: Int) {
                    super.onFailed(code)
                }
            })
    }

    /**
     * Hides the enlarged video and shows an app-wide floating window that renders the local
     * preview. When the window is created, the ringtones stop and the task moves to the background
     * while the call goes on.
     */
    private fun showAppFloat() {
        Log.d("GroupVideoChatActivity", "isShowSmallViewForRemote: ")
        findViewById<NERtcVideoView>(R.id.videoView).visibility = View.GONE
        EasyFloat.with(applicationContext)
            .setTag(FLOAT_TAG)
            .setShowPattern(ShowPattern.ALL_TIME)//默认一直显示
            .setSidePattern(SidePattern.RESULT_SIDE)//自动停靠两侧
            .setImmersionStatusBar(true)
            .setGravity(Gravity.END, dip2Px(-22, applicationContext), dip2Px(80, applicationContext))
            .setLayout(R.layout.video_call_float_app) {
                val floatVideoView =
                    it.findViewById<NERtcVideoView>(R.id.floatVideoView)
                videoCall.setupLocalView(floatVideoView)
                // Tapping the window releases its video view. If this activity is still alive and
                // its intent is null or carries "call_param", the activity is brought back; the
                // window is dismissed either way.
                floatVideoView.setOnClickListener {
                    floatVideoView.release()
                    if (!isFinishing && !isDestroyed && (intent == null || intent.hasExtra(
                            "call_param"
                        ))
                    ) {
                        showActivity(this)
                        dismissEasyFloat()
                    } else {
                        dismissEasyFloat()
                    }
                }
            }
            .registerCallback {
                drag { v, event -> }
                createResult { b, msg, v -> // 创建结果回调，true表示成功，msg为错误信息
                    if (b) {
                        isShowFloatDialog = true
                        AVChatSoundPlayer.instance().stop(AVChatSoundPlayer.RingerTypeEnum.RING, this@GroupVideoChatActivity)
                        AVChatSoundPlayer.instance().stop(AVChatSoundPlayer.RingerTypeEnum.CONNECTING, this@GroupVideoChatActivity)
                        moveTaskToBack(true)
                    }
                }
                dismiss {
                }
            }
            .show()
    }

    private fun dismissEasyFloat() {
        EasyFloat.dismiss(FLOAT_TAG)
        isShowFloatDialog = false

    }

    /**
     * Adds a ringtone stop to the base cleanup and, when finishCall is true, leaves the channel.
     */
    override fun releaseAndFinish(finishCall: Boolean) {
        super.releaseAndFinish(finishCall)
        AVChatSoundPlayer.instance().stop(this)
        if (finishCall) {
            doLeave()
        }
    }

    /**
     * The icon reflects the state after the base toggle has run.
     */
    private fun doMuteAudio(v: ImageView) {
        super.doMuteAudio()
        v.setImageResource(if (isLocalMuteAudio()) R.mipmap.icon_mute_action else R.mipmap.icon_mute)
    }

    /**
     * Only the local flag and icon flip here; the flag is never read back from the camera.
     */
    override fun doSwitchCamera() {
        isFrontCamera = !isFrontCamera
        findViewById<ImageView>(R.id.ivSwitchCamera).setImageResource(
            if (isFrontCamera) {
                R.mipmap.icon_switch_camera
            } else {
                com.dalritix.doctor_hepler.R.mipmap.icon_switch_camera_action
            }
        )
        super.doSwitchCamera()
    }

    /**
     * By default it toggles the current speaker state, and the icon is looked up by id rather than
     * taken from v.
     */
    private fun doConfigSpeakerSwitch(
        v: ImageView? = null,
        speakerEnable: Boolean = !isSpeakerOn()
    ) {
        doConfigSpeaker(speakerEnable)
        findViewById<ImageView>(R.id.ivMuteSpeaker).setImageResource(
            if (speakerEnable) {
                R.mipmap.icon_loudspeaker_action
            } else {
                R.mipmap.icon_loudspeaker
            }
        )
    }

    /**
     * Sets in-call audio mode and saves the current voice-call volume. If the speakerphone was
     * off, it turns it on at the stream's maximum volume; any exception is printed and ignored.
     */
    fun openSpeaker() {
        try {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            audioManager.mode = AudioManager.MODE_IN_CALL
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            if (!audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = true
                audioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL
                    ), 0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Besides the icon, it updates the local user's grid row from a UserState built from
     * currentAccId and isLocalMuteVideo(); currentAccId must be non-null or !! throws.
     */
    private fun doMuteVideo(v: ImageView) {
        super.doMuteVideo()
        v.setImageResource(
            if (isLocalMuteVideo()) R.drawable.t_avchat_camera_mute_selector else R.drawable.t_avchat_camera_selector
        )
        updateItemData(UserState(callParam.currentAccId!!, isLocalMuteVideo()))
    }

    /**
     * Starts the outgoing call; on join the same pruning timer as in doAccept starts, and a
     * failure only shows a toast.
     */
    private fun doGroupCall() {
        doGroupCall(object : JoinChannelCallBack {
            override fun onJoinChannel(channelFullInfo: ChannelFullInfo?) {
                timer1.start {
                    if (it >= 30) {
                        val list = adapter.dataSource.filter {
                            it.state == 1
                        }
                        runOnUiThread {
                            adapter.refresh(list.toMutableList())
                        }
                        timer1.cancel()
                    }
                }
            }

            override fun onJoinFail(msg: String?, code: Int) {
                ToastUtils.showShort("呼叫发起失败")
            }
        })
    }


    /**
     * The when compares the tapped view with findViewById results, so each id must exist once in
     * the layout. A tap on the enlarged videoView hides it and rebinds clickModel's row, which
     * requires an earlier surface tap to have set clickModel.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v) {
            findViewById<ImageView>(R.id.ivSwitchCamera) -> {
                doSwitchCamera()
            }
            findViewById<ImageView>(R.id.ivMuteAudio) -> {
                doMuteAudio(v as ImageView)
            }
            findViewById<ImageView>(R.id.addUser) -> {
                doSelectUserInvite()
            }
            findViewById<ImageView>(R.id.ivMuteSpeaker) -> {
                doConfigSpeakerSwitch(v as ImageView)
            }

            // Both answer buttons are disabled together, so only one of accept or reject can run.
            findViewById<TextView>(R.id.tvAccept) -> {
                v.isEnabled = false
                findViewById<TextView>(R.id.tvReject).isEnabled = false
                doAccept()
            }

            findViewById<TextView>(R.id.tvReject) -> {
                v.isEnabled = false
                findViewById<TextView>(R.id.tvAccept).isEnabled = false
                doReject()
            }

            findViewById<ImageView>(R.id.ivHangUp) -> {
                showHangUpDialog()
            }
            findViewById<NERtcVideoView>(R.id.videoView) -> {
                findViewById<NERtcVideoView>(R.id.videoView).visibility = View.GONE
                adapter.refreshView(clickModel!!)
            }
            findViewById<ImageView>(R.id.zoom), findViewById<ImageView>(R.id.zoomVideo) -> {
                checkPermission()
            }
            else -> {
                ALog.d("can't response this clicked Event for $v")
            }
        }
    }

    /**
     * The message differs when currentAccId equals the logged-in user's id; confirming hangs up
     * and cancelling does nothing.
     */
    private fun showHangUpDialog() {
        val content = if (callParam.currentAccId == User.getSelf().id) "请确认是否退出本次视频会诊，退出后将不能再参与本次视频会诊！" else "请确认是否退出本次视频会诊，退出后如需再次加入请联系管理员。"
        val model = DialogShowModel()
        model.confirm = "确定"
        model.content = content
        model.confirmFunction = com.dalritix.doctor_hepler.common.Callback {
            doHangup()
        }
        model.cancel = "取消"
        model.cancelFunction = com.dalritix.doctor_hepler.common.Callback {}
        DialogUtils.showNoticeNewDialog(this, model)
    }

    /**
     * Replaces the prompt with the on-call layout, wires the controls, and sets the grid listener
     * that shows a tapped member in the enlarged videoView.
     */
    private fun initForOnTheCall() {
        findViewById<View>(R.id.includeCallTipView).visibility = View.GONE
        findViewById<View>(R.id.includeOnTheCallView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMuteAudio).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.ivSwitchCamera).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.ivMuteSpeaker).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.ivHangUp).setOnClickListener(onClickListener)
        findViewById<NERtcVideoView>(R.id.videoView).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.zoom).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.addUser).setOnClickListener(onClickListener)
        adapter?.listener = CallbackZ {
            clickModel = it[0] as GroupMemberItem
            findViewById<NERtcVideoView>(R.id.videoView).visibility = View.VISIBLE
            // The local user's live video goes to the local preview; any other member, or the
            // local user with video off, is set up as a remote view.
            if (findViewById<NERtcVideoView>(R.id.videoView)
                    .visibility == View.VISIBLE && (clickModel?.accId == callParam?.currentAccId && clickModel!!.videoLive)
            ) {
                NERTCVideoCall.sharedInstance()
                    .setupLocalView(findViewById<NERtcVideoView>(R.id.videoView))

            } else {
                NERTCVideoCall.sharedInstance().setupRemoteView(
                    findViewById<NERtcVideoView>(R.id.videoView), clickModel?.accId
                )
            }

        }
        initForRVMemberList()
    }

    /**
     * Installs a three-column grid with spacing and fills it from callParam.totalAccIdList, which
     * is edited in place and must be non-null or !! throws.
     */
    private fun initForRVMemberList() {
        findViewById<RecyclerView>(R.id.otherShowList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.otherShowList).adapter = adapter
        findViewById<RecyclerView>(R.id.otherShowList).addItemDecoration(
            SpacingDecoration(
                dip2Px(
                    10,
                    context = this
                ), dip2Px(10, context = this), true
            )
        )
        val list = callParam.totalAccIdList
        Log.d("GroupVideoChatActivity", "initForRVMemberList: "+ Arrays.toString(list?.toTypedArray()))
        val selfAccount = User.getSelf().id
        // When joining an existing channel the local user is removed from the list, since
        // rtcJoinChannel appends a local row of its own; otherwise the local user is inserted at
        // index 0 when missing.
        if (intent.hasExtra(JOIN_CHANNEL)) {
            if (list?.contains(selfAccount) == true){
                list?.remove(selfAccount)
            }
        } else {
            if (list?.contains(selfAccount) == false){
                list.add(0,selfAccount)
            }
        }
        adapter.appendAndRefresh(convertData(list!!))
    }

    /**
     * Only currentAccId starts at state 1 (live) and every other id at state 0 (loading). For
     * example, current u1 with [u1,u2] gives u1 state 1 and u2 state 0.
     */
    private fun convertData(accIdList: List<String>): MutableList<GroupMemberItem> {
        val list = ArrayList<GroupMemberItem>()
        for (item in accIdList) {
            val data = GroupMemberItem(callParam.groupId, item)
            data.isSelf = TextUtils.equals(item, callParam.currentAccId)
            data.state = if (data.isSelf) 1 else 0
            list.add(data)
        }
        return list
    }

    /**
     * Removes the first occurrence; a null list or an id that is not present does nothing.
     */
    private fun removeMyId(accId: String?, calledAccIdList: ArrayList<String>?) {
        calledAccIdList?.remove(accId)
    }

    /**
     * Appends every backend member whose status is "join" at state 1, without checking whether
     * they are already in the grid; errors are shown as a toast.
     */
    fun videoMemberList() {
        val recentContact = Entity.recentContactModel
        ApiService.videoMemberList(recentContact?.businessId,
            object : ProgressDialogCallBack<List<VideoRoomModel>>(null) {
                override fun onSuccess(t: List<VideoRoomModel>?) {
                    if (t != null) {
                        val list = t.filter {
                            "join" == it.memberStatus
                        }.map { it.userId }
                        val temp = ArrayList<GroupMemberItem>()
                        list.forEach {
                            val data = GroupMemberItem(callParam.groupId, it)
                            data.isSelf = TextUtils.equals(it, User.getSelf().id)
                            data.state = 1
                            temp.add(data)
                        }
                        adapter.appendAndRefresh(temp, true)
                    }

                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    if (e != null) {
                        Utils.toast(e!!.message)
                    }
                }

            }
        )
    }

    /**
     * Rings, shows the caller's name and avatar, and lists the other invitees, hiding the
     * add-member button while the prompt is up.
     */
    private fun initForCallTip() {
        AVChatSoundPlayer.instance().play(this, AVChatSoundPlayer.RingerTypeEnum.RING)
        findViewById<View>(R.id.includeCallTipView).visibility = View.VISIBLE
        findViewById<View>(R.id.includeOnTheCallView).visibility = View.GONE
        findViewById<TextView>(R.id.tvAccept).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvReject).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.zoomVideo).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvTitleMsg).text = "等待接听"
        callParam.callerAccId?.fetchNickname { nickname ->
            findViewById<TextView>(R.id.tvName).text = nickname
        }
        callParam.callerAccId?.loadAvatarByAccId1(
            context = this,
            imageView = findViewById<CircleImageView>(R.id.ivAvatar),
            defaultResId = R.mipmap.icon_doctor_def
        )
        val calledAccIdList = callParam.totalAccIdList
        // A copy, so removing the caller and the current user leaves callParam.totalAccIdList
        // unchanged.
        val temp=ArrayList(calledAccIdList)
        removeMyId(callParam.callerAccId, temp)
        removeMyId(callParam.currentAccId, temp)
        // At most four columns: 6 remaining invitees give 4 columns, 2 give 2. With none left, the
        // tip is hidden and no grid is set up.
        val spen=if (temp.size >= 4) 4 else temp.size
        if (temp.size > 0) {
            findViewById<TextView>(R.id.inviteTipStr).visibility=View.VISIBLE

            findViewById<RecyclerView>(R.id.avatarList).layoutManager =
                GridLayoutManager(this, spen)
            findViewById<RecyclerView>(R.id.avatarList).adapter = videoCallGroupAdapter
            findViewById<RecyclerView>(R.id.avatarList).addItemDecoration(
                SpacingDecoration(
                    dip2Px(10, this), dip2Px(10, context = this), true
                )
            )
            videoCallGroupAdapter.setNewData(temp)

        } else {
            findViewById<TextView>(R.id.inviteTipStr).visibility=View.INVISIBLE

        }
        findViewById<ImageView>(R.id.addUser).visibility = View.GONE
    }

    /**
     * Forwards every UserState field; null fields leave the row unchanged.
     */
    private fun updateItemData(data: UserState) {
        adapter?.updateItemData(data.accId, data.muteVideo, data.muteAudio, data.callState)
    }

    /**
     * Passes the accIds already in the grid to the picker, whose result comes back in
     * onActivityResult.
     */
    private fun doSelectUserInvite() {
        callParam.callExtraInfo
        val list = mutableListOf< String>()
        for (adapter in adapter.dataSource){
            list.add(adapter.accId)
        }
        SelectU2VideoCallActivity.startForResult(this, "second_invite", list as ArrayList<String>)
    }

    /**
     * With the overlay permission the float window is shown at once; otherwise a dialog asks
     * first, and its confirm button also calls showAppFloat.
     */
    fun checkPermission() {
        if (com.lzf.easyfloat.permission.PermissionUtils.checkPermission(this)) {
            showAppFloat()
        } else {
            AlertDialog.Builder(this)
                .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                .setPositiveButton("去开启") { dialog, which ->
                    showAppFloat()
                }
                .setNegativeButton("取消") { dialog, which ->

                }
                .show()
        }
    }

    /**
     * Removes the floating window and stops the title timer before the base teardown.
     */
    override fun onDestroy() {

        dismissEasyFloat()
        timer.cancel()
        super.onDestroy()
        Log.d("GroupVideoChatActivity", "onDestroy: ")
    }

    companion object {
        /**
         * JOIN_CHANNEL carries the signalling channel id that joinChannel joins; CHANNEL_NAME
         * names the channel whose members are queried.
         */
        const val JOIN_CHANNEL = "joinChannel"
        const val FLOAT_TAG = "FLOAT_TAG_Group_Video"
        const val CHANNEL_NAME = "channel_name"
        const val TAG = "GroupVideoChatActivity"

        /**
         * Starts a new task with the channel to join, the channel name used for the member query,
         * and the call parameters.
         */
        @JvmStatic
        fun start(context: Context, joinChannel: String, channelName: String, param: CallParam) {
            context.startActivity(
                Intent(context, GroupVideoChatActivity::class.java)
                    .putExtra(JOIN_CHANNEL, joinChannel)
                    .putExtra(CHANNEL_NAME, channelName)
                    .putExtra("call_param", param)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /**
         * Starts the activity without extras; the float window's tap uses it.
         */
        @JvmStatic
        fun showActivity(context: Context) {
            context.startActivity(
                Intent(context, GroupVideoChatActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Does nothing once the activity is destroyed; otherwise it leaves the channel and closes.
     */
    private fun doHangup() {
        if (isDestroyed) return
        ALog.e("do hangup.")
        releaseAndFinish(true)
        finish()
    }

    private fun showExitDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("结束通话")
        builder.setMessage("是否结束通话？")
        builder.setPositiveButton(
            "是"
        ) { dialog, which ->
            doHangup()
        }
        builder.setNegativeButton(
            "否"
        ) { dialog, which -> }
        builder.show()
    }

    /**
     * userId is parsed with toLong, so a non-numeric id throws NumberFormatException before any
     * request is sent.
     */
    private fun joinChannel(
        userId: String,
        channelId: String?,
        customInfo: String?,
        call: RequestCallbackWrapper<ChannelFullInfo>
    ) {
        Log.i("BaseVideoCallActivity", "joinChannel $channelId userId: $userId")
        NIMClient.getService(SignallingService::class.java).join(
            channelId,
            userId.toLong(),
            customInfo,
            false
        ).setCallback(call)
    }

    /**
     * The logged-in user's id is used for both the signalling join and the RTC join.
     */
    private fun joinChannel(it: String) {
        val uid=  User.getSelf().id

        joinChannel(uid, it,
            null,  object : RequestCallbackWrapper<ChannelFullInfo>(){
                override fun onResult(code: Int, result: ChannelFullInfo?, exception: Throwable?) {
                    // Codes 200 and 10407 both go on to the RTC join (the log for 10407 records
                    // that the user is already in the channel); any other code is only logged.
                    when (code) {
                        200 -> {
                            Log.d("GroupVideoChatActivity", "onResult: 加入房间成功")
                            rtcJoinChannel(uid,it)
                        }
                        10407 -> {
                            Log.d("GroupVideoChatActivity", "onResult: 已经在频道内")
                            rtcJoinChannel(uid,it)
                        }
                        else -> Log.d("GroupVideoChatActivity", "加入房间失败 code=$code")
                    }
                }

            })

    }

    /**
     * Joins the RTC room it1 with the numeric user id and adds the local row at state 1. It then
     * loads the channel members, registers each non-local member with the call SDK and appends
     * them at state 0.
     */
    private fun rtcJoinChannel(uid:String,it1:String) {
        val data = GroupMemberItem(callParam.groupId, uid)
        data?.isSelf = true
        data?.state = 1
        NERtcEx.getInstance().joinChannel(null, it1, uid.toLong())
        adapter.appendAndRefresh(arrayListOf(data), true)
        getChannelUserInfo(null, object : Callback<List<MemberInfo>> {
            override fun call(arr: List<MemberInfo>) {
                val list = arr.filter {
                    it.accountId != User.getSelf().id
                }
                val videoCallImpl = NERTCVideoCall.sharedInstance() as NERTCVideoCallImpl
                // Registers the existing channel members with the call SDK, whose updater is private
                list.forEach {
                    try {
                        // If the lookup or call fails, the exception is printed and that member is
                        // still added to the grid below.
                        val declaredMethod =
                            videoCallImpl.javaClass.getDeclaredMethod(
                                "updateMemberMap",
                                MemberInfo::class.java
                            )
                        declaredMethod.isAccessible = true
                        declaredMethod.invoke(videoCallImpl, it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val accIds = list.map { it2 ->
                    it2.accountId
                }
                adapter.appendAndRefresh(
                    convertData(accIds),
                    true
                )
            }
        })
    }
}

/**
 * 加载头像（4dp圆角）和模糊背景图片
 *
 * @receiver 用户id
 * @param context      当前页面
 * @param imageView    头像ImageView
 * @param bgView       背景ImageView，可以为 null
 * @param defaultResId 默认头像
 */
fun <T : ImageView> String.loadAvatarByAccId1(
    context: Context,
    imageView: T,
    bgView: ImageView? = null,
    @DrawableRes defaultResId: Int
) {
    val applicationContext = context.applicationContext
    // Both dimensions are capped at avatar_max_size for the avatar request.
    val thumbSize =
        applicationContext.resources.getDimension(R.dimen.avatar_max_size).toInt()
    // defaultResId serves as both placeholder and error image, so a failed load shows the default
    // avatar.
    val loadAction: (String?) -> Unit = {
        Glide.with(applicationContext).asBitmap().load(it).transform(
            RoundedCornersCenterCrop(
                dip2Px(
                    4,
                    context
                )
            )
        ).apply(
            RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .override(thumbSize, thumbSize)
        ).into(imageView)
        // 加载头像背景图片
        bgView?.run {
            Glide.with(applicationContext).asBitmap().load(it).transform(
                BlurCenterCorp(
                    51,
                    3
                )
            ).into(bgView)
        }
    }

    // The locally cached user info is tried first, and its short avatar URL is resolved to the
    // original URL before loading.
    var isSuccess = false
    val uInfo: NimUserInfo? =
        NIMClient.getService(UserService::class.java).getUserInfo(this)
    if ((uInfo != null) && uInfo.avatar != null) {
        isSuccess = true
        // loadAction runs whatever the result code is, so a failed resolution loads null.
        NIMClient.getService(NosService::class.java).getOriginUrlFromShortUrl(uInfo.avatar).setCallback(object :
            RequestCallbackWrapper<String?>() {
            override fun onResult(code: Int, avatarUrl: String?, exception: Throwable?) {
                loadAction(avatarUrl)
            }
        })
    }

    // The server is queried only when there is no cached info or it has no avatar, and the first
    // returned entry's avatar is loaded.
    if (!isSuccess) {
        NIMClient.getService(UserService::class.java)
            .fetchUserInfo(Collections.singletonList(this)).setCallback(object :
                RequestCallbackWrapper<MutableList<NimUserInfo>?>() {
                override fun onResult(code: Int, nimUserInfos: MutableList<NimUserInfo>?, exception: Throwable?) {
                    loadAction(
                        nimUserInfos?.firstOrNull()?.avatar
                    )
                }
            })
    }
}

/**
 * Sends channelId, userId and type to the backend while a progress dialog shows on context, and
 * shows the returned string as a toast on success.
 */
fun videoMemberChannel(channelId:String,userId:String,type:String, context: Activity){
    val progressDialog = Utils.createProgress(context)
    ApiService.videoMemberChannel(channelId, userId, type, object :ProgressDialogCallBack<String>(progressDialog){
        override fun onSuccess(t: String) {
             Utils.toast(t)
        }
    })
}
