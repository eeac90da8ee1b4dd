/*
 * Shows a video-call record in the chat list. The layout is inflated once and its text view and
 * icon are kept. On each bind the holder reads the current message's VideoMsgTypeAttachment, turns
 * the model's status into a line of text, and picks the text colour and icon from the message
 * direction.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import android.widget.ImageView
import android.widget.TextView

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.model.VideoMsgTypeModel

import org.jetbrains.anko.textColor

class VideoMsgTypeViewHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) :
        MsgViewHolderBase(adapter) {


    private var mMsgTextView: TextView? = null
    private var mIconImage: ImageView? = null
    /**
     * Cached from the last bound message and overwritten on every bind that gets past the null
     * checks.
     */
    private var attachment:VideoMsgTypeAttachment? = null
    private var model: VideoMsgTypeModel? = null

    override fun getContentResId(): Int {
        return R.layout.message_item_patient_consulting_video
    }

    override fun inflateContentView() {

        mMsgTextView = findViewById(R.id.msgTv)
        mIconImage = findViewById(R.id.iconImage)
    }

    override fun bindContentView() {

        // The text is cleared first; with no attachment or no model, the other views are left untouched.
        mMsgTextView?.setText("")
        if (message.attachment == null ){
            return
        }

        attachment = message.attachment as VideoMsgTypeAttachment?
        if (attachment?.videoMsgTypeModel == null){
            return
        }
        model = attachment?.videoMsgTypeModel

        try {
            // Status values not listed here leave the text empty.
            when(model?.status){
                "CANCEL_INVITE" -> mMsgTextView?.setText("取消邀请")
                "REJECT" -> mMsgTextView?.setText("对方已拒绝")
                "TIME_OUT" -> mMsgTextView?.setText("对方无应答")
                "BUSY" -> mMsgTextView?.setText("对方忙线中")
                "SUCCESS" -> {
                    // A missing duration becomes 0 before TimeUtils.transfom formats it, so a null
                    // duration still produces a "通话时长" line.
                    val call_duration = TimeUtils.transfom(model?.duration?.toLong()?:0)
                    mMsgTextView?.setText("通话时长 : ${call_duration}")
                }
            }
            // Colour and icon depend only on direction, not on status, so they are set even when
            // the status produced no text.
            if (isReceivedMessage) {
                mMsgTextView?.textColor = context.resources.getColor(R.color.black)
                mIconImage?.setImageResource(R.mipmap.icon_video_call_b)
            }else{
                mMsgTextView?.textColor = context.resources.getColor(R.color.white)
                mIconImage?.setImageResource(R.mipmap.icon_video_call)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
