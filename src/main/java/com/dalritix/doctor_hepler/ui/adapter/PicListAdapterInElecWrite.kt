/*
 * Shows pictures that come either from an ImageLoader source or from a local file, chosen per item
 * by type.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.PicDataItem

class PicListAdapterInElecWrite(resourceId: Int = R.layout.item_pic) : BaseQuickAdapter<PicDataItem, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: PicDataItem?) {
        val image = helper.getView<ImageView>(R.id.pic)
        // Type 0 goes through ImageLoader; every other type, and a null item, is decoded from url
        // as a file path, and decodeFile returns null when it cannot decode, which leaves the view
        // blank.
        if (item != null && item.type == 0)
            ImageLoader.into(image, item.url)
        else
            image.setImageBitmap(BitmapFactory.decodeFile(item?.url))
    }
}
