/*
 * Shows an incoming video-call invitation carried as an InvitedEvent in the "data" extra, with the
 * inviter's display name. Answering opens VideoChatActivity on the invitation's channel id and
 * closes this screen, and declining just closes it.
 */
package com.dalritix.doctor_hepler.nim

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity

class VideoInviteAckActivity: BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_video_invite_ack

    override fun init(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing or is not an InvitedEvent; start() always
        // supplies one.
        val event = intent.getSerializableExtra("data") as InvitedEvent
        (findViewById<TextView>(R.id.name)).text = UserInfoHelper.getUserDisplayName(event.fromAccountId)
        findViewById<TextView>(R.id.answer).setOnClickListener {
            // Only the channel id is handed on, and VideoChatActivity joins that channel itself.
            VideoChatActivity.start(this, event.channelBaseInfo.channelId)
            finish()
        }
        findViewById<TextView>(R.id.down).setOnClickListener {
            finish()

        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, event: InvitedEvent) {
            val intent = Intent(context, VideoInviteAckActivity::class.java).putExtra("data", event)
            context.startActivity(intent)
        }
    }
}
