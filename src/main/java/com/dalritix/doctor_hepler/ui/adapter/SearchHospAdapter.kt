/*
 * Binds each HospModel in the list to one row built from item_adapter_search_hosp, showing only
 * its hospital name in the name view.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.HospModel

class SearchHospAdapter (resourceId: Int = R.layout.item_adapter_search_hosp):BaseQuickAdapter<HospModel, BaseViewHolder>(resourceId){
    override fun convert(helper: BaseViewHolder, item: HospModel?) {
      helper.setText(R.id.name,item?.hospName)
    }
}
