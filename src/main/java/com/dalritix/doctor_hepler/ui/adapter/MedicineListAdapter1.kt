/*
 * Lists medicines with name, spec and amount, plus a sig line built from usage, rate and amount;
 * isMedicine false hides that line. Taps on modifySym are routed through the adapter's child click
 * listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

class MedicineListAdapter1(resourceId: Int = R.layout.item_medicine_list1, val isMedicine: Boolean = true) :
    BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        helper.getView<TextView>(R.id.name).text = item?.getGenericName()
        // Spec and amount are joined by four spaces and an asterisk, e.g. spec "0.5g" and amount
        // "2" give "0.5g    *2".
        helper.getView<TextView>(R.id.specAndCount).text = "${item?.getSpec()}    *${item?.getAmount()}"
        if (!isMedicine) {
            helper.getView<TextView>(R.id.usage).visibility = View.GONE
        } else {
            // Each non-empty part adds a space and its value in the order usage, rate, amount, so
            // with all three empty the line is just "sig:".
            val builder = StringBuilder()
            builder.append("sig:")
            if (!item?.getUsages().isNullOrEmpty()) {
                builder.append(" " + item?.getUsages())
            }
            if (!item?.getUseRate().isNullOrEmpty()) {
                builder.append(" " + item?.getUseRate())
            }
            if (!item?.getUseAmout().isNullOrEmpty()) {
                builder.append(" " + item?.getUseAmout())
            }
            helper.getView<TextView>(R.id.usage).text = builder.toString()
        }
        helper.addOnClickListener(R.id.modifySym)
    }


}
