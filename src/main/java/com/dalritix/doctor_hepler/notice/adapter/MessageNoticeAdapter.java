/*
 * Fills each item_notice row from a NoticeItem's creation time, title and content, and reports
 * taps on the lookUp view to the adapter's child-click listener.
 */
package com.dalritix.doctor_hepler.notice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.NoticeItem;

import java.util.List;

public class MessageNoticeAdapter extends BaseQuickAdapter<NoticeItem, BaseViewHolder> {

    public MessageNoticeAdapter(List<NoticeItem> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeItem item) {
        helper.setText(R.id.timeTittle, item.getCreateTime())
                .setText(R.id.title, item.getTitle())
                .setText(R.id.content, item.getContent())
                .setVisible(R.id.newNoticeSym, !("1".equals(item.getIsLookup())))
                .addOnClickListener(R.id.lookUp);
    }
}
