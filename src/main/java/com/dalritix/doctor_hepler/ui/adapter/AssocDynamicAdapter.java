/*
 * Binds each News item to one row: its creation time passed through TimeUtils.formatHumanTime, its
 * title, and its subtitle. A fixed placeholder text is shown when the subtitle is null, while an
 * empty subtitle is shown as it is.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.model.News;

import java.util.List;

public class AssocDynamicAdapter extends BaseQuickAdapter<News,BaseViewHolder> {

    public AssocDynamicAdapter(List<News> data) {
        super(R.layout.item_adapter_assoc_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, News item) {
        baseViewHolder.setText(R.id.time, TimeUtils.formatHumanTime(item.getCreateTime()))
                .setText(R.id.title,item.getTitle())
                .setText(R.id.content,item.getSubtitle()== null ? "暂无数据":item.getSubtitle());

    }


}
