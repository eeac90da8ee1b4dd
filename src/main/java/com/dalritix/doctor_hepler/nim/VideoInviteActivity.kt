/*
 * Screen for the invited side of an audio or video call. start() launches it in a new task with
 * the InvitedEvent as an extra, and init() reads that event back, shows the caller's display name
 * and wires two buttons. Answer calls acceptInvite, which accepts and joins the channel through
 * the signalling service, and decline calls rejectInvite. Both take the channel id, caller account
 * and request id from the stored event. The screen finishes right after issuing either request,
 * without waiting for its result.
 */
package com.dalritix.doctor_hepler.nim

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.model.User

/**
 * ### 音视频通话被邀请方：
 * 1.通过 intent 中的 `InvitedEvent` 获取邀请信息
 * 2.若接听，通过 `acceptInviteAndJoin` 接受邀请并加入频道
 * 3.若拒绝，通过 `rejectInvite` 拒绝邀请
 */
class VideoInviteActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_invite_ack
    }

    companion object {

        const val TAG: String = "VideoInviteAckActivity"

        @JvmStatic
        fun start(context: Context, event: InvitedEvent) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(
                Intent(context, VideoInviteActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("data", event)
            )
        }
    }


    var invitedEvent: InvitedEvent? = null


    override fun init(savedInstanceState: Bundle?) {

        // The extra under "data" must be present, because the non-null cast throws otherwise.
        invitedEvent = intent.getSerializableExtra("data") as InvitedEvent
        val textView = findViewById<TextView>(R.id.name)
        textView.setText(UserInfoHelper.getUserDisplayName(invitedEvent?.fromAccountId))
        findViewById<TextView>(R.id.answer) .setOnClickListener {
            acceptInvite()
            finish()
        }
        findViewById<TextView>(R.id.down) .setOnClickListener {
            // An empty reason means no customInfo is attached to the rejection.
            rejectInvite("")
            finish()
        }
    }





    /**
     * 接收邀请
     */
    private fun acceptInvite() {
        val channelId: String? = invitedEvent?.channelBaseInfo?.channelId
        val builder = InviteParamBuilder(channelId, invitedEvent?.fromAccountId, invitedEvent?.requestId)
         // The self id is converted with toLong, so it must be numeric text; the result arrives
         // later in onResult.
         NIMClient.getService(SignallingService::class.java).acceptInviteAndJoin(builder, User.getSelf().id.toLong()).setCallback(object : RequestCallbackWrapper<ChannelFullInfo>() {
            override fun onResult(code: Int, result: ChannelFullInfo?, exception: Throwable?) {
                // Only code 200 counts as success; other codes show the code and any exception
                // message.
                if (code == 200) {
                    ToastHelper.showToast(this@VideoInviteActivity, "接收邀请成功")
                    Log.d(TAG, "onResult: ${result?.channelBaseInfo?.channelId}")
                } else {
                    ToastHelper.showToast(
                        this@VideoInviteActivity,
                        "接收邀请返回的结果 ， code = $code" + if (exception == null) "" else ", throwable = ${exception.message}"
                    )
                }
            }
        })
    }

    /**
     * 拒绝邀请
     * @param customInfo 邀请方的回调中，可以感知到拒绝的原因
     */
    private fun rejectInvite(customInfo: String?) {
        // Requires the event and its channelBaseInfo to be set, because the !! throws otherwise.
        val channelId: String = invitedEvent!!.channelBaseInfo!!.channelId
        val builder =
                InviteParamBuilder(channelId, invitedEvent!!.fromAccountId, invitedEvent!!.requestId)
        if (!TextUtils.isEmpty(customInfo)) {
            builder.customInfo(customInfo)
        }
        NIMClient.getService(SignallingService::class.java).rejectInvite(builder)
    }
}
