/*
 * Shows each string as one image, loading it with ImageLoader.into into the url view of
 * item_adapter_image. The layout and binding match ImageVideoAdapter.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ImageAdapter(List<String> data) {
        super(R.layout.item_adapter_image, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        ImageLoader.into((ImageView) baseViewHolder.getView(R.id.url),item);
    }
}
