/*
 * Binds each string as an image in the url view of item_adapter_image through ImageLoader.into,
 * the same layout and binding as ImageAdapter. No click handling is set here.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;

import java.util.List;

public class ImageVideoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ImageVideoAdapter(List<String> data) {
        super(R.layout.item_adapter_image, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        ImageLoader.into((ImageView) baseViewHolder.getView(R.id.url),item);
    }
}
