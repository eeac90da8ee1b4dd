/*
 * Binds notice items to time, title and content text, with a new-notice marker and a clickable
 * look-up view.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.NoticeItem

class NoticeAdapter(resourceId: Int = R.layout.item_notice) :
    BaseQuickAdapter<NoticeItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: NoticeItem?) {
        helper.setText(R.id.timeTittle, item?.createTime)
        helper.setText(R.id.tittle, item?.title)
        helper.setText(R.id.content, item?.content)
        // The marker shows unless isLookup is exactly "1", including when the item or the flag is
        // null.
        helper.setVisible(R.id.newNoticeSym, item?.isLookup != "1")
        helper.addOnClickListener(R.id.lookUp)

    }

}
