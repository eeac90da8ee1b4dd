/*
 * Binds each TeamGroupModel to a member row with a circular avatar from headIcon, plus name, job
 * title and role name. Every row is bound the same way, with no per-row state and no click
 * handling here. The layout resource comes from the caller.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamGroupModel

class MyTeamMemberInAdapter(resourceId: Int, val roleNames : String="") :
    BaseQuickAdapter<TeamGroupModel, BaseViewHolder>(resourceId){

    override fun convert(helper: BaseViewHolder, item: TeamGroupModel?) {
        ImageLoader.loadImageCircle(helper.getView<ImageView>(R.id.icon), item?.headIcon)
        helper.setText(R.id.name, item?.realName)
        helper.setText(R.id.position, item?.jobTitle)
        helper.setText(R.id.tvRole, item?.roleName)
    }
}
