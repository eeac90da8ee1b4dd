/*
 * Binds each MedicalProjectModel to a card with a title, a rounded cover image and a time line.
 * Video items with a usable author name show "author | date". All other items show only the date
 * from TimeUtils.formatDateTime1.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.medical.model.MedicalProjectModel

class ResultsVideoAdapter(resourceId: Int = R.layout.item_adapter_reuslt_video) : BaseQuickAdapter<MedicalProjectModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: MedicalProjectModel?) {

        helper.setText(R.id.title, item?.title ?: "")
        // Every branch below sets R.id.time again, so the text shown in the end comes from
        // formatDateTime1.
        helper.setText(R.id.time, TimeUtils.formatNewsTime(item?.createTime) ?: "")
        ImageLoader.loadImageRound(helper.getView<ImageView>(R.id.pic), item?.coverImg ?: "", 3)
        if ("video" == item?.type) {
            // The literal "undefined" and the empty string are handled like null, so those video
            // items fall back to the date alone.
            if (item?.authorName != null && item?.authorName != "undefined" && item?.authorName != "") {
                helper.setText(R.id.time, item?.authorName + " | " + TimeUtils.formatDateTime1(item?.createTime))
            } else {
                helper.setText(R.id.time, TimeUtils.formatDateTime1(item?.createTime) ?: "")
            }
        } else {
            helper.setText(R.id.time, TimeUtils.formatDateTime1(item?.createTime) ?: "")

        }

    }

}
