/*
 * Holds the client-side state of one joined room and carries out its operations. It builds
 * RoomData and the local member from the join result, and it creates the chat, whiteboard, RTC,
 * live, seat and waiting-room controllers lazily, on first access. API calls go to the room
 * repository wrapped in ApiEvent reporting callbacks. handleRoomEvents keeps server events in
 * sequence order: it dispatches the next expected sequence, buffers gaps in pendingEvents or
 * fetches a snapshot, and snapshots overwrite room and member state through updateRoomData. IM,
 * RTC and network changes feed a combined connect state, and shutdown tears everything down behind
 * the closed flag.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.SparseArray
import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.common.utils.gzipDecompress
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRole
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomConstants
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalMember
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.MemberAddToBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberExtChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveChatroomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveRtcChannelEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberNameChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRemoveFromBlacklistEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberRoleChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.MuteInfo
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomDetail
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveChangeMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRole
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.SequenceRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.Snapshot
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.model.getSimpleName
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomEventsRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.repository.SeatRepository
import com.netease.yunxin.kit.roomkit.impl.repository.WaitingRoomRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcControllerImpl
import com.netease.yunxin.kit.roomkit.impl.seat.SeatControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The constructor receives everything produced by joining. A non-null firstSnapshotResult is
 * applied through startup in an init block. onCloseCallback is called from shutdown and directly
 * when the waiting-room controller reports that the waiting room ended.
 */
