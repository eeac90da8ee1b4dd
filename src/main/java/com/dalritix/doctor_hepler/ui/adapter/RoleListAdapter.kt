/*
 * Shows each RoleInfo's roleName in the infoName view of the layout passed in.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleInfo

//角色列表

class RoleListAdapter(resourceId: Int) : BaseQuickAdapter<RoleInfo, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: RoleInfo?) {
        // Items must be non-null; the !! throws on a null item.
        helper.setText(R.id.infoName, item!!.roleName)
    }


}
