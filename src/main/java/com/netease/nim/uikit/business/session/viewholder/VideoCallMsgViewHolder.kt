/*
 * Shows a one-line text summary for a message carrying a NetCallAttachment. bindContentView maps
 * the attachment's status to a fixed string, or, for status 1, to the formatted call duration. Any
 * exception during binding is printed and swallowed, which leaves the text as it was.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.widget.TextView

import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment

/**
 * 视频聊天Notification
 */
class VideoCallMsgViewHolder(
    adapter: BaseMultiItemFetchLoadAdapter<*, *>
) : MsgViewHolderBase(adapter) {
    private var attachment: NetCallAttachment? = null
    private var mMsgTextView: TextView? = null

    override fun getContentResId(): Int = R.layout.nim_message_item_patient_consulting_video

    override fun inflateContentView() {
        mMsgTextView = findViewById<TextView>(R.id.msgTv)
    }

    override fun bindContentView() {
        // With no attachment nothing is written, so the TextView keeps whatever it showed before.
        if (message.attachment == null) {
            return
        }
        attachment = message.attachment as NetCallAttachment?
        try {
            // A status outside 1 to 5 matches no branch and leaves the text untouched.
            when (attachment?.status) {
                2 -> mMsgTextView?.text = "取消邀请"
                3 -> mMsgTextView?.text = "对方已拒绝"
                5 -> mMsgTextView?.text = "对方忙线中"
                4 -> mMsgTextView?.text = "对方无应答"
                1 -> {
                    // A null duration list returns early with the text unchanged. Each entry
                    // overwrites the text, so only the last entry is shown, scaled by 1000 before
                    // formatting; for example, 65 becomes 65000.
                    val durationList = attachment?.durations ?: return
                    for (itemBean in durationList) {
                        val duration = itemBean.duration
                        mMsgTextView?.text = "通话时长 : " + TimeUtil.getElapseTimeForShow(duration * 1000)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
