/*
 * Binds ContentModel items into live-broadcast header rows: the title, a start line made of the
 * time from TimeUtils.formatLiveTime plus a status label, and the cover image loaded through
 * ImageLoader.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.model.ContentModel

class LivePreViewAdapter(resourceId: Int = R.layout.layout_news_header_live_item) :
    BaseQuickAdapter<ContentModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: ContentModel) {
        helper.setText(R.id.title, item.title)

        val timeInfo = TimeUtils.formatLiveTime(item.busTime)
        // Status "1" picks the first label; any other value, null included, picks the second.
        val status = if (item.status == "1") "开播" else "直播"
        helper.setText(R.id.startTime, "$timeInfo $status")
        ImageLoader.into(helper.getView<ImageView>(R.id.icon), item.coverImg)
    }

}
