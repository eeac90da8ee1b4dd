/*
 * Holds one grid row and caches each findViewById result in a SparseArray keyed by view id, so
 * rebinding a recycled row looks each child up only once; getView casts unchecked to the requested
 * type.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.util.SparseArray
import android.view.View

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class GroupMemberItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cache: SparseArray<View> = SparseArray()

    /**
     * 根据id获取View
     * @param viewId id
     * @param <T>    具体View类型
     * @return 对应view
     */
    fun <T : View> getView(@IdRes viewId: Int): T {
        var view = cache[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            cache.put(viewId, view)
        }
        return view as T
    }
}
