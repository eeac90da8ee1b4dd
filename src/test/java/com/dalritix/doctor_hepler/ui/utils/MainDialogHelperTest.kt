/*
 * Replays the reminder queue that MainDialogHelper shows after a first login, on a bare
 * FragmentActivity. start() clears the first-run flags, marks the login, hands the activity to the
 * helper and brings it to the visible state. The first test closes each dialog in turn and answers
 * the notice screen's result so the queue moves on. The second test empties some steps in the
 * shared backend and checks that the tenant picker still comes.
 */
package com.dalritix.doctor_hepler.ui.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.widget.BottomDialogActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainDialogHelperTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * The first start after install: signs in just now (the login marks it) and starts the queue
     * as MainActivity.onCreate does.
     */
    private fun start(phone: String): FragmentActivity {
        SignedIn.doctor(phone)
        // Removing the two flags returns preferences to the first-start state the KDoc describes,
        // whatever an earlier test in the class stored.
        Preferences.getInstance().remove("IS_FIRST_ALERT")
        Preferences.getInstance().remove("MAIN_FIRST_GUID")
        DApplication.getInstance().isLoginInto = true
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        // The splash's own start of the login screen is not this queue's.
        while (shadowOf(controller.get()).nextStartedActivityForResult != null) continue
        // The context is set before update(), and both come before start(), in the order the KDoc
        // gives for onCreate.
        MainDialogHelper.setContext(controller.get())
        MainDialogHelper.update()
        controller.start().resume().visible()
        AppHost.run(500)
        return controller.get()
    }

    /**
     * Several dialogs may have been shown over the test; the last one still showing is the current
     * step.
     */
    private fun dialog(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    private fun close(id: Int) {
        dialog().findViewById<View>(id).tap()
        AppHost.run(500)
    }

    @Test
    fun afterLoginTheRemindersComeOneAfterAnother() {
        val host = start("13800002424")
        assertTrue(AppHost.texts(dialog()).contains("欢迎进入领医未来"))
        close(R.id.okButton)

        assertEquals(2, dialog().findViewById<RadioGroup>(R.id.radioGroup).childCount)
        close(R.id.okButton)
        AppHost.run(1000)

        val notice = shadowOf(host).nextStartedActivityForResult
        assertEquals(BottomDialogActivity::class.java.name, notice.intent.component!!.className)
        assertEquals("mn2424", (notice.intent.getSerializableExtra("data") as MedicalNoticeConfig).noticeId)
        // The notice screen is answered with RESULT_OK through the shadow before the reminders are
        // read.
        shadowOf(host).receiveResult(notice.intent, Activity.RESULT_OK, null)
        AppHost.run(500)

        val reminders = AppHost.texts(dialog())
        assertTrue(reminders.toString(), reminders.containsAll(listOf("您有2个医学任务未领取", "您有1个会议可参加")))
        close(R.id.cancelBtn)

        val tenants = AppHost.texts(dialog())
        assertTrue(tenants.toString(), tenants.containsAll(listOf("第一医联体", "第二医联体")))
    }

    @Test
    fun stepsWithNothingToShowPassTheQueueOn() {
        // The latest version comes without a guide banner, this doctor's one notice without its
        // config, and he has no reminder: the tenant picker still follows the welcome.
        val version = AppHost.server.records("appLatestVersion").first()
        val banner = version.remove("versionBanner")
        val notice = JsonParser.parseString("""{"userId": "2425", "noticeId": "mn2425"}""").asJsonObject
        AppHost.server.records("medicalNoticeMsg").add(notice)
        // The backend lives for the whole class and records() hands back its live lists, so the
        // removed banner and the added notice are put back in finally for the other test.
        try {
            start("13800002425")
            close(R.id.okButton)
            AppHost.run(1500)
            val tenants = AppHost.texts(dialog())
            assertTrue(tenants.toString(), tenants.containsAll(listOf("第一医联体", "第三医联体")))
        } finally {
            version.add("versionBanner", banner)
            AppHost.server.records("medicalNoticeMsg").remove(notice)
        }
    }
}
