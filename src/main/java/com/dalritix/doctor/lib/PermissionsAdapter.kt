/*
 * Renders each PermissionInfo as one row of item_permissions, setting only the title text with a
 * bullet prefix. Callers can pass a different row layout through the constructor.
 */
package com.dalritix.doctor.lib

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.lib.R

class PermissionsAdapter  @JvmOverloads constructor(resourceId: Int = R.layout.item_permissions) :
        BaseQuickAdapter<PermissionInfo, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: PermissionInfo) {
        helper.layoutPosition
        helper.setText(R.id.title, "● " + item.title)
    }
}
