/*
 * Role chooser in which the row at lastSelectedPos fades in its backCheckBox highlight.
 * setSelectedPos moves the selection and rebinds every row.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleInfo

//角色选择

class RoleSettingAdapter(resourceId: Int) : BaseQuickAdapter<RoleInfo, BaseViewHolder>(resourceId) {
    /**
     * Starts at 0, so the first row is selected until setSelectedPos is called.
     */
    var lastSelectedPos = 0

    override fun convert(helper: BaseViewHolder, item: RoleInfo?) {
        // Reset to transparent on each bind; only the selected row then animates from 0 to 1 over
        // 300 ms.
        helper.getView<FrameLayout>(R.id.backCheckBox).alpha = 0.0f
        if (lastSelectedPos == helper.adapterPosition)
            helper.getView<FrameLayout>(R.id.backCheckBox).animate().alpha(1.0f).setDuration(300L)//动画
        helper.setText(R.id.infoName, item!!.roleName)
    }

    fun setSelectedPos(pos: Int) {
        this.lastSelectedPos = pos
        // A full rebind is needed so that the previously selected row also resets its alpha.
        notifyDataSetChanged()
    }
}
