/*
 * Renders a prescription template or history entry on each row. The entry's drugs are joined into
 * a list of strings and shown through a nested flex-wrapped list. The name is shortened, and a
 * type label is styled through its selected state. The item is treated as nullable throughout, so
 * a null item leaves text fields empty and the drug list blank.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.medical.model.DrugTemplateModel

//药品模板
class DrugTemplateAdapter(var call: CallbackZ, resourceId: Int = R.layout.item_drug_template) :
    BaseQuickAdapter<DrugTemplateModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: DrugTemplateModel?) {

        // Type "1" gets the history label; any other value, including null, gets the template
        // label.
        val tempType = if (item?.type == "1") {
            "历史处方"
        } else {
            "处方模板"
        }
        val isHistory = item?.type == "1"
        //TCM
        val mdataTCM: MutableList<String> = ArrayList()
        val drugInfoList = item?.drugInfoList
        // Each drug is rendered as genericName + useAmout + company. A "、" separator goes after
        // every entry except the last, so the chips read as one list.
        drugInfoList?.forEachIndexed { index, item1 ->
            var content = "${item1.genericName}${item1.useAmout}${item1.company}"
            if (index != drugInfoList.size - 1) {
                content += "、"
            }
            mdataTCM.add(content)
        }
        val tcmList: RecyclerView? = helper.getView(R.id.tcmList)
        // A fresh inner adapter and layout manager are attached on every bind, so a recycled row
        // never shows the previous item's drugs.
        val adapter = TCMNameListAdapter1()
        tcmList?.layoutManager = FlexboxLayoutManager(mContext)
        tcmList?.adapter = adapter
        adapter.setNewData(mdataTCM)
        var name = item?.name
        val size = item?.name?.length ?: 0
        // Names longer than six characters are cut to six characters plus "...". For example,
        // "abcdefgh" becomes "abcdef...".
        if (size > 6) {
            name  = "${item?.name?.substring(0, 6)}..."
        }
//文本
        helper.setText(R.id.symptoms, name)
        helper.setText(R.id.titleTime, item?.updateTime)
        val textViewType = helper.getView<TextView>(R.id.tempType)
        textViewType.text = tempType
        // The selected flag is true only for history entries, so the layout's selector can style
        // the two kinds differently.
        textViewType.setSelected(isHistory)

    }
}
