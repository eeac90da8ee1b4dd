/*
 * Shows each medical asset as a tab label with an icon, taken either from a local resource value
 * or from a URL.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.MedicalAssetModel

class CommitFunctionAdapter @JvmOverloads constructor(resourceId: Int = R.layout.item_commit_function) : BaseQuickAdapter<MedicalAssetModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: MedicalAssetModel) {
        helper.setText(R.id.tabText, item.taskTypeDesc)
        val imageView = helper.getView<View>(R.id.image) as ImageView
        // An icon value of -1 means no local resource is set, so the picture is loaded from
        // medicalAssetsIconUrl. Any other value is passed on as the image to load.
        if (item.icon == -1) {
            ImageLoader.load(imageView, item.medicalAssetsIconUrl)
        } else {
            ImageLoader.load(imageView, item.icon)
        }
    }
}
