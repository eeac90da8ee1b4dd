/*
 * Binds SignHistoryItem rows for a sign history list. The avatar is loaded through ImageLoader
 * from sex and headIcon, then name, sex label, age, initiating doctor and a status label are
 * filled in, and a status marker view is toggled.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.SignHistoryItem

class SignInAdapter(resourceId: Int) :
    BaseQuickAdapter<SignHistoryItem, BaseViewHolder>(
        resourceId
    ) {
    var map: MutableMap<String, String> = mutableMapOf(
        "toPay" to "待支付",
        "setup" to "签约成功",
        "remove" to "签约结束",
        "cancel" to "患者取消支付"
    )


    override fun convert(helper: BaseViewHolder, item: SignHistoryItem?) {
        ImageLoader.loadPatientAvatarRound(
            helper.getView(R.id.iconImage), item?.patientIdcard?.sex,item?.headIcon)
        helper.setText(R.id.patientName, item?.patientIdcard?.name)
        val sexText =
            if (item?.patientIdcard?.sex == "1") DApplication.getContext()
                .getString(R.string.sex_man) else DApplication.getContext()
                .getString(R.string.sex_women)
        helper.setText(R.id.patienSex, sexText)
        // Age is set only when present, so for a null age a recycled row keeps the previous row's
        // age text.
        item?.patientIdcard?.age?.let { helper.setText(R.id.patienAge, "$it" + "岁") }
        helper.setText(R.id.signInDoctor, item?.initiatorDoctor?.name ?: "")
        helper.setText(R.id.signStatus, map[item?.signStatus] ?: "")
        val signSym=helper.getView<View>(R.id.signStatusSym)
        // The marker is selected for every status except "setup", null included.
        signSym.isSelected=item?.signStatus!="setup"
    }
}
