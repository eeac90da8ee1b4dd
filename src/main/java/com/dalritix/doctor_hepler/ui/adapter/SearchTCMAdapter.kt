/*
 * Binds TCMInfoModel search results to rows showing the generic name and a price-per-unit line.
 * Items already selected are greyed out and relabeled instead.
 */
package com.dalritix.doctor_hepler.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel

class SearchTCMAdapter(isShowPriceView: Boolean, resourceId: Int = R.layout.item_tcm_search):BaseQuickAdapter<TCMInfoModel, BaseViewHolder>(resourceId){
    /**
     * Mutable so callers can toggle the price line after construction; the new value only reaches
     * rows bound afterwards.
     */
    var isShowPriceView=isShowPriceView

    override fun convert(helper: BaseViewHolder, item: TCMInfoModel?) {
      helper.setText(R.id.masterName,item?.genericName)
        // A null unit price falls back to "0", e.g. price null with company "g" gives "0元/g".
        helper.setText(R.id.usage,"${item?.unitPrice?:"0"}元/${item?.company}")
        helper.setVisible(R.id.usage,isShowPriceView)
        // Selected items replace the price text with "已存在" and force it visible even when
        // isShowPriceView is false.
        if (item!=null&&item.isSelected){
            helper.setTextColor(R.id.masterName,ContextCompat.getColor(mContext,R.color.colorB7B7B7))
            helper.setTextColor(R.id.usage,ContextCompat.getColor(mContext,R.color.colorB7B7B7))
            helper.setText(R.id.usage,"已存在")
            helper.setVisible(R.id.usage,true)
        }else{
            helper.setTextColor(R.id.masterName,ContextCompat.getColor(mContext,R.color.color333333))
            helper.setTextColor(R.id.usage,ContextCompat.getColor(mContext,R.color.color333333))
        }
    }
}
