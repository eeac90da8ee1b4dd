package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcControllerImpl
import com.netease.yunxin.kit.roomkit.impl.seat.SeatControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow

internal class RoomContextImpl(
    override val roomUuid: String,
    override val localMember: LocalRoomMemberImpl,
    val roomData: RoomData,
    private val authorizationProvider: AuthorizationProvider,
    private var joinResult: JoinRoomResult,
    internal val isAgentMode: Boolean,
    override var roomName: String,
    override var roomExt: String?,
    override val remainingSeconds: Long,
    private val onCloseCallback: () -> Unit
) : CoroutineRunner(), NERoomContext {

    /**
     * Captured once at construction and used for every local-user comparison.
     */
    private val localUserUuid: String = localMember.uuid

    private var isRoomConnected: Boolean by ObservableState(false)

    private var isIMConnected: Boolean by ObservableState(false)

    private var isRtcConnected: Boolean by ObservableState(false)

    private var rtcStatsHelper: RtcStatsHelper? = null

    private val roomStartTime: Long = SystemClock.elapsedRealtime()

    private var roomEndEvent: IntervalEvent? = null

    private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

    private var closed: Boolean = false

    override var rtcStartTime: Long = 0

    /**
     * roomDuration is fixed when the event is first built, not when it is reported. For example,
     * if it is built 90,000 ms after construction, the event carries 90000 however late it is
     * sent. elapsedRealtime is monotonic, so wall-clock changes do not affect it.
     */
    private fun ensureRoomEndEvent(): IntervalEvent {
        if (roomEndEvent == null) {
            roomEndEvent = IntervalEvent(
                "RoomKit_room_end"
            )
            addCommonParams(roomEndEvent!!, joinResult)
            roomEndEvent!!.addParam(
                "roomDuration",
                SystemClock.elapsedRealtime() - roomStartTime
            )
        }
        return roomEndEvent!!
    }

    private fun reportRoomEnd(
        reason: NERoomEndReason,
        code: Int = 0
    ) {
        // Reads and clears the field before reporting, so an end event is reported at most once. A
        // later ensureRoomEndEvent builds a new one.
        val roomEndEvent = roomEndEvent
        this.roomEndEvent = null
        if (roomEndEvent != null) {
            roomEndEvent.setResult(code)
            roomEndEvent.addParam("reason", getCamelCaseName(reason))
            RoomReporter.reportEvent(roomEndEvent)
        }
    }

    /**
     * SupervisorJob stops one failing child from cancelling its siblings. The scope is created
     * lazily, so if shutdown is its first use it is created and cancelled at once.
     */
    private val lifeCycleScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Repositories are obtained with this context's authorization provider.
     */
    private inline fun <reified T : RetrofitRepository<*>> ofRepo(): T {
        return RepositoryCenter.ofRepo(T::class.java, authorizationProvider)
    }

    private val roomRepository: RoomRepository by lazy { ofRepo<RoomRepository>() }

    private val roomEventsFlow: Flow<RoomEvent> by lazy { roomRepository.roomEventsFlow }

    private val imRepository: IMRepository by lazy { IMRepository(roomUuid) }

    private val template: NERoomTemplate by lazy { roomData.template }

    override val sipCid: String?
        get() = roomData.sip?.sipCid

    override val isCloudRecording: Boolean
        get() = roomData.cloudRecordId.isNullOrEmpty().not()

    override val password: String?
        get() = roomData.password

    /**
     * Flattens each stored property to its plain string value. A new map is built on every read.
     */
    override val roomProperties: Map<String, String>
        get() = roomData.propertyHolder.value.mapValues { it.value.value }

    private val roomInfoPropertyChangeListener by lazy { RoomInfoPropertyChangeListener(this) }

    private fun handleMediaBanStateChangedEvent(
        isAudioBanEvent: Boolean,
        banState: Boolean,
        operated: NERoomMember?,
        operator: NERoomMember?
    ) {
        // Only turning a ban on acts here. Lifting a ban never unmutes anyone or changes stored
        // member state.
        if (!banState) return
        //如果是针对本人的禁麦禁视频状态变化，需要停止采集和推流
        if (isAudioBanEvent) {
            // A null `operated` means a whole-room ban. The local mute is then applied without
            // syncing to remote, while a ban aimed at this user syncs (true). Both apply only
            // while in the RTC channel with the stream on.
            if (operated == null) { //开启全场禁麦，针对自己也有效
                if (localMember.isInRtcChannel && localMember.isAudioOn) {
                    muteMyAudio(false)
                }
            } else if (operated.uuid == localUserUuid) {//单独开启自己禁麦
                if (localMember.isInRtcChannel && localMember.isAudioOn) {
                    muteMyAudio(true)
                }
            }
        } else {
            if (operated == null) { //开启全场禁视频，针对自己也有效
                if (localMember.isInRtcChannel && localMember.isVideoOn) {
                    muteMyVideo(false)
                }
            } else if (operated.uuid == localUserUuid) {//单独开启自己禁视频
                if (localMember.isInRtcChannel && localMember.isVideoOn) {
                    muteMyVideo(true)
                }
            }
        }
        //更新内存中成员状态
        updateMemberStreamState(isAudioBanEvent, operated, operator)
    }

    private fun updateMemberStreamState(
        isAudioBanEvent: Boolean,
        operated: NERoomMember?,
        operator: NERoomMember?
    ) {
        //正在讲话或开视频的人，更新内存中状态
        val opMembersAudio = arrayListOf<RoomMemberImpl>()
        val opMembersVideo = arrayListOf<RoomMemberImpl>()
        // Only members whose stream is on are changed. Members already off keep their existing
        // operator record.
        roomData.uid2members.forEach { (userUuid, member) ->
            if (isAudioBanEvent) {
                if (member.isAudioOn) {
                    when (operated) {
                        null -> opMembersAudio.add(member) //开启全场禁麦，针对所有人
                        else -> if (operated.uuid == userUuid) {
                            opMembersAudio.add(member)
                        }
                    }
                    when (operated) {
                        null -> {
                            // Records who switched the stream off. The operator id is an empty
                            // string when no operator is given.
                            member.audioStateOperatorRecord.set(false, operator?.uuid.orEmpty())
                            member.isAudioOn = false
                        }
                        else -> if (operated.uuid == userUuid) {
                            member.audioStateOperatorRecord.set(false, operator?.uuid.orEmpty())
                            member.isAudioOn = false
                        }
                    }
                }
            } else {
                if (member.isVideoOn) {
                    when (operated) {
                        null -> opMembersVideo.add(member) //开启全场禁视频，针对所有人
                        else -> if (operated.uuid == userUuid) {
                            opMembersVideo.add(member)
                        }
                    }
                    when (operated) {
                        null -> {
                            member.videoStateOperatorRecord.set(false, operator?.uuid.orEmpty())
                            member.isVideoOn = false
                        }
                        else -> if (operated.uuid == userUuid) {
                            member.videoStateOperatorRecord.set(false, operator?.uuid.orEmpty())
                            member.isVideoOn = false
                        }
                    }
                }
            }
        }
    }

    private fun muteMyVideo(needSyncToRemote: Boolean) {
        rtcController.invokeMuteMyVideoInner(needSyncToRemote, null)
    }

    private fun muteMyAudio(needSyncToRemote: Boolean) {
        rtcController.invokeMuteMyAudioInner(false, needSyncToRemote, null)
    }

    private val memberPropertyChangeListener by lazy { MemberPropertyChangeListener(this) }

    private fun reportAVStateChanged(type: String, mute: Boolean) {
        val event = IntervalEvent(
            "RoomKit_av_state_changed"
        )
        addCommonParams(event, joinResult)
        event.addParam("type", type)
        event.addParam("mute", mute)
        RoomReporter.reportEvent(event)
    }

    private fun handleLocalMemberPermissions(newMember: NERoomMember) {
        rtcController.onMemberRoleChanged(newMember)
    }

    private val authEventListener by lazy { AuthEventListener(this) }

    private val imEventListener by lazy { ImEventListener(this) }

    private val eventsDispatcherFactory: EventsDispatcherFactory by lazy {
        EventsDispatcherFactory(this)
    }

    private val destroyables = ArrayList<IDestroyable>()

    private var curSequence: Int = -1
    private var latestSequence: Int = -1

    /**
     * The sequence only moves forward. A value equal to or below the current one is ignored, and
     * both fields always change together.
     */
    private fun updateSequence(seq: Int) {
        if (seq > curSequence) {
            curSequence = seq
            latestSequence = seq
        }
    }

    /**
     * Resetting to -1 lets the next sequence be accepted, including 0.
     */
    private fun resetSequence() {
        curSequence = -1
        latestSequence = -1
    }

    override fun getMember(uuid: String): NERoomMember? {
        return roomData.getMember(uuid)
    }

    /**
     * 注册房间相关事件监听（仅本应用生效）。房间中的用户变化、用户声音、房间状态等事件，参考【[NERoomListener]】
     *
     * @param listener 房间事件监听
     */
    override fun addRoomListener(listener: NERoomListener) {
        roomListenerRegistry.addListener(listener)
    }

    /**
     * 移除房间监听（仅本应用生效）
     */
    override fun removeRoomListener(listener: NERoomListener) {
        roomListenerRegistry.removeListener(listener)
    }

    private fun startup(firstSnapshotResult: RoomSnapshotResult) {
        // The first snapshot is handled asynchronously, so startup returns before the room state
        // is populated.
        launch {
            handleRoomSnapshot(firstSnapshotResult)
        }
    }

    /**
     * Only the first call runs; `closed` makes later calls no-ops. The close callback runs before
     * any teardown, and the scope is cancelled only after every destroyable is destroyed.
     */
    private fun shutdown(reason: NERoomEndReason, doReportEvent: Boolean = true) {
        if (!closed) {
            closed = true
            RoomLog.i("RoomContext", "close room: reason=$reason")
            ensureRoomEndEvent().beginStep("cleanup")
            outputStatistics()
            onCloseCallback()
            rtcStatsHelper?.stopListeningRtcStatsEvent()
            rtcStatsHelper = null
            handleAuthEvents(false)
            handleImEvents(false)
            handleNetworkStatusEvents(false)
            destroyables.forEach {
                it.destroy()
            }
            destroyables.clear()
            lifeCycleScope.cancel()
            // Marks the cleanup step begun in shutdown as finished with result 0.
            ensureRoomEndEvent().currentStep()?.setResult(0)
            // When this is false, the pending event stays in roomEndEvent until reportRoomEnd
            // runs.
            if (doReportEvent) {
                reportRoomEnd(reason)
            }
            // Listeners get onRoomEnded once and are then dropped, so none of them receive later
            // callbacks.
            roomListenerRegistry.run {
                notifyListeners { listener -> listener.onRoomEnded(reason) }
                clear()
            }
        }
    }

    private fun getLocalUserRole(): String = localMember.role.name

    /**
     * Built fresh on each access from the member map, leaving out the local user by uuid.
     */
    override val remoteMembers: List<NERoomMember>
        get() = roomData.uid2members.values.filter {
            it.userUuid != localUserUuid
        }

    override val chatController: NERoomChatControllerImpl by lazy {
        NERoomChatControllerImpl(this)
    }

    override val whiteboardController: NERoomWhiteboardController by lazy {
        NERoomWhiteboardControllerImpl(this)
    }

    override val rtcController: RtcControllerImpl by lazy { RtcControllerImpl(this) }

    override val liveController: LiveControllerImpl by lazy { LiveControllerImpl(this) }

    override val seatController: SeatControllerImpl by lazy { SeatControllerImpl(this) }

    override val isInWaitingRoom: Boolean
        get() = localMember.isInWaitingRoom
}
