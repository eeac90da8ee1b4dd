/*
 * Tests the team group manager for one doctor: it opens with the stored groups, adds one through
 * the edit screen and deletes another through a confirm dialog. Row names are read from the first
 * RecyclerView found in the window. The final check compares the screen against the server's
 * teamGroup records for that doctor.
 */
package com.dalritix.doctor_hepler.team.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TeamGroupManageActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private fun list(activity: Activity): RecyclerView {
        // Depth-first search that returns the first RecyclerView in child order. The !! below
        // fails the test if the window holds none.
        fun find(v: View): RecyclerView? = v as? RecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    /**
     * Reads attached child views rather than adapter positions, so only rows that are laid out are
     * counted. Each row must hold an R.id.name TextView.
     */
    private fun names(activity: Activity) = list(activity).let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() } }

    @Test
    fun aNewGroupIsAddedToTheListAndARemovedOneLeavesIt() {
        TeamGroupManageActivity.start(SignedIn.doctor("13800003901"))
        val groups = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertEquals(listOf("随访组", "门诊组"), names(groups))

        SignedIn.clickText(groups, "新增")
        val edit = AppHost.start(AppHost.nextStarted()!!)
        // The spaces around the name are typed on purpose. The list then expects 慢病组 without them,
        // so the name must be trimmed before it is shown.
        AppHost.type(edit, R.id.edit, " 慢病组 ")
        AppHost.click(edit, R.id.ok)
        AppHost.run(500)
        assertEquals("操作成功", AppHost.lastToast())
        assertEquals(listOf("随访组", "门诊组", "慢病组"), names(groups))

        list(groups).getChildAt(1).findViewById<View>(R.id.delete).tap()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
        assertEquals(listOf("随访组", "慢病组"), names(groups))
        // The ?. skips teamGroup records that have no medicalId. Records for 3901 must match the
        // screen, names in the same order.
        assertEquals(listOf("随访组", "慢病组"), AppHost.server.records("teamGroup").filter { it["medicalId"]?.asString == "3901" }.map { it["groupName"].asString })
    }
}
