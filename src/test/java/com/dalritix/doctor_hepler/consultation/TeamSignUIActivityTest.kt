/*
 * Walks through team chats and their member screens against the seeded backend. The first case is
 * a patient's sign team, where the initiator removes and invites doctors. The second is a
 * consultation started from a sign team, which gets its own IM team and a management screen.
 * Screens are reached by tapping as a user would, lists are read through their RecyclerView rows,
 * and both the screens and the fake server's records are checked. After each test every screen is
 * closed and the IM signed out.
 */
package com.dalritix.doctor_hepler.consultation

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.ConsultationResultActivity
import com.dalritix.doctor_hepler.ui.activity.DCMActivity
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.dalritix.doctor_hepler.ui.activity.SelectMedicalRecordActivity
import com.dalritix.doctor_hepler.ui.activity.TeamMemberActivity
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TeamSignUIActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Ends the screens (the chat hears the event bus) and leaves the IM signed out for the tests that follow. */
    @After
    fun leave() {
        Opened.leaveAll()
        NIMHelper.loginOut()
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun theSignedTeamsChatOpensItsMembersWhereTheInitiatorMayInviteAndRemove() {
        // The session is a team one, so the injected message lands in the team chat and the list
        // row carries the team's name.
        val chat = openSession("13800007203", "tm7203", "壬患者签约团队", SessionTypeEnum.Team)
        // The toolbar's menu icon is found as a view whose class is exactly ImageView; subclasses
        // of ImageView do not match this check.
        all(chat.window.decorView).first { it.javaClass == ImageView::class.java && it.parent is Toolbar }.tap()
        // The menu is a popup window, so it is taken from the application's latest popup rather
        // than from the activity's views. Its action1 item opens the members.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.action1).tap()
        val opened = AppHost.nextStarted()!!
        assertEquals(TeamMemberActivity::class.java.name, opened.component?.className)

        val members = Opened.start(opened)
        AppHost.run(500)
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads each row's name through its view holder. findViewHolderForAdapterPosition gives
        // null for a row that is not laid out, and the !! would then fail, so every row must be on
        // screen.
        fun names() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.group_name_tv).text.toString() }
        // The initiator is listed first, then the other member.
        assertEquals(listOf("柳医生", "陶大夫"), names())
        // The invite area is visible because the doctor signed in is the initiator.
        assertEquals(View.VISIBLE, members.findViewById<View>(R.id.flexboxLayout).visibility)
        AppHost.click(members, R.id.btn_ok)
        // The invite button starts the member screen again, in its add-members mode.
        assertEquals(TeamMemberActivity.Type.ADD_MEMBER_TO_TEAM, AppHost.nextStarted()!!.getSerializableExtra(TeamMemberActivity.EXTRA_TYPE))

        // Long-pressing the second row asks for confirmation before removing that member.
        list.findViewHolderForAdapterPosition(1)!!.itemView.longTap()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
        assertEquals("移除成功", AppHost.lastToast())
        // the list, read again (once its answer has come, at most 5 s), has the initiator alone, who may still invite
        AppHost.runUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("柳医生"), names())
        // With the other member gone, the invite area stays, since the initiator is still in the
        // team.
        assertEquals(View.VISIBLE, members.findViewById<View>(R.id.flexboxLayout).visibility)

        // 邀请医生 lists the doctors of his teams not in the sign team; the one picked and added is listed when the members are reopened
        AppHost.click(members, R.id.btn_ok)
        val invite = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(500) }
        val offered = invite.findViewById<RecyclerView>(R.id.recyclerView)
        // Only one doctor is offered.
        assertEquals(listOf("施医生"), (0 until offered.adapter!!.itemCount).map { offered.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.group_name_tv).text.toString() })
        // Tapping a row picks the doctor, and btn_ok adds the picked ones.
        offered.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        AppHost.click(invite, R.id.btn_ok)
        AppHost.run(500)
        assertEquals("添加成功", AppHost.lastToast())
        // The member screen is opened anew, so its list is read from the server again.
        val reopened = members(chat)
        assertTrue(AppHost.texts(reopened).containsAll(listOf("柳医生", "施医生")))
        // his row shows the hospital and department the invite list showed
        val rows = reopened.findViewById<RecyclerView>(R.id.recyclerView)
        // single fails unless exactly one row carries the added doctor's name.
        val added = (0 until rows.childCount).map { rows.getChildAt(it) }.single { "施医生" in AppHost.texts(it) }
        // The second text keeps the two spaces between department and title.
        assertTrue(AppHost.texts(added).toString(), AppHost.texts(added).containsAll(listOf("市三院", "全科  主治医师")))
    }

    /** The team chat's menu -> its members screen. */
    private fun members(chat: android.app.Activity): android.app.Activity {
        all(chat.window.decorView).first { it.javaClass == ImageView::class.java && it.parent is Toolbar }.tap()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.action1).tap()
        return AppHost.start(AppHost.nextStarted()!!).also { AppHost.run(500) }
    }

    @Test
    fun fromTheMessagesTabTheSignedTeamStartsAConsultationWithTheTeamsDoctorForItsPatient_andGoesToItsTeamChat() {
        // 消息 -> the signed team's chat -> members -> 发起会诊
        val messages = Home.tab(R.id.tabMsg, "13810017471")
        NIMHelper.loginNIM(null)
        // A message from a team doctor in the sign team's IM team makes that session appear on the
        // tab.
        NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage("tm17471", SessionTypeEnum.Team, "请会诊").apply { fromAccount = "doc17472" })
        AppHost.run(500)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        // The finally deletes the injected sign-team session whether or not an assertion fails, so
        // later tests' session lists do not carry it.
        try {
            // The session row is matched by a text ending in the message, which allows other text
            // before it in the preview.
            val sessions = messages.findViewById<RecyclerView>(R.id.recycler_view)
            (0 until sessions.childCount).map { sessions.getChildAt(it) }.first { row -> AppHost.texts(row).any { it.endsWith("请会诊") } }.tap()
            val chat = Home.next()
            // 投诉 opens the report page the server names for this session
            val found = ArrayList<View>()
            // findViewsWithText collects views whose text contains the given string, ignoring
            // case. The first match is tapped.
            chat.window.decorView.findViewsWithText(found, "+", View.FIND_VIEWS_WITH_TEXT)
            found.first().tap()
            found.clear()
            // The label's parent takes the tap, not the label itself.
            chat.window.decorView.findViewsWithText(found, "投诉", View.FIND_VIEWS_WITH_TEXT)
            (found.first().parent as View).tap()
            AppHost.run(500)
            // The report URL carries the team session's id.
            assertEquals("https://report.example/complain?sessionId=tm17471", AppHost.nextStarted()!!.getStringExtra("url"))

            // btn_consultation on the sign team's member screen starts a consultation.
            AppHost.click(members(chat), R.id.btn_consultation)
            AppHost.run(500)
            val pick = Home.next()
            // The pick screen lists the team's patient and its doctors with their titles.
            assertTrue(AppHost.texts(pick).toString(), AppHost.texts(pick).containsAll(listOf("裘患者", "卜医生", "主治医师")))
            Home.tap(pick, "卜医生")
            SignedIn.clickText(pick, "下一步")
            val record = Home.next()
            AppHost.click(record, R.id.send)
            AppHost.run(500)
            // The last consultation record the fake server holds is the one just made.
            val made = AppHost.server.records("videoConsultation").last()
            // The business id, the patient's id card record and the first member's medicalId must
            // match the sign team, its patient and the doctor picked.
            assertEquals(listOf("bz17471", "c17471", "17472"),
                listOf(made["businessId"].asString, made["patientIdcardId"].asString, made["memberList"].asJsonArray[0].asJsonObject["medicalId"].asString))
            // 创建成功 -> 前往: the consultation's team chat, on the IM team the server made for it
            val created = Home.next()
            assertTrue(created is ConsultationResultActivity)
            AppHost.click(created, R.id.goConsultation)
            val team = Opened.start(AppHost.nextStarted()!!)
            assertTrue(team is TeamMessageUIActivity)
            // The new team chat opens on the IM team id the server stored for the consultation.
            assertEquals(made["imTeamId"].asString, team.intent.getStringExtra("account"))

            // its first message: 消息, refreshed, lists the consultation; its chat's 会诊管理 shows the patient, the picked doctor and its initiator
            NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage(made["imTeamId"].asString, SessionTypeEnum.Team, "会诊开始").apply { fromAccount = "doc17472" })
            // The tab keeps its list until refreshed; autoRefresh reloads it.
            messages.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
            AppHost.run(1000)
            (0 until sessions.childCount).map { sessions.getChildAt(it) }.first { row -> AppHost.texts(row).any { it.endsWith("会诊开始") } }.tap()
            val chat2 = Home.next()
            // The new team's session is deleted here, because the finally only removes the sign
            // team's session.
            NIMClient.getService(MsgService::class.java).deleteRecentContact2(made["imTeamId"].asString, SessionTypeEnum.Team)
            val manage = members(chat2)
            // For a consultation team, the same menu path opens DCMActivity instead of the member
            // screen.
            assertTrue(manage is DCMActivity)
            assertTrue(AppHost.texts(manage).toString(), AppHost.texts(manage).containsAll(listOf("裘患者", "卜医生", "岑医生")))

            // its leader invites another of the team's doctors: 添加完成 closes 会诊管理, which, reopened, lists him
            AppHost.click(manage, R.id.btn_ok)
            val invite = Home.next()
            Home.tap(invite, "戴医生")
            AppHost.click(invite, R.id.btn_ok)
            AppHost.run(500)
            // Adding shows 添加完成 and closes the management screen, so it is reopened through the
            // menu to see the new member.
            assertEquals("添加完成", AppHost.lastToast())
            val manage2 = members(chat2)
            assertTrue(AppHost.texts(manage2).toString(), AppHost.texts(manage2).containsAll(listOf("卜医生", "戴医生")))
            // and removes the picked doctor: the reloaded list has him no more
            val list = manage2.findViewById<RecyclerView>(R.id.recyclerView)
            (0 until list.childCount).map { list.getChildAt(it) }.first { "卜医生" in AppHost.texts(it) }.longTap()
            // Removal works as on the sign team's screen: long-press the row, then confirm in the
            // dialog.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
            AppHost.run(500)
            assertEquals("移除成功", AppHost.lastToast())
            // The same screen reloads after the removal, so its texts change without reopening it.
            assertTrue(AppHost.texts(manage2).toString(), "戴医生" in AppHost.texts(manage2) && "卜医生" !in AppHost.texts(manage2))
        } finally {
            NIMClient.getService(MsgService::class.java).deleteRecentContact2("tm17471", SessionTypeEnum.Team)
        }
    }

    @Test
    fun aConsultationWhoseMembersComeWithoutAPatientGoesOnToPickingTheRecord() {
        // The added consultation team carries members but no patient fields.
        AppHost.server.records("consultationTeam").add(JsonParser.parseString(
            """{"id": "bz17479", "businessType": "1", "myTeamMember": [{"medicalId": "17472", "medicalName": "卜医生", "roleId": "r17472"}]}""").asJsonObject)
        // The consultation is created straight from DoctorConsultationActivity in CREATE_DCM mode.
        DoctorConsultationActivity.start(SignedIn.doctor("13810017471"), "bz17479", DoctorConsultationActivity.Type.CREATE_DCM, null)
        val pick = Home.next()
        Home.tap(pick, "卜医生")
        SignedIn.clickText(pick, "下一步")
        // Without a patient, 下一步 leads to picking a medical record.
        assertEquals(SelectMedicalRecordActivity::class.java.name, AppHost.nextStarted()!!.component?.className)
    }
}
