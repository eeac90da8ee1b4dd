/*
 * Walks from the home screen into 我的患者 and checks the tag counts, the search box, and a long-press
 * delete that reaches the server. The h2000dp qualifier makes the screen 2000dp tall, so a list
 * lays out more of its rows at once. Views are read only after AppHost.run pumps, and leave() ends
 * every screen started through Opened.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.longTap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PatientManageActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun myPatientsShowWithTheirTagsAndADeletedOneLeavesTheServer() {
        AppHost.click(Home.open(), R.id.myPatientCl)
        val screen = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val texts = AppHost.texts(screen)
        // 全部(2) and 高血压(2): both patients count under all and under that tag.
        assertTrue(texts.toString(), texts.containsAll(listOf("全部(2)", "高血压(2)", "李患者", "赵患者")))

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The unfiltered count, used later to check that clearing the search restores it and that
        // the delete removes exactly one row.
        val before = list.adapter!!.itemCount
        // a typed word lists only the patients it names; clearing it lists them all again
        val search = screen.findViewById<EditText>(R.id.edit)
        search.setText("李")
        AppHost.run(1000)
        // 李 names only one of the two patients, so one row remains.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(AppHost.texts(screen).contains("李患者") && !AppHost.texts(screen).contains("赵患者"))
        search.setText("")
        AppHost.run(1000)
        assertEquals(before, list.adapter!!.itemCount)
        // A long press on the row's info view brings up the delete dialog.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.layoutInfoView).longTap()
        AppHost.run(100)
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.confirm)
        AppHost.run(1000)
        // The ?. skips records without a patientId; no record may still carry p2.
        assertTrue(AppHost.server.records("patient").none { it["patientId"]?.asString == "p2" })
        assertEquals("删除成功", AppHost.lastToast())
        // The list drops the deleted row without a reload step in the test.
        assertEquals(before - 1, list.adapter!!.itemCount)
    }
}
