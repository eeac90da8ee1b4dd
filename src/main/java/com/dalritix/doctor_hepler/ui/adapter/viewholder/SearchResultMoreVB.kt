/*
 * Binds a "view more" row for one category of search results. The DictModel's name is appended to
 * a fixed prefix, and a tap passes that same DictModel to the optional click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.DictModel
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import me.drakeet.multitype.ItemViewBinder

class SearchResultMoreVB : ItemViewBinder<DictModel, SearchResultMoreVH> {
    constructor() {}
    /**
     * Set only through the second constructor or by direct assignment, and while null, taps do
     * nothing.
     */
    var clickListener: OnViewClickListener? = null
    constructor(clickListener: OnViewClickListener) : this() {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchResultMoreVH {
        return SearchResultMoreVH(
            inflater.inflate(
                R.layout.item_more_search_result,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SearchResultMoreVH, item: DictModel) {
        holder.titleTv?.text = "查看更多" + item.name
        holder.itemView.setOnClickListener {
            // If no listener is set, the tap is ignored.
            clickListener?.onClick(item)
        }
    }

}
