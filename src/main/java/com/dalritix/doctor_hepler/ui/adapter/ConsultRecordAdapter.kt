/*
 * Fills consultation record rows with the patient name, sex-and-age text, order time, a
 * consult-type label, a status label, a result line, a refund badge and an avatar chosen by sex.
 * The result line is written in two steps: feedback first, then refusal text for statuses 4 and 6.
 * Because the refusal step runs last, it replaces the feedback.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Consultation

class ConsultRecordAdapter @JvmOverloads constructor(resourceId: Int = R.layout.item_consultrecord_adapter) : BaseQuickAdapter<Consultation, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Consultation?) {
        helper.setText(R.id.name, item?.patientName)
        helper.setText(R.id.age, Entity.getSexAndAge(item?.patientSex, item?.patientAge))
        helper.setText(R.id.time, item?.orderTime)
        // An unknown consult type shows an empty label, so a recycled row does not keep its
        // previous text.
        helper.setText(R.id.type, when(item?.type){
            "imageTextConsult" -> "图文咨询"
            "phoneConsult" -> "电话咨询"
            "videoConsult" -> "视频咨询"
            else -> ""
        })
        // Statuses 4 and 6 share one label. A code outside 0 to 6 leaves the status view
        // untouched, so a recycled row keeps whatever text it showed before.
        when (item?.status) {
            "4" -> helper.setText(R.id.status, "未接诊")
            "3" -> helper.setText(R.id.status, "会话中")
            "2" -> helper.setText(R.id.status, "已结束")
            "1" -> helper.setText(R.id.status, "待接诊")
            "0" -> helper.setText(R.id.status, "待支付")
            "5" -> helper.setText(R.id.status, "取消预约订单")
            "6" -> helper.setText(R.id.status, "未接诊")
        }
        // Feedback is written only when present. If it is not, the result is cleared.
        if (!TextUtils.isEmpty(item?.endFeedback)) {
            helper.setText(R.id.result, "-" + item?.endFeedback);
        } else {
            helper.setText(R.id.result, "")
        }
        if (item?.status == "4" || item?.status == "6") {
            helper.setText(R.id.result, "-" + item?.refuseConsult)
        }
        val refundIv = helper.getView<ImageView>(R.id.refund)
        // Only the string "1" shows the refund badge. Every other value, including null, hides it,
        // so recycled rows lose the badge.
        if ("1" == item?.refund) {
            refundIv.visibility = View.VISIBLE
            refundIv.setImageResource(R.mipmap.icon_consult_refund)
        } else {
            refundIv.visibility = View.GONE
        }
        ImageLoader.loadPatientAvatar(helper.getView<View>(R.id.image) as ImageView, item?.patientSex, item?.patientHeadIcon)
    }
}
