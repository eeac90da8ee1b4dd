/*
 * Covers one-to-one video calls between a doctor and a patient, both calls the doctor places from
 * a consultation chat and calls a patient places to the signed-in doctor. callPatient opens the
 * chat and listens to the signalling service's online notifications long enough to catch the
 * doctor's own join. It returns that join so a test can inject the patient's join into the same
 * channel. Incoming calls are driven by injected InvitedEvent, CanceledInviteEvent and
 * UserLeaveEvent values addressed to account 4700. Each call is checked through the screen's
 * texts, its timer and the call kit's state.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.consultation.openSession
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class P2PVideoChatActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private val screens = CallScreens()

    @After
    fun closeAll() = screens.closeAll()

    /** The doctor calls the patient pp7204 from the chat of the video consultation, opened from the session list. */
    private fun callPatient(): Pair<P2PVideoChatActivity, UserJoinEvent> {
        screens.grant()
        NIMHelper.loginOut()
        val chat = openSession("13800007204", "pa7204", "癸患者")
        // what the signalling server sees: the doctor joining the channel the call made
        val joins = mutableListOf<UserJoinEvent>()
        // Only UserJoinEvent instances are kept; other channel events on the same stream are
        // ignored.
        val watch = Observer<ChannelCommonEvent> { if (it is UserJoinEvent) joins += it }
        // The observer is registered before the video-call tap and removed once the screen has
        // opened, so only joins from this call are caught. single() below fails on zero joins or
        // on several.
        SignallingServiceObserver().observeOnlineNotification(watch, true)
        Home.tap(chat, "视频通话")
        val call = screens.open(AppHost.nextStarted()!!) as P2PVideoChatActivity
        AppHost.run(100)
        SignallingServiceObserver().observeOnlineNotification(watch, false)
        return call to joins.single()
    }

    @Test
    fun theDoctorCallsThePatient_whoJoins_theCallRunsUntilTheDoctorHangsUp() {
        val (call, doctorJoined) = callPatient()
        // The caller is the doctor's own account id, 7204, while the patient pp7204 is shown on
        // the screen.
        assertEquals("7204", call.callParam.callerAccId)
        assertTrue(AppHost.texts(call).contains("pp7204"))

        // the patient joins the channel from the invitation
        SignallingServiceObserver.inject(UserJoinEvent(doctorJoined.channelBaseInfo, MemberInfo("pp7204", 7001)))
        // 2.1 simulated seconds after the patient's join, the call timer reads 00:02.
        AppHost.run(2100)
        assertTrue(AppHost.texts(call).contains("00:02"))

        AppHost.click(call, R.id.ivHangUp)
        assertTrue(call.isFinishing)
        // Hanging up also puts the call kit back in STATE_IDLE.
        assertEquals(NERTCVideoCallImpl.STATE_IDLE, NERTCVideoCallImpl.get().currentState)
    }

    @Test
    fun aCallThePatientDoesNotAnswer_endsOnHangUpOrAfter30s() {
        val (cancelled, _) = callPatient()
        AppHost.click(cancelled, R.id.ivHangUp)
        assertTrue(cancelled.isFinishing)
        assertEquals(NERTCVideoCallImpl.STATE_IDLE, NERTCVideoCallImpl.get().currentState)
        // Closing the first call's screens, hanging up the kit and signing out let the second
        // callPatient start from the same state as the first.
        screens.closeAll()

        val (unanswered, _) = callPatient()
        // 30.1 simulated seconds with no patient join end the call by themselves.
        AppHost.run(30_100)
        assertTrue(unanswered.isFinishing)
        assertEquals(NERTCVideoCallImpl.STATE_IDLE, NERTCVideoCallImpl.get().currentState)
    }

    @Test
    fun aPatientsCallRingsTheSignedInDoctor_whoAnswers_andThePatientHangingUpClosesTheScreen() {
        val home = screens.signIn(atHome = true)
        // the patient 5002 (his IM card: 许患者) has written; the 消息 tab lists him and hands his sex over to the IM kit
        UserService.inject(NimUserInfo("5002", "许患者", null))
        NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage("pa5002", SessionTypeEnum.P2P, "医生您好").apply { fromAccount = "pa5002" })
        AppHost.click(home, R.id.tabMsg)
        AppHost.run(1000)
        // The invitation goes from account 5002 to the doctor's 4700 with no custom data. The
        // screen therefore takes the caller's name from the injected user card.
        val channel = ChannelBaseInfo("ch48", "ch48", ChannelType.VIDEO)
        SignallingServiceObserver.inject(InvitedEvent(channel, "5002", "4700", "req48", null))
        val call = screens.open(AppHost.nextStarted()!!) as P2PVideoChatActivity
        AppHost.run(100)
        assertEquals("许患者", call.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertTrue(AppHost.texts(call).contains("邀请您视频通话......"))

        AppHost.click(call, R.id.ivAccept)
        // 1.1 simulated seconds after accepting, the timer reads 00:01.
        AppHost.run(1100)
        assertTrue(AppHost.texts(call).contains("00:01"))

        // When the caller leaves the channel, the doctor's screen closes.
        SignallingServiceObserver.inject(UserLeaveEvent(channel, MemberInfo("5002", 5002)))
        AppHost.run(100)
        assertTrue(call.isFinishing)
    }

    @Test
    fun aPatientCancelsHisCallWhileItRings_theDoctorIsToldSo() {
        screens.signIn()
        val channel = ChannelBaseInfo("ch48c", "ch48c", ChannelType.VIDEO)
        SignallingServiceObserver.inject(InvitedEvent(channel, "5003", "4700", "req48c", null))
        val call = screens.open(AppHost.nextStarted()!!) as P2PVideoChatActivity
        // The cancel carries the same channel, accounts and request id as the invitation, so it
        // ends that ringing call.
        SignallingServiceObserver.inject(CanceledInviteEvent(channel, "5003", "4700", "req48c", null))
        AppHost.run(100)
        // the call kit's toasts are shown in a view of their own
        assertEquals("对方取消", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString())
        assertTrue(call.isFinishing)
    }

    @Test
    fun onAnAnsweredCall_swappingTheViewsKeepsTheCallersVideoOnScreen() {
        screens.signIn()
        SignallingServiceObserver.inject(InvitedEvent(ChannelBaseInfo("ch48b", "ch48b", ChannelType.VIDEO), "5003", "4700", "req48b", null))
        val call = screens.open(AppHost.nextStarted()!!) as P2PVideoChatActivity
        AppHost.click(call, R.id.ivAccept)
        // Reads the stream uid a video view is bound to. The expected 5003 is the caller's account
        // as a Long.
        fun stream(id: Int) = call.findViewById<NERtcVideoView>(id).getTag(NERtcVideoView.TAG_STREAM_UID)
        assertEquals(5003L, stream(R.id.videoViewRemoteBig))

        // Each click on the small view swaps the two streams, so a second click puts the caller
        // back on the big view.
        AppHost.click(call, R.id.videoViewLocalSmall)
        assertEquals(5003L, stream(R.id.videoViewLocalSmall))
        AppHost.click(call, R.id.videoViewLocalSmall)
        assertEquals(5003L, stream(R.id.videoViewRemoteBig))
        AppHost.click(call, R.id.ivHangUp)
    }
}
