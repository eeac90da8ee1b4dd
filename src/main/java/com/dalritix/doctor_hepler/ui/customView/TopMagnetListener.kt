/*
 * Shows a pinned copy of a list header (topMagnetView) once the real header inside the first item
 * has scrolled up to it, and hides the copy while that header is still below it.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class TopMagnetListener(private val topMagnetView: View?, private val headerMagnetViewId: Int) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Works only with a LinearLayoutManager; any other layout manager makes this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePos == 0) {
            val loc = intArrayOf(0, 0)
            val topLoc = intArrayOf(0, 0)
            recyclerView.findViewHolderForLayoutPosition(firstVisiblePos)
                ?.itemView?.findViewById<View>(headerMagnetViewId)?.getLocationOnScreen(loc)
            topMagnetView?.getLocationOnScreen(topLoc)
            // Compares screen Y: a header at 300 with the pinned view at 200 gives 300 > 200, so
            // the copy hides, and at 200 or less it shows. If the header view isn't found, loc
            // stays 0.
            if (loc[1] <= topLoc[1]) {
                topMagnetViewVisible()
            } else {
                topMagnetViewGone()
            }
        } else {
            topMagnetViewVisible()
        }
    }
    private fun topMagnetViewGone() {
        // Writes visibility only when it would change, so repeated scroll events don't keep
        // setting it.
        if (!(topMagnetView != null && topMagnetView.visibility == View.GONE)) {
            topMagnetView?.visibility = View.GONE
        }
    }
    private fun topMagnetViewVisible() {
        if (topMagnetView == null || topMagnetView.visibility != View.VISIBLE) {
            topMagnetView?.visibility = View.VISIBLE
        }
    }
}
