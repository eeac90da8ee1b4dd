/*
 * Binds News items to rows of item_adapter_news, filling the title, author, formatted time and
 * cover image of each row as the list scrolls.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.model.News;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<News, BaseViewHolder> {
    public NewsAdapter(@Nullable List<News> data) {
        // The data list may be null, as the annotation allows.
        super(R.layout.item_adapter_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        helper.setText(R.id.title,item.getTitle());
        // Author and time are written only when non-blank; otherwise the recycled view keeps the
        // text it already has.
        if (item.getCreateBy() != null && item.getCreateBy().trim().length()>0) {
            helper.setText(R.id.text, item.getCreateBy());
        }
        if (item.getCreateTime() != null && item.getCreateTime().trim().length()>0) {
            helper.setText(R.id.time, TimeUtils.formatDateTime(item.getCreateTime()));
        }
        // The cover image is loaded on every bind, whatever the text fields held.
        ImageLoader.into((ImageView) helper.getView(R.id.newsPic),item.getCoverImg());

    }
}
