/*
 * Binds each ContentModel in a list to a row of the given layout, loading its bannerImageUrl into
 * the bannerIv image through ImageLoader.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.ContentModel

class AcademicColumnsAdapter( resourceId: Int = R.layout.layout_academic_columns_item) : BaseQuickAdapter<ContentModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: ContentModel) {
        // The banner image is the only view this row binds.
        ImageLoader.into(helper.getView<ImageView>(R.id.bannerIv),item.bannerImageUrl)

    }

}
