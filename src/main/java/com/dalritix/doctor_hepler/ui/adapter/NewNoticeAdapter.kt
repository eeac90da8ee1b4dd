/*
 * Shows a notice's title and time, shows the more marker only for the listed business types, and
 * opens the notice list when the row is tapped.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.app.Activity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.NoticeModel
import com.dalritix.doctor_hepler.notice.NoticeListActivity

class NewNoticeAdapter(resourceId: Int = R.layout.item_new_notice_adapter): BaseQuickAdapter<NoticeModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: NoticeModel) {

        helper.setText(R.id.content, item.title)
        helper.setText(R.id.time, item.time)
        val ss = arrayOf("0", "1", "2","3", "4", "5","6", "7", "8","9", "10")
        // businessType must equal one of the strings "0" to "10". Otherwise INVISIBLE hides the
        // marker but keeps its space in the layout.
        helper.getView<View>(R.id.more).visibility = if(ss.contains(item.businessType))  View.VISIBLE else View.INVISIBLE
        helper.itemView.setOnClickListener {
            // A tap does nothing unless the adapter's context is an Activity.
            mContext.let {
                if(it is Activity){
                    NoticeListActivity.jump(item, it)
                }
            }
        }
    }
}
