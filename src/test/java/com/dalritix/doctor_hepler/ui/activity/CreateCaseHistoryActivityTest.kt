/*
 * Tests the case-history screen opened from a patient's record hub. A draft saved with 暂存 is
 * stored on the server and filled back in each time the screen is reopened. A picture added to the
 * stored draft opens in a full-size viewer, and 保存 finally submits the record. Each reopen goes
 * through the hub's createSign button, so every check reads what the server kept, not the previous
 * screen's state.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CreateCaseHistoryActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aDraftIsStoredAndComesBackWhenTheCaseHistoryIsOpenedAgain_itsPictureOpensFullSize() {
        val hub = patientRecord("13800007201", "甘患者")
        // createSign must be enabled for the form to open.
        assertTrue(hub.findViewById<android.view.View>(R.id.createSign).isEnabled)
        AppHost.click(hub, R.id.createSign)
        val first = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        // the vital signs' pickers show their words before one is picked
        listOf(R.id.temperature, R.id.pulse, R.id.breathe, R.id.blood_pressure_1, R.id.blood_pressure_2).forEach { AppHost.seen(first.findViewById(it)) }
        first.findViewById<IEditTextLayout>(R.id.edit_1).setText("反复头晕一月")
        // an exam row kept in a draft without a blood pressure (stored as ",") comes back with it
        fun examName(screen: android.app.Activity) = screen.findViewById<ViewGroup>(R.id.life_ll_container).findViewById<EditText>(R.id.name)
        // Only the name of the first exam row in life_ll_container is set.
        examName(first).setText("血糖")
        AppHost.click(first, R.id.temp_save)
        AppHost.run(1000)
        assertEquals("暂存成功", AppHost.lastToast())
        // The last draft record belongs to doctor 7201.
        assertEquals("7201", AppHost.server.records("draft").last()["doctorUserId"].asString)
        // A picture path is added straight into the stored draft, so the reopened screen's grid
        // holds it.
        AppHost.server.records("draft").last().addProperty("picture", "draft/tongue.jpg")

        AppHost.click(hub, R.id.createSign)
        val again = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertEquals("反复头晕一月", again.findViewById<IEditTextLayout>(R.id.edit_1).text)
        assertEquals("血糖", examName(again).text.toString())
        val grid = again.findViewById<GridView>(R.id.gridView)
        // Clicking grid position 0 opens the draft's picture in the viewer.
        grid.performItemClick(null, 0, 0)
        val viewer = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        // The viewer's first page must be an ImageView.
        assertTrue(viewer.findViewById<ViewPager>(R.id.viewPager).getChildAt(0) is ImageView)

        // a changed draft replaces the earlier one: the screen opened next shows the change
        again.findViewById<IEditTextLayout>(R.id.edit_1).setText("反复头晕一月伴耳鸣")
        AppHost.click(again, R.id.temp_save)
        AppHost.run(1000)
        AppHost.click(hub, R.id.createSign)
        val third = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertEquals("反复头晕一月伴耳鸣", third.findViewById<IEditTextLayout>(R.id.edit_1).text)

        // 保存 submits it to the patient's record (the create info's emrId): the hub shows it, and its record list holds that one record
        third.findViewById<IEditTextLayout>(R.id.edit_2).setText("耳石症")
        // edit_2 is filled before saving; the hub must then show the texts of both fields.
        AppHost.click(third, R.id.save)
        AppHost.run(1500)
        assertTrue(third.isFinishing)
        assertTrue(AppHost.texts(hub).toString(), AppHost.texts(hub).containsAll(listOf("反复头晕一月伴耳鸣", "耳石症")))
        val rows = hub.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "电子病历" in AppHost.texts(it) }.findViewById<View>(R.id.more).tap()
        val list = Home.next().findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one listed row holds the saved complaint, so listOf(true) fails if the record is
        // missing or duplicated.
        assertEquals(listOf(true), (0 until list.childCount).map { "反复头晕一月伴耳鸣" in AppHost.texts(list.getChildAt(it)) })
    }
}
