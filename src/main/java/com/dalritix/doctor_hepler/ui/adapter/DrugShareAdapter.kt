/*
 * Binds one drug-share record per row: the share target's name and phone are masked before
 * display, and the creation time and usage count are shown as given. convert calls the two masking
 * helpers. Both helpers return an empty string for null or empty input.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.DrugShareData

import kotlin.text.Regex

class DrugShareAdapter(resourceId: Int = R.layout.item_drug_share) :
    BaseQuickAdapter<DrugShareData, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: DrugShareData) {
        val titleTv = helper.getView<TextView>(R.id.titleTv)
        val registerTv = helper.getView<TextView>(R.id.registerTv)
        val createTv = helper.getView<TextView>(R.id.createTv)
        val numberTv = helper.getView<TextView>(R.id.numberTv)
        titleTv.text = "分享对象：${nameDesensitization(item.assistMedicalName)}"
        createTv.text = item.createTime
        numberTv.text = "${item.amount}次"
        registerTv.text = phoneDesensitization(item.assistMedicalPhone)
    }

    /**
     * Replaces only the second character with '*'. For example, "张三丰" becomes "张*丰" and "李四"
     * becomes "李*". A one-character name comes back unchanged.
     */
    fun nameDesensitization(str: String?): String {
        return if (str == null || TextUtils.isEmpty(str)){
            ""
        }else{
            val cs = str.toCharArray()
            if (cs.size >= 2) {
                cs[1] = '*'
                String(cs)
            } else {
                str
            }
        }
    }
    fun phoneDesensitization(str: String?) : String{
        return  if (str == null || TextUtils.isEmpty(str)){
            ""
        }else {
            // Keeps the first three digits and the last four digits, and masks everything between
            // them as a single "****". For example, "13812345678" becomes "138****5678". Input
            // needs at least eight digits to match. A string with fewer digits, or one that does
            // not start with three digits, is returned unchanged.
            str.replace(Regex("(^\\d{3})\\d.*(\\d{4})"), "$1****$2")
        }
    }
}
