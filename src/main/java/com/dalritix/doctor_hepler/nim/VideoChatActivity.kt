/*
 * Runs a one-to-one video call screen on top of the NERtc engine and the NIM signalling service.
 * On creation it sets up the engine, then joins both the signalling channel and the RTC channel
 * named by the "data" extra with one uid, and binds the local preview. The activity is the
 * engine's callback. The remote view's tag records the uid of the first peer to join, and every
 * remote-video callback is checked against that uid through isCurrentUser. The toggle buttons keep
 * the enableLocal* fields, the engine and the button icons in step, and onDestroy releases the
 * engine.
 */
package com.dalritix.doctor_hepler.nim

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import java.util.Random

class VideoChatActivity: BaseActivity() , NERtcCallback {

    // 视频参数
    private var joinedChannel = false
    private var enableLocalVideo = true
    private var enableLocalAudio = true

    override fun getLayoutId(): Int = R.layout.activity_video_chat

    override fun init(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        initViews()
        setupNERtc()
        // setupNERtc calls finish() when both init attempts fail, so this check stops a join on an
        // engine that never started.
        if (isFinishing) return
        // The !! throws if the extra is absent; start() always puts it under the "data" key.
        val channelId = intent.getStringExtra("data")!!
        // The same value is passed to the signalling join and the RTC join, so both identify this
        // client by one uid.
        val userId = System.nanoTime()
        joinChannel(userId, channelId)
    }

    private fun joinChannel(userId: Long, channelId: String) {
        Log.i(TAG, "joinChannel userId: $userId")
        val joinFuture = NIMClient.getService(SignallingService::class.java)
            .join(channelId, userId, "", false)
        joinFuture.setCallback(object : RequestCallbackWrapper<ChannelFullInfo?>() {
            override fun onResult(code: Int, result: ChannelFullInfo?, exception: Throwable?) {
                // Code 200 (joined) and 10407 (already in channel) are only logged, and a failure
                // here does not stop the RTC join below.
                when (code) {
                    200 -> Log.d(TAG, "加入房间成功")
                    10407 -> Log.d(TAG, "已经在房间中")
                    else -> Log.d(TAG, "加入房间失败 code=$code")
                }
            }
        })
        // The local canvas is bound before joining, and the media overlay z-order draws this
        // surface above the remote video.
        findViewById<NERtcVideoView>(R.id.localUserVv).apply {
            setZOrderMediaOverlay(true)
            scalingType = 0
            NERtcEx.getInstance().setupLocalVideoCanvas(this@VideoChatActivity.findViewById<NERtcVideoView>(R.id.localUserVv))
        }
        NERtcEx.getInstance().joinChannel(null, channelId, userId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine on every exit path, including when the channel was never left
        // explicitly.
        NERtcEx.getInstance().release()
    }

    private fun initViews() {
        // setLocalVideoEnable(true), called at the end of setupNERtc right after this, makes the
        // preview visible again.
        findViewById<NERtcVideoView>(R.id.localUserVv).visibility = View.INVISIBLE
        // 语音静音
        findViewById<ImageButton>(R.id.enableAudioIb).setOnClickListener { changeAudioEnable() }
        findViewById<ImageButton>(R.id.leaveIb).setOnClickListener { exit() }
        // 视频关闭
        findViewById<ImageButton>(R.id.enableVideoIb).setOnClickListener { changeVideoEnable() }
        // 摄像头切换
        findViewById<ImageView>(R.id.cameraFlipImg).setOnClickListener { NERtcEx.getInstance().switchCamera() }
    }

    private fun setupNERtc() {
        val parameters = NERtcParameters()
        NERtcEx.getInstance().setParameters(parameters)
        val option = NERtcOption().apply { logLevel = 2 }
        // If init throws, the engine is released and init is retried once. A second failure shows
        // a toast, finishes the activity and returns before local media is enabled.
        try {
            NERtcEx.getInstance().init(applicationContext, "YOUR_NERTC_APP_KEY", this, option)
        } catch (e: java.lang.Exception) {
            NERtcEx.getInstance().release()
            try {
                NERtcEx.getInstance().init(applicationContext, "YOUR_NERTC_APP_KEY", this, option)
            } catch (e2: java.lang.Exception) {
                Toast.makeText(this, "SDK初始化失败", Toast.LENGTH_LONG).show()
                finish()
                return
            }
        }
        // Goes through the setters so the fields and button icons match the engine state from the
        // start.
        setLocalAudioEnable(true)
        setLocalVideoEnable(true)
    }

    fun generateRandomUserID(): Long {
        return Random(100000L).nextLong()
    }

    /**
     * Clears joinedChannel first and turns off local media before leaving. It returns true only
     * when the engine's leaveChannel returns 0, and exit ignores that result.
     */
    private fun leaveChannel(): Boolean {
        joinedChannel = false
        setLocalAudioEnable(false)
        setLocalVideoEnable(false)
        return NERtcEx.getInstance().leaveChannel() == 0
    }

    private fun exit() {
        // joinedChannel is set only by a successful onJoinChannel, so a screen that never joined
        // just finishes.
        if (joinedChannel) {
            leaveChannel()
        }
        finish()
    }

    override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
        Log.i(TAG, "onJoinChannel result: $result channelId: $channelId elapsed: $elapsed")
        // Only result 0 counts as joined; any other value leaves joinedChannel false.
        if (result == 0) {
            joinedChannel = true
            findViewById<NERtcVideoView>(R.id.localUserVv).visibility = View.VISIBLE
        }
    }

