/*
 * Runs a multi-party video meeting screen in one of three states, read from the launch intent and
 * shown by changeUI as exactly one of three containers. On the calling side, init plays a
 * connecting tone and creates a signalling channel; on success it joins that channel and then
 * invites every user in userArr. On the receiving side it rings until the user answers, which
 * accepts the stored InvitedEvent and joins the returned channel. A signalling join is followed by
 * the NERtc media join, and NERtc callbacks then add, remove and update tiles in the shared
 * MeetingVideoAdapter grid. Tapping a tile moves its video into fullView, and tapping fullView
 * brings the grid back.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.AVChatSoundPlayer
import com.dalritix.doctor_hepler.nim.UserStatusInfo
import com.dalritix.doctor_hepler.nim.VideoViewUtil

/**
 * 该类在点击会议通话，和收到会议通话的邀请之后启动
 * 在点击会议通话的时候传入被邀请的人的id，已构建ui界面，当建立channel后，会开始邀请被邀请的人
 * 在收到通话邀请的时候，出现拨号界面，等到点击接通的时候，加入频道，
 */
class MeetingVideoChatActivity : BaseVideoCallActivity() {
    /**
     * MEETING_INVITE and MEETING_INVITE_ASK arrive through the intent; JOINED_CHANNEL is set only
     * after a signalling join returns success or code 10407.
     */
    enum class Status {
        MEETING_INVITE,//发起会议邀请
        MEETING_INVITE_ASK,//接收会议邀请
        JOINED_CHANNEL//会议进行中
    }

    /**
     * Stays null until init reads the intent; changeUI and init's when do nothing for null.
     */
    var status: Status? = null
    /**
     * Filled only when the intent carries EVENT, which happens on the receiving path; acceptInvite
     * and rejectInvite only log when it is null.
     */
    var event: InvitedEvent? = null
    /**
     * Decoded from the JSON extra; on the calling path each entry is invited once the channel
     * exists, and the list is also handed to the adapter.
     */
    private var userArr: ArrayList<UserStatusInfo>? = null;
    var adapter: MeetingVideoAdapter = MeetingVideoAdapter();
    override fun getLayoutId(): Int {
        return R.layout.activity_video_meeting_chat
    }

