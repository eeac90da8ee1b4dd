/*
 * Binds survey process steps to list rows, switching between a left-hand and a right-hand row
 * layout according to position. getItemViewType picks the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder fills in the image, name, order and introduction.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseRVAdapter
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.SurveyInfoItemModel

class SurveyProcessAdapter : BaseRVAdapter<SurveyInfoItemModel, ViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        // Position 0 gives type 1 (right layout) and position 1 gives type 0 (left layout), so
        // even positions use the right-hand row and odd positions the left-hand row.
        return (position + 1) % 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        super.onCreateViewHolder(parent, viewType)
        val inflater = LayoutInflater.from(mContext)
        val layout =
            if (viewType == 0) inflater.inflate(R.layout.item_adapter_left_survey, parent, false)
            else inflater.inflate(R.layout.item_adapter_right_survey, parent, false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, data: SurveyInfoItemModel?) {
        // A null item binds nothing, so the row keeps whatever it showed before.
        if (data == null) return
        ImageLoader.load(holder.image, data.imgUrl)
        holder.title.text = data.name
        holder.number.text = data.sort
        holder.content.text = data.introduction


    }

}
