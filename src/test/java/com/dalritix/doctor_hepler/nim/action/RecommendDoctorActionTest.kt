/*
 * Drives a doctor's guide chat through the recommend-doctor action end to end on Robolectric,
 * against a backend seeded from test-data.json once per class. An injected patient message gives
 * the message tab a session to open. The chat's input panel then starts the doctor picker, whose
 * list, profile link and confirm button are checked in turn. The picker's result is handed back to
 * the chat by the test itself, since the test starts each screen on its own, and the chat must
 * then show the recommended doctor's card.
 */
package com.dalritix.doctor_hepler.nim.action

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.RecommDoctorActivity
import com.dalritix.doctor_hepler.ui.activity.UserCenterActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecommendDoctorActionTest {
    companion object {
        /**
         * Runs once, before any test of the class.
         */
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Leaves the IM signed out, as the app's logout does, for the tests that follow. */
    @After
    fun imLogout() = NIMHelper.loginOut()

    @Test
    fun aGuideChatRecommendsAnotherDoctorWhoseProfileOpensFromTheListAndWhoseCardReachesThePatient() {
        SignedIn.doctor("13800004516")
        NIMHelper.loginNIM(null)
        // The injected text gives the message list the session row that the tap below looks for.
        // fromAccount is set so the message counts as received from pa4516.
        NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage("pa4516", SessionTypeEnum.P2P, "想找呼吸科医生").apply { fromAccount = "pa4516" })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        val home = Home.tab(R.id.tabMsg, "13800004516")
        // Only rows that are laid out are children of the RecyclerView, so the target row must be
        // among them. first throws if no row has that nickname.
        val sessions = home.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until sessions.childCount).map { sessions.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_nickname).text == "导诊患者" }.tap()
        val chat = Home.next()
        val found = ArrayList<View>()
        chat.window.decorView.findViewsWithText(found, "+", View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches text by containment, so the first view whose text contains "+"
        // is taken as the button that opens the panel.
        found.first().tap()
        found.clear()
        // The tap goes to the view that holds the matched label, not to the label itself.
        chat.window.decorView.findViewsWithText(found, chat.getString(R.string.chat_tab_recommend_doctor), View.FIND_VIEWS_WITH_TEXT)
        (found.first().parent as View).tap()
        // The picker has only been asked for at this point, not created. Its intent is kept so the
        // result can later be routed back to the chat's request.
        val opened = AppHost.nextStarted()!!
        assertEquals(RecommDoctorActivity::class.java.name, opened.component?.className)

        val pick = AppHost.start(opened)
        AppHost.run(500)
        val list = pick.findViewById<RecyclerView>(R.id.recyclerViewShowDoctorAndNurse)
        // the doctor himself is left out of the list
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertTrue(AppHost.texts(row).containsAll(listOf("孙大夫", "市三院", "呼吸科", "主任医师")))

        // The avatar opens the doctor's profile. A tap on the rest of the row, further down,
        // selects the doctor for the card.
        row.findViewById<View>(R.id.icon).tap()
        val profile = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(UserCenterActivity::class.java, profile.javaClass)
        assertTrue(AppHost.texts(profile).toString(), AppHost.texts(profile).containsAll(listOf("孙大夫", "呼吸科", "主任医师")))

        row.tap()
        AppHost.click(pick, R.id.confirmButton)
        AppHost.run(300)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(pick.isFinishing)
        // receiveResult passes the picker's result code and data to the chat's onActivityResult.
        // It finds the request by the same intent the chat sent.
        shadowOf(chat).receiveResult(opened, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        AppHost.run(300)
        assertTrue(AppHost.texts(chat).toString(), AppHost.texts(chat).contains("孙大夫"))
    }
}
