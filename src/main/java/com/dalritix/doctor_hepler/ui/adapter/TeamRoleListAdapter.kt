/*
 * Binds each role's name into a one-line text row and highlights the row whose adapter position
 * equals a stored index. setPos changes that index and redraws every row so the highlight moves.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleInfo

class TeamRoleListAdapter(val resourceId: Int = R.layout.item_string): BaseQuickAdapter<RoleInfo, BaseViewHolder>(resourceId) {
    /**
     * Starts at 0, so the first row is highlighted before any setPos call.
     */
    private var selectedPos = 0

    override fun convert(helper: BaseViewHolder, item: RoleInfo?) {
        helper.getView<TextView>(R.id.areaString).text = item?.roleName
        if (helper.adapterPosition == selectedPos) {
            helper.itemView.background = ColorDrawable(Color.parseColor("#21518FF8"))
            helper.itemView.findViewById<TextView>(R.id.areaString).setTextColor(Color.parseColor("#518FF8"))
            helper.itemView.findViewById<TextView>(R.id.areaString).alpha = 1f
        } else {
            // Views are recycled, so unselected rows must reset the tint, colour and alpha, or a
            // reused highlighted view would keep them.
            helper.itemView.background = ColorDrawable(Color.parseColor("#00000000"))
            helper.itemView.findViewById<TextView>(R.id.areaString).setTextColor(Color.parseColor("#000000"))
            helper.itemView.findViewById<TextView>(R.id.areaString).alpha = 0.4f
        }
    }

    fun setPos(pos: Int) {
        selectedPos = pos
        // A full refresh rebinds both the old and the new selected row.
        notifyDataSetChanged()

    }
}
