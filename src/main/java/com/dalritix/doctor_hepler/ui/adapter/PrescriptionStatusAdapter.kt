/*
 * Binds each Prescription to a status row with the patient name, hospital, department, creation
 * time and a sex icon. The status string chooses the action button. "2" and "3" give a blue "查看处方"
 * (view prescription) button, and "4" gives an orange "查看原因" (view reason) button. Of these, only
 * status "2" shows the recallSym image. The action button and recallSym are registered for child
 * clicks, so the hosting screen reacts to them through the adapter's child click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Prescription

class PrescriptionStatusAdapter(resourceId: Int = R.layout.item_adapter_prescription_status) : BaseQuickAdapter<Prescription, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Prescription?) {
        helper.getView<TextView>(R.id.userName).text = item?.patientName
        helper.getView<TextView>(R.id.hospNameInCheck).text = item?.hospName
        helper.getView<TextView>(R.id.deptNameInCheck).text = item?.deptName
        // txtfun is the action button; its text and background come from the status branch below.
        var txtfun = helper.getView<TextView>(R.id.funInCheck)
        when (item?.status) {
            "2","3" -> {
                txtfun.text = "查看处方"
                txtfun.background = DApplication.context.getDrawable(R.drawable.radius4_blue_shape)
                // Status "3" hides recallSym explicitly, so a recycled row that last showed a "2"
                // item does not keep the icon.
                if(item?.status == "2"){
                    helper.getView<ImageView>(R.id.recallSym).visibility = View.VISIBLE
                }else{
                    helper.getView<ImageView>(R.id.recallSym).visibility = View.GONE
                }

            }
            "4" -> {
                txtfun.text = "查看原因"
                txtfun.background = DApplication.context.getDrawable(R.drawable.radius4_orenge_shape)
                helper.getView<ImageView>(R.id.recallSym).visibility = View.GONE
            }

        }

        // "0" selects the women icon and "1" the man icon; any other value sets no image in this
        // call.
        when(item?.sex){
            "0" -> {
                helper.getView<ImageView>(R.id.iconInCheck).setImageResource(R.mipmap.icon_women)
            }
            "1" -> {
                helper.getView<ImageView>(R.id.iconInCheck).setImageResource(R.mipmap.icon_man)
            }
        }

        // Both child click registrations are repeated on every bind, for every status.
        helper.addOnClickListener(R.id.funInCheck)
        helper.addOnClickListener(R.id.recallSym)
        helper.getView<TextView>(R.id.timeInCheck).text = item?.createTime
    }
}
