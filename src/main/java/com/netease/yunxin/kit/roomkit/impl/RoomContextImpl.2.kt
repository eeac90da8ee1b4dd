package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.live.LiveControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.NERoomTemplate
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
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
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

internal class RoomContextImpl(
  private val agentUser: String?,
  private val authorizationProvider: AuthorizationProvider,
  private val params: NEJoinRoomParams,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NEServerConfig?,
  private var templateResult: RoomTemplateResult,
  private var firstSnapshotResult: RoomSnapshotResult?,
  private var joinResult: JoinRoomResult,
  private val onCloseCallback: () -> Unit
) : NERoomContext, CoroutineRunner() {

  companion object

  private var roomApiReporter: InRoomReporter = joinResult.room.let {
    InRoomReporter(it.roomUuid, it.roomArchiveId)
  }

  val roomStartTime = SystemClock.elapsedRealtime()

  /**
   * All three flags start true. IM and RTC changes go through updateRoomConnectState, while this
   * flag notifies room listeners directly.
   */
  var isRoomConnected by ObservableState<Boolean>(true) { _, _ ->
    notifyRoomConnectState()
  }

  var isIMConnected by ObservableState<Boolean>(true) { _, _ ->
    updateRoomConnectState()
  }

  var isRtcConnected by ObservableState<Boolean>(true) { _, _ ->
    updateRoomConnectState()
  }

  /**
   * Agent mode is set only by a non-null agentUser, fixed for the context's lifetime.
   */
  private val isAgentMode: Boolean = agentUser != null

  /**
   * Created on first use and shared by the chat, seat and waiting-room controllers.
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
   * Narrows the shared event stream to this room. Lazy, so roomUuid, declared further down, is set
   * before the filter first runs.
   */
  private val roomEventsFlow: Flow<RoomEvent> by lazy {
    RepositoryCenter.ofRepo(
        RoomEventsRepository::class.java
    ).roomEvents.filter { it.roomUuid == roomUuid }
  }

  private val imRepository: IMRepository by lazy {
    RepositoryCenter.ofRepo(IMRepository::class.java)
  }

  private val template by lazy { NERoomTemplate(templateResult.roles) }

  private val isFetchingSnapshot = AtomicBoolean(false)

  private val fetchSnapshotCounts = HashMap<String, Int>()

  /**
   * Any key change re-copies both roomName and roomExt from roomData.
   */
  private val roomInfoPropertyChangeListener by lazy {
    object : PropertyChangeListener {
      override fun onPropertyChanged(key: String, oldValue: Any?, newValue: Any?) {
        roomName = roomData.roomName
        roomExt = roomData.roomExt
      }
    }
  }

  private val memberPropertyChangeListener by lazy {
    object : PropertyChangeListener {
      override fun onPropertyChanged(key: String, oldValue: Any?, newValue: Any?) {
      }
    }
  }

  /**
   * A logout closes the room through the same callback as a waiting-room end.
   */
  private val authEventListener by lazy {
    object : AuthEventListener {
      override fun onLoggedOut() {
        onCloseCallback()
      }
    }
  }

  private val imEventListener by lazy {
    object : IMEventListener {
      override fun onConnectStateChanged(connected: Boolean) {
        isIMConnected = connected
      }
    }
  }

  /**
   * Copies livePassword into the live properties before RoomData takes them; with no live
   * properties the password is dropped. A missing remainingSeconds becomes -1 and a missing
   * eventBuffMillis becomes 0.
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
   * Dispatched events advance curSequence. A dispatcher's reason requests a throttled snapshot
   * with no error code.
   */
  private val eventsDispatcherFactory by lazy {
    EventsDispatcherFactory(
        roomData,
        { sequence -> curSequence = sequence },
        { reason -> fetchSnapshotThrottled(reason, null) }
    )
  }

  init {
    roomData.addPropertyChangeListener(roomInfoPropertyChangeListener)
  }

  override var roomName: String? = roomData.roomName
    private set

  var roomExt: String? = roomData.roomExt
    private set

  /**
   * Read once at construction, so it keeps the join-time value even if roomData changes later.
   */
  override val remainingSeconds = roomData.remainingSeconds

  override val roomUuid = roomData.roomUuid

  var rtcStartTime: Long = joinResult.room.properties.rtc?.startTime ?: 0L
    internal set

  val destroyables = ArrayList<IDestroyable>()

  /**
   * Stays -1 until the events dispatcher reports a sequence.
   */
  var curSequence = -1

  var latestSequence = -1

  val roomListenerRegistry = ListenerRegistry<NERoomListener>()

  /**
   * Registers itself as roomData.localMember and joins the member list during construction.
   * Missing in-RTC or in-chatroom states count as false.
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
   * Each controller is built on first access and only then added to destroyables, so destroyables
   * holds only the controllers actually used, in access order.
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
   * RTC connection changes feed isRtcConnected. Errors request a throttled snapshot tagged
   * "rtc_error" with the error code.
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
   * Waiting-room support is false when the join config omits it. Ending the waiting room, for any
   * reason, closes this context like a logout does.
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
   * Runs before pendingEvents, networkEventIndex and networkStateListener below are initialized,
   * so nothing startup reaches may rely on them; their initializers also overwrite any value set
   * meanwhile.
   */
  init {
    startup(firstSnapshotResult)
  }

  private val pendingEvents = SparseArray<RoomEvent>()

  // The first connect callback reports the initial state; later ones are reconnects.
  private var networkEventIndex = 1

  private val networkStateListener = object : NetworkUtils.NetworkStateListener {
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
      RoomLog.i("RoomContext", "on network available")
      // Both callbacks bump the counter, so only the very first connect is skipped. Connect (1→2,
      // skipped), disconnect (2→3), connect (3 > 1) triggers a refresh. A disconnect before the
      // first connect makes that first connect a refresh too.
      if (networkEventIndex++ > 1) {
        fetchSnapshotThrottled("network_error", -1)
        // Seat info is refetched only where seats are supported, but waiting-room state is
        // refetched on every reconnect.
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
}
