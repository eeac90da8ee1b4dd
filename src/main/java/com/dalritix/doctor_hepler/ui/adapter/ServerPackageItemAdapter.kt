/*
 * Binds service package items into numbered rows showing name, time and price. Four tappable areas
 * per row are forwarded as child clicks for editing or deletion.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ServerPackageItem

class ServerPackageItemAdapter(resourceId: Int = R.layout.item_service): BaseQuickAdapter<ServerPackageItem,BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: ServerPackageItem?) {
        // Numbering is one-based from adapterPosition, e.g. position 0 shows "1,"; it only changes
        // when a row is rebound.
        helper.setText(R.id.serverSort,(helper.adapterPosition+1).toString()+",")
        helper.setText(R.id.serverItemName,item?.serverPackageItemName)
        helper.setText(R.id.serverItemTime,item?.serverPackageItemTime)
        helper.setText(R.id.serverItemPrice,item?.serverPackageItemPrice)
        helper.addOnClickListener(R.id.serverNameLayout)
        helper.addOnClickListener(R.id.serverTimeLayout)
        helper.addOnClickListener(R.id.serverPriceLayout)
        helper.addOnClickListener(R.id.deletePackageSym)
    }
}
