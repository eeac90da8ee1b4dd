/*
 * Drives the chat actions that end a consultation, a team consultation and a return visit, and the
 * revisit-reminder dialog, against the test backend. openSession opens the named chat from the
 * session list for the doctor with the given phone. tapAction presses a shown action by its title
 * and lets the looper run. dialogWith polls the shown dialogs until one holds the given view. Each
 * ending test checks that the chat finishes and that, read afresh, the session has left 咨询中 or
 * reopens without the end action. After every test all screens are ended and the IM signed out, so
 * listeners and the IM login do not carry into the next test.
 */
package com.dalritix.doctor_hepler.nim.action

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.consultation.openSession
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EndConsultationActionTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Ends the screens (the chat hears the event bus) and leaves the IM signed out for the tests that follow. */
    @After
    fun leave() {
        Opened.leaveAll()
        NIMHelper.loginOut()
    }

    /** The chat of a consultation in progress (cs7202), opened from the session list (the ending test ends its own, cs8201). */
    private fun chat(): Activity = openSession("13800007202", "pa7202", "辛患者")

    /** Taps the action whose title is shown. */
    private fun tapAction(activity: Activity, title: String) {
        val found = ArrayList<View>()
        // Matches by the shown text, so the helper finds the action whatever its id.
        activity.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        (found.first().parent as View).tap()
        // Gives the action's request or dialog 500 ms to come up before the caller looks for it.
        AppHost.run(500)
    }

    /** The shown dialog that holds this view, once the answer it waits on has come (at most 3 s). */
    private fun dialogWith(id: Int): Dialog {
        // 30 rounds of 100 ms give the 3 s limit.
        repeat(30) {
            // The return leaves dialogWith itself, since repeat is inline; lastOrNull takes the
            // most recently shown dialog that matches.
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.let { return it }
            AppHost.run(100)
        }
        // An AssertionError makes JUnit report a failed test with this message.
        throw AssertionError("no dialog shows $id")
    }

    @Test
    fun endingAConsultationTakesAReasonThenSetsTheRevisitRemindersAndClosesTheChat_whichReopensEnded() {
        // A session of its own, so cs7202 stays in progress for the reminder test.
        val chat = openSession("13800008201", "pa8201", "晏患者")
        tapAction(chat, chat.getString(R.string.end_advisory))
        // The latest dialog is the reasons dialog the end action has just shown.
        val reasons = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(reasons.window!!.decorView).containsAll(listOf("完成患者咨询", "患者长时间未回复")))
        reasons.findViewById<View>(R.id.okButton).tap()

        // The reminders dialog comes only after the end request is answered, so it is awaited by
        // its serverTime view rather than taken as the latest dialog.
        val reminders = dialogWith(R.id.serverTime)
        assertEquals(listOf("2099-01-02 09:00", "2099-01-03 10:30"),
            listOf(R.id.serverTime, R.id.smsTime).map { reminders.findViewById<TextView>(it).text.toString() })
        reminders.findViewById<View>(R.id.okButton).tap()
        AppHost.run(300)
        assertEquals("设置成功", AppHost.lastToast())
        // isFinishing is enough; the chat need not be destroyed yet.
        assertTrue(chat.isFinishing)

        // 消息 read afresh: the session has left 咨询中, and its chat reopens ended, without 结束咨询
        val messages = Home.tab(R.id.tabMsg, "13800008201")
        // The in-progress count for this doctor is now zero.
        assertTrue(AppHost.texts(messages).toString(), AppHost.texts(messages).contains("咨询中(0)"))
        Home.tap(messages, "晏患者")
        val again = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(300) }
        // The reopened chat is the consultation session itself, checked through its
        // extra_contact_id extra.
        assertEquals("cs8201", again.intent.getStringExtra("extra_contact_id"))
        val end = ArrayList<View>()
        again.window.decorView.findViewsWithText(end, again.getString(R.string.end_advisory), View.FIND_VIEWS_WITH_TEXT)
        // An empty list means no view in the window shows the end-consultation title.
        assertEquals(emptyList<View>(), end)
    }

    @Test
    fun endingATeamConsultationFromItsChatTakesItsSessionOutOfInProgress() {
        val chat = openSession("13800008202", "tm8202", "柴患者会诊", SessionTypeEnum.Team)
        // Unlike the end-advisory action, this action is reached only after the "+" panel is
        // opened.
        Home.tap(chat, "+")
        tapAction(chat, chat.getString(R.string.end_doctor_consultation))
        // This dialog is confirmed through R.id.confirm, not okButton.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        AppHost.run(500)
        assertTrue(chat.isFinishing)
        val messages = Home.tab(R.id.tabMsg, "13800008202")
        assertTrue(AppHost.texts(messages).toString(), AppHost.texts(messages).contains("咨询中(0)"))
    }

    @Test
    fun endingAReturnVisitTakesAReasonAndItsChatReopensWithoutTheEndAction() {
        val chat = openSession("13800008203", "pa8203", "鄢患者")
        Home.tap(chat, "+")
        tapAction(chat, chat.getString(R.string.end_doctor_return_visit))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).tap()
        AppHost.run(500)
        assertTrue(chat.isFinishing)
        // Reopened through the session list, then "+" is opened again, where the action was found
        // before.
        val again = openSession("13800008203", "pa8203", "鄢患者")
        Home.tap(again, "+")
        val end = ArrayList<View>()
        again.window.decorView.findViewsWithText(end, again.getString(R.string.end_doctor_return_visit), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(emptyList<View>(), end)
    }

    @Test
    fun aPatientInTheRevisitActivityGetsARemindersEntryInTheChat() {
        // cs7202 stays in progress throughout, since no test ends it.
        val chat = chat()
        tapAction(chat, chat.getString(R.string.common_notif))
        // Awaited by smsTime because the dialog appears only once the backend has answered.
        val reminders = dialogWith(R.id.smsTime)
        assertEquals("2099-01-03 10:30", reminders.findViewById<TextView>(R.id.smsTime).text.toString())
        // the doctor picks another SMS time (set as the time picker sets it): the reminders, opened again, show it
        reminders.findViewById<TextView>(R.id.smsTime).text = "2099-02-04 08:15"
        reminders.findViewById<View>(R.id.okButton).tap()
        AppHost.run(300)
        assertEquals("设置成功", AppHost.lastToast())
        // Unlike the end actions, confirming the reminders keeps the chat open.
        assertTrue(!chat.isFinishing)
        // Waits until the backend's dot records hold the new date, reading them under the server's
        // lock.
        AppHost.runUntil(30) { synchronized(AppHost.server) { AppHost.server.records("dot").any { "2099-02-04" in it.toString() } } }
        tapAction(chat, chat.getString(R.string.common_notif))
        // The dialog now reads back the picked SMS time; serverTime, listed second here, keeps
        // 2099-01-02 09:00.
        assertEquals(listOf("2099-02-04 08:15", "2099-01-02 09:00"),
            dialogWith(R.id.smsTime).let { d -> listOf(R.id.smsTime, R.id.serverTime).map { d.findViewById<TextView>(it).text.toString() } })
    }
}
