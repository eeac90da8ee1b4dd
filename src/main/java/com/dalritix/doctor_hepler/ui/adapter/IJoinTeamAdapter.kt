/*
 * Binds a joined team row with the team name, member count and description.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.JoinTeamModel

/**
 * 我参加的
 */
class IJoinTeamAdapter(resourceId: Int = R.layout.item_i_join_team) :
    BaseQuickAdapter<JoinTeamModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: JoinTeamModel?) {
        helper.setText(R.id.name, item?.teamName)
        // A null member count is shown as 0, giving "(共0人)". For example, 8 members gives "(共8人)".
        val num = item?.memberNum ?: 0
        helper.setText(R.id.num, "(共" + num.toString() + "人)")
        helper.setText(R.id.introduction, item?.description)
    }
}
