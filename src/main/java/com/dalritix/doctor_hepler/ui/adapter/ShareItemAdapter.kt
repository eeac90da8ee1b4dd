/*
 * Shows share targets as rows built from each ShareItemModel: an icon loaded through ImageLoader
 * and its title.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.medical.model.ShareItemModel

class ShareItemAdapter(resourceId: Int = R.layout.item_share): BaseQuickAdapter<ShareItemModel,BaseViewHolder>(resourceId) {
    /**
     * Here item is declared non-null, so a null entry throws on entry rather than showing blank
     * text.
     */
    override fun convert(helper: BaseViewHolder, item: ShareItemModel) {
        val typeTitleView = helper.getView<TextView>(R.id.typeTitle)
        val typeIconView = helper.getView<ImageView>(R.id.typeIcon)
        typeTitleView.text = item.title
        ImageLoader.load(typeIconView, item.icon)
    }

}
