/*
 * Fills a medicine detail row, using the layout passed in, with the medicine's generic name, spec
 * and amount.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

class MedicineDetailAdapter(resourceId: Int) :
    BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        // item is forced non-null, so a null entry in the data throws here.
        helper.setText(R.id.name, item!!.getGenericName())
        helper.setText(R.id.spec, item.getSpec())
        helper.setText(R.id.specAndCount, item.getAmount())
    }
}
