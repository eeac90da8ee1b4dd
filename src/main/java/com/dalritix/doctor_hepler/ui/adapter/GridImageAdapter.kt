/*
 * Shows each image URL string as a rounded image in one grid cell.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader

/**
 * 图片列表展示
 */
class GridImageAdapter(resourceId: Int = R.layout.item_image_view) :
    BaseQuickAdapter<String, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // The radius argument 5 is passed to the loader as is.
        ImageLoader.loadImageRound(helper.getView<ImageView>(R.id.image), item, 5)
    }
}
