/*
 * Binds each discover tab to a label and an icon loaded through ImageLoader. For one module name
 * it also tags the row and its noticeView.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.DiscoverTabModel

class NewsTabAdapter(resourceId: Int = R.layout.layout_news_header_tab_item): BaseQuickAdapter<DiscoverTabModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: DiscoverTabModel) {
        helper.setText(R.id.text, item.moduleName)
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.icon), item.moduleIcon)
        // Only a row whose moduleName equals this exact literal gets tags. The tags of other rows
        // are not touched here.
        if("医学项目" == item.moduleName){
            helper.itemView.tag = "医学项目"
            helper.getView<View>(R.id.noticeView).tag = "红点"
        }
    }
}
