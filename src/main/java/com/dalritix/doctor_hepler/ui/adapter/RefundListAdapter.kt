/*
 * Binds each RefundModel to a refund row. The row shows the patient name, sex and age from
 * Entity.getSexAndAge, the service title, the price from Utils.formatMoneyCNY, the purchase time
 * and the order source. Every row gets the same status text and icon. The order source and type
 * views show only when orderSource is non-empty.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.RefundModel

class RefundListAdapter(resourceId: Int = R.layout.item_refund_list) : BaseQuickAdapter<RefundModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: RefundModel) {
        helper.setText(R.id.nameTv, item.patientName)
        helper.setText(R.id.sexTv, Entity.getSexAndAge(item.sex, item.age))
        helper.setText(R.id.serviceNameTv, item.title)
        helper.setText(R.id.servicePriceTv, Utils.formatMoneyCNY(item.price))
        helper.setText(R.id.sellTimeTv, item.purchaseTime)
        helper.setText(R.id.orderSourceTv, item.orderSource)
        val orderStatusIv = helper.getView<ImageView>(R.id.orderStatusIv)
        // The "申请退款中" (refund requested) text and the icon below are fixed and are not read from
        // the item.
        helper.setText(R.id.orderStatusTv, "申请退款中" )
        ImageLoader.load(orderStatusIv, R.mipmap.icon_refund_status_no_use)

        // TextUtils.isEmpty is true for null or "". In that case setGone(false) makes both
        // orderSourceTv and typeTv GONE.
        var hasOrderSource = !TextUtils.isEmpty(item.orderSource)
        helper.setGone(R.id.orderSourceTv, hasOrderSource)
        helper.setGone(R.id.typeTv, hasOrderSource)
    }
}
