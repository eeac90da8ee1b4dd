/*
 * Binds the items of a service into a numbered checklist. Each item has a read button whose taps
 * go to the adapter's child click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.DSItemModel

class DoctorServiceLBDetailsAdapter(resourceId: Int = R.layout.item_doctor_service_lb_details) :
    BaseQuickAdapter<DSItemModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: DSItemModel?) {
        // The number comes from the item's first match in data, so the third item reads "3，name".
        val index = data.indexOf(item)
        helper.setText(R.id.title, "${index+1}，${item?.name}")
        val finished = item?.finished ?: false
        // An unfinished item shows the status view. A finished one shows the time row instead,
        // with empty time when finishDate is null.
        helper.setGone(R.id.status, !finished)
        helper.setGone(R.id.ll_time, finished)
        val time = item?.finishDate ?: ""
        helper.setText(R.id.time, time)

        helper.addOnClickListener(R.id.readBtn)
    }
}
