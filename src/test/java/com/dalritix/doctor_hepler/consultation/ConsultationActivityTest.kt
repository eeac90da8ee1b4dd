/*
 * Drives the consultation chat screen through the app, against a backend seeded once from
 * test-data.json. One test opens a phone consultation as the session list opens it, one rereads a
 * video consultation's remaining time on return, and one uses the service-package action. Each
 * test signs a doctor in, reaches the screen through the app's own entry points and waits with
 * AppHost.run before reading the shown texts. leave() runs after every test, so the next one
 * starts with no screens open and the IM signed out.
 */
package com.dalritix.doctor_hepler.consultation

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.medical.ui.DoctorServiceListActivity
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.MsgHistoryActivity
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsultationActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Ends the screens (the chat hears the event bus) and leaves the IM signed out for the tests that follow. */
    @After
    fun leave() {
        Opened.leaveAll()
        NIMHelper.loginOut()
    }

    /**
     * Lists a view and all its descendants, depth first, each parent before its children. A layout
     * holding two text views gives three views.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun aPhoneConsultationsChatSendsToThePatientAndTheChatHistoryShowsIt() {
        val splash = SignedIn.doctor("13800004052")
        // The chat needs the IM logged in, as after a normal sign-in.
        NIMHelper.loginNIM(null)
        // a phone consultation in progress, opened as the session list opens one (its type is not image-text)
        val consultation = Gson().fromJson(AppHost.server.records("consult").first { it["id"].asString == "cs401" }, Consultation::class.java)
        ConsultationHelper.startPhoneConsultation(splash, consultation)
        // nextStarted returns the intent the helper launched. Even for a phone consultation, it
        // must name ConsultationActivity.
        val opened = AppHost.nextStarted()!!
        assertEquals(ConsultationActivity::class.java.name, opened.component?.className)
        val chat = Opened.start(opened)
        AppHost.run(300)

        // The first EditText in the window is the message input. The message is then sent by the
        // button labelled 发送.
        all(chat.window.decorView).filterIsInstance<EditText>().first().setText("明天上午复查血压")
        all(chat.window.decorView).first { it is Button && it.text == "发送" }.tap()
        AppHost.run(300)
        assertTrue(AppHost.texts(chat).contains("明天上午复查血压"))

        // The history screen is started from the chat with the same consultation. Finding the text
        // there shows the sent message can be reached from the history, not only drawn in the
        // chat.
        MsgHistoryActivity.start(chat, consultation)
        val history = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertTrue(AppHost.texts(history).toString(), AppHost.texts(history).contains("明天上午复查血压"))
    }

    @Test
    fun aVideoConsultationsChatShowsTheRemainingTimeTheServerGivesOnReturn() {
        val chat = openSession("13800007204", "pa7204", "癸患者")
        // The 00:15:00 comes from the seeded record, before any change.
        assertTrue(AppHost.texts(chat).toString(), AppHost.texts(chat).contains("00:15:00"))
        // a call used five minutes; the doctor comes back to the chat from the call screen
        AppHost.server.records("consult").first { it["id"].asString == "cs7204" }.addProperty("consultLength", 600)
        // Pausing and resuming the chat plays the return from the call screen, which is when the
        // chat asks the server again.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(chat); callActivityOnResume(chat) }
        // The longer wait leaves room for that request and the redraw.
        AppHost.run(1300)
        assertTrue(AppHost.texts(chat).toString(), AppHost.texts(chat).contains("00:10:00"))
    }

    @Test
    fun theChatsServicePackageActionListsTheDoctorsServicesAndSendsThePickedOne() {
        val chat = openSession("13800001515", "pa1515", "己患者")
        Home.tap(chat, "+")
        // The + button opens the chat's extra actions, and 服务包 opens the doctor's service list in
        // a new screen.
        Home.tap(chat, "服务包")
        val services = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        Home.tap(services, "高血压随访服务包")
        // The picked package is expected in the list's first row, whose checkbox must be marked
        // selected.
        val row = services.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertTrue(row.findViewById<View>(R.id.checkbox).isSelected)
        Home.tap(services, "发送")
        AppHost.run(500)
        assertEquals("提交成功", AppHost.lastToast())
        // A successful send shows the 提交成功 toast and closes the picker.
        assertTrue(services.isFinishing)

        // the sent card is the patient's purchase, unpaid: the doctor's service purchases list it
        val purchases = Opened.host(DoctorServiceListActivity::class.java)
        AppHost.run(1000)
        assertTrue(AppHost.texts(purchases).toString(), AppHost.texts(purchases).containsAll(listOf("己患者", "高血压随访服务包", "未支付")))
    }
}
