/*
 * Binds each MedicalAssetModel to a cell holding its task description and an icon. An icon field
 * of -1 means the image comes from medicalAssetsIconUrl; any other value is passed to ImageLoader
 * directly.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.MedicalAssetModel

class MyTaskAdapter(resourceId: Int =R.layout.item_my_task) :
    BaseQuickAdapter<MedicalAssetModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: MedicalAssetModel) {
        helper.setText(R.id.itemTv, item.taskTypeDesc)
        // Only the exact value -1 selects the URL. Every other int, including 0, goes to the int
        // overload of ImageLoader.load.
        when (item.icon) {
            -1 -> ImageLoader.load(
                helper.getView<ImageView>(R.id.iconIv), item.medicalAssetsIconUrl
            )
            else -> ImageLoader.load(
                helper.getView<ImageView>(R.id.iconIv), item.icon
            )
        }

        // The root view's tag is set to the description, so code holding only that view can read
        // which task the row is.
        helper.setTag(R.id.itemRootView, item.taskTypeDesc)
    }
}
