/*
 * Shows certificate images in one of two modes chosen at construction: read-only, or editable with
 * a delete badge, an "add" tile and child clicks for delete and image.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader

class OtherCertificateAdapter(resourceId: Int = R.layout.layout_other_certificate)
    : BaseQuickAdapter<String, BaseViewHolder>(resourceId) {
    private var showType = false

    /**
     * Primary construction and property initialisers run before this body, so the assigned
     * showType sticks; the primary constructor alone leaves it false.
     */
    constructor(showType: Boolean) : this(R.layout.layout_other_certificate) {
        this.showType = showType
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.imageCertificate)
        val delete = helper.getView<ImageView>(R.id.delete)
        // Read-only mode hides delete and registers no clicks.
        if (showType) {
            delete.visibility = View.GONE
            ImageLoader.into(image, item)
        } else {
            // The literal "add" marks the placeholder tile, drawn from a drawable without a delete
            // badge.
            if ("add" == item) {
                delete.visibility = View.GONE
                image.setImageResource(R.drawable.shape_bg_auth_add)
            } else {
                delete.visibility = View.VISIBLE
                ImageLoader.into(image, item)
            }
            helper.addOnClickListener(R.id.delete, R.id.imageCertificate)
        }
    }
}
