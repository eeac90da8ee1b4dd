/*
 * Supplies the footer row of the search-result list: a fixed layout inflated per holder, with no
 * item data shown on it.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import me.drakeet.multitype.ItemViewBinder

class SearchResultBottomVB : ItemViewBinder<String, SearchResultBottomVH>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchResultBottomVH {
        return SearchResultBottomVH(
            inflater.inflate(
                R.layout.item_bottom_search_result,
                parent,
                false
            )
        )
    }

    /**
     * The String item is ignored, so every footer row looks the same.
     */
    override fun onBindViewHolder(holder: SearchResultBottomVH, item: String) {
    }

}
