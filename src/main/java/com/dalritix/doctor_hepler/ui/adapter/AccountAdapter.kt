/*
 * Lists phone-number accounts, showing each number as formatted by UserHelper.showNewNumber and
 * marking the chosen one through imgSelect's selected state.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.model.PhoneSelectModel

class AccountAdapter(resourceId: Int = R.layout.item_user_account) : BaseQuickAdapter<PhoneSelectModel, BaseViewHolder>(resourceId)  {

    override fun convert(helper: BaseViewHolder, item: PhoneSelectModel) {
        helper.setText(R.id.account , UserHelper.showNewNumber(item.phone))
        // Selection lives in each model's isSelect, so the check mark changes only after the row
        // is bound again.
        helper.getView<View>(R.id.imgSelect).isSelected = item.isSelect

    }
}
