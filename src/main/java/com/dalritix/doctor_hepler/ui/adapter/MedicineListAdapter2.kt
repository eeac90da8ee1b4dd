/*
 * Shows the same rows as MedicineListAdapter1, built the same way, and adds the unit price and the
 * company name; no child click listener is registered here.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

class MedicineListAdapter2(resourceId: Int = R.layout.item_medicine_list2, val isMedicine: Boolean = true) :
    BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        helper.getView<TextView>(R.id.name).text = item?.getGenericName()
        helper.getView<TextView>(R.id.specAndCount).text = "${item?.getSpec()}    *${item?.getAmount()}"
        if (!isMedicine) {
            helper.getView<TextView>(R.id.usage).visibility = View.GONE
        } else {
            // The sig line takes each non-empty usage, rate and amount in that order, each after a
            // space.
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
        // unitPrice is a string of cents: "1250" shows 12.50. The item and its price must be
        // non-null and numeric, or this line throws.
        helper.getView<TextView>(R.id.unitPrice).text = String.format("%.2f", item!!.getUnitPrice()!!.toFloat() / 100)
        // Company name is shown as given, with no fallback for null.
        helper.getView<TextView>(R.id.companyName).text = item.getCompanyName()
    }


}
