/*
 * Binds each treatment template item into its row layout, showing its title, setting the title
 * view's enabled state from isEnable, and loading its icon through ImageLoader.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.medical.model.Ttm

class TreatmentTemplateAdapter(resourceId: Int = R.layout.item_treatment_template) : BaseQuickAdapter<Ttm, BaseViewHolder>(resourceId){

    override fun convert(vh: BaseViewHolder, item: Ttm) {
        val title = vh.getView<TextView>(R.id.title)
        val icon = vh.getView<ImageView>(R.id.icon)
        title.text = item.title
        title.isEnabled = item.isEnable
        // item.icon is passed straight to ImageLoader, so handling of an empty or missing icon is
        // left to ImageLoader.
        ImageLoader.load(icon,item.icon)
    }
}
