/*
 * Tests the add-team-member screen's area and department filters. Each picker is opened from its
 * layout, its wheel is turned by a number of rows, and the pick is confirmed; the doctor list is
 * read back after each step. The last steps turn each wheel back by the same count, in reverse
 * order, and must restore the wider lists step by step.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AddTeamMemberActivity1Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun theAreaAndDepartmentPickersNarrowTheDoctorsAndTheirAllEntriesWidenThemAgain() {
        SignedIn.doctor()
        val screen = Opened.host(AddTeamMemberActivity1::class.java)
        AppHost.run(500)
        fun doctors(): List<String> {
            val list = screen.findViewById<RecyclerView>(R.id.recyclerViewShowDoctorAndNurse)
            // !! fails the test if any adapter position has no view holder laid out.
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name).text.toString() }
        }
        /** Opens the picker under the given filter, turns its wheels by the given rows and confirms. */
        fun pick(layout: Int, confirm: Int, vararg turns: Pair<Int, Int>) {
            AppHost.click(screen, layout)
            // The picker appears in a popup window, taken as the application's latest one.
            val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            // Each pair is a wheel id and the number of rows to scroll it; a negative count
            // scrolls back.
            turns.forEach { (wheel, rows) -> StateTextActivityTest.scroll(picker.findViewById<WheelPicker>(wheel), rows) }
            picker.findViewById<View>(confirm).tap()
            AppHost.run(500)
        }
        assertEquals(listOf("林医生", "黄医生", "吴医生"), doctors())

        // One row down the area wheel selects 广东省, which drops 吴医生 from the list.
        pick(R.id.areaLayout, R.id.confirmButton, R.id.wheelPicker to 1)
        assertEquals("广东省", screen.findViewById<TextView>(R.id.text1).text.toString())
        assertEquals(listOf("林医生", "黄医生"), doctors())
        // Two rows down the department wheel selects 普通外科, which leaves one doctor.
        pick(R.id.deptLayout, R.id.confirmButtonDept, R.id.wheelPicker1 to 2)
        assertEquals("普通外科", screen.findViewById<TextView>(R.id.text2).text.toString())
        assertEquals(listOf("黄医生"), doctors())

        // Turning back by −2 undoes the department pick first, widening the list to the area's two
        // doctors. The area is undone after that.
        pick(R.id.deptLayout, R.id.confirmButtonDept, R.id.wheelPicker1 to -2)
        assertEquals(listOf("林医生", "黄医生"), doctors())
        pick(R.id.areaLayout, R.id.confirmButton, R.id.wheelPicker to -1)
        assertEquals("全国", screen.findViewById<TextView>(R.id.text1).text.toString())
        assertEquals(listOf("林医生", "黄医生", "吴医生"), doctors())
    }
}
