/*
 * Binds each RoleDuty to a selectable row: name, description, a checkedSym image whose selected
 * state follows isChecked, and a grey background for system roles.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleDuty

class RoleAddAdapter(resourceId: Int) : BaseQuickAdapter<RoleDuty, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: RoleDuty?) {
        helper.getView<TextView>(R.id.roleText).text = item?.name
        helper.getView<TextView>(R.id.content).text = item?.description
        val checkImg = helper.getView<ImageView>(R.id.checkedSym)
        val flag = item?.isChecked
        // isChecked must be non-null here; a null item or a null flag throws at the !!.
        checkImg.isSelected = flag!!
        // isSys "1" gives grey_1 and any other value gives transparent. The background is set on
        // every bind, so recycled rows do not keep the grey.
        helper.getView<View>(R.id.container).setBackgroundColor(helper.itemView.resources.getColor(if ("1" == item?.isSys) R.color.grey_1 else android.R.color.transparent))
    }
}
