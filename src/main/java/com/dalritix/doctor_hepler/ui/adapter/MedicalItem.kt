/*
 * Binds one MedicalModel search result to a row for a MultiType list shown in
 * SearchMedicalActivity. The ViewHolder looks up the row's child views once, and onBindViewHolder
 * fills them on every bind: name, image, price text, status label and the add or already-added
 * state. The select icon's visibility follows the activity's mIsShowSelectView as it was at bind
 * time, while the row click handler reads the flag at click time. Row clicks flip the model's
 * isSelect in place and report back through selectChange; add-button taps go to the listener given
 * to setListener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.medical.ui.SearchMedicalActivity
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import java.text.DecimalFormat
import me.drakeet.multitype.ItemViewBinder

/**
 * Keeps the activity so clicks can read its selection mode and call back into it, and so drawables
 * are loaded from its context.
 */
class MedicalItem(private val mContent: SearchMedicalActivity) : ItemViewBinder<MedicalModel, MedicalItem.ViewHolder>() {

    /**
     * Null until setListener is called; add-button taps are ignored while it is null.
     */
    private var mListener: OnViewClickListener? = null

    fun setListener(mListener: OnViewClickListener?) {
        this.mListener = mListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_adapter_medical, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MedicalModel) {
        holder.mName?.text = item.drugName
        ImageLoader.load(holder.mImage, item.drugImage, R.mipmap.icon_medical_def_imag)
        // Price is treated as a whole number of cents: price 1250 with packagingUnit "box" shows
        // "12.50元/box", and with no unit "12.50元".
        holder.mPrice?.text = "${format(item.price.toDouble())}元${getPackagingUnit(item)}"
        holder.mSpecifications?.text = item.specifications
        holder.mPharmacyName?.text = item.pharmacyName
        holder.mCompanyName?.text = item.companyName

        // Already-added items show the label and hide the add button; other items get a button
        // whose tap passes this item to mListener.
        if (item.chestFlag) {
            holder.mAttention?.visibility = View.VISIBLE
            holder.mAttention?.text = "已添加"
            holder.mAdd?.visibility = View.GONE
        } else {
            holder.mAttention?.visibility = View.GONE
            holder.mAdd?.visibility = View.VISIBLE
            holder.mAdd?.setOnClickListener {
                if (mListener != null) {
                    mListener!!.onClick(item)
                }
            }
        }

        // Acts only in selection mode, and already-added items cannot be toggled; the icon is
        // updated directly, so no rebind is needed.
        holder.itemView.setOnClickListener {
            if (mContent.mIsShowSelectView) {
                if (item.chestFlag) {
                    return@setOnClickListener
                }
                item.isSelect = !item.isSelect
                holder.mSelectedIv?.isSelected = item.isSelect

                mContent.selectChange(true)
            }
        }

        // Status codes 0, 2, 3, 4 and 5 give a label; 1, null and any other value give an empty
        // string, which hides the label view.
        val statusTvStr = when (item.status ?: "") {
            "0" -> "已下架"
            "1" -> ""
            "2" -> "强制下架"
            "3" -> "药房关停"
            "4" -> "暂停营业"
            "5" -> "药房歇业"
            else -> ""
        }
        holder.mStatusTv?.text = statusTvStr
        holder.mStatusTv?.visibility = if (statusTvStr == "") View.GONE else View.VISIBLE

        // In selection mode, added items use the gray selector and appear checked even when their
        // isSelect is false.
        if (mContent.mIsShowSelectView) {
            if (item.chestFlag) {
                holder.mSelectedIv?.setImageDrawable(ContextCompat.getDrawable(mContent, R.drawable.selector_agree_radio_gray))
            } else {
                holder.mSelectedIv?.setImageDrawable(ContextCompat.getDrawable(mContent, R.drawable.selector_agree_radio))
            }

            holder.mSelectedIv?.visibility = View.VISIBLE
            holder.mSelectedIv?.isSelected = item.isSelect || item.chestFlag
        } else {
            holder.mSelectedIv?.visibility = View.GONE
        }
    }

    /**
     * Returns "/unit" for a non-empty packagingUnit and an empty string for null or empty, so the
     * price text has no trailing slash.
     */
    private fun getPackagingUnit(item: MedicalModel): String {
        return if (TextUtils.isEmpty(item.packagingUnit)) {
            ""
        } else {
            "/${item.packagingUnit}"
        }
    }

    // Divides the stored price by 100 and shows it with two decimals
    private fun format(d: Double): String {
        val format = DecimalFormat("0.00")
        return format.format(d/100)
    }

    /**
     * Finds each child view once per holder; a field stays null when its id is absent from the
     * layout, and binding skips it through safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mImage: ImageView? = null
        var mName: TextView? = null
        var mPrice: TextView? = null
        var mSpecifications: TextView? = null
        var mPharmacyName: TextView? = null
        var mCompanyName: TextView? = null
        var mStatusTv: TextView? = null
        var mAttention: TextView? = null
        var mAdd: ImageView? = null

        var mSelectedIv: ImageView? = null

        init {
            initView(itemView!!)
        }

        private fun initView(itemView: View) {
            mImage = itemView.findViewById(R.id.image)
            mName = itemView.findViewById(R.id.name)
            mPrice = itemView.findViewById(R.id.price)
            mSpecifications = itemView.findViewById(R.id.specifications)
            mPharmacyName = itemView.findViewById(R.id.pharmacyName)
            mCompanyName = itemView.findViewById(R.id.companyName)
            mAdd = itemView.findViewById(R.id.add)
            mStatusTv = itemView.findViewById(R.id.statusTv)
            mSelectedIv = itemView.findViewById(R.id.selectedIv)
            mAttention = itemView.findViewById(R.id.attention)
        }
    }
}
