/*
 * Drives two views from where hotNewsFl sits on screen. It shows topHotBarFl once hotNewsFl
 * reaches that bar's top edge. It shows mTopBtn and a light status bar once hotNewsFl has moved up
 * at least 20 pixels from its first position.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.app.Activity
import android.view.View
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class NewsScrollListener(
    private val mTopBtn: View?,
    val hotNewsFl: View?,
    val topHotBarFl: View?,
    val scrollView: View?,
    val activity: Activity,
) : View.OnScrollChangeListener {
    /**
     * These arrays are reused on every scroll event, and getLocationOnScreen writes x into index 0
     * and y into index 1.
     */
    private val headerClassifyLocation = IntArray(2)
    private val titleBarClassifyLocation = IntArray(2)
    private val oldClassifyLocation = IntArray(2)

    companion object {
        const val TAG = "NewsScrollListener"
    }

    init {
        // Posting waits until layout is done, so the recorded starting position is real; until
        // then oldClassifyLocation stays at 0.
        scrollView?.post {
            hotNewsFl?.getLocationOnScreen(oldClassifyLocation)
        }
    }


    override fun onScrollChange(v: View?, sx: Int, sy: Int, osx: Int, osy: Int) {
        hotNewsFl?.getLocationOnScreen(headerClassifyLocation)
        topHotBarFl?.getLocationOnScreen(titleBarClassifyLocation)
        if (headerClassifyLocation[1] <= titleBarClassifyLocation[1]) {
            if (topHotBarFl?.visibility != View.VISIBLE) {
                topHotBarFl?.visibility = View.VISIBLE
            }
        } else {
            if (topHotBarFl?.visibility != View.GONE) {
                topHotBarFl?.visibility = View.GONE
            }
        }
        // Example: a start y of 800 and a current y of 770 give 30, so the button appears. The
        // visibility checks limit the status bar call to one per change.
        if (oldClassifyLocation[1] - headerClassifyLocation[1] >= 20) {

            if (mTopBtn?.visibility != View.VISIBLE) {
                mTopBtn?.visibility = View.VISIBLE
                QMUIStatusBarHelper.setStatusBarLightMode(activity)
            }
        } else {
            if (mTopBtn?.visibility != View.GONE) {
                mTopBtn?.visibility = View.GONE
                QMUIStatusBarHelper.setStatusBarDarkMode(activity)
            }
        }
    }
}
