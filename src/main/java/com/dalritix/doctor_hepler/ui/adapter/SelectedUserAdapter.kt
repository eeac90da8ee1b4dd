/*
 * Lists users chosen for a video call, showing each one's name and avatar and a remove button
 * whose taps reach the adapter's child-click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamGroupModel

/**
 * 视频通话选择的用户Adapter
 */
class SelectedUserAdapter(resourceId: Int=R.layout.item_vc_group_user):BaseQuickAdapter<TeamGroupModel,BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TeamGroupModel?) {
        val userAvatarView: ImageView? = helper.getView(R.id.userAvatar)
        helper.setText(R.id.name, item?.medicalName)
        // Throws if the layout has no userAvatar view, since the lookup result is force-unwrapped
        // here.
        ImageLoader.loadTeamDoctorAvatar(userAvatarView!!, item?.sex, item?.medicalIcon)
        helper.addOnClickListener(R.id.removeView)
    }
}
