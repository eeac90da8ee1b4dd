/*
 * Binds consultations waiting to be accepted: patient name, sex and age, end time, a consult type
 * tag, a first-visit badge, the illness description and a circular patient avatar. Taps on the go
 * button are reported to the adapter's child click listener rather than handled here.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.Consultation

class WaitAcceptsAdapter(resourceId: Int = R.layout.item_wait_accept_adapter):BaseQuickAdapter<Consultation, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: Consultation?) {
        helper.setText(R.id.name, item?.patientName)
        // Any patientSex other than "1", including null, gets the second label; for example, sex
        // "1" and age "30" give the first label followed by " | 30岁".
        helper.setText(R.id.age, (if (item?.patientSex == "1") "男" else "女") + " | " + item?.patientAge + "岁")
        val first = "1" == item?.consultNum//是否是首诊
        helper.setText(R.id.time, item?.endTime)
        val typeButton: QMUIRoundButton = helper.getView(R.id.type) as QMUIRoundButton
        val is_first: QMUIRoundButton = helper.getView(R.id.is_first) as QMUIRoundButton
        var text = ""
        if (item?.type == "imageTextConsult") {
            text = "图文咨询"
        }
        if (item?.type == "phoneConsult") {
            text = "电话咨询"
        }
        if (item?.type == "videoConsult") {
            text = "视频咨询"
        }
        // A type outside the three known values leaves text empty, so the type button is hidden
        // rather than shown blank.
        typeButton.visibility = if (!TextUtils.isEmpty(text)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        typeButton.text = text
        // The first-visit badge appears only when consultNum is exactly "1".
        is_first.visibility = if (first) View.VISIBLE else View.GONE
        //病情描述
        helper.setText(R.id.chief, item?.illDescribe)
        helper.addOnClickListener(R.id.go)
        ImageLoader.loadImageCircle(helper.getView(R.id.icon), item?.patientHeadIcon)
    }
}
