package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Consultation

/**
 * Open with a default row layout, so a subclass can bind the same fields into a different layout.
 */
open class TextAndPicAdvisoryAdapter(resourceId: Int = R.layout.item_pic_and_text_adapter): BaseQuickAdapter<Consultation, BaseViewHolder>(resourceId){

    override fun convert(vh: BaseViewHolder, consult: Consultation?) {
        // Taps on the action text go to the adapter's item-child click listener, not the row
        // click.
        vh.addOnClickListener(R.id.advisoryHandle)
        vh.getView<TextView>(R.id.advisoryName).text = consult?.patientName
        // Only imageTextType "0" shows hotLayout. INVISIBLE keeps its space, so rows keep the same
        // height.
        vh.getView<LinearLayout>(R.id.hotLayout).visibility = if(consult?.imageTextType == "0") View.VISIBLE else View.INVISIBLE
        val sex = consult?.patientSex
        // A null or unknown sex uses the women icon.
        val icon  = when(sex){
            "1" -> R.mipmap.icon_man
            "0" -> R.mipmap.icon_women
            else -> R.mipmap.icon_women
        }
        vh.getView<ImageView>(R.id.iconImage).setImageResource(icon)
        // Any value other than "0", null included, is labelled 男.
        val sex1 = when(sex){
            "1" -> "男"
            "0" -> "女"
            else -> "男"
        }
        // A null age still prints the separator and unit, as "男 | 岁".
        val age = consult?.patientAge ?:""
        vh.getView<TextView>(R.id.sex_age).text = "$sex1 | ${age}岁"
        val status = vh.getView<TextView>(R.id.advisoryStatus)
        val handleText = vh.getView<TextView>(R.id.advisoryHandle)
        // Both branches set visibility because rows are recycled, so the dot must be cleared for
        // read items.
        if(consult?.hasUnRead == true){
            vh.getView<View>(R.id.unreadSym).visibility = View.VISIBLE
        }else{
            vh.getView<View>(R.id.unreadSym).visibility = View.INVISIBLE
        }
        val timeText = vh.getView<TextView>(R.id.advisoryDate)
        // A null status or one outside 1–4 leaves all three texts from the previously bound row.
        // Reaching a branch means consult is non-null.
        when(consult?.status){
            //待处理
            "1" ->{
                timeText.text = consult.orderTime
                status.text = "待处理"
                handleText.text = "查看患者信息"
            }
            //会话中
            "2" ->{
                timeText.text = consult.orderTime
                status.text = "会话中"
                handleText.text = "会话中"
            }
            //已完成
            "3" ->{
                // Statuses 3 and 4 show the end time, and 1 and 2 show the order time.
                timeText.text = consult.actualEndTime
                status.text = "已完成"
                handleText.text = "查看"
            }
            //未处理
            "4" -> {
                timeText.text = consult.actualEndTime
                status.text = "未处理"
                handleText.text = "已完成"
            }
        }
    }

    /**
     * 设置显示小红点
     */
    fun setUnreadSym(accid: String){
        val count = data.size
        for (i in 0 until count){
            val item = data[i]
            // Only pending or in-session items for this patient are flagged. This never clears a
            // flag, and every matching item is set.
            if((item.status == "1" || item.status == "2") && item.patientId == accid){
                item.hasUnRead = true
            }
        }
        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged()
    }
}
