/*
 * Binds each Meeting to a row. Its status string picks an icon and a label, and the view count is
 * hidden for meetings that have not started. The title, formatted start time, page views and
 * rounded cover image fill in the rest of the row.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.model.Meeting

class MeetingAdapter(resourceId: Int = R.layout.item_adapter_meeting): BaseQuickAdapter<Meeting, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Meeting?) {
        // These defaults stay for any status other than "1", "2" or "3". They also stay for "3"
        // when meetingUrl is empty, so that meeting still shows as ended.
        var iconRes=R.mipmap.icon_meeting_end
        var statueStr="已结束"
        when(item?.status){
            "1"->{
                iconRes= R.mipmap.icon_meeting_no_start
                statueStr="未开始"

            }
            "2"->{
                iconRes=R.mipmap.icon_meeting_live
                statueStr="直播中"

            }
            "3"->{
                if(!TextUtils.isEmpty(item?.meetingUrl)){
                    iconRes=R.mipmap.icon_meeting_play
                    statueStr="回放中"
                }
            }
        }
        // Status "1" hides the views field; every other status, null included, shows it.
        if("1"==item?.status){
            helper.getView<TextView>(R.id.views).visibility=View.GONE
        }else{
            helper.getView<TextView>(R.id.views).visibility=View.VISIBLE
        }
        ImageLoader.load(helper.getView<ImageView>(R.id.icon),iconRes)
        helper.getView<TextView>(R.id.status).text=statueStr
        // From here on item must be non-null, and the !! throws otherwise.
        helper.setText(R.id.title,item!!.title)
                .setText(R.id.time, TimeUtils.formatNewsTime(item.startTime))
                .setText(R.id.views,item.pageViews)
        ImageLoader.loadImageRound(helper.getView(R.id.pic),item.coverImg, 3)

    }

}
