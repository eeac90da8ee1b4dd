/*
 * Click handler that keeps only the activity reference and opens HomeWorkSearchActivity from it
 * each time it is invoked.
 */
package com.dalritix.doctor_hepler.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalritix.doctor_hepler.ui.activity.HomeWorkSearchActivity

internal class HomeWorkFragment1OpenSearchAction(
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        HomeWorkSearchActivity.start(activity)
    }
}
