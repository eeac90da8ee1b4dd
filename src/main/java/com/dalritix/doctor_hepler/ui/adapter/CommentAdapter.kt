/*
 * Fills each comment row with a gift line, the evaluation text, the creation time and the patient
 * icon, with the avatar mipmap passed to ImageLoader alongside the icon.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.CommentItem

class CommentAdapter @JvmOverloads constructor(resourceId: Int = R.layout.item_comment_adapter) : BaseQuickAdapter<CommentItem, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: CommentItem?) {
        // The patient name is followed by 送给你, and the amount, unit and gift name are then joined
        // with no separators between them.
        helper.getView<TextView>(R.id.commentPatientName).text = "${item?.patientName} 送给你${item?.giftAmount}${item?.giftUnit}${item?.giftName}"
        helper.getView<TextView>(R.id.commentInfo).text = item?.evaluate
        helper.getView<TextView>(R.id.commentTime).text = item?.createTime
        ImageLoader.load(helper.getView<View>(R.id.iconImage) as ImageView, item?.patientIcon, R.mipmap.avatar)
    }
}
