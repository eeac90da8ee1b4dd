/*
 * Shows a list of strings where one row, chosen by position, fades in its check overlay.
 * setSelectPosition changes the choice and redraws every row.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R

class CheckBoxStringAdapter(
    resourceId: Int = R.layout.item_string_check_box,
    var position: Int
) : BaseQuickAdapter<String, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Every bind first hides the overlay, so rows that are no longer chosen lose their mark
        // when redrawn.
        helper.getView<FrameLayout>(R.id.backCheckBox).alpha = 0f
        helper.setText(R.id.showText, item)
        if (position == helper.adapterPosition ) {
             // Only the chosen row fades its overlay in, over 300 ms.
             helper.getView<FrameLayout>(R.id.backCheckBox).animate().alpha(1f).setDuration(300)
        }
    }


    fun setSelectPosition(int: Int) {
        this.position = int
        // A full refresh is needed because both the old and the new chosen rows must be bound
        // again.
        notifyDataSetChanged()
    }


}
