package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import android.util.Base64
import android.util.SparseArray
import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.gzipDecompress
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.impl.model.MemberAddToBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberExtChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberNameChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRemoveFromBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRoleChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.getSimpleName
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveChangeMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomContextImpl(val nativeRoomService: NativeRoomService, val roomData: RoomData) :
  NERoomContext,
  CoroutineRunner() {

  internal var closed = false

  internal var curSequence = 0
  internal var latestSequence = 0
  val isFetchingSnapshot = AtomicBoolean()
  private var checkPendingEventsJob: Job? = null

  private val pendingEvents = SparseArray<RoomEvent>()

  private var discontinueEventCounts = 0
  private var maxPendingEventsSize = 0
  private var successfulPendingCounts = 0
  private var totalEventCounts = 0

  /**
   * 本地用户 Uuid
   */
  val localUserUuid = nativeRoomService.userUuid

  internal fun handleRoomEvents(event: RoomEvent) {
    val isSequentialEvent = event is SequenceRoomEvent
    if (isSequentialEvent) {
      RoomLog.i("RoomContext", "Handle sequential room event: cur=$curSequence, event=${event.getSimpleName()}-${(event as SequenceRoomEvent).sequence}")
    }

    when (event) {
      // 房间关闭不需要更新 sequence
      is RoomClosedEvent -> {
        handleCloseEvent(event)
      }
      else -> {
        // A snapshot-bearing event takes priority over the sequence check. Its state is applied
        // from the decoded snapshot, and the event itself is never passed to
        // handleSingleRoomEvent.
        if (isSequentialEvent && !TextUtils.isEmpty((event as SequenceRoomEvent).snapshot)) {
          // 快照信息采用 gzip 压缩，应该先解压再使用
          val decode = Base64.decode(event.snapshot, Base64.DEFAULT)
          val decompress = decode.gzipDecompress()
          val result = Gson().fromJson(decompress, RoomSnapshotResult::class.java)

          handleMySelfState(result)
          updateRoomData(result)

          return
        } else if (isSequentialEvent && ((event as SequenceRoomEvent).sequence == curSequence + 1 || event.sequence == -1)) {
          // 事件校验通过，开始处理事件
          if ((event as SequenceRoomEvent).sequence != -1) {
            // Skipping -1 here keeps curSequence unchanged, so the next numbered event is still
            // expected at curSequence + 1.
            updateSequence((event as SequenceRoomEvent).sequence)
          }
          eventsDispatcherFactory.beginSequential { dispatcher ->
            handleSingleRoomEvent(dispatcher, event)
          }
          // 处理之前缓存的待处理事件
          tryHandlePendingEvents()

          return
        } else if (isSequentialEvent && (event as SequenceRoomEvent).sequence > curSequence + 1) {
          // 事件序号出现断档
          handleDiscontinueRoomEvent(event)
          return
        }
      }
    }
  }

  /**
   * 开始处理单个房间事件
   */
  internal fun handleSingleRoomEvent(
    dispatcher: EventsDispatcher,
    event: RoomEvent,
  ) {
    // Once the context is closed, every later event is logged and discarded, and it is not counted
    // in totalEventCounts.
    if (closed) {
      RoomLog.w("RoomContext", "ignore room event due to closed: $event")
      return
    }
    totalEventCounts++

    when (event) {
      is RoomClosedEvent -> {
        handleCloseEvent(event)
      }
      is SequenceRoomEvent -> {
        when (event) {
          is RoomPropertyUpdateEvent -> {
            handleRoomPropertyUpdateEvent(dispatcher.roomStatesEditor, event)
          }
          is RoomPropertyDeleteEvent -> {
            handleRoomPropertyDeleteEvent(dispatcher.roomStatesEditor, event)
          }
          is RoomNameUpdateEvent -> {
            handleRoomNameUpdateEvent(dispatcher.roomStatesEditor, event)
          }
          is RoomExtUpdateEvent -> {
            handleRoomExtUpdateEvent(dispatcher.roomStatesEditor, event)
          }
          is MemberPropertyUpdateEvent -> {
            handleMemberPropertyUpdateEvent(dispatcher, event)
          }
          is MemberPropertyDeleteEvent -> {
            handleMemberPropertyDeleteEvent(dispatcher, event)
          }
          is MemberJoinRoomEvent -> {
            dispatcher.addMembers(event.detail.members.map { createMember(it) })
          }
          is MemberLeaveRoomEvent -> {
            // If the local user is in the leave list, the self-leave path is taken. In that case
            // removeMembers is not called for any member of this event.
            val selfLeaveInfo = event.detail.members.find { it.userUuid == localUserUuid }
            if (selfLeaveInfo != null) {
              handleSelfLeaveEvent(selfLeaveInfo, event.detail.operator.userUuid)
            } else {
              dispatcher.removeMembers(event.detail.members.map { it.userUuid to it.rtcUid })
            }
          }
          is MemberJoinChatroomEvent -> {
            event.detail.members.forEach {
              // A null editor means the dispatcher has no such member, so the change is skipped
              // for that entry.
              dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = true
            }
          }
          is MemberLeaveChatroomEvent -> {
            event.detail.members.forEach {
              dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inChatroom = false
            }
          }
          is MemberJoinRtcChannelEvent -> {
            event.detail.members.forEach {
              dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = true
            }
          }
          is MemberLeaveRtcChannelEvent -> {
            event.detail.members.forEach {
              dispatcher.getMemberStatesEditor(it.userUuid, it.rtcUid)?.inRtcChannelOnServerSide = false
            }
          }
          is MemberStreamUpdateEvent -> {
            handleMemberStreamUpdateEvent(dispatcher, event)
          }
          is MemberStreamDeleteEvent -> {
            handleMemberStreamDeleteEvent(dispatcher, event)
          }
          is MemberStreamResetEvent -> {
            handleMemberStreamResetEvent(dispatcher, event)
          }
          is MemberRoleChangeEvent -> {
            dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid)?.role = findRoleByName(event.detail.role)
          }
          is MemberNameChangeEvent -> {
            // Both lookups use the same userUuid and rtcUid, so either both fields are set or
            // neither is.
            dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid)?.nameOperator = event.detail.operatorMember?.userUuid
            dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid)?.name = event.detail.userName
          }
          is MemberExtChangeEvent -> {
            dispatcher.getMemberStatesEditor(event.detail.member.userUuid, event.detail.member.rtcUid)?.ext = event.detail.member.ext
          }
          is RoomLiveChangeMessageEvent -> {
            dispatcher.roomStatesEditor.liveState = event.data
          }
          is RoomRemainingSecondsRenewEvent -> {
            handleRoomRemainingSecondsRenewEvent(dispatcher, event)
          }
          is MemberAddToBlacklistEvent -> {
            handleMemberAddToBlacklistEvent(event)
          }
          is MemberRemoveFromBlacklistEvent -> {
            handleMemberRemoveFromBlacklistEvent(event)
          }
        }
      }
    }
  }

  private fun handleMemberAddToBlacklistEvent(originalEvent: MemberAddToBlacklistEvent) {
    // 收到添加到黑名单的通知
    if (TextUtils.isEmpty(originalEvent.detail.userUuid)) {
      return
    }
    notifyListenersDelay(MemberAddToBlacklistAction(originalEvent, this))
  }

  private fun handleMemberRemoveFromBlacklistEvent(originalEvent: MemberRemoveFromBlacklistEvent) {
    // 收到黑名单移除的通知
    if (TextUtils.isEmpty(originalEvent.detail.userUuid)) {
      return
    }
    notifyListenersDelay(MemberRemoveFromBlacklistAction(originalEvent, this))
  }

  /**
   * 事件出现断档
   * 1. 如果启用事件缓冲逻辑
   *   1. 缓存这个事件，并延迟触发待处理事件的检查
   *   2. 检查超时后仍有待处理事件，再调用接口拉取快照
   * 2. 如果没有启用事件缓冲逻辑
   *   1. 断档事件的序号比已知最新序号更新时，直接拉取房间快照，同时更新序号
   *   2. 如果短时间内出现多次断档，只会触发一次请求
   */
  private fun handleDiscontinueRoomEvent(event: SequenceRoomEvent) {
    RoomLog.w("RoomContext", "Handle discontinue event: cur=$curSequence, latest=$latestSequence")
    discontinueEventCounts++
    if (roomData.eventBuffMillis > 0) {
      // 启用事件缓存时，待处理事件（pendingEvents）用于需要触发断档检查时（有事件收到时以及定时）查询
      latestSequence = maxOf(event.sequence, latestSequence)
      // The buffer is keyed by sequence, so a duplicate sequence replaces the earlier buffered
      // event instead of adding a second entry.
      pendingEvents.put(event.sequence, event)
      maxPendingEventsSize = maxOf(maxPendingEventsSize, pendingEvents.size())
      RoomLog.w("RoomContext", "Add pending events: event=${event.getSimpleName()}-${event.sequence}, size=${pendingEvents.size()}, fetching=${isFetchingSnapshot.get()}")
      // 每个事件到来时都会延迟触发
      scheduleCheckPendingEventsJob(reason = "PendingEventAdded")
    } else {
      // Without buffering, only a gap beyond the highest sequence seen so far starts a fetch.
      // Repeated gaps at or below latestSequence therefore reuse the fetch that was already
      // triggered.
      if (event.sequence > latestSequence) {
        latestSequence = event.sequence
        fetchSnapshot(reason = "sequence_discontinue")
      }
    }
  }

  /**
   * 取消检查未处理事件任务
   */
  private fun unscheduleCheckPendingEventsJob() {
    checkPendingEventsJob?.cancel()
    // Clearing the reference lets scheduleCheckPendingEventsJob start a fresh job on the next
    // call.
    checkPendingEventsJob = null
  }

  /**
   * 触发检查任务执行
   * 如果正在拉取快照，本逻辑暂时不能触发
   * 如果当前有未完成检查任务，本逻辑暂时不能触发
   */
  private fun scheduleCheckPendingEventsJob(reason: String) {
    // While a check job is still waiting, new pending events do not restart its delay. The timeout
    // is measured from the event that started the job. For example, with eventBuffMillis=500,
    // events arriving at 0 ms and 300 ms are both checked at 500 ms.
    val canSchedule = if (isFetchingSnapshot.get()) {
      false
    } else if (checkPendingEventsJob == null || checkPendingEventsJob?.isCompleted == true) {
      true
    } else {
      false
    }
    RoomLog.w("RoomContext", "Schedule check pending events: reason=$reason, canSchedule=$canSchedule")
    if (!canSchedule) return

    checkPendingEventsJob = lifeCycleScope.launch {
      roomData.eventBuffMillis.let {
        delay(it)
        // If the gap has not been filled by the end of the delay, the buffer is abandoned in
        // favour of a snapshot. An empty buffer means the gap closed in time.
        if (pendingEvents.size() > 0) {
          RoomLog.w("RoomContext", "Timeout to check pending events: cur=$curSequence, latest=$latestSequence, size=${pendingEvents.size()}")
          fetchSnapshot(reason = "sequence_discontinue")
        } else {
          successfulPendingCounts++
          RoomLog.w("RoomContext", "Timeout to check pending events and no pending events")
        }
      }
    }
  }
}
