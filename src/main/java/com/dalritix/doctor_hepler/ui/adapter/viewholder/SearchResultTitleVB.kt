/*
 * Shows a section heading in the search list: the String item is written straight into the title
 * view of the shared SearchResultVH holder.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import me.drakeet.multitype.ItemViewBinder

class SearchResultTitleVB : ItemViewBinder<String, SearchResultVH>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchResultVH {
        return SearchResultVH(inflater.inflate(R.layout.item_title_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: SearchResultVH, item: String) {
        holder.titleTv?.text = item
    }
}