    override fun onLeaveChannel(result: Int) {
        Log.i(TAG, "onLeaveChannel result: $result")
    }

    override fun onUserJoined(uid: Long) {
        Log.i(TAG, "onUserJoined uid: $uid")
        // A non-null tag means a peer already holds the remote view, so later joiners are ignored
        // and the call stays two-party.
        if (findViewById<NERtcVideoView>(R.id.remoteUserVv).tag != null) {
            // 已经在聊天，不能再进行操作
            return
        }
        findViewById<NERtcVideoView>(R.id.remoteUserVv).tag = uid
        findViewById<TextView>(R.id.waitHintTv).visibility = View.INVISIBLE
    }

    override fun onUserLeave(uid: Long, reason: Int) {
        Log.i(TAG, "onUserLeave uid: $uid reason: $reason")
        // Leaves from users other than the tracked peer do not touch the view.
        if (!isCurrentUser(uid)) {
            return
        }
        // Clearing the tag frees the remote view for the next user who joins. The peer's high
        // stream is unsubscribed, and the waiting hint returns.
        findViewById<NERtcVideoView>(R.id.remoteUserVv).tag = null
        NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, false)
        findViewById<TextView>(R.id.waitHintTv).visibility = View.VISIBLE
        findViewById<NERtcVideoView>(R.id.remoteUserVv).visibility = View.INVISIBLE
    }

    override fun onUserAudioStart(uid: Long) {
        Log.i(TAG, "onUserAudioStart uid: $uid")
    }

    override fun onUserAudioStop(uid: Long) {
        Log.i(TAG, "onUserAudioStop, uid=$uid")
    }

    override fun onUserVideoStart(uid: Long, maxProfile: Int) {
        Log.i(TAG, "onUserVideoStart uid: $uid profile: $maxProfile")
        if (!isCurrentUser(uid)) {
            return
        }
        // Subscribes to the tracked peer's high-quality stream and binds it to the remote canvas
        // before showing the view.
        NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true)
        findViewById<NERtcVideoView>(R.id.remoteUserVv).scalingType = 0
        NERtcEx.getInstance().setupRemoteVideoCanvas(findViewById<NERtcVideoView>(R.id.remoteUserVv), uid)
        findViewById<NERtcVideoView>(R.id.remoteUserVv).visibility = View.VISIBLE
    }


    override fun onUserVideoStop(uid: Long) {
        Log.i(TAG, "onUserVideoStop, uid=$uid")
        if (!isCurrentUser(uid)) {
            return
        }
        findViewById<NERtcVideoView>(R.id.remoteUserVv).visibility = View.INVISIBLE
    }

    override fun onDisconnect(reason: Int) {
        Log.i(TAG, "onDisconnect reason: $reason")
        // Only a non-zero reason closes the screen; reason 0 is logged and nothing else.
        if (reason != 0) {
            finish()
        }
    }
    override fun onClientRoleChange(old: Int, newRole: Int) {
        Log.i(TAG, "onUserAudioStart old: $old, newRole : $newRole")
    }

    private fun isCurrentUser(uid: Long): Boolean {
        val tag = findViewById<NERtcVideoView>(R.id.remoteUserVv).tag
        Log.i(TAG, "isCurrentUser tag=$tag")
        // The tag holds the uid boxed as a Long, so == compares it to uid by value.
        return tag != null && tag == uid
    }

    private fun changeAudioEnable() {
        // Flips the stored flag and applies it; pressing twice restores the original state.
        enableLocalAudio = !enableLocalAudio
        setLocalAudioEnable(enableLocalAudio)
    }

    private fun changeVideoEnable() {
        enableLocalVideo = !enableLocalVideo
        setLocalVideoEnable(enableLocalVideo)
    }

    private fun setLocalAudioEnable(enable: Boolean) {
        enableLocalAudio = enable
        NERtcEx.getInstance().enableLocalAudio(enableLocalAudio)
        // The icon shows the action the button will take next, so enabled audio displays the mute
        // icon.
        findViewById<ImageButton>(R.id.enableAudioIb).setImageResource(if (enable) R.drawable.selector_meeting_mute else R.drawable.selector_meeting_unmute)
    }

    private fun setLocalVideoEnable(enable: Boolean) {
        enableLocalVideo = enable
        NERtcEx.getInstance().enableLocalVideo(enableLocalVideo)
        findViewById<ImageButton>(R.id.enableVideoIb).setImageResource(if (enable) R.drawable.selector_meeting_close_video else R.drawable.selector_meeting_open_video)
        // With video off, the preview is hidden and its backing view turns black instead of white.
        findViewById<NERtcVideoView>(R.id.localUserVv).visibility = if (enable) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.localUserBgV).setBackgroundColor(resources.getColor(if (enable) R.color.white else R.color.black))
    }

    companion object {
        private const val TAG = "VideoChatActivity"
        @JvmStatic
        fun start(context: Context, channelId: String) {
            // The channel id goes under "data", the key init reads back.
            val intent = Intent(context, VideoChatActivity::class.java).putExtra("data", channelId)
            context.startActivity(intent)
        }
    }
}
