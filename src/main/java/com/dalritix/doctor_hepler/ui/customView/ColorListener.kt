/*
 * Changes the background of a pinned top view while a RecyclerView scrolls. The top view turns
 * white once the header view inside list item 0 has scrolled up to it or behind it. It stays
 * transparent while that header still sits below it. Add it with addOnScrollListener;
 * headerMagnetViewId names the header view inside item 0.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R

open class ColorListener(
    private val topMagnetView: View?,
    private val headerMagnetViewId: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast needs a LinearLayoutManager; any other layout manager makes it throw on the
        // first scroll.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position =
            layoutManager.findFirstVisibleItemPosition()
        if (position == 0) {
            val float = IntArray(2)
            val floatTop = IntArray(2)
            val view =
                recyclerView.findViewHolderForLayoutPosition(position)?.itemView
            val magnetView = view?.findViewById<View>(headerMagnetViewId)
            magnetView?.getLocationOnScreen(float)
            topMagnetView?.getLocationOnScreen(floatTop)
            // Compares bottom edges on screen. Example: a header at y=300 with height 100 ends at
            // 400, and a top view at y=0 with height 150 ends at 150; since 400 > 150 the
            // background goes transparent. A missing view counts as height 0 at location 0.
            if ((magnetView?.height ?: 0) + float[1] <= floatTop[1] + (topMagnetView?.height
                    ?: 0)
            ) {
                topMagnetViewVisible()
            } else {
                topMagnetViewGone()
            }
        } else {
            topMagnetViewVisible()
        }
    }

    private fun topMagnetViewGone() {
        topMagnetView?.setBackgroundResource(R.color.transparent)
    }

    private fun topMagnetViewVisible() {
        topMagnetView?.setBackgroundResource(R.color.white)
    }
}
