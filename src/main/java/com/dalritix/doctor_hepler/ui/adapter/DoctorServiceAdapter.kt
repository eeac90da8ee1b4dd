/*
 * Binds service orders into rows showing patient, sex and age, status, drug, pay time and price.
 * The order status picks both the status text and its color. The pay status decides whether an
 * unpaid or refund-requested label replaces the llBuy block. The source row shows the order source
 * when the signed-in user is the order's doctor, shows the doctor's name otherwise, and is hidden
 * when that text is empty.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.model.DoctorServiceModel
import com.dalritix.doctor_hepler.model.User

import org.jetbrains.anko.textColor

class DoctorServiceAdapter(resourceId: Int = R.layout.item_doctor_service) :
    BaseQuickAdapter<DoctorServiceModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: DoctorServiceModel?) {
        helper.setText(R.id.name, item?.patientName)
        helper.setText(R.id.sex, Entity.getSexAndAge(item?.sex, item?.age))
        val statusView = helper.getView<TextView>(R.id.status)
        // "untreated" and "refund" map to "unused" and "refunded" in grey, and "finish" maps to
        // "used" in green. Any other status gives empty text and leaves the view with whatever
        // color it had.
        val status = when(item?.status){
            "untreated" -> {
                statusView.textColor = helper.itemView.context.resources.getColor(R.color.color666666)
                "未使用"
            }
            "refund" -> {
                statusView.textColor = helper.itemView.context.resources.getColor(R.color.color666666)
                "已退款"
            }
            "finish" -> {
                statusView.textColor = helper.itemView.context.resources.getColor(R.color.color2AA515)
                "已使用"
            }
            else -> ""
        }

        // setGone shows a view when passed true. "toPay" (unpaid) and "refunding" (refund
        // requested) show the label and hide llBuy, and every other pay status does the opposite.
        when(item?.payStatus){
            "toPay" -> { //未支付
                helper.setGone(R.id.toPayStatusTv, true)
                helper.setGone(R.id.llBuy,false)
                helper.setText(R.id.toPayStatusTv, "未支付")
            }

            "refunding" -> { //申请退款
                helper.setText(R.id.toPayStatusTv, "申请退款")
                helper.setGone(R.id.toPayStatusTv, true)
                helper.setGone(R.id.llBuy,false)
            }

            else -> {
                helper.setGone(R.id.toPayStatusTv,false)
                helper.setGone(R.id.llBuy,true)
            }
        }

        //订单来源
        val data = if(item?.doctorId == User.getSelf().id) {
            // The signed-in doctor's own orders are titled with their order source, and other
            // orders with the owning doctor's name. A null value becomes empty text.
            helper.setText(R.id.orderSourceTitle, "订单来源：")
            item?.orderSource ?: ""
        } else {
            helper.setText(R.id.orderSourceTitle, "所属医生：")
            item?.doctorName ?: ""
        }

        helper.setText(R.id.orderSourceValue, data)
        // Hides the whole source row when the chosen text is empty, for example an own order with
        // no orderSource.
        helper.setGone(R.id.llOrderSource, !data.isNullOrEmpty())

        // Status text is applied here, after the when above has already set its color.
        statusView.text = status
        helper.setText(R.id.smv, item?.drugName)
        helper.setText(R.id.btv, item?.payTime)
        helper.setText(R.id.pv, Utils.formatMoneyCNY(item?.price))
    }
}
