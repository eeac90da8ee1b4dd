/*
 * Binds a medical item model into one row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout, ViewHolder looks up its views once, and onBindViewHolder fills them
 * from each item: name, rounded image with a default, price, specification and pharmacy and
 * company names. The relation field picks the attention label or the minus button, which hands the
 * item to clickListener. The status field drives a status label and whether tapping the row opens
 * a bottom dialog.
 */
package com.dalritix.doctor_hepler.medical.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener

import java.text.DecimalFormat

import me.drakeet.multitype.ItemViewBinder

class MyMediaAdapter : ItemViewBinder<MedicalModel, MyMediaAdapter.ViewHolder>() {

    /**
     * Receives the bound item when its minus button is tapped; while null, those taps do nothing.
     */
    var clickListener: OnViewClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_adapter_medical, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MedicalModel) {
        holder.mName?.text = item.drugName
        ImageLoader.loadImageRound(holder.mImage!!,item.drugImage,R.mipmap.icon_medical_def_imag,4)
        // price is read as hundredths; format divides by 100 before printing.
        holder.mPrice?.text = format(item.price.toDouble())
        // E.g. specifications "10 tablets" with unit "box" gives "10 tablets/box"; an empty or
        // null unit adds nothing.
        val specification = "${item.specifications}${getPackagingUnit(item)}"
        holder.mSpecifications?.text = specification
        holder.mPharmacyName?.text = item.pharmacyName
        holder.mCompanyName?.text = item.companyName
        // Only relation exactly "1" shows the attention label; any other value, null included,
        // shows the minus button and wires its click.
        if ("1" == item.relation){
            holder.mAttention?.visibility = View.VISIBLE
            holder.mMinus?.visibility = View.GONE
        }else{
            holder.mAttention?.visibility = View.GONE
            holder.mMinus?.visibility = View.VISIBLE
            holder.mMinus?.setOnClickListener {
                clickListener?.onClick(item)
            }
        }

        holder.itemView.setOnClickListener {
            // A null or "1" status leaves the row tap without effect; any other status opens the
            // bottom dialog, which needs the row's context to be an Activity.
            if ( "1" != item.status && null != item.status){
                DialogUtilsKt.alertBottomMedical(holder.itemView.context as Activity)
            }
        }

        // Status "1", null and unknown codes map to an empty string, which then hides the label.
        val sts:String =  when(item.status){
            "0" -> "已下架"
            "1" -> ""
            "2" -> "强制下架"
            "3" -> "关停中"
            "4" -> "暂停营业"
            "5" -> "歇业中"
            else -> ""
        }
        holder.mStatusTv?.text = sts
        holder.mStatusTv?.visibility =if (sts == "")  View.GONE else View.VISIBLE
    }

    private fun getPackagingUnit(item: MedicalModel): String {
        return  if (TextUtils.isEmpty(item.packagingUnit)) "" else "/${item.packagingUnit}"
    }

    private fun format(d:Double): String {
        // E.g. d = 1234.0 becomes 12.34 and prints as the fixed prefix plus 12.34; the pattern
        // keeps one integer digit minimum and exactly two decimals.
        return DecimalFormat("\uffe50.00").format(d / 100)
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mImage:ImageView? = null
        var mName:TextView ? = null
        var mAttention: TextView ? = null
        var mMinus: ImageView ? = null
        var mPrice:TextView ? = null
        var mSpecifications:TextView ? = null
        var mPharmacyName:TextView ? = null
        var mCompanyName:TextView ? = null
        var mStatusTv: TextView ? = null


        init {
            initView(itemView)
        }

        private  fun initView(itemView: View){
            mImage  = itemView.findViewById(R.id.image)
            mName =  itemView.findViewById(R.id.name)
            mAttention = itemView.findViewById(R.id.attention)
            mMinus = itemView.findViewById(R.id.add)
            mPrice =itemView.findViewById(R.id.price)
            mSpecifications = itemView.findViewById(R.id.specifications)
            mPharmacyName = itemView.findViewById(R.id.pharmacyName)
            mCompanyName = itemView.findViewById(R.id.companyName)
            // The minus button's icon is set once per holder here, not on each bind.
            mMinus?.setImageResource(R.mipmap.icon_item_minus1)
            mStatusTv = itemView.findViewById(R.id.statusTv)
        }
    }

}
