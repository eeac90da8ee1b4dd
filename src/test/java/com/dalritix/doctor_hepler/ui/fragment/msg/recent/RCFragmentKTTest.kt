/*
 * Checks the 消息 tab's session list: counts per status, filtering by tab, deleting a session, and
 * which page a session opens. messagesTab signs in doctor 3901 and logs in the IM client. It then
 * injects one text message from each of three patient accounts and switches to the tab, so every
 * test starts with three sessions. The status of each session comes from the seeded backend. The
 * @After logout keeps the IM signed-in state from leaking into the next test.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg.recent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.tap
import com.google.android.material.tabs.TabLayout
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.content.Intent
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.consultation.ConsultationActivity
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class RCFragmentKTTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Leaves the IM signed out, as the app's logout does, for the tests that follow. */
    @After
    fun imLogout() = NIMHelper.loginOut()

    /** Signs in as the seeded doctor 3901, logs in to IM as MainActivity does, lets three patients write, and opens the 消息 tab. */
    private fun messagesTab(): View {
        val host = Home.open("13800003901")
        // The IM login comes before the injected messages, so they reach a logged-in client.
        NIMHelper.loginNIM(null)
        listOf("pa391", "pa392", "pa393").forEach { patient ->
            NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage(patient, SessionTypeEnum.P2P, "医生您好").apply { fromAccount = patient })
        }
        AppHost.click(host, R.id.tabMsg)
        AppHost.run(1000)
        // The fragment sits in a child fragment manager of one of the host's fragments; single
        // fails unless exactly one RCFragmentKT is found.
        return host.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<RCFragmentKT>().single().requireView()
    }

    private fun names(tab: View): List<String> {
        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        // Only rows that are laid out are read (childCount), which is why the class uses a tall
        // screen, so all three sessions fit.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_nickname).text.toString() }
    }

    @Test
    fun theSessionsAreCountedAndFilteredByStatusAndADeletedOneLeavesTheListAndTheIm() {
        val tab = messagesTab()
        val tabs = tab.findViewById<TabLayout>(R.id.tb_2)
        // The three sessions give counts of 3 in all, 1 waiting and 1 in consultation, so one
        // session is in neither status.
        assertEquals(listOf("全部(3)", "待接诊(1)", "咨询中(1)"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("甲患者", names(tab).first())
        assertEquals(setOf("甲患者", "乙患者", "丙患者"), names(tab).toSet())

        // Each status tab narrows the list to its one session: 甲患者 is waiting and 乙患者 is in
        // consultation.
        tabs.getTabAt(1)!!.select()
        AppHost.run(100)
        assertEquals(listOf("甲患者"), names(tab))
        tabs.getTabAt(2)!!.select()
        AppHost.run(100)
        assertEquals(listOf("乙患者"), names(tab))

        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        // The only row left in the 咨询中 tab is 乙患者; the long tap opens a menu whose first item
        // starts the delete confirmation.
        list.getChildAt(0).longTap()
        AppHost.run(100)
        val menu = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        menu.listView.performItemClick(menu.listView.getChildAt(0), 0, 0)
        AppHost.run(100)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(300)
        assertEquals(emptyList<String>(), names(tab))
        // The deleted session leaves the current tab empty, and the 全部 count drops from 3 to 2.
        assertEquals("全部(2)", tabs.getTabAt(0)!!.text.toString())
        val left = NIMClient.getService(MsgService::class.java).queryRecentContacts()
        var contacts: List<String> = emptyList()
        left.setCallback(object : com.netease.nimlib.sdk.RequestCallbackWrapper<List<com.netease.nimlib.sdk.msg.model.RecentContact>>() {
            override fun onResult(code: Int, result: List<com.netease.nimlib.sdk.msg.model.RecentContact>?, e: Throwable?) {
                contacts = result!!.map { it.contactId }
            }
        })
        // The deleted session, with account pa392, must be gone from the IM client's recent
        // contacts too, not just from the list.
        assertFalse(contacts.contains("pa392"))
    }

    @Test
    fun aWaitingSessionOpensItsConsultationPageAndAnOngoingOneItsChat() {
        val tab = messagesTab()
        // The main permissions are granted before any row is tapped, as opening a chat asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        // Finds the row by nickname (first throws if none matches), taps it and returns the intent
        // it started.
        fun tap(name: String): Intent {
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_nickname).text == name }.tap()
            return AppHost.nextStarted()!!
        }
        val page = tap("甲患者")
        assertEquals(LYFlutterActivity::class.java.name, page.component?.className)
        // A waiting session opens the consultation detail route for its consultation id, which is
        // found in the intent's extras.
        assertTrue(page.extras.toString(), page.extras.toString().contains("/mine/consultationDetail?id=cs391"))
        val chat = tap("乙患者")
        assertEquals(ConsultationActivity::class.java.name, chat.component?.className)
        assertEquals("cs392", chat.getStringExtra("extra_contact_id"))
    }
}
