/*
 * Binds each UserMedicalOrg to a row showing the hospital name of its yznHosp; a null org or
 * hospital leaves the text empty.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.UserMedicalOrg

class ShowHospNameAdapter(resourceId: Int = R.layout.item_show_hosp_name):BaseQuickAdapter<UserMedicalOrg, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: UserMedicalOrg?) {
       helper.getView<TextView>(R.id.hospName).text=item?.yznHosp?.hospName
    }

}
