/*
 * Fills each notice row with its title and a label saying how long ago it was created, worked out
 * from a createTime string in "yyyy-MM-dd HH:mm:ss" form.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.NoticeItem

import java.text.SimpleDateFormat

class NewNoticeAdapterAdapter @JvmOverloads constructor(resourceId: Int = R.layout.item_new_notice_adapter) :
    BaseQuickAdapter<NoticeItem, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: NoticeItem?) {
        helper.setText(R.id.content, item?.title)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.parse(item?.createTime)
        val diff = System.currentTimeMillis() - date.time
        val sec = diff / 1000
        val min = sec / 60
        val hour = min / 60
        // Each step is whole-number division, so 30 hours gives day 1 ("昨天", yesterday) and 90
        // minutes gives hour 1.
        val day = hour / 24

        // Relative label for recent notices, the plain date for older ones
        val formatTime = when {
            day == 1L -> "昨天"
            day == 2L -> "前天"
            // Three or more whole days shows the first ten characters, the yyyy-MM-dd date part.
            day > 2 -> item!!.createTime!!.substring(0, 10)
            hour != 0L -> String.format("$hour 小时以前")
            min != 0L -> String.format("$min 分钟以前")
            else -> "刚刚"
        }
        helper.setText(R.id.time, formatTime)
    }
}
