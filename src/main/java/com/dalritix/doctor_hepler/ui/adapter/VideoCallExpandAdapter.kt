/*
 * Renders each video room entry as a row with its name and icon; a null item is tolerated by
 * passing null name and icon through to the view holder and ImageLoader.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.VideoRoomModel

class VideoCallExpandAdapter(resourceId: Int = R.layout.item_video_call_group_expand) : BaseQuickAdapter<VideoRoomModel, BaseViewHolder>(resourceId){

    override fun convert(vh: BaseViewHolder, item: VideoRoomModel?) {
        val imageView = vh.getView<ImageView>(R.id.imageView)
        vh.setText(R.id.nameView,item?.name)
        ImageLoader.load(imageView,item?.icon)
    }
}
