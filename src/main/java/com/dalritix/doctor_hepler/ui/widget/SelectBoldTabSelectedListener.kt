/*
 * Makes the selected TabLayout tab's label bold and sets it back to normal when the tab is
 * deselected; reselecting a tab changes nothing. The label is found by walking the TabLayout's
 * child views rather than through the tab's own view.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * 选中tab 字体加粗
 */
open class SelectBoldTabSelectedListener : SimpleTabSelectedListener() {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab leaves every label unchanged.
        updateTabTextView(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTabTextView(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

        /**
     * 设置选中tab字体加粗
     */
    private fun updateTabTextView(tab: TabLayout.Tab?, isSelect: Boolean) {
        // The walk goes TabLayout child 0, then the child at the tab's position, then that view's
        // child 1. If any step is missing or of another type, an as? cast gives null and the text
        // stays as it was.
        try {
            if (isSelect) {
                (tab?.parent?.getChildAt(0) as? LinearLayout)?.getChildAt(tab.position)
                    ?.let { view ->
                        ((view as? LinearLayout)?.getChildAt(1) as? TextView)?.let {
                            // defaultFromStyle returns the default font family, so any custom font
                            // on the label is replaced.
                            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        }
                    }
            } else {
                (tab?.parent?.getChildAt(0) as? LinearLayout)?.getChildAt(tab.position)
                    ?.let { view ->
                        ((view as? LinearLayout)?.getChildAt(1) as? TextView)?.let {
                            it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        }
                    }
            }
        } catch (e: Exception) {
            // Errors are only printed, so a failure leaves the style unchanged and does not end
            // the selection callback.
            e.printStackTrace()
        }
    }
}
