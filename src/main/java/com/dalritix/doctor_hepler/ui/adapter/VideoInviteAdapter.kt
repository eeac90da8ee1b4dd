/*
 * Lists team members for an invite screen, binding name, job title and avatar and drawing each
 * row's selection checkbox. The isVideo flag switches the styling: in video mode a row whose check
 * is "1" gets a grey background and is always ticked, while other rows stay white with the tick
 * following isSelect.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamGroupModel

class VideoInviteAdapter(layoutId: Int = R.layout.item_video_invite_adapter) : BaseQuickAdapter<TeamGroupModel, BaseViewHolder>(layoutId) {

    /**
     * Rows already on screen keep their old styling until they are bound again.
     */
    var isVideo: Boolean = false

    override fun convert(helper: BaseViewHolder, item: TeamGroupModel?) {
        helper.setText(R.id.name, item?.medicalName)
        helper.setText(R.id.role_Name, item?.jobTitle)
        helper.setText(R.id.hosp_name, item?.roleName)
        // hosp_name is filled with roleName but then hidden, since setGone with false makes the
        // view GONE.
        helper.setGone(R.id.hosp_name, false)
        ImageLoader.loadTeamDoctorAvatar(helper.getView(R.id.icon), item?.sex, item?.medicalIcon)
        //这里要进行选中处理
        if (isVideo) {
            helper.getView<ImageView>(R.id.checkbox).isSelected = item?.isSelect == true
            if (item?.check == "1") {
                helper.itemView.setBackgroundResource(R.color.colorF5F5F5)
                helper.getView<ImageView>(R.id.checkbox).isSelected = true
            } else {
                helper.itemView.setBackgroundResource(R.color.white)
                helper.getView<ImageView>(R.id.checkbox).isSelected = item?.isSelect == true
            }
        } else {
            helper.getView<ImageView>(R.id.checkbox).isSelected = item?.isSelect == true
            helper.itemView.setBackgroundResource(R.color.white)
        }
    }
}
