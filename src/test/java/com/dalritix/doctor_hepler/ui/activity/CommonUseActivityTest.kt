/*
 * Tests the common-phrase list. One test checks that a phrase saved from the add screen is
 * appended to the open list, while an event under another tag is ignored. The other checks that,
 * when the app status marks the process as killed, the list screen starts the splash and sets no
 * adapter. Both tests set the lifecycle callbacks' app status before starting the screen, because
 * the screen's start depends on it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.DSplashActivity
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.MyActivityLifecycleCallbacks
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus

@RunWith(RobolectricTestRunner::class)
class CommonUseActivityTest {

    @Test
    fun aSavedPhraseReachesTheOpenListByItsTagAndNoOtherTagDoes() {
        val app = RuntimeEnvironment.getApplication()
        // the running app, as the splash leaves it
        MyActivityLifecycleCallbacks.setAppStatus(MyActivityLifecycleCallbacks.STATUS_NORMAL)
        val list = AppHost.start(Intent(app, CommonUseActivity::class.java))
        val phrases = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // The count is taken before any change, so the checks do not depend on how many phrases
        // the list starts with.
        val before = phrases.data.size

        // another subscriber's tag (CreatePrescriptionActivity's) does not reach the list
        EventBus.getDefault().post("请按时服药", "select_template")
        AppHost.run(100)
        // The size is unchanged after the other tag's event.
        assertEquals(before, phrases.data.size)

        val add = AppHost.start(Intent(app, CommonUseAddActivity::class.java))
        // The spaces typed around the phrase are dropped: the list's last entry is the trimmed
        // text.
        AppHost.type(add, R.id.editText, " 请按时服药 ")
        AppHost.click(add, R.id.bt_sure)
        // Checked straight after the click, with no AppHost.run in between.
        assertEquals(before + 1, phrases.data.size)
        assertEquals("请按时服药", phrases.data.last())
    }

    @Test
    fun aScreenRestoredInANewProcessRestartsAtTheSplashAndFillsNothing() {
        // a new process: no splash has set the app status
        val status = MyActivityLifecycleCallbacks.appStatus
        MyActivityLifecycleCallbacks.setAppStatus(MyActivityLifecycleCallbacks.STATUS_FORCE_KILLED)
        try {
            val list = AppHost.start(Intent(RuntimeEnvironment.getApplication(), CommonUseActivity::class.java))
            assertEquals(DSplashActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
            // No adapter is set on the list in this case.
            assertNull(list.findViewById<RecyclerView>(R.id.recyclerView).adapter)
        } finally {
            MyActivityLifecycleCallbacks.setAppStatus(status)
        }
    }
}
