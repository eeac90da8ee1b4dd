/*
 * Binds templates to rows showing the name and an icon chosen by type: type "1" gets the medicine
 * template image, and any other or missing type gets the equipment one. When showModify is false
 * the modify area is made invisible but keeps its space; otherwise taps on it are reported through
 * the adapter's child click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.TemplateItem

class TemPlateItemAdapter(resourceId: Int, val showModify: Boolean = true) :
    BaseQuickAdapter<TemplateItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: TemplateItem?) {
        helper.setText(R.id.templateName, item?.name)
        val templateIcon = helper.getView<ImageView>(R.id.templateIcon)
        if(item?.type =="1"){
            //药品模板
            templateIcon.setImageResource(R.mipmap.medicine_template)
        }else{
            //设备模板
            templateIcon.setImageResource(R.mipmap.template_equ)
        }
        if (!showModify) {
            helper.getView<LinearLayout>(R.id.modifyLayout)
                .apply {
                    visibility = View.INVISIBLE
                }
        } else {
            helper.addOnClickListener(R.id.modifyLayout)

        }

    }
}
