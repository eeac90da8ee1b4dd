/*
 * Shows SignGroup names with a check image and tracks a single selected row by adapter position,
 * seeded once from selectId and later replaced through setSelectedPos.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignGroup

class SignListAdapter(resourceId: Int = R.layout.item_string_check_box_sign,val selectId:String?) :
    BaseQuickAdapter<SignGroup, BaseViewHolder>(resourceId) {
    var isInted=false
    var lastSelectedPos = -1
    override fun convert(helper: BaseViewHolder, item: SignGroup?) {
        helper.setText(R.id.showText, item?.groupName)
        val selectBox = helper.getView<ImageView>(R.id.iv_agree_check)
        // Cleared first because a recycled view can carry the previous row's selected state.
        selectBox.isSelected = false

        //查找初始选中位置
        if (selectId == item?.id && !isInted) {
            isInted=true
            lastSelectedPos = helper.adapterPosition
        }

        if (lastSelectedPos == helper.adapterPosition) {
            selectBox.isSelected = true
        }
    }

    /**
     * Moves the check to pos and rebinds every row, so the old row clears.
     */
    fun setSelectedPos(pos: Int) {
        lastSelectedPos = pos
        notifyDataSetChanged()
    }
}
