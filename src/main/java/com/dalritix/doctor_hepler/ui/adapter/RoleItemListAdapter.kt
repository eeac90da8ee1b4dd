/*
 * Binds each TeamRulerModel to a role entry that shows its title and the image named by resImage,
 * loaded through ImageLoader.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamRulerModel

class RoleItemListAdapter(resourceId: Int = R.layout.layout_team_my_join_role_tv) : BaseQuickAdapter<TeamRulerModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, model: TeamRulerModel?) {
        val ivRole = helper.getView<ImageView>(R.id.roleImage)
        helper.getView<TextView>(R.id.roleText).text = model?.title
        // For a null model the title is set to null and no image load is started.
        model?.let { ImageLoader.load(ivRole, it.resImage) }
    }
}
