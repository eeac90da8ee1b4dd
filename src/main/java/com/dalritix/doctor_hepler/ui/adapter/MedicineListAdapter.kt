/*
 * Numbers each medicine row and shows its name, spec and amount, in the default item_medicine_list
 * layout or in the one passed in.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

class MedicineListAdapter(resourceId: Int = R.layout.item_medicine_list) :
    BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        // adapterPosition is zero-based, so the first row reads "1," and the tenth reads "10,".
        helper.setText(R.id.countSym, "${helper.adapterPosition + 1},")
        helper.setText(R.id.name, item?.getGenericName())
        helper.setText(R.id.spec, item?.getSpec())
        helper.setText(R.id.specAndCount, item?.getAmount())
    }

}
