/*
 * Tests picking a diagnosis from the full-list popup of the diagnosis screen, which is opened from
 * the prescription screen, and provides scroll for turning a WheelPicker with synthetic touches.
 * The popup's wheel is scrolled by three rows and confirmed. The chosen text fills the diagnosis
 * field, and saving finishes the diagnosis screen and shows the diagnosis on the prescription
 * screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.MotionEvent
import android.widget.EditText
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StateTextActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")

        /** Drags the wheel up by the given number of rows and lets go, as a finger does. */
        fun scroll(wheel: WheelPicker, rows: Int) {
            // One row is taken as 2 × 18 scaled pixels; for example, at scaledDensity 1 a row is
            // 36 px, so rows = 3 moves the finger from y 500 to y 392.
            val row = 2 * 18 * wheel.resources.displayMetrics.scaledDensity
            // Down, move and up all use x 10; the up event is at the moved position, so the drag
            // ends where the move left it.
            listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 500f - rows * row, MotionEvent.ACTION_UP to 500f - rows * row)
                .forEach { (action, y) -> wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
        }
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aDiagnosisPickedFromTheWholeListGoesOnThePrescription() {
        val screen = PrescriptionInWorkActivity1Test.open(SignedIn.doctor())
        AppHost.click(screen, R.id.diagnoseLayout1)
        val diagnosis = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)

        AppHost.click(diagnosis, R.id.morePic)
        AppHost.run(300)
        // The full list is shown in a PopupWindow, not an activity, so it is reached through the
        // application's shadow.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertTrue(AppHost.texts(list).contains("全部诊断"))
        scroll(list.findViewById(R.id.wheelPicker), 3)
        list.findViewById<android.view.View>(R.id.confirmButton).tap()
        // Three rows up from the start of the list, confirming puts "社区获得性肺炎" into the diagnosis
        // field.
        assertEquals("社区获得性肺炎", diagnosis.findViewById<EditText>(R.id.inputEditText).text.toString())

        AppHost.click(diagnosis, R.id.saveButton)
        AppHost.run(500)
        // Saving finishes the diagnosis screen, and the prescription screen shows the chosen
        // diagnosis.
        assertTrue(diagnosis.isFinishing)
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("社区获得性肺炎"))
    }
}
