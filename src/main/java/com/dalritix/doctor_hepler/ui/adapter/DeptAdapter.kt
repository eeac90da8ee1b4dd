/*
 * Shows department names as a single-selection list. The row whose adapter position equals
 * selectedPos is tinted blue with blue text, and all other rows are transparent with translucent
 * black text.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.dialog.DepartItem

class DeptAdapter(resourceId: Int = R.layout.item_string) : BaseQuickAdapter<DepartItem, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: DepartItem?) {
        helper.getView<TextView>(R.id.areaString).text=item?.name
        if(helper.adapterPosition==selectedPos){
            helper.itemView.background=ColorDrawable(Color.parseColor("#21518FF8"))
            helper.itemView.findViewById<TextView>(R.id.areaString).setTextColor(Color.parseColor("#518FF8"))
        }else{
            helper.itemView.background=ColorDrawable(Color.parseColor("#00000000"))
            helper.itemView.findViewById<TextView>(R.id.areaString).setTextColor(Color.parseColor("#66000000"))

        }
    }

    /**
     * Public and starts at 0. Assigning it directly does not refresh the list the way setPos does,
     * so the change shows only on the next rebind.
     */
    var selectedPos=0

    fun setPos(pos:Int){
        selectedPos=pos
        notifyDataSetChanged()
    }
}
