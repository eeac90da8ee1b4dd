/*
 * Binds follower rows: name, update time, source, sex/age and avatar. A row's visibility and age
 * text are set on every bind, in both branches, so recycled rows never keep the previous
 * follower's state.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.FansModel

/**
 * 我的粉丝
 */
class FansAdapter (resourceId: Int = R.layout.item_fans_adapter) :
    BaseQuickAdapter<FansModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: FansModel?) {
        helper.setText(R.id.name, item?.name)
        helper.setText(R.id.time, item?.updateTime)

        // sourceType "4" hides the source row. Every other value, including null, shows it.
        if("4" == item?.sourceType){
            helper.getView<View>(R.id.ll_source).visibility = View.GONE
        }else{
            helper.getView<View>(R.id.ll_source).visibility = View.VISIBLE
        }

        // Sex and age are shown only for status "0". Any other status clears the text so a
        // recycled row drops the old value.
        if("0" ==item?.status){
            helper.setText(R.id.age, Entity.getSexAndAge(item.sex, item.age))
        }else{
            helper.setText(R.id.age, "")
        }
        helper.setText(R.id.source, item?.sourceName)
        // Both sex and headIcon are handed to the avatar loader, which decides what to display.
        ImageLoader.loadPatientAvatar(
            helper.getView<ImageView>(R.id.icon),
            item?.sex,
            item?.headIcon
        )
    }
}
