/*
 * Binds a participated-team row: name, description, member count, leader name, new-message tag,
 * team avatar and selection highlight. Every field is set on every bind, so a recycled row carries
 * nothing over from its previous item.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.JoinTeamModel
import com.dalritix.doctor_hepler.team.teamAvatar

/**
 * 参与的医生团队
 */
class IJoinTeamAdapter1(resourceId: Int = R.layout.item_i_join_team1) :
    BaseQuickAdapter<JoinTeamModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: JoinTeamModel?) {
        val num = item?.memberNum ?: 0
        // The member count goes in parentheses. For example, 12 gives "(12)", and null gives
        // "(0)".
        val str = "(" + num.toString() + ")"
        helper.setText(R.id.name, item?.teamName)
        helper.setText(R.id.introduction, item?.description)
        helper.setText(R.id.num, str)
        // A missing leader name leaves just the "团队长：" prefix.
        val userName = item?.userName ?: ""
        helper.setText(R.id.leaderName, "团队长：$userName")
        // The tag is visible only when isNewMsg is true. False or null makes it GONE.
        helper.setGone(R.id.tag, item?.isNewMsg ?:false)


        //设置群头像
        val imageView = helper.getView<ImageView>(R.id.icon)
        // headIcon is passed through even when null.
        imageView.teamAvatar(item?.headIcon)




        //选中状态
        helper.getView<LinearLayout>(R.id.llItem).setSelected(item?.isSelect?:false)
    }
}
