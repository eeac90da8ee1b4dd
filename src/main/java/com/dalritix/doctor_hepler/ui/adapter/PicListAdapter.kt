/*
 * Loads each string as an image source into a single picture view per row.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader

class PicListAdapter(resourceId: Int = R.layout.item_pic) : BaseQuickAdapter<String, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val image = helper.getView<ImageView>(R.id.pic)
        // Items must be non-null; a null one throws at this assertion.
        ImageLoader.into(image, item!!)
    }
}
