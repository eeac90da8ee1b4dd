/*
 * Holder for the "view more" row, caching its single title text view at construction.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R

class SearchResultMoreVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView? = null

    init {
        titleTv =  itemView.findViewById(R.id.titleTv)
    }
}
