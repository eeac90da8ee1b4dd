/*
 * Lists tenants by name and sets each row view's selected state exactly when checked equals 1; any
 * other value leaves the row unselected.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.TenantModel

class TenantListAdapter(resourceId: Int = R.layout.layout_tenant_list) : BaseQuickAdapter<TenantModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TenantModel) {
        helper.setText(R.id.tv_tenant_name,item.tenantName)
        helper.itemView.isSelected = item.checked==1
    }
}
