package com.netease.yunxin.kit.roomkit.impl

import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * State for one joined room, built from the template, the optional first snapshot and the join
 * result already fetched; onCloseCallback runs when the room closes.
 */
class RoomContextImpl(
  val roomUuid: String,
  private val authorizationProvider: AuthorizationProvider,
  private val params: NEJoinRoomParams,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NEServerConfig,
  private var templateResult: RoomTemplateResult,
  private var firstSnapshotResult: RoomSnapshotResult? = null,
  private var joinResult: JoinRoomResult,
  private val onCloseCallback: () -> Unit
) : NERoomContext, CoroutineRunner() {

  private var checkPendingEventsJob: Job? = null
  private var rtcStatsHelper: RtcStatsHelper? = null
  private var roomName: String? = null
  private var roomExt: String? = null
  private val remainingSeconds: Long = 0L
  private var localMember: LocalRoomMemberImpl? = null
  private val agentUser: String

  /**
   * The connection flags start out true, so the room counts as connected from construction onward.
   */
  private var isRoomConnected: Boolean by ObservableState(true)
  private var isIMConnected: Boolean by ObservableState(true)
  private var isRtcConnected: Boolean by ObservableState(true)
  /**
   * Wall-clock time taken when this context is built, not when the caller began joining.
   */
  private val roomStartTime: Long = System.currentTimeMillis()
  private var rtcStartTime: Long = 0L
  private val isAgentMode: Boolean

  val localUserUuid: String

  init {
    localUserUuid = authorizationProvider.getUserUuid()
    // Agent mode holds when the provider's user differs from the user NEAuthHandler reports, so
    // agentUser is the provider's user.
    isAgentMode = localUserUuid != NEAuthHandler.getUserUuid()
    agentUser = localUserUuid
  }

  private var roomEndEvent: IntervalEvent? = null
  private var roomApiReporter: InRoomReporter? = null

  /**
   * LazyThreadSafetyMode.NONE does no locking, so a first access from two threads at once may
   * build two instances.
   */
  private val lifeCycleScope by lazy(LazyThreadSafetyMode.NONE) { CoroutineScope(Job()) }
  private val roomRepository by lazy(LazyThreadSafetyMode.NONE) { RoomRepository(this) }
  private val roomEventsFlow by lazy(LazyThreadSafetyMode.NONE) {
    // With unpack on, the flow replays the last event to a new collector and has an unbounded
    // buffer, so emit never suspends. With unpack off, there is no replay or buffer: emit suspends
    // until every current collector takes the event, and an event emitted with no collector is
    // lost.
    MutableSharedFlow<EventWrapper>(
      replay = if (options.unpack) 1 else 0,
      extraBufferCapacity = if (options.unpack) Int.MAX_VALUE else 0,
      onBufferOverflow = BufferOverflow.SUSPEND
    )
  }
  private val imRepository by lazy(LazyThreadSafetyMode.NONE) { NEInRoomImService(this) }
  private val template by lazy(LazyThreadSafetyMode.NONE) {
    RoomTemplate(
      templateResult
    )
  }
  val isFetchingSnapshot = AtomicBoolean(false)
  private val fetchSnapshotCounts = HashMap<String, Int>()
  private var lastFetchSnapshotTime: Long = 0L
  private val roomData = RoomData()
  private val destroyables = ArrayList<IDestroyable>()
  var curSequence = 0
  var latestSequence = 0

  // Counters for received, replayed and pending room events
  private var totalEventCounts = 0
  private var discontinueEventCounts = 0
  private var successfulPendingCounts = 0
  private var successfulReplayCounts = 0
  private var maxPendingEventsSize = 0
  private var maxReplayEventsSize = 0

  private var networkEventIndex = 0
  private var isChangingObserver = false

  private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

  private val chatController by lazy(LazyThreadSafetyMode.NONE) { ChatController(this) }
  private val whiteboardController by lazy(LazyThreadSafetyMode.NONE) {
    WhiteboardControllerImpl(this)
  }
  private val rtcController by lazy(LazyThreadSafetyMode.NONE) { RtcControllerImpl(this) }
  private val liveController by lazy(LazyThreadSafetyMode.NONE) { LiveControllerImpl(this) }
  private val seatController by lazy(LazyThreadSafetyMode.NONE) { SeatControllerImpl(this) }
  private val waitingRoomController by lazy(LazyThreadSafetyMode.NONE) {
    WaitingRoomControllerImpl(this)
  }

  private val pendingEvents: SparseArray<RoomEvent> = SparseArray()

  private var closed = false

  var screenShareUserUuid: String? = null

  companion object {

    private const val TAG = "RoomContext"

    private const val LOGIN = "login"
    private const val SEQUENCE_DISCONTINUE = "sequence_discontinue"
    private const val NETWORK_ERROR = "network_error"
    private const val INITIAL = "initial"

    private const val TRIGGER_BY_NETWORK_ERROR = -1
    private const val TRIGGER_BY_IM_LOGIN = -2
  }
}
