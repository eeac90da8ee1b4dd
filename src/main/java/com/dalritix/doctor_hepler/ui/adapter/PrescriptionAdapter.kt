/*
 * Binds each Medicine in a prescription list to one row: generic name, spec, usage with rate,
 * amount after an "x", and a 1-based row number. The isMedicine flag shows or hides the usage and
 * text2 views. The divider under a row is hidden only for the last row.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

/**
 * isMedicine defaults to true, so callers that leave it out get the usage and text2 views shown.
 */
class PrescriptionAdapter(resourceId: Int, val isMedicine: Boolean = true) : BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        helper.setText(R.id.name, item?.genericName)
        helper.setText(R.id.spec, item?.spec)
        helper.setText(R.id.useage, item?.usages + "  " + item?.useRate)
        helper.setText(R.id.price, "x" + item?.amount)
        // adapterPosition is 0-based, so the third row shows "3".
        helper.setText(R.id.text0, (helper.adapterPosition + 1).toString())
        helper.setVisible(R.id.useage, isMedicine)
        helper.getView<TextView>(R.id.useage).setSelected(isMedicine)
        helper.setVisible(R.id.text2, isMedicine)
        // The divider is set in both branches because a recycled row keeps the visibility it had
        // at its previous position.
        if (helper.adapterPosition == mData!!.size - 1) {
            helper.getView<View>(R.id.divierLine).setVisibility(View.GONE)
        } else {
            helper.getView<View>(R.id.divierLine).setVisibility(View.VISIBLE)
        }
    }


}
