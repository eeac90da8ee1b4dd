package com.dalritix.doctor_hepler.nim.action

import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.consultation.ConsultationActivity
import com.dalritix.doctor_hepler.nim.extention.AVChatType

/**
 * 点对点音视频通话: calls the patient of the open consultation and records the call on it.
 */
class AVChatActionP2P(private val avChatType: AVChatType) : BaseAction(
    if (AVChatType.AUDIO === avChatType) R.mipmap.audio else R.mipmap.icon_video,
    if (AVChatType.AUDIO === avChatType) R.string.input_panel_audio_call else R.string.input_panel_group_video_call
) {

    override fun onClick() {
        // IntentHelper asks for the call permissions itself.
        val context = activity
        val consultation = (context as? ConsultationActivity)?.consultation ?: return
        val type = if (AVChatType.AUDIO === avChatType) ChannelType.AUDIO else ChannelType.VIDEO
        IntentHelper.videoCall(account, consultation.id, type.value, context)
    }
}
