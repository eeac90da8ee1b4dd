/*
 * Abstract base activity for video calls that uses the NERtc engine for media and the NIM
 * signalling service for call control. setupNERtc starts the engine with the activity as its
 * callback and then enables local audio and video. The signalling helpers create, join, call,
 * invite, accept and reject, and hand results to the caller's callback. The enableLocalAudio and
 * enableLocalVideo flags stay in step with the engine through the setters. currVolume links
 * openSpeaker to closeSpeaker, and subclasses supply getRemoteUid for the floating window.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.app.AlertDialog
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.AVChatSoundPlayer
import com.dalritix.doctor_hepler.nim.VideoViewUtil

import org.simple.eventbus.Subscriber

abstract class BaseVideoCallActivity : BaseActivity(), NERtcCallback {

    companion object {
        const val TAG = "BaseVideoCallActivity"
    }

    private var enableLocalVideo = true
    private var enableLocalAudio = true
    /**
     * enableAiNSEnable is private and never reassigned, so setupNERtc always requests AI noise
     * suppression.
     */
    private var enableAiNSEnable = true
    /**
     * Voice-call stream volume saved by openSpeaker and restored by closeSpeaker; it stays 0 until
     * openSpeaker has run.
     */
    private var currVolume = 0


    fun isSpeakerphoneOn(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isSpeakerphoneOn
    }

    /**
     * 初始化
     */
    open fun setupNERtc() {
        val parameters = NERtcParameters()
        parameters.set(NERtcParameters.KEY_AUDIO_AI_NS_ENABLE, enableAiNSEnable)
        NERtcEx.getInstance().setParameters(parameters)

        val option = NERtcOption()
        option.logLevel = 2
        //初始化SDK
        try {
            NERtcEx.getInstance().init(applicationContext, "YOUR_NERTC_APP_KEY", this, option)
        } catch (e: Exception) {
            // If init fails, the instance is released and init is retried once. A second failure
            // shows a toast, finishes the activity and returns before local audio and video are
            // enabled.
            NERtcEx.getInstance().release()
            try {
                NERtcEx.getInstance().init(applicationContext, "YOUR_NERTC_APP_KEY", this, option)
            } catch (e: Exception) {
                Toast.makeText(this, "SDK初始化失败", Toast.LENGTH_LONG).show()
                finish()
                return
            }
        }
        //启动音频
        setLocalAudioEnable(true)

        //启动视频
        setLocalVideoEnable(true)
    }

    /**
     * Event-bus handler: a cancelled invite stops AVChatSoundPlayer and closes the screen.
     */
    @Subscriber
    open fun canceledInvite(event: CanceledInviteEvent) {
        AVChatSoundPlayer.instance().stop()
        finish()
    }

    @Subscriber
    open fun inviteAck(event: InviteAckEvent) {
        // Only a rejection is handled here, by playing the peer-reject tone and finishing; other
        // ack statuses are ignored.
        if (event.ackStatus == InviteAckStatus.REJECT) {
            AVChatSoundPlayer.instance()
                .play(AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT)
            finish()
        }
    }

    /**
     * Creates a signalling channel of type CUSTOM; the outcome is delivered to call.
     */
    fun createChannel(channelId: String?, channelExt: String?, call: RequestCallbackWrapper<ChannelBaseInfo?>) {
        Log.d(TAG, "createChannel: channelId $channelId channelExt $channelExt")
        val channelServiceObserve = NIMClient.getService(SignallingService::class.java)
                .create(ChannelType.CUSTOM, channelId, channelExt)
        channelServiceObserve.setCallback(call)
    }

    /**
     * 加入频道
     * @param userID      账户
     * @param channelId  房间号
     * @param customInfo 自定义扩展域
     * @param call       加入频道回调
     */
    fun joinChannel(userID: String,
                    channelId: String,
                    customInfo: String?,
                    call: RequestCallbackWrapper<ChannelFullInfo?>) {
        // userID must be a numeric string, because toLong throws NumberFormatException before any
        // request is sent.
        Log.i(TAG, "joinChannel $channelId userId: $userID")
        val channelServiceObserve = NIMClient.getService(SignallingService::class.java)
                .join(channelId, userID.toLong(), customInfo, false)
        channelServiceObserve.setCallback(call)
    }


    /**
     * 邀请其他人
     */
    fun inviteOther(channelId: String,
                    account: String,
                    call: RequestCallback<Void?>) {
        // The request id is the current time in milliseconds plus "_id", so a time of 1234 gives
        // "1234_id"; two invites in the same millisecond share an id.
        val build = InviteParamBuilder(channelId, account, System.currentTimeMillis().toString() + "_id")
        build.offlineEnabled(true)
        NIMClient.getService(SignallingService::class.java)
                .invite(build)
                .setCallback(call)
    }

    /**
     * 邀请其他人
     */
    fun call(account: String,selfUid:String,call: RequestCallbackWrapper<ChannelFullInfo?>) {
        // Uses the same time-based request id as inviteOther, on a VIDEO channel; selfUid must
        // parse as a Long.
        val build = CallParamBuilder(ChannelType.VIDEO, account,  System.currentTimeMillis().toString() + "_id")
        build.selfUid(selfUid.toLong())
        NIMClient.getService(SignallingService::class.java)
            .call(build)
            .setCallback(call)
    }


    /**
     * 关闭页面或离开房间
     */
    open fun leaveChannel(): Boolean {
        // Local audio and video are switched off through the setters, which also clears both
        // flags, before the engine leaves. The method returns true only when leaveChannel returns
        // 0.
        setLocalAudioEnable(false)
        setLocalVideoEnable(false)
        return NERtcEx.getInstance().leaveChannel() == 0
    }

    /**
     * 接受邀请
     * @param invitedEvent 邀请事件
     */
    fun acceptInvite(invitedEvent: InvitedEvent,
                     call: RequestCallbackWrapper<ChannelFullInfo?>) {
        // Channel id, sender account and request id come from the event, so the accept answers
        // that invite. The joining uid is User.getSelf().id, which must be numeric.
        val inviteParamBuild = InviteParamBuilder(invitedEvent.channelBaseInfo.channelId, invitedEvent.fromAccountId, invitedEvent.requestId)
        val channelServiceObserve = NIMClient.getService(SignallingService::class.java)
                .acceptInviteAndJoin(inviteParamBuild, User.getSelf().id.toLong())
        channelServiceObserve.setCallback(call)
    }

    /**
     * 拒绝邀请
     * @param invitedEvent 邀请事件
     * @param customInfo   扩展域
     */
    fun rejectInvite(invitedEvent: InvitedEvent, customInfo: String?) {
        val inviteParamBuild = InviteParamBuilder(invitedEvent.channelBaseInfo.channelId, invitedEvent.fromAccountId, invitedEvent.requestId)
        // A null or empty customInfo is left off the builder. No callback is attached to the
        // reject.
        if (!TextUtils.isEmpty(customInfo)) {
            inviteParamBuild.customInfo(customInfo)
        }
        NIMClient.getService(SignallingService::class.java).rejectInvite(inviteParamBuild)
    }

    /***************************** 基础设置  */
    fun changeAudioEnable() {
        // The toggles flip the flag and push it through the setter, so subclass overrides of the
        // setters see the change.
        enableLocalAudio = !enableLocalAudio
        setLocalAudioEnable(enableLocalAudio)
    }

    fun changeVideoEnable() {
        enableLocalVideo = !enableLocalVideo
        setLocalVideoEnable(enableLocalVideo)
    }


    open fun setLocalAudioEnable(enable: Boolean) {
        enableLocalAudio = enable
        NERtcEx.getInstance().enableLocalAudio(enableLocalAudio)
    }

    open fun setLocalVideoEnable(enable: Boolean) {
        enableLocalVideo = enable
        NERtcEx.getInstance().enableLocalVideo(enableLocalVideo)
    }



    /**
     * Defaults to 0; showAppFloat binds the floating window's remote video to whatever uid this
     * returns.
     */
    open fun getRemoteUid(): Long {
        return 0
    }


    /**
     * 打开扬声器
     */
    fun openSpeaker() {
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: throw NullPointerException("null cannot be cast to non-null type android.media.AudioManager")
            // The volume is saved whether or not the speaker was already on. Only when it was off
            // is the speaker switched on and the voice-call volume raised to the stream maximum.
            audioManager.mode = AudioManager.MODE_IN_CALL
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            if (!audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = true
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    AudioManager.STREAM_VOICE_CALL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关闭扬声器
     */
    fun closeSpeaker() {
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: throw NullPointerException("null cannot be cast to non-null type android.media.AudioManager")
            // Only an active speaker is switched off and restored to currVolume. For example, if
            // openSpeaker saved 5 before raising to max, closing brings the volume back to 5.
            if (audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = false
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, AudioManager.STREAM_VOICE_CALL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkPermission(tag: String? = null) {
        // With overlay permission the window appears at once. Otherwise a dialog asks for it; its
        // confirm button calls showAppFloat, and cancel does nothing.
        if (PermissionUtils.checkPermission(this)) {
            showAppFloat()
        } else {
            AlertDialog.Builder(this)
                .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                .setPositiveButton("去开启") { dialog, which -> showAppFloat() }
                .setNegativeButton("取消") { dialog, which -> }
                .show()
        }
    }

    private fun showAppFloat() {
        // Built on the application context and placed at the end edge with offsets -20 and 10.
        // When the layout is inflated, its NERtcVideoView is bound to getRemoteUid().
        EasyFloat.with(applicationContext)
            .setShowPattern(
                ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setImmersionStatusBar(true)
            .setGravity(Gravity.END, -20, 10)
            .setLayout(R.layout.video_call_float_app) { view ->
                VideoViewUtil.setupRemoteVideo(
                    view.findViewById<NERtcVideoView>(R.id.floatVideoView),
                    getRemoteUid(),
                    false
                )
            }
            .registerCallback {
                drag { view, event ->
                }
                // The activity finishes once the floating window has been created and stays open
                // if creation fails.
                createResult { isCreated, msg, view ->
                    if (isCreated){
                        finish()
                    }
                }
            }
            .show()
    }
}
