/*
 * Binds pending consultation orders to rows that always show the same status text, the patient's
 * sex and age with an icon, the order time and the patient's name. The handle button is registered
 * as a child click so the adapter's item-child listener receives it.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem

class AdvisoryAdapter1(resourceId: Int = R.layout.item_pic_and_text_adapter) : BaseQuickAdapter<MobileAdvisoryItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: MobileAdvisoryItem?) {
        helper.getView<TextView>(R.id.advisoryStatus).text="待处理"
        val view = helper.getView<ImageView>(R.id.iconImage)
        val view1 = helper.getView<TextView>(R.id.textSexAndAge)
        helper.getView<TextView>(R.id.advisoryTime).text = item?.orderTime;
        val s1: String
        // A null item or an unknown sex code gives an empty label and leaves the icon as it was.
        when (item?.patientSex) {
            "1", "男" -> {
                view.setImageResource(R.mipmap.icon_man)
                s1 = "男"
            }
            "0", "女" -> {
                view.setImageResource(R.mipmap.icon_women)
                s1 = "女"
            }
            else -> s1 = ""
        }
        // With a null item the age part reads "null".
        view1.text = "${s1} | ${item?.patientAge}岁"
        helper.getView<TextView>(R.id.advisoryTime).text = item?.orderTime
        helper.getView<TextView>(R.id.advisoryName).text = item?.patientName
        // Only registers the view; the action is left to whoever sets the adapter's child click
        // listener.
        helper.addOnClickListener(R.id.advisoryHandle)
    }

}