internal class RoomContextImpl(
  private val agentUser: String?,
  private val authorizationProvider: AuthorizationProvider,
  internal val params: NEJoinRoomParams,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NEServerConfig?,
  private var templateResult: RoomTemplateResult,
  private var firstSnapshotResult: RoomSnapshotResult?,
  private var joinResult: JoinRoomResult,
  private val onCloseCallback: () -> Unit
) : NERoomContext, CoroutineRunner() {
  /**
   * Tags every API event of this room with the roomUuid and roomArchiveId of the join result. The
   * same reporter is handed to each controller and to every ApiEventCallback below.
   */
  private var roomApiReporter: InRoomReporter = joinResult.room.let {
    InRoomReporter(it.roomUuid, it.roomArchiveId)
  }

  /**
   * elapsedRealtime is monotonic, so the roomDuration that ensureRoomEndEvent computes from this
   * value is not affected by changes to the wall clock.
   */
  val roomStartTime = SystemClock.elapsedRealtime()

  /**
   * Starts as true. Its ObservableState callback runs notifyRoomConnectState, which turns the new
   * value into a Reconnect or Disconnect notification for room listeners.
   */
  var isRoomConnected by ObservableState<Boolean>(true) { _, _ ->
    notifyRoomConnectState()
  }

  /**
   * The IM flag and the RTC flag below both start as true. Their callbacks recompute
   * isRoomConnected as their logical AND through updateRoomConnectState.
   */
  var isIMConnected by ObservableState<Boolean>(true) { _, _ ->
    updateRoomConnectState()
  }

  var isRtcConnected by ObservableState<Boolean>(true) { _, _ ->
    updateRoomConnectState()
  }

  private val isAgentMode: Boolean = agentUser != null

  /**
   * The scope is created on first use. shutdown cancels it, which stops the snapshot fetches,
   * pending-event checks and event collection launched in it, as well as controller work that
   * received it as mainScope.
   */
  private val lifeCycleScope: CoroutineScope by lazy {
    MainScope()
  }

  val roomRepository: RoomRepository by lazy {
    RepositoryCenter.ofRepo(
        classImpl = RoomRepository::class.java, authorizationProvider = authorizationProvider
    )
  }

  /**
   * Reads the shared room-event stream and keeps only events for this roomUuid. The seat and
   * waiting-room controllers receive the same filtered flow.
   */
  private val roomEventsFlow: Flow<RoomEvent> by lazy {
    RepositoryCenter.ofRepo(
        RoomEventsRepository::class.java
    ).roomEvents.filter { it.roomUuid == roomUuid }
  }

  private val imRepository: IMRepository by lazy {
    RepositoryCenter.ofRepo(IMRepository::class.java)
  }

  /**
   * Built lazily from the template roles. findRoleByName searches it by name for every member role
   * except the fixed role string, which it handles separately.
   */
  private val template by lazy { NERoomTemplate(templateResult.roles) }

  /**
   * fetchSnapshot sets this flag with compareAndSet, so only one snapshot fetch proceeds at a
   * time. scheduleCheckPendingEventsJob declines to schedule while the flag is set.
   */
  val isFetchingSnapshot = AtomicBoolean(false)

  /**
   * Counts snapshot fetches per reason string through incrementFetchCount. outputStatistics logs
   * the counts when the room shuts down.
   */
  private val fetchSnapshotCounts = HashMap<String, Int>()

    private val roomInfoPropertyChangeListener by lazy { RoomInfoPropertyChangeListener(this) }

    private val memberPropertyChangeListener by lazy { MemberPropertyChangeListener(this) }

    private val authEventListener by lazy { AuthEventListener(this) }

  /**
   * Registered with imRepository by handleImEvents. It copies each IM connect-state change into
   * isIMConnected, which in turn recomputes the combined room state.
   */
  private val imEventListener by lazy {
    object : IMEventListener {
      override fun onConnectStateChanged(connected: Boolean) {
        isIMConnected = connected
      }
    }
  }

  /**
   * The live password is copied into properties.live before RoomData is built, so the live state
   * carries it. A missing remainingSeconds becomes -1, and a missing eventBuffMillis becomes 0,
   * which turns off the pending-event buffering in handleDiscontinueRoomEvent.
   */
  val roomData = joinResult.room.let {
    it.properties.live?.password = it.livePassword
    RoomData(
        it.roomUuid,
        it.roomName,
        it.password,
        it.rtcCid,
        it.remainingSeconds ?: -1L,
        it.eventBuffMillis ?: 0L,
        it.properties,
        it.ext
    )
  }

  /**
   * The first lambda lets the dispatcher write curSequence directly. The second lets it request a
   * throttled snapshot fetch with a reason and no trigger code.
   */
  private val eventsDispatcherFactory by lazy {
    EventsDispatcherFactory(
        roomData,
        { sequence -> curSequence = sequence },
        { reason -> fetchSnapshotThrottled(reason, null) }
    )
  }

  /**
   * Property initializers and init blocks run in source order, so this block runs only after
   * roomData exists. Accessing the lazy roomInfoPropertyChangeListener here creates it.
   */
  init {
    roomData.addPropertyChangeListener(roomInfoPropertyChangeListener)
  }

  override var roomName: String? = roomData.roomName
    private set

  var roomExt: String? = roomData.roomExt
    private set

  /**
   * This value is read once from roomData at construction. Later writes to
   * roomData.remainingSeconds, such as renew events, change roomData but not this property.
   */
  override val remainingSeconds = roomData.remainingSeconds

  override val roomUuid = roomData.roomUuid

  /**
   * Taken from the RTC properties of the join result. It is 0 when the room has no RTC start time
   * yet.
   */
  var rtcStartTime: Long = joinResult.room.properties.rtc?.startTime ?: 0L
    internal set

  /**
   * Each controller adds itself here the first time it is accessed. shutdown destroys and clears
   * the list, so a controller that was never accessed is never created and never destroyed.
   */
  val destroyables = ArrayList<IDestroyable>()

  /**
   * Holds the sequence of the last applied sequential event, or -1 before any. handleRoomEvents
   * accepts only curSequence + 1 as the next in-order event.
   */
  var curSequence = -1

  /**
   * Holds the highest sequence known. It can run ahead of curSequence while gap events wait in
   * pendingEvents, and updateRoomData rejects any snapshot whose sequence is below it.
   */
  var latestSequence = -1

  /**
   * This registry is shared with the chat, whiteboard and RTC controllers. shutdown notifies
   * onRoomEnded through it and then clears it.
   */
  val roomListenerRegistry = ListenerRegistry<NERoomListener>()

  /**
   * Built from the joined member. The role is resolved through findRoleByName, missing channel and
   * chatroom states default to false, and the client type is upper-cased with the default locale
   * before fromValue. The member is then stored as roomData.localMember and added to the member
   * maps without a join notification.
   */
  override val localMember = with(joinResult.member) {
    LocalRoomMemberImpl(
        this.userUuid,
        this.userName,
        this.userIcon,
        findRoleByName(this.role),
        this.streams.isAudioOn,
        this.streams.isVideoOn,
        this.properties.states?.isInRtcChannel ?: false,
        this.properties.states?.isInChatroom ?: false,
        this.streams.isSubVideoOn,
        isMemberWhiteboardSharing(this.userUuid),
        this.rtcUid,
        this.rtcKey,
        this.rtcToken,
        this.wbAuth,
        this.properties.extraProperties,
        NEClientType.fromValue(this.clientType.uppercase(Locale.getDefault())),
        this.ext,
        this.inWaitingRoom
    )
  }.apply { roomData.localMember = this }.also { addMembers(listOf(it), false) }

  val localUserUuid = localMember.uuid

  /**
   * The chat controller shares lifeCycleScope and the room repository. It adds itself to
   * destroyables so shutdown can tear it down.
   */
  override val chatController by lazy {
    NERoomChatControllerImpl(
        roomData = roomData,
        roomListenerRegistry = roomListenerRegistry,
        imRepo = imRepository,
        nimRepo = RepositoryCenter.ofRepo(
            NimRepository::class.java, authorizationProvider = authorizationProvider
        ),
        mainScope = lifeCycleScope,
        reporter = roomApiReporter,
        roomRepo = roomRepository
    ).also { destroyables.add(it) }
  }

  /**
   * The whiteboard server config is optional. When serverConfig is null, config is passed as null.
   */
  override val whiteboardController by lazy {
    NERoomWhiteboardControllerImpl(
        appKey = authorizationProvider.appKey,
        config = serverConfig?.whiteboardServerConfig,
        roomData = roomData,
        roomListenerRegistry = roomListenerRegistry,
        roomRepo = roomRepository,
        reporter = roomApiReporter,
    ).also { destroyables.add(it) }
  }

  /**
   * The RTC controller reports its connect state into isRtcConnected and asks for a combined-state
   * recompute when it completes. On an error it requests a throttled snapshot with reason
   * "rtc_error" and the error code as trigger.
   */
  override val rtcController by lazy {
    RtcControllerImpl(
        agentUser = agentUser,
        nertcRoomOptions = options,
        serverConfig = serverConfig?.rtcServerConfig,
        template = templateResult,
        result = joinResult,
        roomData = roomData,
        roomListenerRegistry = roomListenerRegistry,
        stateCallback = { connected: Boolean -> isRtcConnected = connected },
        roomRepo = roomRepository,
        rtcRepo = RepositoryCenter.ofRepo(
            RtcRepository::class.java, authorizationProvider = authorizationProvider
        ),
        completionCallback = { updateRoomConnectState() },
        errorCallback = { code: Int -> fetchSnapshotThrottled("rtc_error", code) },
        reporter = roomApiReporter,
    ).also { destroyables.add(it) }
  }

  override val liveController by lazy {
    LiveControllerImpl(
        roomData = roomData,
        liveRepo = RepositoryCenter.ofRepo(
            classImpl = LiveRepository::class.java, authorizationProvider = authorizationProvider
        )
    ).also { destroyables.add(it) }
  }

  /**
   * The seat controller consumes the filtered roomEventsFlow itself, so seat events are handled
   * there rather than in handleSingleRoomEvent.
   */
  override val seatController by lazy {
    SeatControllerImpl(
        roomUuid = roomUuid,
        roomData = roomData,
        mainScope = lifeCycleScope,
        seatRepo = RepositoryCenter.ofRepo(
            SeatRepository::class.java, authorizationProvider = authorizationProvider
        ),
        roomEventsFlow = roomEventsFlow,
        reporter = roomApiReporter
    ).also { destroyables.add(it) }
  }

  /**
   * Waiting-room support comes from the supportedFeatures of the room config and is false when
   * absent. When the controller reports that the waiting room ended, onCloseCallback is called
   * directly, without running shutdown.
   */
  override val waitingRoomController by lazy {
    WaitingRoomControllerImpl(
        roomData = roomData,
        isSupported = joinResult.room.config?.supportedFeatures?.waitingRoom ?: false,
        mainScope = lifeCycleScope,
        waitingroomRepo = RepositoryCenter.ofRepo(
            WaitingRoomRepository::class.java, authorizationProvider = authorizationProvider
        ),
        eventSequenceFlow = roomEventsFlow,
        reporter = roomApiReporter,
        waitingRoomEndCallback = { _: NERoomEndReason -> onCloseCallback() }
    ).also { destroyables.add(it) }
  }

  /**
   * At most one delayed pending-events check exists at a time. scheduleCheckPendingEventsJob sets
   * it and unscheduleCheckPendingEventsJob cancels and clears it.
   */
  private var checkPendingEventsJob: Job? = null

  /**
   * Created by the first addRtcStatsListener call. shutdown stops it and drops it.
   */
  private var rtcStatsHelper: RtcStatsHelper? = null

  /**
   * Created on demand by ensureRoomEndEvent and taken and cleared by reportRoomEnd, so each room
   * end is reported at most once.
   */
  private var roomEndEvent: IntervalEvent? = null

  /**
   * elapsedRealtime of the last fetch accepted by fetchSnapshotThrottled. At 0, the first call
   * passes once the device has been up for more than a second.
   */
  private var lastFetchSnapshotTime: Long = 0L

  // Counters for received, replayed and pending room events
  private var totalEventCounts = 0

  /**
   * Incremented for each event that arrives ahead of curSequence + 1.
   */
  private var discontinueEventCounts = 0

  /**
   * Incremented when the pending buffer drains without needing a snapshot, either in
   * tryHandlePendingEvents or when the delayed check finds nothing left.
   */
  private var successfulPendingCounts = 0

  /**
   * The two counters below record the number of pending-event replays and the largest pending
   * buffer and replay batch, for outputStatistics.
   */
  private var successfulReplayCounts = 0

  private var maxPendingEventsSize = 0

  private var maxReplayEventsSize = 0

    /**
     * True only while the joinRoomAsObserver request is in flight. handleMySelfState and
     * handleSelfLeaveEvent ignore a missing or leaving local member during that window.
     */
    internal var isChangingObserver = false

  /**
   * Set once by shutdown. After that, handleSingleRoomEvent drops every event and further shutdown
   * calls do nothing.
   */
  internal var closed = false

  /**
   * Tracks which member is sharing the screen. addMembers sets it from the member states and
   * clears it, with a stop notification, when that member stops sharing.
   */
  var screenShareUserUuid: String? = null

  /**
   * The first snapshot is applied inside launch rather than inline, through handleRoomSnapshot.
   */
  init {
    firstSnapshotResult?.let { startup(it) }
  }

  /**
   * SparseArray keeps its keys sorted in ascending order, so keyAt(0) is always the lowest
   * buffered sequence. Putting a sequence that is already buffered replaces the earlier event.
   */
  private val pendingEvents = SparseArray<RoomEvent>()

  // The first connect callback reports the initial state; later ones are reconnects.
  private var networkEventIndex = 1

  /**
   * Only a connect after the first one counts as a reconnect. On a reconnect it requests a
   * throttled snapshot with TRIGGER_BY_NETWORK_ERROR, refreshes the seat list when seats are
   * supported, and re-queries the waiting-room state. For example, connect (index 1, ignored),
   * then disconnect (index 2), then connect (index 3, greater than 1) triggers the refresh.
   */
  private val networkStateListener = object : NetworkUtils.NetworkStateListener {
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
      RoomLog.i("RoomContext", "on network available")
      if (networkEventIndex++ > 1) {
        fetchSnapshotThrottled("network_error", TRIGGER_BY_NETWORK_ERROR)
        if (seatController.isSupported()) {
          fetchSeatInfo()
        }
        waitingRoomController.getMyWaitingRoomState()
      }
    }

    override fun onDisconnected() {
      RoomLog.i("RoomContext", "on network unavailable")
      networkEventIndex++
    }
  }

  /**
   * Registers the auth, IM and network listeners. shutdown unregisters the same three.
   */
  init {
    handleAuthEvents(true)
    handleImEvents(true)
    handleNetworkStatusEvents(true)
  }

    /**
     * Creates the room-end event once and adds the common parameters of the join result.
     * roomDuration is fixed at creation time: if the event is created 600 s after roomStartTime,
     * roomDuration is 600000 ms even if the report is sent later.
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

    /**
     * The field is read and cleared before reporting, so a second call without a new
     * ensureRoomEndEvent reports nothing. The reason is added in camel-case form.
     */
    private fun reportRoomEnd(
        reason: NERoomEndReason,
        code: Int = 0
    ) {
        val roomEndEvent = roomEndEvent
        this.roomEndEvent = null
        if (roomEndEvent != null) {
            roomEndEvent.setResult(code)
            roomEndEvent.addParam("reason", getCamelCaseName(reason))
            RoomReporter.reportEvent(roomEndEvent)
        }
    }

    private inline fun <reified T : RetrofitRepository<*>> ofRepo(): T {
        return RepositoryCenter.ofRepo(T::class.java, authorizationProvider)
    }

    override val sipCid: String?
        get() = roomData.sip?.sipCid

    /**
     * True when cloudRecordId is neither null nor empty.
     */
    override val isCloudRecording: Boolean
        get() = roomData.cloudRecordId.isNullOrEmpty().not()

    override val password: String?
        get() = roomData.password

    /**
     * Unwraps the inner value of each property entry into a new map on every call.
     */
    override val roomProperties: Map<String, String>
        get() = roomData.propertyHolder.value.mapValues { it.value.value }

    /**
     * Only a ban (banState true) has any effect here; lifting a ban returns at once. A room-wide
     * ban (operated is null) mutes the local audio or video without syncing to the server. A ban
     * aimed at the local member mutes with sync. In both cases this applies only while the member
     * is in the RTC channel with that stream on, and the in-memory member states are updated
     * afterwards.
     */
    private fun handleMediaBanStateChangedEvent(
        isAudioBanEvent: Boolean,
        banState: Boolean,
        operated: NERoomMember?,
        operator: NERoomMember?
    ) {
        if (!banState) return
        //如果是针对本人的禁麦禁视频状态变化，需要停止采集和推流
        if (isAudioBanEvent) {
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

    /**
     * For each member whose audio (or video) is on, records the operator against the off state and
     * turns the stream off. This applies to every member on a room-wide ban, and only to the
     * matching uuid on a targeted ban. A null operator is recorded as an empty string.
     */
    private fun updateMemberStreamState(
        isAudioBanEvent: Boolean,
        operated: NERoomMember?,
        operator: NERoomMember?
    ) {
        //正在讲话或开视频的人，更新内存中状态
        val opMembersAudio = arrayListOf<RoomMemberImpl>()
        val opMembersVideo = arrayListOf<RoomMemberImpl>()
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

    /**
     * The first argument passed to the RTC controller is always false here. needSyncToRemote
     * decides whether the mute is also sent to the server.
     */
    private fun muteMyAudio(needSyncToRemote: Boolean) {
        rtcController.invokeMuteMyAudioInner(false, needSyncToRemote, null)
    }

    private fun reportAVStateChanged(type: String, mute: Boolean) {
        val event = IntervalEvent(
            "RoomKit_av_state_changed"
        )
        addCommonParams(event, joinResult)
        event.addParam("type", type)
        event.addParam("mute", mute)
        RoomReporter.reportEvent(event)
    }

    /**
     * Lets the RTC controller re-check what the local member may publish under its current role
     * after a snapshot.
     */
    private fun handleLocalMemberPermissions(newMember: NERoomMember) {
        rtcController.onMemberRoleChanged(newMember)
    }

    /**
     * Moves forward only, and sets both counters to seq. For example, with cur = 5 and latest = 5,
     * updateSequence(6) makes both 6, while updateSequence(4) changes nothing.
     */
    private fun updateSequence(seq: Int) {
        if (seq > curSequence) {
            curSequence = seq
            latestSequence = seq
        }
    }

    /**
     * Used after a rejoin, so that the sequence of the new join result passes the stale-snapshot
     * check in updateRoomData.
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
        launch {
            handleRoomSnapshot(firstSnapshotResult)
        }
    }

    /**
     * Setting closed first makes repeated calls and later events no-ops. The order is: log
     * statistics, call onCloseCallback, stop RTC stats, unregister the listeners, destroy the
     * controllers, cancel lifeCycleScope, then notify onRoomEnded and clear the registry.
     * doReportEvent false lets leaveRoom and endRoom send the end report after their server call,
     * with its result code.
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
            ensureRoomEndEvent().currentStep()?.setResult(0)
            if (doReportEvent) {
                reportRoomEnd(reason)
            }
            roomListenerRegistry.run {
                notifyListeners { listener -> listener.onRoomEnded(reason) }
                clear()
            }
        }
    }

    private fun getLocalUserRole(): String = localMember.role.name

    /**
     * Computed on every access from uid2members, leaving out the local member.
     */
    override val remoteMembers: List<NERoomMember>
        get() = roomData.uid2members.values.filter {
            it.userUuid != localUserUuid
        }

    override val isInWaitingRoom: Boolean
        get() = localMember.isInWaitingRoom

  /**
   * Joins again through joinRoomV2. On success it replaces joinResult, resets the sequence
   * counters so the new sequence is accepted, refreshes the local RTC uid, keys and tokens,
   * applies the returned members as a snapshot with notifications, and then leaves the
   * waiting-room chatroom. The result is cast to Unit for the callback whether or not the join
   * succeeded.
   */
  override fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "rejoinAfterAdmittedToRoom")
    val apiEvent = ApiEvent("rejoinAfterAdmittedToRoom")
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      val result = getRoomRepository().joinRoomV2(params, options)
      val data = result.data
      if (result.isSuccess() && data != null) {
        joinResult = JoinRoomResult(data.member, data.room)
        resetSequence()
        updateLocalMemberInfo(joinResult.member)
        updateRoomData(RoomSnapshotResult(data.sequence, Snapshot(data.room, data.members)), true)
        getChatController().leaveChatroom(NEChatroomType.WAITING_ROOM, null)
      }
      result.castUnit()
    }
  }

  /**
   * The value is sent wrapped as {"value": value}. associatedUserUuid is passed through to the
   * server as given, including null.
   */
  override fun updateRoomProperty(
    key: String,
    value: String,
    associatedUserUuid: String?,
    callback: NECallback<Unit>
  ) {
    RoomLog.api("RoomContext", "updateRoomProperty: $key $value $associatedUserUuid")
    val apiEvent =
      ApiEvent("updateRoomProperty").apply {
        addParam("key", key)
        addParam("value", value)
        addParam("associatedUserUuid", associatedUserUuid)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository()
        .updateRoomProperty(roomUuid, key, mapOf("value" to value), associatedUserUuid)
    }
  }

  override fun deleteRoomProperty(key: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "deleteRoomProperty: $key")
    val apiEvent = ApiEvent("deleteRoomProperty").apply { addParam("key", key) }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().deleteRoomProperty(roomUuid, key)
    }
  }

  override fun updateMemberProperty(
    userUuid: String,
    key: String,
    value: String,
    callback: NECallback<Unit>
  ) {
    RoomLog.api("RoomContext", "updateMemberProperty: $userUuid $key $value")
    val apiEvent =
      ApiEvent("updateMemberProperty").apply {
        addParam("userUuid", userUuid)
        addParam("key", key)
        addParam("value", value)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().updateMemberProperty(roomUuid, userUuid, key, mapOf("value" to value))
    }
  }

  override fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "deleteMemberProperty: $userUuid $key")
    val apiEvent =
      ApiEvent("deleteMemberProperty").apply {
        addParam("userUuid", userUuid)
        addParam("key", key)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().deleteMemberProperty(roomUuid, userUuid, key)
    }
  }

  /**
   * When the target is the local user and either the current or the requested role equals the
   * fixed role string that isSelfObserver checks, the change goes through changeMyObserverRole.
   * Every other change is a plain changeMemberInfo call with the new role.
   */
  override fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeMemberRole: $userUuid $role")
    val apiEvent =
      ApiEvent("changeMemberRole").apply {
        addParam("userUuid", userUuid)
        addParam("role", role)
      }
    val reportCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    // The local member entering or leaving the observer role takes a separate path
    if (TextUtils.equals(userUuid, localUserUuid) &&
        (TextUtils.equals(getLocalUserRole(), "2E57BC78A5854B26AD3C") ||
          TextUtils.equals(role, "2E57BC78A5854B26AD3C"))) {
      changeMyObserverRole(role, reportCallback)
    } else {
      launch(reportCallback) {
        getRoomRepository().changeMemberInfo(roomUuid, userUuid, role = role)
      }
    }
  }

    /**
     * 修改自己的昵称
     */
    override fun changeMyName(name: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMyName: $name")
        val apiEvent =
            ApiEvent("changeMyName").apply {
                addParam("name", name)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), localUserUuid, name = name) }
    }

    override fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMemberName uuid: $userUuid name: $name")
        val apiEvent =
            ApiEvent("changeMemberName").apply {
                addParam("userUuid", userUuid)
                addParam("name", name)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), userUuid, name = name) }
    }

    /**
     * A null ext is sent through changeMemberInfo as given.
     */
    override fun changeMyExt(ext: String?, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMyExt: $ext")
        val event =
            ApiEvent("changeMyExt").apply {
                addParam("ext", ext)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), localUserUuid, ext = ext) }
    }

    /**
     * The current local role is only logged. The server performs the hand-over for getRoomUuid()
     * to the given user.
     */
    override fun handOverMyRole(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "handOverMyRole: $userUuid ${getLocalUserRole()}")
        val event =
            ApiEvent("handOverMyRole").apply {
                addParam("userUuid", userUuid)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().handOverMyRole(getRoomUuid(), userUuid) }
    }

    override fun kickMemberOut(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "kickMemberOut: $userUuid")
        val event =
            ApiEvent("kickMemberOut")
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().deleteMember(getRoomUuid(), userUuid) }
    }

    /**
     * 离开房间 -发出离开通知
     */
    override fun leaveRoom(callback: NECallback<Unit>) {
        // The room is shut down locally before the server request, without reporting. Local
        // teardown therefore happens even when deleteMember fails. In agent mode the agentUser is
        // deleted instead of the local member. The room end is then reported with the server
        // result code.
        RoomLog.api(MODULE_NAME, "leave room")
        val event = ApiEvent("leaveRoom")
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) {
            val roomEndEvent = ensureRoomEndEvent()
            shutdown(NERoomEndReason.LEAVE_BY_SELF, doReportEvent = false)
            roomEndEvent.beginStep("server_leave")
            val result = getRoomRepository().deleteMember(getRoomUuid(), agentUser ?: localUserUuid)
            roomEndEvent.currentStep()?.setResult(result)
            reportRoomEnd(NERoomEndReason.LEAVE_BY_SELF, result.code)
            return@launch result
        }
    }

    /**
     * 结束房间 - 所有人退出房间
     */
    override fun endRoom(isForce: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "end room")
        val event =
            ApiEvent("endRoom").apply {
                addParam("isForce", isForce)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) {
            val roomEndEvent = ensureRoomEndEvent()
            if (isForce) {
                shutdown(NERoomEndReason.LEAVE_BY_SELF, doReportEvent = false)
            }
            roomEndEvent.beginStep("server_end")
            val result = getRoomRepository().endRoom(getRoomUuid())
            roomEndEvent.currentStep()?.setResult(result)
            if (isForce || !result.isSuccess()) {
                reportRoomEnd(
                    if (isForce) {
                        NERoomEndReason.LEAVE_BY_SELF
                    } else {
                        NERoomEndReason.CLOSE_BY_MEMBER
                    }, result.code
                )
            }
            return@launch result
        }
    }

    override fun isRoomLocked(): Boolean {
        return roomData.isLocked
    }

    override fun isRoomChatBanned(): Boolean {
        // Each ban check treats a missing mute state as not banned. The audio and video checks
        // below work the same way.
        return roomData.roomChatMute?.mute == true
    }

    override fun isRoomAudioBanned(): Boolean {
        return roomData.roomAudioMute?.mute == true
    }

    override fun isRoomVideoBanned(): Boolean {
        return roomData.roomVideoMute?.mute == true
    }

  // 成员角色变更回调
  private fun changeMyObserverRoleListener(roomContext: RoomContextImpl): (NERoomListener?) -> Unit {
    return object : (NERoomListener?) -> Unit {
      override fun invoke(listener: NERoomListener?) {
        listener?.onMyRoleChanged(
          roomContext.localMember,
          NERoomRole.VISITOR,
          roomContext.roomData.localMember.role
        )
      }

      override fun toString(): String {
        return "onMyRoleChanged( ${roomContext.localMember.role} -> ${NERoomRole.VISITOR})"
      }
    }
  }

  /**
   * Locking stores the "lock" room property with value 1. unlockRoom deletes that property.
   */
  override fun lockRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "lock room")
    val apiEvent = ApiEvent("lockRoom")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.updateRoomProperty(roomUuid, "lock", mapOf("value" to 1))
    }
  }

  override fun unlockRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "unlock room")
    val apiEvent = ApiEvent("unlockRoom")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.deleteRoomProperty(roomUuid, "lock")
    }
  }

  override fun changeRoomName(roomName: String?, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeRoomName roomName = $roomName")
    val apiEvent = ApiEvent("changeRoomName")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.changeRoomName(roomUuid, roomName)
    }
  }

  override fun changeRoomExt(roomExt: String?, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeRoomExt roomExt = $roomExt")
    val apiEvent = ApiEvent("changeRoomExt")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.changeRoomExt(roomUuid, roomExt)
    }
  }

  /**
   * Copies params with the new role. For the fixed role string it sets isChangingObserver around
   * joinRoomAsObserver. On code 0 it sets the local role, updates the chatroom tags, and, if the
   * member is in the RTC channel, leaves it and notifies listeners later. Any other role goes
   * through joinRoom, which replaces joinResult on code 0. Both branches return the code and
   * message without data.
   */
  private fun changeMyObserverRole(role: String, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "changeMyRole role = $role")
    val apiEvent = ApiEvent("changeMyObserverRole")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      val params = this@RoomContextImpl.params.copy(role = role)
      if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
        // 加入观众频道
        isChangingObserver = true
        val result = roomRepository.joinRoomAsObserver(
          params, this@RoomContextImpl.options
        )
        RoomLog.i("RoomContext", "changeMyRole joinRoomAsObserver code = ${result.code} msg = ${result.msg}")
        isChangingObserver = false
        if (result.code == 0) {
          roomData.localMember.role = findRoleByName(role)
          chatController.updateChatroomTags(
            RoomUtils.getChatroomTags(role),
            RoomUtils.getChatroomNotifyTags(),
            null
          )
          // 退出 rtc 频道
          if (localMember.isInRtcChannel) {
            rtcController.leaveLocalRtcChannel()
            notifyListenersDelay(changeMyObserverRoleListener(this@RoomContextImpl))
          }
        }
        NEResult(result.code, result.requestId, result.msg)
      } else {
        val result = roomRepository.joinRoom(params, this@RoomContextImpl.options)
        RoomLog.i("RoomContext", "changeMyRole joinRoom code = ${result.code} msg = ${result.msg}")
        if (result.code == 0) {
          this@RoomContextImpl.joinResult = result.data!!
          roomData.localMember.role = findRoleByName(role)
          chatController.updateChatroomTags(
            RoomUtils.getChatroomTags(role),
            RoomUtils.getChatroomNotifyTags(),
            null
          )
        }
        NEResult(result.code, result.requestId, result.msg)
      }
    }
  }

  /**
   * A reason seen for the first time starts at 0, so its first call stores 1.
   */
  internal fun incrementFetchCount(reason: String) {
    fetchSnapshotCounts[reason] = (fetchSnapshotCounts[reason] ?: 0) + 1
  }

  private fun outputStatistics() {
    RoomLog.i(
      "RoomContext",
      "fetch snapshot counts: " + fetchSnapshotCounts.entries.joinToString(transform = { "${it.key}=${it.value}" })
    )
    RoomLog.i(
      "RoomContext",
      "eventBuffMillis=${roomData.eventBuffMillis}, " +
              "total=$totalEventCounts, " +
              "discontinues=$discontinueEventCounts, " +
              "successfulPending=$successfulPendingCounts, " +
              "successReplay=$successfulReplayCounts, " +
              "maxPending=$maxPendingEventsSize, " +
              "maxReplaySize=$maxReplayEventsSize"
    )
  }

  /**
   * Drops calls that come within 1000 ms of the last accepted one. For example, accepted at 5000
   * ms, a call at 5800 ms is dropped and a call at 6000 ms passes. handleDiscontinueRoomEvent and
   * the pending-events check call fetchSnapshot directly and are not throttled.
   */
  internal fun fetchSnapshotThrottled(reason: String, trigger: Int? = null) {
    val currentTime = SystemClock.elapsedRealtime()
    if (currentTime - lastFetchSnapshotTime < 1_000) {
      // 不可以调用太频繁
      return
    }
    lastFetchSnapshotTime = currentTime
    fetchSnapshot(reason, trigger)
  }

    /**
     * Cancels any pending-events check once this call owns the fetch. A null trigger selects the
     * overload without a trigger code. If the fetch does not finish within one minute, the room
     * shuts down with SYNC_DATA_ERROR.
     */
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

    /**
     * Applies the events through beginReplay with the optional timestamp, then moves the sequence
     * to the last SequenceRoomEvent in the list. The list must contain at least one such event,
     * because last throws otherwise. For example, replaying 7 and 8 with cur = 6 leaves cur = 8.
     */
    internal fun replayRoomEvents(
        events: List<RoomEvent>,
        ts: Long? = null,
    ) {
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

        val lastSequentialEvent = events.last { it is SequenceRoomEvent }
        updateSequence((lastSequentialEvent as SequenceRoomEvent).sequence)

        RoomLog.i(
            TAG,
            "Finish replay room events: curSeq=$curSequence, latestSeq=$latestSequence, elapsed=${SystemClock.elapsedRealtime() - startTimestamp}ms",
        )
    }

    /**
     * If the snapshot lacks the local member, and the local member is not an observer and not
     * switching to observer, the local side treats it as a kick and shuts down with KICK_OUT.
     */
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

    /**
     * Ignores a snapshot older than latestSequence: with latest = 12, a snapshot at 10 is dropped
     * and one at 12 is applied. Members that are new, or whose rtcUid changed, are rebuilt; the
     * others are updated in place. Members missing from the snapshot, never the local one, are
     * removed after the additions, and RTC permissions are re-checked last.
     */
    internal fun updateRoomData(snapshot: RoomSnapshotResult, needNotify: Boolean = true) {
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
            if (oldMember == null || oldMember.rtcUid != member.rtcUid) {
                newMembers += createMember(member)
            } else {
                updateMemberInfo(oldMember, member)
            }
        }
        val deleteMembers = roomData.uid2members - snapshot.snapshot.members.map { it.userUuid } - listOf(localUserUuid)
        addMembers(newMembers, needNotify = needNotify)
        removeMembers(deleteMembers.values.toList())
        roomData.updateWhiteboardSharingMember()

        // local member permissions
        handleLocalMemberPermissions(localMember)
    }

    /**
     * Optional sections such as waitingRoom, whiteboard, roomSeat, roomProfile and chatroom update
     * roomData only when present, so a missing section keeps its previous state. The live password
     * is first copied onto the old live state and then onto the new one. If no old live state
     * exists, the new one gets null. A missing remainingSeconds becomes -1.
     */
    private fun updateRoomInfo(room: RoomDetail) {
        roomData.roomName = room.roomName
        roomData.password = room.password
        roomData.liveState?.password = room.livePassword
        roomData.updateRoomExt(room.ext)
        roomData.remainingSeconds = room.remainingSeconds ?: -1
        room.properties.live?.password = roomData.liveState?.password
        roomData.liveState = room.properties.live
        roomData.rtcCid = room.rtcCid
        roomData.eventBuffMillis = room.eventBuffMillis ?: 0L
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

    /**
     * When the server gives a new RTC uid, the rtcId2members entry is re-keyed from the old uid to
     * the new one. The keys, token and whiteboard auth are always overwritten, even with null.
     */
    private fun updateLocalMemberInfo(member: LocalMember) {
        updateMemberInfo(localMember, member)
        member.rtcUid?.let {
            roomData.rtcId2members.remove(localMember.rtcUid)
            localMember.rtcUid = it
            roomData.rtcId2members[it] = localMember
        }
        localMember.rtcKey = member.rtcKey
        localMember.rtcToken = member.rtcToken
        localMember.wbAuth = member.wbAuth
    }

    /**
     * Overwrites every state of the member with the server values. If the local member was not in
     * the waiting room and the server now places it there, the local side also leaves the chatroom
     * and the RTC channel through handleSelfPuttedInWaitingRoom.
     */
    private fun updateMemberInfo(roomMemberImpl: RoomMemberImpl, member: RoomMember) {
        roomMemberImpl.run {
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
            if (roomMemberImpl is LocalRoomMemberImpl && !roomMemberImpl.isInWaitingRoom && member.inWaitingRoom) {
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

    /**
     * Collects the filtered room events in lifeCycleScope, so collection stops when shutdown
     * cancels that scope.
     */
    internal fun startListeningRoomEvents() {
        lifeCycleScope.launch {
            roomEventsFlow.onEach {
                handleRoomEvent(this@launch, it)
            }.collect()
        }
    }

  /**
   * A room-closed event shuts down without touching the sequence. A sequential event carrying a
   * snapshot is Base64-decoded, gunzipped and parsed, then applied in place of the event. An event
   * with sequence curSequence + 1, or -1, is dispatched; -1 leaves the sequence as it is. With cur
   * = 5, event 6 is dispatched, event 8 is a gap, and events 4 or 5 are ignored.
   */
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
          if (event.sequence != -1) {
            updateSequence(event.sequence)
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
            val selfLeaveInfo = event.detail.members.find { it.userUuid == localUserUuid }
            if (selfLeaveInfo != null) {
              handleSelfLeaveEvent(selfLeaveInfo, event.detail.operator.userUuid)
            } else {
              dispatcher.removeMembers(event.detail.members.map { it.userUuid to it.rtcUid })
            }
          }
          is MemberJoinChatroomEvent -> {
            event.detail.members.forEach {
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

  /**
   * An event with an empty userUuid is ignored. The notification is posted later rather than
   * delivered inline.
   */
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
      pendingEvents.put(event.sequence, event)
      maxPendingEventsSize = maxOf(maxPendingEventsSize, pendingEvents.size())
      RoomLog.w("RoomContext", "Add pending events: event=${event.getSimpleName()}-${event.sequence}, size=${pendingEvents.size()}, fetching=${isFetchingSnapshot.get()}")
      // 每个事件到来时都会延迟触发
      scheduleCheckPendingEventsJob(reason = "PendingEventAdded")
    } else {
      if (event.sequence > latestSequence) {
        latestSequence = event.sequence
        fetchSnapshot(reason = "sequence_discontinue", trigger = null)
      }
    }
  }

  /**
   * 取消检查未处理事件任务
   */
  private fun unscheduleCheckPendingEventsJob() {
    checkPendingEventsJob?.cancel()
    checkPendingEventsJob = null
  }

  /**
   * 触发检查任务执行
   * 如果正在拉取快照，本逻辑暂时不能触发
   * 如果当前有未完成检查任务，本逻辑暂时不能触发
   */
  private fun scheduleCheckPendingEventsJob(reason: String) {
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
        if (pendingEvents.size() > 0) {
          RoomLog.w("RoomContext", "Timeout to check pending events: cur=$curSequence, latest=$latestSequence, size=${pendingEvents.size()}")
          fetchSnapshot(reason = "sequence_discontinue", trigger = null)
        } else {
          successfulPendingCounts++
          RoomLog.w("RoomContext", "Timeout to check pending events and no pending events")
        }
      }
    }
  }

  /**
   * Starting from the lowest key, it discards sequences already applied and collects consecutive
   * ones. With cur = 6 and pending {5, 7, 8, 10}, 5 is dropped, 7 and 8 are replayed so cur
   * becomes 8, and 10 stays and reschedules the check. When the buffer empties, the check is
   * cancelled.
   */
  private fun tryHandlePendingEvents() {
    if (pendingEvents.size() <= 0) {
      return
    }
    val validEvents = ArrayList<RoomEvent>()
    var expectSeq = curSequence + 1
    while (true) {
      if (pendingEvents.size() > 0) {
        val seq = pendingEvents.keyAt(0)
        val event = pendingEvents.valueAt(0)
        if (seq < expectSeq) {
          pendingEvents.remove(seq)
          continue
        } else if (seq == expectSeq) {
          pendingEvents.remove(seq)
          validEvents.add(event)
          expectSeq++
          continue
        }
      }
      val pendingCount = pendingEvents.size()
      if (pendingCount > 0) {
        scheduleCheckPendingEventsJob("PendingEventsNotEmpty($pendingCount)")
      } else {
        unscheduleCheckPendingEventsJob()
        successfulPendingCounts++
      }
      break
    }
    if (validEvents.isNotEmpty()) {
      maxReplayEventsSize = maxOf(maxReplayEventsSize, validEvents.size)
      successfulReplayCounts++
      replayRoomEvents(validEvents)
    }
  }

  /**
   * The fixed role string always gets a fresh RoomRole with that name. Any other name is looked up
   * in the template, and null or unknown names give RoomRole.UNDEFINE.
   */
  private fun findRoleByName(role: String?): RoomRole {
    return if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
      RoomRole("2E57BC78A5854B26AD3C")
    } else {
      template.roles.firstOrNull { it.name == role } ?: RoomRole.UNDEFINE
    }
  }

  /**
   * Passes the notification to postLaunch instead of delivering it inline as notifyListeners does.
   */
  private fun notifyListenersDelay(action: (NERoomListener) -> Unit) {
    postLaunch { notifyListeners(action) }
  }

  private fun notifyListeners(action: (NERoomListener) -> Unit) {
    roomListenerRegistry.notifyListeners(action)
  }

  /**
   * Skips the local member when it is already stored. It indexes each member by uuid and by rtcUid
   * and tracks screen sharing. When the rtcUid changed, it drops the old mapping and copies the
   * stream states onto the replaced member. The client-side RTC state is kept when the rtcUid is
   * unchanged; otherwise it is taken out of pendingJoinedRtcIds.
   */
  private fun addMembers(members: List<RoomMemberImpl>, needNotify: Boolean = true) {
    if (members.isEmpty()) {
      return
    }
    RoomLog.i(
        "RoomContext", "add members: ${members.joinToString { "${it.userUuid}|${it.rtcUid}|${it.name}" }}")
    val newMembers =
        members.filterNot { it.userUuid == localUserUuid && roomData.uid2members.containsKey(localUserUuid) }
    for (member in newMembers) {
      member.addPropertyChangeListener(memberPropertyChangeListener)
      val oldMember = roomData.uid2members.put(member.userUuid, member)
      member.rtcUid?.let { rtcUid ->
        roomData.rtcId2members[rtcUid] = member
      }
      if (member.isSharingScreen) {
        screenShareUserUuid = member.uuid
      } else if (screenShareUserUuid == member.uuid) {
        screenShareUserUuid = null
        notifyListeners { it.onStopMemberSharing(member, RoomConstant.REASON_SELF_STOP) }
      }
      if (oldMember != null) {
        if (oldMember.rtcUid != member.rtcUid) {
          // The rtc uid changed: drop the stale rtc id mapping and copy the new states onto the
          // replaced member.
          roomData.rtcId2members.remove(oldMember.rtcUid)
          oldMember.isSharingScreen = member.isSharingScreen
          oldMember.isAudioOn = member.isAudioOn
          oldMember.isVideoOn = member.isVideoOn
        }
      }
      member.isInRtcChannelOnClientSide =
          if (oldMember != null && oldMember.rtcUid == member.rtcUid) {
            oldMember.isInRtcChannelOnClientSide
          } else {
            // New member or changed rtc uid: take the state from pendingJoinedRtcIds.
            roomData.pendingJoinedRtcIds.remove(member.rtcUid.toString())
          }
    }
    roomData.updateWhiteboardSharingMember()
    if (needNotify) {
      notifyListenersDelay { listener -> listener.onMemberJoinRoom(members) }
    }
  }

  /**
   * Screen sharing is turned off on each member before removal. Listeners receive the whole list
   * in one delayed notification.
   */
  private fun removeMembers(members: List<RoomMemberImpl>) {
    if (members.isEmpty()) {
      return
    }
    RoomLog.i(
        "RoomContext", "remove members: ${members.joinToString { "${it.userUuid}|${it.rtcUid}|${it.name}" }}")
    for (member in members) {
      member.isSharingScreen = false
      roomData.uid2members.remove(member.userUuid)
      member.rtcUid?.let { roomData.rtcId2members.remove(it) }
    }
    notifyListenersDelay { listener -> listener.onMemberLeaveRoom(members) }
  }

  /**
   * Missing channel and chatroom states default to false. Whiteboard sharing is derived from the
   * current sharing uuid of roomData.
   */
  private fun createMember(member: RoomMember): RoomMemberImpl {
    return RoomMemberImpl(
      userUuid = member.userUuid,
      rtcUid = member.rtcUid,
      name = member.userName,
      avatar = member.userIcon,
      role = findRoleByName(member.role),
      isAudioOn = member.streams.isAudioOn,
      isVideoOn = member.streams.isVideoOn,
      isInRtcChannel = member.properties.states?.isInRtcChannel ?: false,
      inChatroom = member.properties.states?.isInChatroom ?: false,
      isSharingScreen = member.streams.isSubVideoOn,
      isSharingWhiteboard = isMemberWhiteboardSharing(member.userUuid),
      extraStates = member.properties.extraProperties,
      clientType = NEClientType.fromValue(member.clientType.uppercase(Locale.getDefault())),
      ext = member.ext
    )
  }

  /**
   * On success, the returned seat items are applied to the seat controller. A failure only reaches
   * the default handling of NECallback2.
   */
  private fun fetchSeatInfo() {
    RoomLog.i("RoomContext", "fetch seat info")
    seatController.getSeatInfo(
      object : NECallback2<NESeatInfo>() {
        override fun onSuccess(data: NESeatInfo?) {
          super.onSuccess(data)
          data?.let { seatController.handleSeatListItemChanged(it.seatItems) }
        }
      }
    )
  }

  private fun handleNetworkStatusEvents(listen: Boolean) {
    if (listen) {
      NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
    } else {
      NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
    }
  }

  /**
   * Looks up the auth service on every call, so adding and removing go to the same service
   * instance only if NERoomKit returns the same one each time.
   */
  private fun handleAuthEvents(listen: Boolean) {
    val service = NERoomKit.instance.getService(NEAuthService::class.java)
    if (listen) {
      service.addAuthListener(authEventListener)
    } else {
      service.removeAuthListener(authEventListener)
    }
  }

  private fun handleImEvents(listen: Boolean) {
    if (listen) {
      imRepository.addAuthListener(imEventListener)
    } else {
      imRepository.removeAuthListener(imEventListener)
    }
  }

  /**
   * Applies only the stream sections present in the event. Each one records the operator against
   * the new on or off state before setting that state. An unknown member returns early.
   */
  private fun handleMemberStreamUpdateEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamUpdateEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    val operatorUserUuid = event.detail.operator.userUuid
    event.detail.streams.let { streams ->
      streams.audio?.let { _ ->
        memberStatesEditor.audioStateOperatorRecord[streams.isAudioOn] = operatorUserUuid
        memberStatesEditor.isAudioOn = streams.isAudioOn
      }
      streams.video?.let { _ ->
        memberStatesEditor.videoStateOperatorRecord[streams.isVideoOn] = operatorUserUuid
        memberStatesEditor.isVideoOn = streams.isVideoOn
      }
      streams.subVideo?.let { _ ->
        memberStatesEditor.screenShareStateOperatorRecord[streams.isSubVideoOn] = operatorUserUuid
        memberStatesEditor.isSharingScreen = streams.isSubVideoOn
      }
    }
  }

  /**
   * Only the stream types "audio", "video" and "subVideo" are handled. Any other type changes
   * nothing.
   */
  private fun handleMemberStreamDeleteEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamDeleteEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    val operatorUserUuid = event.detail.operator.userUuid
    when (event.detail.streamType) {
      "audio" -> {
        memberStatesEditor.audioStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isAudioOn = false
      }
      "video" -> {
        memberStatesEditor.videoStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isVideoOn = false
      }
      "subVideo" -> {
        memberStatesEditor.screenShareStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isSharingScreen = false
      }
    }
  }

  /**
   * Clears all three operator records and turns audio, video and screen sharing off, whatever
   * their previous state was.
   */
  private fun handleMemberStreamResetEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamResetEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    memberStatesEditor.audioStateOperatorRecord.clear()
    memberStatesEditor.isAudioOn = false
    memberStatesEditor.videoStateOperatorRecord.clear()
    memberStatesEditor.isVideoOn = false
    memberStatesEditor.screenShareStateOperatorRecord.clear()
    memberStatesEditor.isSharingScreen = false
  }

  private fun handleRoomNameUpdateEvent(
      statesHolder: RoomStatesHolder,
      event: RoomNameUpdateEvent
  ) {
    statesHolder.updateRoomName(event.detail.roomName)
  }

  private fun handleRoomExtUpdateEvent(statesHolder: RoomStatesHolder, event: RoomExtUpdateEvent) {
    statesHolder.updateRoomExt(event.detail.ext)
  }

  /**
   * Each section is optional and applied only when present. extraProperties are merged with
   * putAll, so keys not in the event keep their values.
   */
  private fun handleRoomPropertyUpdateEvent(
      statesHolder: RoomStatesHolder,
      event: RoomPropertyUpdateEvent
  ) {
    val properties = event.detail.properties
    properties.extraProperties?.let { statesHolder.propertyHolder.putAll(it) }
    properties.wbSharingUuid?.let {
      statesHolder.updateWhiteboardSharingInfo(it.value, event.operatorUuid)
      statesHolder.updateWhiteboardSharingMember()
    }
    properties.live?.let { statesHolder.setLiveState(it) }
    properties.mute?.let { statesHolder.updateRoomBanState(it, true) }
    properties.record?.let { statesHolder.updateRecordId(it.recordId, event.operatorUuid) }
    properties.waitingRoom?.let { statesHolder.setWaitingRoomState(it) }
  }

  /**
   * Special keys also reset their typed state; for example, deleting "waitingRoom" keeps the
   * waiting-room state but sets enabled to false. Every key, special or not, is then removed from
   * the generic property holder.
   */
  private fun handleRoomPropertyDeleteEvent(
      statesHolder: RoomStatesHolder,
      event: RoomPropertyDeleteEvent
  ) {
    when (event.detail.key) {
      "record" -> statesHolder.updateRecordId(null, event.operatorUuid)
      "live" -> statesHolder.setLiveState(null)
      "waitingRoom" ->
          statesHolder.setWaitingRoomState(statesHolder.waitingRoomState.copy(enabled = false))
      "wbSharingUuid" -> {
        statesHolder.updateWhiteboardSharingInfo(null, event.operatorUuid)
        statesHolder.updateWhiteboardSharingMember()
      }
      else -> {}
    }
    statesHolder.propertyHolder.remove(event.detail.key)
  }

  /**
   * Only mute sections marked modified are applied. The shared notifyExt of the event is copied
   * onto each of them before conversion.
   */
  private fun handleMemberPropertyUpdateEvent(
      dispatcher: EventsDispatcher,
      event: MemberPropertyUpdateEvent
  ) {
    val editor =
        dispatcher.getMemberStatesEditor(
            userUuid = event.detail.operated.userUuid, rtcUid = event.detail.operated.rtcUid
        )
            ?: return
    event.detail.properties.extraProperties?.let { editor.propertyHolder.putAll(it) }
    val notifyExt = event.detail.properties.mute?.notifyExt
    if (event.detail.properties.mute?.chat?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.chat!!
      muteInfo.notifyExt = notifyExt
      editor.setChatMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
    if (event.detail.properties.mute?.audio?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.audio!!
      muteInfo.notifyExt = notifyExt
      editor.setAudioMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
    if (event.detail.properties.mute?.video?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.video!!
      muteInfo.notifyExt = notifyExt
      editor.setVideoMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
  }

  private fun handleMemberPropertyDeleteEvent(
      dispatcher: EventsDispatcher,
      event: MemberPropertyDeleteEvent
  ) {
    val editor =
        dispatcher.getMemberStatesEditor(
            userUuid = event.detail.operated.userUuid, rtcUid = event.detail.operated.rtcUid
        )
            ?: return
    editor.propertyHolder.remove(event.detail.key)
  }

  /**
   * Ignored while switching to observer, and when the reason names a deviceId other than
   * DeviceId.value. The type MOVE_TO_WAITING_ROOM sends the member to the waiting room. SELF_KICK
   * ends the room as KICK_BY_SELF, an operator other than the local user ends it as KICK_OUT, and
   * otherwise it ends as LEAVE_BY_SELF.
   */
  private fun handleSelfLeaveEvent(selfLeaveInfo: MemberLeaveInfo, operateBy: String?) {
    if (selfLeaveInfo.userUuid != localUserUuid) {
      return
    }
    RoomLog.w(
        "RoomContext",
        "self leave reason: ${selfLeaveInfo.reason}, isSelfObserver = $isSelfObserver"
    )
    // 忽略切换观众角色带来通知关闭房间
    if (isChangingObserver) {
      return
    }
    if (selfLeaveInfo.reason?.deviceId != null && selfLeaveInfo.reason?.deviceId != DeviceId.value) {
      return
    }

    if (selfLeaveInfo.reason?.type == "MOVE_TO_WAITING_ROOM") {
      handleSelfPuttedInWaitingRoom()
    } else {
      val reason =
          when {
            selfLeaveInfo.reason?.type == "SELF_KICK" -> NERoomEndReason.KICK_BY_SELF
            operateBy != localUserUuid -> NERoomEndReason.KICK_OUT
            else -> NERoomEndReason.LEAVE_BY_SELF
          }
      shutdown(reason)
    }
  }

  /**
   * The waiting-room state is set before leaving the chatroom and the RTC channel.
   */
  private fun handleSelfPuttedInWaitingRoom() {
    RoomLog.i("RoomContext", "Handle self putted in waiting room")

    localMember.updateMyWaitingRoomState(NEWaitingRoomConstants.STATUS_WAITING, NEWaitingRoomConstants.REASON_PUTTED_IN)

    // Leave chatroom
    chatController.leaveChatroom()

    // Leave rtc channel
    rtcController.leaveLocalRtcChannel()
  }

  /**
   * Maps the server reason string to NERoomEndReason. Unrecognised strings become UNKNOWN.
   */
  private fun handleCloseEvent(event: RoomClosedEvent) {
    val reason =
        when (event.detail.reason) {
          "CLOSE_BY_MEMBER" -> NERoomEndReason.CLOSE_BY_MEMBER
          "CLOSE_BY_BACKEND" -> NERoomEndReason.CLOSE_BY_BACKEND
          "END_OF_LIFE" -> NERoomEndReason.END_OF_LIFE
          "ALL_MEMBERS_OUT" -> NERoomEndReason.ALL_MEMBERS_OUT
          else -> NERoomEndReason.UNKNOWN
        }

    shutdown(reason)
  }

  /**
   * During a replay with both timestamps set, the seconds already elapsed are subtracted. For
   * example, 600 remaining seconds at event time 1,000,000 ms, replayed at 1,030,000 ms, gives 600
   * - 30 = 570. The division is integer division, and a missing remaining value becomes -1.
   */
  private fun handleRoomRemainingSecondsRenewEvent(
      dispatcher: EventsDispatcher,
      event: RoomRemainingSecondsRenewEvent
  ) {
    if (dispatcher.ts != null && event.timestamp != null) {
      val eventRemainingSeconds = (dispatcher.ts!! - event.timestamp!!) / 1000
      roomData.remainingSeconds =
          event.renewData.remainingSeconds?.let { it - eventRemainingSeconds } ?: -1L
    } else {
      roomData.remainingSeconds = event.renewData.remainingSeconds ?: -1L
    }
  }

  /**
   * Compares with equality, so a null uuid returns true when nobody is sharing the whiteboard.
   */
  fun isMemberWhiteboardSharing(userUuid: String?): Boolean {
    return roomData.whiteboardSharingUuid == userUuid
  }

  fun getScreenSharingUserUuid(): String? {
    return screenShareUserUuid
  }

  internal val isSelfObserver: Boolean
    get() = TextUtils.equals(localUserRole, "2E57BC78A5854B26AD3C")

  /**
   * The helper is created on the first listener and reused after that.
   */
  override fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "addRtcStatsListener,listener:$listener")
    if (rtcStatsHelper == null) {
      rtcStatsHelper = RtcStatsHelper(roomData)
    }
    rtcStatsHelper?.addRtcStatsListener(listener)
  }

  override fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "removeRtcStatsListener,listener:$listener")
    rtcStatsHelper?.removeRtcStatsListener(listener)
  }

  /**
   * These ban calls pass the caller's callback straight to launch, without an ApiEvent report. The
   * positional flags in cancelMuteRoom below follow the parameter order of that repository method.
   */
  override fun banRoomChat(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, chat = true, notifyExt = notifyExt) }
  }

  override fun unbanRoomChat(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.cancelMuteRoom(roomUuid, chat = true, notifyExt = notifyExt) }
  }

  override fun banRoomAudio(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, audio = true, notifyExt = notifyExt) }
  }

  override fun banRoomVideo(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomVideo ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, video = true, notifyExt = notifyExt) }
  }

  override fun unbanRoomAudio(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.cancelMuteRoom(roomUuid, null, null, true, notifyExt)
    }
  }

  override fun unbanRoomVideo(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomVideo ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.cancelMuteRoom(roomUuid, null, true, null, notifyExt)
    }
  }

  override fun addToBlacklist(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "addToBlacklist userUuid = $userUuid,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.addToBlacklist(roomUuid, userUuid, notifyExt = notifyExt)
    }
  }

  override fun removeFromBlacklist(
    userUuid: String,
    notifyExt: String?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api("RoomContext", "removeFromBlacklist userUuid = $userUuid,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.removeFromBlacklist(roomUuid, userUuid, notifyExt = notifyExt)
    }
  }

  /**
   * Turns each blacklist entry into an NERoomBlacklistMember. When the server returns no data, the
   * callback receives an empty list together with the server code and message.
   */
  override fun getBlacklist(
    pageNum: Int,
    pageSize: Int,
    callback: NECallback<List<NERoomBlacklistMember>>
  ) {
    RoomLog.api("RoomContext", "getBlackList ,callback = $callback")
    launch(callback) {
      val list = ArrayList<NERoomBlacklistMember>()
      val result = roomRepository.getBlacklist(roomUuid, pageNum, pageSize)
      result.data?.blacklist?.forEach {
        list.add(NERoomBlacklistMember(it.userUuid, it.userName))
      }
      NEResult(code = result.code, msg = result.msg, data = list)
    }
  }

  /**
   * Starting and stopping cloud recording send "open" and "close" as the record state.
   */
  override fun startCloudRecord(callback: NECallback<Unit>) {
    launch(callback) {
      roomRepository.updateCloudRecordState(roomUuid, "open")
    }
  }

  override fun stopCloudRecord(callback: NECallback<Unit>) {
    launch(callback) {
      roomRepository.updateCloudRecordState(roomUuid, "close")
    }
  }

  /**
   * The room counts as connected only when both links are up. For example, IM true with RTC false
   * sets isRoomConnected to false.
   */
  private fun updateRoomConnectState() {
    setRoomConnected(isIMConnected() && isRtcConnected())
  }

  /**
   * True is reported as Reconnect and false as Disconnect. No other connect type is sent from
   * here.
   */
  private fun notifyRoomConnectState() {
    roomListenerRegistry.notifyListeners {
      RoomLog.i(
        "RoomContext",
        "notifyRoomConnectState,isRoomConnected:${isRoomConnected()}"
      )
      if (isRoomConnected()) {
        onRoomConnectStateChanged(NERoomConnectType.Reconnect)
      } else {
        onRoomConnectStateChanged(NERoomConnectType.Disconnect)
      }
    }
  }

  companion object {

    private const val TAG = "RoomContext"
    const val MODULE_NAME = "RoomContext"

    private const val LOGIN = "login"
    private const val SEQUENCE_DISCONTINUE = "sequence_discontinue"
    private const val NETWORK_ERROR = "network_error"
    private const val INITIAL = "initial"

    /**
     * Passed as the trigger code when a network reconnect requests a snapshot.
     */
    private const val TRIGGER_BY_NETWORK_ERROR = -1
    private const val TRIGGER_BY_IM_LOGIN = -2
  }
}
