/*
 * Covers the doctors' group video call: rejoining a team consultation's running call, answering a
 * colleague's group invitation, and starting a call from the team chat's input panel. Each test
 * signs doctor 4700 in through CallScreens, which opens each screen from the intent its starter
 * sent and closes them after the test. Injected signalling events play the other doctors' devices
 * joining or leaving. Rooms are created on the signalling service first, so those events carry a
 * real channel. tiles() reads the account ids shown in the call grid, in layout order.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.tap
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupVideoChatActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * JUnit builds a new test instance for each test, so this list of opened screens starts empty
     * every time.
     */
    private val screens = CallScreens()

    @After
    fun closeAll() = screens.closeAll()

    /**
     * Collects the texts of each laid-out tile in order. The assertions expect exactly one text
     * per tile, the account id.
     */
    private fun tiles(call: Activity): List<String> {
        val grid = call.findViewById<RecyclerView>(R.id.otherShowList)
        return (0 until grid.childCount).flatMap { AppHost.texts(grid.getChildAt(it)) }
    }

    /** What the other doctors' devices do: make a room on the signalling server. */
    private fun room(name: String): ChannelBaseInfo {
        var room: ChannelBaseInfo? = null
        // room is read straight after setCallback, so the callback must have run before create
        // returns; otherwise room!! throws.
        NIMClient.getService(SignallingService::class.java).create(ChannelType.VIDEO, name, null).setCallback(
            object : RequestCallbackWrapper<ChannelBaseInfo>() {
                override fun onResult(code: Int, result: ChannelBaseInfo?, exception: Throwable?) { room = result }
            })
        return room!!
    }

    @Test
    fun aDoctorRejoinsTheTeamsVideoConsultation_seesWhoJoins_andLeavesItWhenTheLastOtherDoctorDoes() {
        screens.signIn()
        val room = room("room47")
        // the server lists who is in this consultation's video: a colleague is in, this doctor left it
        val members = AppHost.server.records("member")
        members += JsonParser.parseString("""{"id":"vc47","userId":"2601","name":"吴医生","memberStatus":"join",
            "channelId":"${room.channelId}","channelName":"room47"}""").asJsonObject
        members += JsonParser.parseString("""{"id":"vc47","userId":"4700","memberStatus":"leave"}""").asJsonObject
        // opening the consultation's session from the message list keeps it as the current one
        Entity.saveRecentContactModel(RecentContactNewModel().apply { businessId = "vc47"; type = "5" })
        // A bare Activity serves as the context that startTeamDoctorConsultation starts the chat
        // from. The intent it sent is read back with nextStartedActivity.
        val host = screens.host(Activity::class.java)
        ConsultationHelper.startTeamDoctorConsultation(host, "team47")
        val chat = screens.open(shadowOf(host).nextStartedActivity)
        AppHost.run(300)
        // Of the two server records, only the one with memberStatus join is counted, so one person
        // is shown in the call. The doctor's own leave record is not counted.
        assertTrue(AppHost.texts(chat).containsAll(listOf("吴医生", "1人正在视频通话")))

        AppHost.click(chat, R.id.joinChannel)
        val call = screens.open(shadowOf(chat).nextStartedActivity) as GroupVideoChatActivity
        AppHost.run(300)
        // Right after joining, only the doctor's own tile is shown. The colleague listed by the
        // server gets a tile only when her join event arrives below.
        assertEquals(listOf("4700"), tiles(call))

        SignallingServiceObserver.inject(UserJoinEvent(room, MemberInfo("2601", 2601)))
        AppHost.run(100)
        assertEquals(listOf("4700", "2601"), tiles(call))
        // the colleague's tile shows the microphone mark, the doctor's own doesn't
        val grid = call.findViewById<RecyclerView>(R.id.otherShowList)
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { grid.getChildAt(it).findViewById<View>(R.id.ivEnableVoice).visibility })

        SignallingServiceObserver.inject(UserLeaveEvent(room, MemberInfo("2601", 2601)))
        AppHost.run(100)
        // Once the last other member has left, the call screen finishes on its own.
        assertTrue(call.isFinishing)
    }

    @Test
    fun aColleaguesGroupCallRings_answeredItShowsEveryInvitee_andDropsThoseWhoDontJoinIn30s() {
        screens.signIn()
        val room = room("room48")
        // the invitation a colleague's group call sends: the members, caller first
        SignallingServiceObserver.inject(InvitedEvent(room, "2601", "4700", "req48g",
            """{"callUserList":["2601","4700","3151"]}"""))
        val call = screens.open(AppHost.nextStarted()!!) as GroupVideoChatActivity
        AppHost.run(100)
        // While the call rings, the screen shows the waiting label and the caller's id, and the
        // avatar list holds a single entry.
        assertTrue(AppHost.texts(call).containsAll(listOf("等待接听", "2601")))
        assertEquals(1, call.findViewById<RecyclerView>(R.id.avatarList).adapter!!.itemCount)

        AppHost.click(call, R.id.tvAccept)
        // Accepting lays out a tile for every invitee, in callUserList order with the caller
        // first.
        assertEquals(listOf("2601", "4700", "3151"), tiles(call))
        assertTrue(AppHost.texts(call).none { it == "等待接听" })

        // 30.1 simulated seconds pass the 30 s wait. 3151, who never joined, loses the tile, while
        // the caller 2601 and the doctor keep theirs. The title timer reads 00:30.
        AppHost.run(30_100)
        assertEquals(listOf("2601", "4700"), tiles(call))
        assertEquals("00:30", call.findViewById<TextView>(R.id.tvTitle).text)

        AppHost.click(call, R.id.ivHangUp)
        // Hanging up first asks for confirmation. The screen finishes only after the dialog's
        // confirm is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        assertTrue(call.isFinishing)
    }

    @Test
    fun aDoctorSendsThePatientsRecordAndStartsAGroupCallFromTheTeamChat_picksAColleagueOfTheConsultation_andTheCallGoesOutToHer() {
        screens.signIn()
        // the consultation's session (ps47c), opened from the message list: its patient and this doctor's rights in it
        val session = RecentContactNewModel().apply { id = "ps47c"; businessId = "vc47c"; type = "5"; imSessionId = "team47c"; idcardId = "c47" }
        // The session is both cached in the contact list and saved as the current one, so the chat
        // reads its team session, consultation and idcardId from this model.
        Entity.cacheContactModelCache(mutableListOf(session))
        Entity.saveRecentContactModel(session)
        val host = screens.host(Activity::class.java)
        // startSession gets the medical id and session type 5, and starts the team chat from its
        // callback.
        ConsultationHelper.startSession(Entity.getMedicalId(), "5") { ConsultationHelper.startTeamDoctorConsultation(host, "team47c") }
        val chat = screens.open(AppHost.nextStarted()!!)
        AppHost.run(300)
        // findViewsWithText matches any text that contains the search, ignoring case. The
        // exact-text filter therefore picks the label itself, and first throws if none matches.
        fun tap(text: String) = ArrayList<View>().also { chat.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .first { (it as TextView).text == text }
        tap("+").tap()
        // the panel's record action lists the patient's records; the picked one goes into the chat
        (tap(chat.getString(R.string.action_medical)).parent as View).tap()
        val asked = AppHost.nextStarted()!!
        val records = screens.open(asked)
        AppHost.run(300)
        records.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
        AppHost.click(records, R.id.send)
        // The record list's result is handed to the chat under the intent the chat sent, as if
        // that screen had returned on its own.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(records).resultIntent)
        AppHost.run(300)
        assertTrue(AppHost.texts(chat).contains("咳嗽两周"))
        // then its video call action (the server grants this doctor video consultations, and none is running)
        (tap(chat.getString(R.string.input_panel_group_video_call)).parent as View).tap()
        val picker = screens.open(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertTrue(AppHost.texts(picker).containsAll(listOf("吴医生", "周医生")))

        picker.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
        // After one colleague is tapped, the button's count reads 1.
        assertEquals("开始视频（1/8）", picker.findViewById<TextView>(R.id.confirmButton).text)
        AppHost.click(picker, R.id.confirmButton)
        val call = screens.open(AppHost.nextStarted()!!) as GroupVideoChatActivity
        AppHost.run(100)
        // Only the picked colleague is called. The doctor is the caller, so her own tile comes
        // first.
        assertEquals(listOf("2601"), call.callParam.calledAccIdList)
        assertEquals(listOf("4700", "2601"), tiles(call))
        assertTrue(picker.isFinishing)
    }
}