    /**
     * Views and NERtc are set up before the extras are read; the isFinishing check stops init
     * there, so no extras are read and no tone is played.
     */
    override fun init(savedInstanceState: Bundle?) {
        fullScreen();
        initViews();
        setupNERtc();
        if (isFinishing) return
        // Both start helpers always put STATUS, so the non-null cast holds for launches made
        // through them.
        status = intent.getSerializableExtra(STATUS) as Status

        intent.getSerializableExtra(EVENT)?.let {
            event = it as InvitedEvent
        }
        // A null list passed to start is serialized as "null", which Gson decodes back to null, so
        // userArr stays null.
        intent.getStringExtra(U_ARR)?.let {
            userArr = Gson().fromJson(
                it,
                object : TypeToken<ArrayList<UserStatusInfo>>() {}.type
            )
        }
        // Runs before the tone starts so the right invite screen is already showing while it
        // rings.
        changeUI();
        //初始化，判断当前是否是主动发起会议会议
        when (status) {
            Status.MEETING_INVITE -> {
                // The connecting tone keeps playing until an invite callback stops it or channel
                // creation fails.
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);
                createChannel()
            }
            Status.MEETING_INVITE_ASK -> {
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
            }
            else -> {
            }
        }
        // The adapter receives the invitee list, or null when none was passed.
        adapter.setData(userArr);
    }

    override fun onDestroy() {
        super.onDestroy()
        // The NERtc engine is released whenever the screen is destroyed, including when it is
        // closed before joining.
        NERtcEx.getInstance().release()
    }
    //UI初始化
    private fun initViews() {
        findViewById<ImageButton>(R.id.enableAudioIb).setOnClickListener {
            changeAudioEnable()
        }
        findViewById<ImageButton>(R.id.leaveIb).setOnClickListener {
            exit();
        }
        findViewById<ImageButton>(R.id.enableVideoIb).setOnClickListener {
            changeVideoEnable()
        }
        findViewById<ImageView>(R.id.cameraFlipImg).setOnClickListener {
            NERtcEx.getInstance().switchCamera()
        }

        // Answering stops the ring and accepts; the meeting container appears only after the join
        // callback succeeds.
        findViewById<TextView>(R.id.answer).setOnClickListener{
            AVChatSoundPlayer.instance().stop()
            acceptInvite()
        }
        // Declining stops the ring and rejects the invite; exit skips leaveChannel here because
        // the status is not yet JOINED_CHANNEL.
        findViewById<TextView>(R.id.down).setOnClickListener {
            AVChatSoundPlayer.instance().stop()
            rejectInvite()
            exit()
            finish()
        }
        // Tapping the full view hides it, shows the grid again and refreshes every tile.
        findViewById<NERtcVideoView>(R.id.fullView).setOnClickListener{
            findViewById<NERtcVideoView>(R.id.fullView).visibility = View.GONE;
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE;
            adapter.notifyDataSetChanged();


        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
        // Three tiles per row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this,3);
        adapter.onItemClickListener = object : OnItemClickListener{
            override fun onItemClick(userStatusInfo: UserStatusInfo) {
                // The full view shows the tapped user's video (the local one for self), the grid is
                // hidden, and the tapped entry's isMaxVideoView flag is toggled.
                if (userStatusInfo.isSelf) {
                    // Tapping your own tile shows the local camera in fullView; for any other tile
                    // the remote stream is shown, with a null userId mapped to uid 0.
                    VideoViewUtil.setupLocalVideo(findViewById<NERtcVideoView>(R.id.fullView), false);
                } else {
                    VideoViewUtil.setupRemoteVideo(findViewById<NERtcVideoView>(R.id.fullView), userStatusInfo.userId?.toLong() ?: 0L, false);
                }
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE;
                userStatusInfo.isMaxVideoView = !userStatusInfo.isMaxVideoView;
            }
        }

    }

    //拒绝通话
    private fun rejectInvite() {
        // Only the receiving path has an event; without one, nothing is sent and only an error is
        // logged.
        if (event != null) {
            rejectInvite(event!!, null)
        } else {
            Log.e(TAG, "rejectInvite: event为空")
        }
    }

    //接听通话
    private fun acceptInvite() {
        if (event == null) {
            Log.e(TAG, "acceptInvite: event为空")
        }else {
            // Only a success code with a non-null result leads on to joinChannel; any other
            // outcome leaves the answer screen showing.
            acceptInvite(event!!, object : RequestCallbackWrapper<ChannelFullInfo?>() {

                override fun onResult(code: Int, result: ChannelFullInfo?, exception: Throwable?) {
                    if (code == ResponseCode.RES_SUCCESS.toInt() && result != null) {
                        joinChannel(result.channelId)
                    }
                }
            })
        }

    }

    //加入channel
    private fun joinChannel(channelId: String) {
        // The same id string is the signalling uid and, through toLong, the NERtc uid, so it has
        // to be numeric.
        val uid =  User.getSelf().id;
        joinChannel(
            uid,
            channelId,
            null,
            object : RequestCallbackWrapper<ChannelFullInfo?>() {
                override fun onResult(code: Int, result: ChannelFullInfo?, exception: Throwable?) {
                    // Success and code 10407 take the same path: the status changes, the UI
                    // updates, then NERtc joins. Any other code is only logged and the screen
                    // stays as it was.
                    when (code) {
                        ResponseCode.RES_SUCCESS.toInt() -> {
                            //成功加入
                            Log.d(TAG, "onResult: 加入房间成功")
                            // The status is set before changeUI so that the meeting container is
                            // the one shown; the media join follows with a null token.
                            status = Status.JOINED_CHANNEL;
                            changeUI();
                            NERtcEx.getInstance().joinChannel(null, channelId, uid.toLong())
                        }
                        10407 -> {
                            //已经进入了channel也认为成功
                            Log.d(TAG, "已经在房间中")
                            status = Status.JOINED_CHANNEL;
                            changeUI();
                            NERtcEx.getInstance().joinChannel(null, channelId, uid.toLong())
                        }
                        else -> {
                            Log.d(TAG, "加入房间失败 code=$code")
                        }
                    }
                }
            })
    }

    //创建视频会议房间
    private fun createChannel() {
        createChannel(
            null,
            null,
            object : RequestCallbackWrapper<ChannelBaseInfo?>() {
                override fun onResult(code: Int, result: ChannelBaseInfo?, exception: Throwable?) {
                    // On success this device joins first and then invites each listed user; on
                    // failure the tone stops and the screen exits.
                    if (code == ResponseCode.RES_SUCCESS.toInt()) {
                        Log.d(TAG, "onResult: 创建成功")
                        result?.let {
                            joinChannel(result.channelId);
                            userArr?.let {
                                // Each invite is sent on its own; the first callback of any kind
                                // stops the tone for all. For example, with three invitees, one
                                // failed invite already silences it.
                                for (info : UserStatusInfo in it) {
                                    //邀请选择的人加入频道
                                    inviteOtherAndJoin(result.channelId,info.userId);

                                }
                            }

                        }
                    } else {
                        Log.e(TAG, "onResult: 创建失败 code=$code")
                        AVChatSoundPlayer.instance().stop()
                        exit()
                    }
                }
            })
    }

    //邀请加入频道房间
    private fun inviteOtherAndJoin(channelId: String) {
       // Invites the signed-in user's own id into the given channel.
       inviteOtherAndJoin(channelId, User.getSelf().id);
    }
    private fun inviteOtherAndJoin(channelId: String,id : String?) {
        // Every outcome, whether success, failure or exception, stops the tone; results are only
        // logged.
        inviteOther(channelId, id!!, object :
            RequestCallback<Void?> {

            override fun onSuccess(param: Void?) {
                Log.d(TAG, "onSuccess: 邀请成功 uid = $id")
                AVChatSoundPlayer.instance().stop();
            }

            override fun onFailed(code: Int) {
                Log.d(TAG, "邀请失败 ：code = $code uid = $id")
                AVChatSoundPlayer.instance().stop();
            }

            override fun onException(exception: Throwable) {
                Log.d(TAG, "邀请异常 ：exception = $exception uid = $id")
                AVChatSoundPlayer.instance().stop();
            }
        })

    }
    //根据当前页面状态，初始化进入时的ui界面
    private fun changeUI() {
        // Each known state shows one container and hides the other two.
        when (status) {
            Status.MEETING_INVITE -> {
                findViewById<View>(R.id.container_invite_ack).visibility = View.GONE
                findViewById<View>(R.id.container_invite).visibility = View.VISIBLE
                findViewById<View>(R.id.container_video_call_meeting).visibility = View.GONE

            }
            Status.MEETING_INVITE_ASK -> {
                findViewById<View>(R.id.container_invite_ack).visibility = View.VISIBLE
                findViewById<View>(R.id.container_invite).visibility = View.GONE
                findViewById<View>(R.id.container_video_call_meeting).visibility = View.GONE
            }
            Status.JOINED_CHANNEL -> {
                findViewById<View>(R.id.container_invite_ack).visibility = View.GONE
                findViewById<View>(R.id.container_invite).visibility = View.GONE
                findViewById<View>(R.id.container_video_call_meeting).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
        Log.i(TAG, "onJoinChannel result: $result channelId: $channelId elapsed: $elapsed")
    }

    override fun onLeaveChannel(result: Int) {
        Log.i(TAG, "onLeaveChannel result: $result")
    }

    /**
     * Adds a tile already marked as accepted, keyed by the uid turned into a string.
     */
    override fun onUserJoined(uid: Long) {
        Log.i(TAG, "onUserJoined uid: $uid")
        val  info = UserStatusInfo();
        info.userId = uid.toString();
        info.isAccept = true;
        adapter.addUser(info)
    }

    override fun onUserLeave(uid: Long, reason: Int) {
        Log.i(TAG, "onUserLeave uid: $uid reason: $reason")
        // The high-quality video subscription is dropped before the tile is removed.
        NERtcEx.getInstance().subscribeRemoteVideoStream(
            uid,
            NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
            false
        )
        val  info = UserStatusInfo();
        info.userId = uid.toString();
        // removeUser is given a new object that carries only the userId.
        adapter.removeUser(info)
    }

    override fun onUserAudioStart(uid: Long) {
        Log.i(TAG, "onUserAudioStart uid: $uid")
        // Subscribes to the user's audio and marks their tile's microphone as on.
        NERtcEx.getInstance().subscribeRemoteAudioStream(uid, true)
        adapter.enableMicrophone(true,uid,false);
    }

    override fun onUserAudioStop(uid: Long) {
        Log.i(TAG, "onUserAudioStop, uid=$uid")
        adapter.enableMicrophone(false,uid,false);

    }

    override fun onUserVideoStart(uid: Long, profile: Int) {
        Log.i(TAG, "onUserVideoStart uid: $uid profile: $profile")
        // Subscribes to the high-quality stream before marking the user's video on in the adapter.
        NERtcEx.getInstance().subscribeRemoteVideoStream(
            uid,
            NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
            true
        )
        adapter.enableVideo(uid,false,true)
    }

    override fun onUserVideoStop(uid: Long) {
        Log.i(TAG, "onUserVideoStop, uid=$uid")
        adapter.enableVideo(uid,false,false)

    }

    override fun onDisconnect(reason: Int) {
        Log.i(TAG, "onDisconnect reason: $reason")
        // Reason 0 keeps the screen open; any other reason finishes it without calling
        // leaveChannel.
        if (reason != 0) finish()
    }

    override fun onClientRoleChange(old: Int, newRole: Int) {
        Log.i(TAG, "onUserAudioStart old: $old, newRole : $newRole")
    }

    override fun setLocalAudioEnable(enable: Boolean) {
        super.setLocalAudioEnable(enable)
        val button = findViewById<ImageButton>(R.id.enableAudioIb)
        // Updates the icon after the base class has applied the change.
        button.setImageResource(if (enable) R.drawable.selector_meeting_mute else R.drawable.selector_meeting_unmute)
    }

    override fun setLocalVideoEnable(enable: Boolean) {
        super.setLocalVideoEnable(enable)
        val button = findViewById<ImageButton>(R.id.enableVideoIb)
        // Updates the icon after the base class has applied the change.
        button.setImageResource(if (enable) R.drawable.selector_meeting_close_video else R.drawable.selector_meeting_open_video)
    }

    //退出界面
    fun exit() {
        // Only a joined meeting is left; invite screens just close.
        if (status == Status.JOINED_CHANNEL) {
            leaveChannel();
        }
        finish();
    }

    private fun fullScreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    companion object {
        private const val TAG = "VideoChatActivity"
        private const val STATUS = "status"
        private const val EVENT = "event"
        private const val U_ARR = "uArr"

        /**
         * Calling-side launcher: the list goes as JSON, and FLAG_ACTIVITY_NEW_TASK lets a context
         * that is not an activity start the screen.
         */
        @JvmStatic
        fun start(context: Context, type: Status, arr: ArrayList<UserStatusInfo>?) {
            //传入需要邀请的成员列表
            val toJson = Gson().toJson(arr);
            context.startActivity(
                Intent(
                    context,
                    MeetingVideoChatActivity::class.java
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(STATUS, type)
                    .putExtra(U_ARR, toJson)
            )
        }

        /**
         * Receiving-side launcher: the event is read back with getSerializableExtra, so it travels
         * as a Serializable extra.
         */
        @JvmStatic
        fun start(context: Context, type: Status, event: InvitedEvent?) {
            context.startActivity(
                Intent(
                    context,
                    MeetingVideoChatActivity::class.java
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(STATUS, type)
                    .putExtra(EVENT, event)
            )
        }
    }

    /**
     * These overloads that take extra info do nothing.
     */
    override fun onUserJoined(p0: Long, p1: NERtcUserJoinExtraInfo?) {
    }

    override fun onUserLeave(p0: Long, p1: Int, p2: NERtcUserLeaveExtraInfo?) {
    }
}
