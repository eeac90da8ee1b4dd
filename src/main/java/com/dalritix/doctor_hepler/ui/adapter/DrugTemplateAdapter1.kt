/*
 * Renders a prescription template's drugs, name, update time and an optional guide overlay. It
 * works much like the template adapter above, but reads tcmPrescriptionInfoTemplateList and cuts
 * names at ten characters. The type label is filled in and then hidden. A null item leaves the
 * text empty and the guide hidden.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.medical.model.TemplateInfoModel

//药品模板
class DrugTemplateAdapter1(resourceId: Int = R.layout.item_drug_template) :
    BaseQuickAdapter<TemplateInfoModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TemplateInfoModel?) {

        // Type "1" maps to the history label; any other value maps to the template label.
        val tempType = if (item?.type == "1") {
            "历史处方"
        } else {
            "处方模板"
        }
        val isHistory = item?.type == "1"
        //TCM
        val mdataTCM: MutableList<String> = ArrayList()
        val templateList = item?.tcmPrescriptionInfoTemplateList
        // Each drug is rendered as genericName + useAmout + company, with "、" appended to every
        // entry except the last.
        templateList?.forEachIndexed { index, item1 ->
            var content = "${item1.genericName}${item1.useAmout}${item1.company}"
            if (index != templateList.size - 1) {
                content += "、"
            }
            mdataTCM.add(content)
        }
        val tcmList: RecyclerView? = helper.getView(R.id.tcmList)
        // A new inner adapter and flex layout manager are set on every bind, so recycled rows get
        // only this item's drugs.
        val adapter = TCMNameListAdapter1()
        tcmList?.layoutManager = FlexboxLayoutManager(mContext)
        tcmList?.adapter = adapter
        adapter.setNewData(mdataTCM)
        var name = item?.name
        val size = item?.name?.length ?: 0
        // Names longer than ten characters are cut to ten characters plus "...". For example, a
        // 12-character name keeps its first 10.
        if (size > 10) {
            name  = "${item?.name?.substring(0, 10)}..."
        }

        //文本
        helper.setText(R.id.symptoms, name)
        helper.setText(R.id.titleTime, item?.updateTime)



        val textViewType = helper.getView<TextView>(R.id.tempType)
        textViewType.text = tempType
        textViewType.setSelected(isHistory)
        // The label text and selected state are still set before the view is hidden with GONE.
        textViewType.setVisibility(View.GONE)


        // The guide view is shown only when isShowGuide is exactly true. A false or null value
        // hides it.
        helper.getView<View>(R.id.guideView).visibility = if (item?.isShowGuide == true) View.VISIBLE else View.GONE

    }
}
