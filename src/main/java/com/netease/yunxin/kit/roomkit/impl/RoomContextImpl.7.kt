package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.impl.model.LocalMember
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.MuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomDetail
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class RoomContextImpl constructor(
    internal val localUserUuid: String,
    private val roomData: RoomData,
    coroutineDispatcher: CoroutineDispatcher,
) : NERoomContext, CoroutineRunner(coroutineDispatcher) {

    /**
     * While true, a snapshot that lacks the local user doesn't kick it out.
     */
    internal var isChangingObserver = false

    internal val isFetchingSnapshot = AtomicBoolean(false)

    internal var curSequence = 0

    internal var latestSequence = 0

    private fun fetchSnapshot(reason: String, trigger: Int?) {
        RoomLog.i(TAG, "fetch room snapshot: $reason")
        lifeCycleScope.launch {
            // 在快照结果到来之前如果已经有音视频同步信息，这里等待它们处理完
            rtcController.waitUntilAudioAndVideoSyncJobsFinished()

            // 已有快照拉取在进行中则直接返回
            if (!isFetchingSnapshot.compareAndSet(false, true)) {
                return@launch
            }
            unscheduleCheckPendingEventsJob()

            // The block returns true only when the fetch completes, so a null result always means
            // the one-minute limit was hit. That ends the room with SYNC_DATA_ERROR.
            val result = withTimeoutOrNull(1.minutes) {
                if (trigger == null) fetchRoomSnapshot(reason, missedEventsFetchCount = 0)
                else fetchRoomSnapshot(reason, trigger, missedEventsFetchCount = 0)
                true
            }

            if (result == null) {
                RoomLog.e(TAG, "fetch room snapshot timeout, error too many times")
                shutdown(NERoomEndReason.SYNC_DATA_ERROR)
            }
        }
    }

    internal fun replayRoomEvents(
        events: List<RoomEvent>,
        ts: Long? = null,
    ) {
        // An empty list returns before last() is called, which would throw on it.
        if (events.isEmpty()) {
            return
        }

        RoomLog.i(
            TAG,
            "start replay room events: size=${events.size}, events=${
                events.joinToString(
                    " -> ",
                ) { it.debugLabel }
            }",
        )
        val startTimestamp = SystemClock.elapsedRealtime()

        eventsDispatcherFactory.beginReplay {
            addEventsAndSpreadWithoutPendingOperations(events, ts)
        }

        // The list must contain at least one SequenceRoomEvent. Otherwise last() throws
        // NoSuchElementException.
        val lastSequentialEvent = events.last { it is SequenceRoomEvent }
        updateSequence((lastSequentialEvent as SequenceRoomEvent).sequence)

        RoomLog.i(
            TAG,
            "Finish replay room events: curSeq=$curSequence, latestSeq=$latestSequence, elapsed=${SystemClock.elapsedRealtime() - startTimestamp}ms",
        )
    }

    private fun handleMySelfState(snapshot: RoomSnapshotResult) {
        val myself = snapshot.snapshot.members.find {
            it.userUuid == localUserUuid
        }

        // 如果服务器的成员里找不到自己，并且是非观察者的异常状态，强制自己离开房间
        if (myself == null &&
            !isSelfObserver() &&
            !isChangingObserver
        ) {
            shutdown(NERoomEndReason.KICK_OUT)
        }
    }

    internal fun updateRoomData(snapshot: RoomSnapshotResult, needNotify: Boolean = true) {
        // A snapshot older than the latest known sequence is dropped, while an equal one is still
        // applied, so re-fetching at the current sequence refreshes all data.
        if (snapshot.sequence < latestSequence) {
            RoomLog.w(
                TAG,
                "illegal sequence, cur=$curSequence, latest=$latestSequence, actual=${snapshot.sequence}",
            )
            return
        }

        RoomLog.i(TAG, "update room data")
        updateSequence(snapshot.sequence)

        val room = snapshot.snapshot.room

        // room info
        updateRoomInfo(room)

        // members
        val newMembers = mutableListOf<RoomMemberImpl>()
        snapshot.snapshot.members.forEach { member ->
            val oldMember = roomData.uid2members[member.userUuid]
            // A member whose rtcUid changed is rebuilt as a new member instead of being patched in
            // place, so RTC-keyed state isn't carried over to the new uid.
            if (oldMember == null || oldMember.rtcUid != member.rtcUid) {
                val newMember = createMember(member)
                newMembers += newMember
            } else {
                updateMemberInfo(oldMember, member)
            }
        }
        // Members absent from the snapshot are removed, but the local user is always excluded, so
        // a snapshot never removes the local member here. handleMySelfState decides that case.
        val deleteMembers = roomData.uid2members - snapshot.snapshot.members.map { it.userUuid } - listOf(localUserUuid)
        addMembers(newMembers, needNotify = needNotify)
        removeMembers(deleteMembers.values.toList())
        // This runs after members are added and removed, so it sees the final member set.
        roomData.updateWhiteboardSharingMember()

        // local member permissions
        handleLocalMemberPermissions(localMember)
    }

    private fun updateRoomInfo(room: RoomDetail) {
        roomData.roomName = room.roomName
        roomData.password = room.password
        // This order matters. The current password is stored on the old live state, then copied
        // onto the incoming one before it replaces roomData.liveState, so the live password
        // survives the swap.
        roomData.liveState?.password = room.livePassword
        roomData.updateRoomExt(room.ext)
        // A missing value is stored as -1.
        roomData.remainingSeconds = room.remainingSeconds ?: -1
        room.properties.live?.password = roomData.liveState?.password
        roomData.liveState = room.properties.live
        roomData.rtcCid = room.rtcCid
        roomData.eventBuffMillis = room.eventBuffMillis ?: 0L
        // Whiteboard sharing info is set before members are updated, because updateMemberInfo
        // reads it through isMemberWhiteboardSharing.
        roomData.updateWhiteboardSharingInfo(room.properties.wbSharingUuid?.value, null)
        roomData.updateRoomBanState(room.properties.mute, false)
        roomData.propertyHolder.reset(room.properties.extraProperties)
        roomData.updateRecordId(room.properties.record?.recordId, null)
        room.properties.rtc?.apply {
            setRtcStartTime(startTime)
        }
        room.properties.waitingRoom?.let {
            roomData.setWaitingRoomState(it)
        }
        room.properties.whiteboard?.let {
            roomData.setWhiteboardChannelName(it.channelName)
        }
        room.properties.roomSeat?.let {
            roomData.setSeatState(it)
        }
        room.properties.roomProfile?.let {
            roomData.setRoomProfileState(it)
        }
        room.properties.chatroom?.let {
            roomData.setChatroomState(it)
        }
    }

    private fun updateLocalMemberInfo(member: LocalMember) {
        updateMemberInfo(localMember, member)
        member.rtcUid?.let {
            // The old rtcUid key is removed before the new one is set, so rtcId2members never
            // keeps a stale entry for the local member.
            roomData.rtcId2members.remove(localMember.rtcUid)
            localMember.rtcUid = it
            roomData.rtcId2members[it] = localMember
        }
        localMember.rtcKey = member.rtcKey
        localMember.rtcToken = member.rtcToken
        localMember.wbAuth = member.wbAuth
    }

    private fun updateMemberInfo(localRoomMemberImpl: RoomMemberImpl, member: RoomMember) {
        localRoomMemberImpl.run {
            name = member.userName
            avatar = member.userIcon
            role = findRoleByName(member.role)
            inRtcChannelOnServerSide = member.properties.states?.isInRtcChannel ?: false
            inChatroom = member.properties.states?.isInChatroom ?: false
            audioOn = member.streams.isAudioOn
            videoOn = member.streams.isVideoOn
            sharingScreen = member.streams.isSubVideoOn
            sharingWhiteboard = isMemberWhiteboardSharing(userUuid)
            chatMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.chat)
            audioMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.audio)
            videoMute = covertMuteInfoToMemberMuteInfo(member.properties.mute?.video)
            ext = member.ext
            propertyHolder.reset(member.properties.extraProperties)
            // This only fires on the transition into the waiting room for the local member.
            // Repeated snapshots while already waiting don't re-trigger it.
            if (localRoomMemberImpl is LocalRoomMemberImpl && !localRoomMemberImpl.isInWaitingRoom && member.inWaitingRoom) {
                handleSelfPuttedInWaitingRoom()
            }
        }
    }

    /**
     * A null muteInfo yields a MemberMuteInfo whose fields are all null.
     */
    private fun covertMuteInfoToMemberMuteInfo(muteInfo: MuteInfo?): MemberMuteInfo =
        MemberMuteInfo(
            isMute = muteInfo?.mute,
            expireTime = muteInfo?.expireTime,
            duration = muteInfo?.duration,
            operator = muteInfo?.operatorUserUuid,
            modifyTime = muteInfo?.modifyTime,
            notifyExt = muteInfo?.notifyExt,
        )

    internal fun startListeningRoomEvents() {
        lifeCycleScope.launch {
            roomEventsFlow.onEach {
                handleRoomEvent(this@launch, it)
            }.collect()
        }
    }

    companion object {
        private const val TAG = "RoomContext"
    }
}
