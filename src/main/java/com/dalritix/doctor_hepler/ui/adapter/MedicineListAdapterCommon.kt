/*
 * Binds each Medicine to a list row with its generic name, and its spec and amount joined as "spec
 * *amount". When isMedicine is true the row also shows a "sig:" usage line built from up to three
 * dosage fields; when it is false the usage view is hidden.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine

class MedicineListAdapterCommon(resourceId: Int =R.layout.item_medicine_list1, val isMedicine :Boolean=true) :
    BaseQuickAdapter<Medicine, BaseViewHolder>(resourceId){
    override fun convert(helper: BaseViewHolder, item: Medicine?) {
        helper.getView<TextView>(R.id.medicineName).text=item?.genericName
        // String templates print a null item or field as "null", so a null spec and amount show as
        // "null    *null".
        helper.getView<TextView>(R.id.specAndCount).text="${item?.spec}    *${item?.amount}"
        if (!isMedicine){
            helper.getView<TextView>(R.id.usage).visibility = View.GONE
        }else{
            helper.getView<TextView>(R.id.usage).visibility = View.VISIBLE
            var tipText = StringBuilder()
            tipText.append("sig:")
            // Each of the three fields is appended, after a space, only when it is non-empty. For
            // example, usages "oral" with useRate "tid" and an empty useAmout gives "sig: oral
            // tid"; with all three empty the text is just "sig:".
            if (!item?.usages.isNullOrEmpty()) {
                tipText.append(" ${item?.usages}")
            }

            if (!item?.useRate.isNullOrEmpty()) {
                tipText.append(" ${item?.useRate}")
            }
            if (!item?.useAmout.isNullOrEmpty()) {
                tipText.append(" ${item?.useAmout}")
            }
            helper.getView<TextView>(R.id.usage).text = tipText.toString()
        }
        // This runs for every row in both modes, so the state of modifySym never depends on
        // isMedicine.
        helper.setGone(R.id.modifySym, false)
    }
}
