package com.dalritix.doctor_hepler.ui.sign.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ServicePackage

/**
 * Service package rows. Type 1 picks a package to sign: the checkbox shows isCheck. Type 0 only
 * lists them, with no checkbox.
 */
class ServerPackageAdapter(private val type: Int, data: List<ServicePackage>?) :
    BaseQuickAdapter<ServicePackage, BaseViewHolder>(R.layout.item_adapter_server_package_selector, data) {

    override fun convert(helper: BaseViewHolder, item: ServicePackage?) {
        helper.setText(R.id.name, item?.serviceName ?: "")
        val checkbox = helper.getView<View>(R.id.checkbox)
        checkbox.visibility = if (type == 1) View.VISIBLE else View.GONE
        checkbox.isSelected = item?.isCheck == true
    }
}
