/*
 * Shows one avatar per account id in a video call group list.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.nim.ui.loadAvatarByAccId1

class VideoCallGroupAdapter(resourceId: Int = R.layout.item_video_call_group) : BaseQuickAdapter<String, BaseViewHolder>(resourceId){

    override fun convert(vh: BaseViewHolder, accid: String) {
        val icon = vh.getView<ImageView>(R.id.imageView)
        // A non-empty accid loads that account's avatar through the loadAvatarByAccId1 extension,
        // with R.mipmap.icon_doctor_def as the fallback image; an empty id instead calls
        // ImageLoader.loadTeamDoctorAvatar with no sex and no icon.
        if(!TextUtils.isEmpty(accid)) {
            accid.loadAvatarByAccId1(vh.itemView.context,icon,null,R.mipmap.icon_doctor_def)
        }else{
            ImageLoader.loadTeamDoctorAvatar(icon,null,null)
        }
    }
}
