/*
 * Checks the team role list for doctor 13800000004, with the backend started once per class.
 * Long-tapping the first row, a system role, only raises a toast. Long-tapping the second row
 * opens a dialog whose confirm removes that role from the list and from the server's
 * medicalTeamRole records.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoleListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theTeamsRolesAreListedAndOnlyACustomRoleCanBeDeleted() {
        val roles = AppHost.start(Intent(SignedIn.doctor("13800000004"), RoleListActivity::class.java))
        AppHost.run(500)
        val list = roles.findViewById<RecyclerView>(R.id.recyclerViewShowRoleList)
        // Reads only the laid-out child views, and rereads them on each call, so names reflects
        // the list after it refreshes.
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.teamName).text.toString() }
        assertEquals(listOf("团队长", "随访护士"), names())

        list.getChildAt(0).longTap()
        AppHost.run(100)
        // The refusal is a toast alone, with no dialog, so the next long tap's dialog is the
        // latest one.
        assertEquals("系统角色无法删除", AppHost.lastToast())
        list.getChildAt(1).longTap()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
        assertEquals(listOf("团队长"), names())
        // Filtering to r1–r3 ignores any other roles in the data: r2 is gone while r1 and r3
        // remain, in server order.
        assertEquals(listOf("r1", "r3"), AppHost.server.records("medicalTeamRole").map { it["id"].asString }.filter { it in setOf("r1", "r2", "r3") })
    }
}
