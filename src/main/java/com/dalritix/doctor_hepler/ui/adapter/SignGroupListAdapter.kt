/*
 * Shows a list of SignGroup entries, one row each, displaying only the group name in the groupName
 * view, with no fallback for null.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignGroup

class SignGroupListAdapter(resourceId: Int = R.layout.item_sign_group_list):BaseQuickAdapter<SignGroup,BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: SignGroup?) {
       helper.setText(R.id.groupName,item?.groupName)
    }

}
