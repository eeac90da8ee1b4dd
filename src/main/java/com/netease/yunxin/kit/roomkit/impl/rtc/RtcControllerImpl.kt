/*
 * Connects one room's RTC API to the local RTC engine, reached through RTCRepository, and to the
 * room server, reached through RoomRepository and RtcRepository. When the room supports RTC, the
 * init block builds the engine options and registers an NERtcCallbackWrapper. That wrapper keeps
 * the in-channel flags of members in roomData current and relays engine events to
 * roomListenerRegistry; the init block then applies the local role's audio, video and channel
 * settings. Self mute and unmute calls change engine state and the member's server stream record
 * in a fixed order, and the server updates run as cancellable jobs stamped with rising action
 * sequences. When agentUser is set, those self calls change only that user's server record.
 * Per-member calls turn a user uuid into an RTC uid through roomData.uid2members, and many
 * synchronous calls report an ApiEvent before passing the engine code through handleResult.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcMediaRelayParam
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.audio.NERtcAudioFrameRequestFormat
import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption
import com.netease.lava.nertc.sdk.audio.NERtcReverbParam
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcAudioFrameObserver
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomReverbParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioFrameRequestFormat
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.IntervalEventCallback
import com.netease.yunxin.kit.roomkit.impl.RoomContextImpl
import com.netease.yunxin.kit.roomkit.impl.addCommonParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.PermissionStreams
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.setResult
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * RTC controller of a room. Audio, effect, volume and encryption controls are forwarded to the
 * RTC repository.
 *
 * When agentUser is non-null, audio reconnect and video mute act only on that user's server-side
 * member state and never touch the local RTC engine.
 */
internal class RtcControllerImpl(
  private val agentUser: String?,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NERtcServerConfig?,
  private val templateResult: RoomTemplateResult,
  private val joinResult: JoinRoomResult,
  // 本端信息
  internal val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val onRTCConnectStateChanged: (Boolean) -> Unit,
  internal val retrofitRoomService: RoomRepository,
  // RTC 相关repository
  internal val retrofitRtcService: RtcRepository,
  private val onSyncStateError: () -> Unit,
  private val onRtcDisconnect: (Int) -> Unit,
  private val roomApiReporter: InRoomReporter,
) :
  PreviewControllerImpl(roomData.roomUuid),
  NERoomRtcController,
  IDestroyable {
  companion object {
    const val TAG = "RtcControllerImpl"
    private const val STREAM_ACTION_RETRY = 3
    private const val STREAM_ACTION_TIMEOUT = 60000L
    private const val STREAM_ACTION_DELAY = 15000L
  }

  // Rtc 角色 uid
  private val rtcUid = joinResult.member.rtcUid

  // Rtc 角色 key
  private val rtcKey = joinResult.member.rtcKey

  /**
   * A getter, not a stored value, so every read returns whatever roomData.rtcCid holds at that
   * moment. In the shown code it is read only by the onJoinChannel log line.
   */
  private val rtcCid
    get() = roomData.rtcCid

  // 房间 Uuid
  internal val roomUuid = joinResult.room.roomUuid

  /**
   * Taken from the join response at construction time. Self server requests use this as the member
   * key, except reconnectMyAudio and muteMyVideoInner, which read roomData.localMember.uuid
   * instead.
   */
  internal val userUuid = joinResult.member.userUuid

  /**
   * Bound once to the object in roomData.localMember at construction. isSupported,
   * startScreenShare and checkInRtcChannelOrThrow read member state through it, and the rest of
   * the class goes through roomData.localMember.
   */
  internal val myself = roomData.localMember

  /**
   * Holds the last engine return code written by enableLocalAudio, disableLocalAudio,
   * enableLocalVideo, disableLocalVideo and updateAudioMediaPubState. It is 0 when nothing has
   * been written since the last read.
   */
  private var lastRtcErrorCode = 0

  /**
   * Read-and-reset, so a step in a mute or unmute event records only engine codes written since
   * the previous read. For example, if enableAudioMediaPub returns -3, the next call returns -3
   * and the one after that returns 0, unless another engine call writes in between.
   */
  internal fun getAndClearRtcError(): Int {
    val error = lastRtcErrorCode
    lastRtcErrorCode = 0
    return error
  }

  /**
   * Counter for self audio server requests. It starts at 0, and each muteMyAudioInner or
   * unmuteMyAudioInner request without an agent takes the next value. Agent requests always send 0
   * instead.
   */
  private val audioActionSequence = AtomicInteger(0)

    /**
     * Holds the background job of the most recent self audio mute server sync. A new mute cancels
     * it before replacing it, so only the latest mute request keeps running.
     */
    private var syncAudioMuteStateJob: Job? = null

  /**
   * incrementAndGet makes the first sequence 1, which is above the 0 that agent requests send.
   */
  private fun getNextAudioActionSequence(): Int = audioActionSequence.incrementAndGet()

  /**
   * cancel() does not wait for the job to finish, unlike cancelSyncAudioConnectStateJob, which
   * suspends until the cancelled job is done. Clearing the field stops
   * waitUntilAudioAndVideoSyncJobsFinished from joining the cancelled job.
   */
  internal fun cancelSyncAudioMuteStateJob() {
    syncAudioMuteStateJob?.cancel()
    syncAudioMuteStateJob = null
  }

  /**
   * One slot shared by disconnectMyAudio and reconnectMyAudio. Whichever call comes later cancels
   * the other's pending audioDisconnected update before it starts its own.
   */
  private var syncAudioConnectStateJob: Job? = null

  /**
   * Video counterpart of audioActionSequence. It feeds the sequence argument of muteMyVideoInner
   * and unmuteMyVideo requests.
   */
  private val videoActionSequence = AtomicInteger(0)

  /**
   * Job of the latest self video mute server sync. muteMyVideoInner cancels it before each new
   * mute, and destroy cancels it too.
   */
  private var syncVideoMuteStateJob: Job? = null

  /**
   * As with audio, the first value handed out is 1.
   */
  private fun getNextVideoActionSequence(): Int = videoActionSequence.incrementAndGet()

  /**
   * Cancels without waiting for the job to finish, then clears the slot.
   */
  internal fun cancelSyncVideoMuteStateJob() {
    syncVideoMuteStateJob?.cancel()
    syncVideoMuteStateJob = null
  }

  /**
   * Created on first access by RTCRepository.getInstance for this room's uuid. When the room
   * supports RTC, the init block is the first place to touch it.
   */
  private val rtcRepository by lazy { RTCRepository.getInstance(roomUuid) }

  /**
   * Set to true only when the engine returned 0 for enableLocalAudio(true). It stops repeated
   * enable calls and tells destroy whether the device must be turned off.
   */
  internal var audioEnabled = false

  /**
   * Set to true only when the engine returned 0 for enableLocalVideo(true). enableLocalVideo skips
   * the engine while it is set, and destroy reads it.
   */
  internal var videoEnabled = false

  /**
   * Held for the whole server-then-engine join in joinRtcChannel, so join attempts run one after
   * another instead of interleaving.
   */
  private val joinRtcChannelMutex = Mutex()

  /**
   * Pending result callback for an engine join. onJoinChannel completes it and then clears it, and
   * destroy clears it too, so it fires at most once per assignment.
   */
  internal var joinRtcChannelCallback: IntervalEventCallback<Unit>? = null

  /**
   * Stays null when isSupported fails in init. destroy then has no listener to remove.
   */
  private var rtcCallback: NERtcCallbackEx? = null

  /**
   * Runs the server update block through syncMuteStateWithRetry in a new coroutine and logs the
   * boolean outcome. On false it calls onSyncStateError. The Job is returned so the caller can
   * store it in one of the sync slots and cancel it later.
   */
  private fun launchSyncMuteStateJob(
    type: String,
    event: IntervalEvent? = null,
    block: suspend CoroutineScope.() -> NEResult<Unit>
  ): Job = launch {
    val result = syncMuteStateWithRetry(event, block)
    RoomLog.i(TAG, "sync $type mute state result: $result")
    if (!result) onSyncStateError()
  }

  /**
   * Runs once at construction. When isSupported is false it only logs: the engine is not
   * initialized, no listener is added, no role configuration is applied, and rtcCallback stays
   * null.
   */
  init {
    if (!isSupported()) {
      RoomLog.e(TAG, "rtc is unsupported in current room")
    } else {
      setAlreadyInitRTC(true)
      val option = NERtcOption()
      // Engine logs go under the RTC log root that RoomLog derives from the application context.
      option.logDir = RoomLog.getNERtcRootPath(ContextRegistry.context)
      option.logLevel = RtcUtils.getLogLevel()
      option.serverAddresses = normalizeToServerAddresses(serverConfig)
      rtcCallback = object : NERtcCallbackWrapper() {
        // Engine errors are not handled here; each code goes straight to the room listeners.
        override fun onError(code: Int) {
          RoomLog.e(TAG, "onError: code=$code")
          roomListenerRegistry.notifyListeners {
            onErrorNotification(code)
          }
        }

        // The local client-side flag is cleared before onRtcDisconnect runs, so the disconnect
        // handler already sees the member as out of the channel.
        override fun onDisconnect(reason: Int) {
          RoomLog.i(TAG, "onDisconnect: reason=$reason")
          roomData.localMember.setInRtcChannelOnClientSide(false)
          onRtcDisconnect.invoke(reason)
        }

        // The engine can report a uid before roomData has a member mapped to it. Known members get
        // their client-side flag set; unknown uids are kept in pendingJoinedRtcIds.
        override fun onUserJoined(uid: Long, info: NERtcUserJoinExtraInfo?) {
          RoomLog.i(TAG, "onUserJoined: uid=$uid, info=$info")
          val member = roomData.rtcId2members[uid.toString()]
          if (member != null) {
            member.setInRtcChannelOnClientSide(true)
          } else {
            roomData.pendingJoinedRtcIds += uid.toString()
          }
        }

        // Result 0 means success. The local client-side flag follows the result in both cases. The
        // pending join callback gets the outcome and is then cleared, so a later engine callback
        // cannot complete it twice.
        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
          RoomLog.i(TAG, "onJoinChannel: result=$result, channelId=$channelId:$rtcCid, elapsed=$elapsed")
          val isOk = result == 0
          roomData.localMember.setInRtcChannelOnClientSide(isOk)
          joinRtcChannelCallback?.run {
            with(CallbackExt) {
              onResult(if (isOk) 0 else result)
            }
          }
          joinRtcChannelCallback = null
          // With enableMyAudioDeviceOnJoinRtc, audio publishing is switched off on the engine
          // before the local audio device is enabled. The microphone therefore starts without
          // publishing; publishing is later decided by calls such as updateAudioMediaPubState.
          if (isOk && options.enableMyAudioDeviceOnJoinRtc) {
            RoomLog.i(TAG, "enableMyAudioDeviceOnJoinRtc")
            rtcRepository.enableAudioMediaPub(false)
            enableLocalAudio()
          }
        }

        // Clears the member's client-side flag and also drops the uid from pendingJoinedRtcIds. A
        // uid that joined and left before its member was mapped therefore leaves no pending entry.
        override fun onUserLeave(uid: Long, reason: Int, info: NERtcUserLeaveExtraInfo?) {
          RoomLog.i(TAG, "onUserLeave: uid=$uid, reason=$reason")
          roomData.rtcId2members[uid.toString()]?.setInRtcChannelOnClientSide(false)
          roomData.pendingJoinedRtcIds -= uid.toString()
        }

        // Only a rejoin result of 0 reports the connection as restored; a failed rejoin just
        // leaves the local client-side flag false.
        override fun onReJoinChannel(result: Int, channelId: Long) {
          RoomLog.i(TAG, "onReJoinChannel: result=$result, channelId=$channelId")
          roomData.localMember.setInRtcChannelOnClientSide(result == 0)
          if (result == 0) {
            onRTCConnectStateChanged.invoke(true)
          }
        }

        // Any leave result, success or not, marks the local member as out of the channel on the
        // client side.
        override fun onLeaveChannel(result: Int) {
          RoomLog.i(TAG, "onLeaveChannel: result=$result")
          roomData.localMember.setInRtcChannelOnClientSide(false)
        }

        override fun onAudioEffectFinished(effectId: Int) {
          RoomLog.i(TAG, "onAudioEffectFinished: effectId=$effectId")
          roomListenerRegistry.notifyListeners {
            onAudioEffectFinishedNotification(effectId)
          }
        }

        override fun onAudioMixingStateChanged(reason: Int) {
          RoomLog.i(TAG, "onAudioMixingStateChanged: reason=$reason")
          roomListenerRegistry.notifyListeners {
            onAudioMixingStateChangedNotification(reason)
          }
        }

        // A null array is ignored and no listener is called. Entries whose uid getMember cannot
        // resolve are dropped, so a three-entry array with one unknown uid gives a two-entry list.
        // totalVolume is passed on unchanged, even though it may include the dropped entries.
        override fun onRemoteAudioVolumeIndication(
          volumeArray: Array<NERtcAudioVolumeInfo>?,
          totalVolume: Int
        ) {
          volumeArray?.let {
            val volumes = it.mapNotNull { volume ->
              roomData.getMember(volume.uid)?.let { member ->
                NEMemberVolumeInfo(member.uuid, volume.volume)
              }
            }
            roomListenerRegistry.notifyListeners {
              onRemoteAudioVolumeIndicationNotification(volumes, totalVolume)
            }
          }
        }

        // The volume and the voice activity flag are forwarded as received; nothing is filtered
        // for the local side.
        override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {
          roomListenerRegistry.notifyListeners {
            onLocalAudioVolumeIndicationNotification(volume, vadFlag)
          }
        }

        override fun onAudioDeviceChanged(selected: Int) {
          // Any device code other than 0, 1 or 3 is reported as the earpiece.
          val device = when (selected) {
            0 -> NEAudioOutputDevice.SPEAKER_PHONE
            1 -> NEAudioOutputDevice.WIRED_HEADSET
            3 -> NEAudioOutputDevice.BLUETOOTH_HEADSET
            else -> NEAudioOutputDevice.EARPIECE
          }
          // Listeners always receive one of the four NEAudioOutputDevice values, never the raw
          // engine code.
          roomListenerRegistry.notifyListeners {
            onAudioDeviceChangedNotification(device)
          }
        }

        // Forwarded as is, with both the enabled flag and the engine's reason code.
        override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
          roomListenerRegistry.notifyListeners {
            onVirtualBackgroundSourceEnabledNotification(enabled, reason)
          }
        }

        // Null SEI messages are dropped. Listeners receive this controller as the source, along
        // with the sender's RTC uid, not a user uuid.
        override fun onRecvSEIMsg(userID: Long, seiMsg: String?) {
          seiMsg ?: return
          roomListenerRegistry.notifyListeners {
            onRecvSEIMsgNotification(this@RtcControllerImpl, userID, seiMsg)
          }
        }

        // Forwarded unchanged, with the effect id as a Long and the timestamp in the engine's
        // units.
        override fun onAudioEffectTimestampUpdate(effectId: Long, timeStampMS: Long) {
          roomListenerRegistry.notifyListeners {
            onAudioEffectTimestampUpdateNotification(effectId, timeStampMS)
          }
        }

        // Only state 4 is acted on, by reporting the connection as lost; every other state, and
        // the reason, is ignored here.
        override fun onConnectionStateChanged(state: Int, reason: Int) {
          if (state == 4) {
            onRTCConnectStateChanged.invoke(false)
          }
        }
      }
      // rtcKey!! cannot fail on this path, because isSupported has already required a non-empty
      // rtcKey. The listener is registered only after initialize returns.
      rtcRepository.apply {
        initialize(
          ContextRegistry.context,
          roomUuid, rtcKey!!,
          option, options.autoSubscribeAudio
        )
        addListener(rtcCallback!!)
      }
      // Comes after initialize because it calls engine setters for the audio profile, the video
      // config, the channel profile and the client role.
      initLocalRtcConfigByMyRole()
    }
  }

  /**
   * One of the two inputs to audio publishing; the other is enableAudioPubForAudioShare. The
   * lambda given to ObservableState logs the old and new values and recomputes the engine's
   * publish state from both flags.
   */
  private var enableAudioPubForMicrophone by
    ObservableState(false) { old, new ->
      RoomLog.i(TAG, "enable audio pub for microphone: $old -> $new")
      updateAudioMediaPubState()
    }

  /**
   * Set by enableLoopbackRecording after the engine accepts a change. It keeps audio publishing on
   * for shared system audio even while the microphone flag is false.
   */
  private var enableAudioPubForAudioShare by
    ObservableState(false) { old, new ->
      RoomLog.i(TAG, "enable audio pub for audio share: $old -> $new")
      updateAudioMediaPubState()
    }

  /**
   * -1 means the user never set a recording volume, and restoreRecordingSignalVolume then falls
   * back to 100. It holds the value chosen while muted or disconnected, so an unmute can bring
   * back that level and not the forced 0.
   */
  private var userSetRecordingSignalVolume = -1

  /**
   * -1 means no user choice, so restorePlaybackSignalVolume falls back to 100. Otherwise it is the
   * last level set by the user for playback.
   */
  private var userSetPlaybackSignalVolume = -1

    /**
     * Joins the audio mute job first, then the video mute job. A null slot is skipped, and a job
     * that has already finished returns at once. The audio connect job is not awaited.
     */
    suspend fun waitUntilAudioAndVideoSyncJobsFinished() {
        syncAudioMuteStateJob?.join()
        syncVideoMuteStateJob?.join()
    }

    /**
     * Applies the local role's params to the engine. Each of audio, video, channelProfile and
     * rtcRole is optional, and a missing one leaves that engine setting as it is. It runs in init
     * and again on every local role change.
     */
    private fun initLocalRtcConfigByMyRole() {
        rtcRepository.also { rTCRepository ->
            roomData.localMember.role.let {
                it.params?.also { params ->
                    params.audio?.also {
                        RoomLog.i(TAG, "use audio params: $it")
                        rTCRepository.setLocalAudioProfile(
                            RtcUtils.getRtcAudioProfile(it.profile),
                            RtcUtils.getRtcAudioScenario(it.scenario)
                        )
                    }
                    params.video?.also {
                        RoomLog.i(TAG, "use video params: $it")
                        rTCRepository.setLocalVideoConfig(
                            NERtcVideoConfig().apply {
                                // Negative sizes from the role become 0; for example, a width of
                                // -1 is sent to the engine as 0.
                                width = it.width.coerceAtLeast(0)
                                height = it.height.coerceAtLeast(0)
                                frameRate = RtcUtils.getRtcVideoFrameRate(it.fps)
                                videoCropMode = 1
                            }
                        )
                    }
                    params.channelProfile?.also {
                        RoomLog.i(TAG, "use channel profile: $it")
                        rTCRepository.setChannelProfile(RtcUtils.getRtcChannelProfile(it))
                    }
                }
                // The client role is applied last, after the profile and video settings, and only
                // when the role defines rtcRole.
                it.rtcRole?.also {
                    rTCRepository.setClientRole(RtcUtils.getRtcRole(it))
                }
            }
        }
    }

    /**
     * Requires a non-empty rtcUid and rtcKey from the join result and a valid RTC role on the
     * local member. The role is read at call time, so a role change can flip the answer after
     * construction, although the init decision is made only once.
     */
    override fun isSupported(): Boolean {
        if (rtcUid.isNullOrEmpty()) {
            return false
        }
        if (rtcKey.isNullOrEmpty()) {
            return false
        }
        if (!RtcUtils.rtcRoleIsValid(myself.role.rtcRole)) {
            return false
        }
        return true
    }

    /**
     * Fails at once with -1 when the local member already counts as in the channel. Otherwise the
     * join runs in a coroutine under joinRtcChannelMutex: the server request goes through
     * executeCatching, then the success path runs joinRtcChannelSuccess with the callback, and any
     * failure runs joinRtcChannelFailure.
     */
    override fun joinRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "joinRtcChannel")
        val apiEvent = ApiEvent("joinRtcChannel")
        val apiCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        if (roomData.localMember.isInRtcChannel) {
            RoomLog.e(TAG, "Failed to joinRtcChannel because you are already in Rtc Channel")
            apiCallback.onResult(
                -1, "Failed to joinRtcChannel because you are already in Rtc Channel"
            )
            return
        }
        launch {
            joinRtcChannelMutex.withLock {
                // The interval event times the whole join and carries the common parameters taken
                // from the join response.
                val intervalEvent = IntervalEvent("RoomKit_join_rtc")
                intervalEvent.addCommonParams(joinResult)
                val joinRtcCallback =
                    IntervalEventCallback<Unit>(intervalEvent, apiCallback)
                executeCatching {
                    RtcChannelActions.joinRtcChannelRequest(this@RtcControllerImpl, intervalEvent)
                }.onSuccessWithData {
                    RtcChannelActions.joinRtcChannelSuccess(
                        this@RtcControllerImpl, intervalEvent, joinRtcCallback
                    )
                }.onFailure { _, _ ->
                    RtcChannelActions.joinRtcChannelFailure(joinRtcCallback)
                }
            }
        }
    }

    /**
     * The server is asked first. Local cleanup through leaveRtcChannelSuccess happens only when
     * the server call succeeds; on failure the local state is left as it was. The block's NEResult
     * is handed to launch together with apiCallback.
     */
    override fun leaveRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "leaveRtcChannel")
        val apiEvent = ApiEvent("leaveRtcChannel")
        val apiCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        launch(apiCallback) {
            retrofitRtcService.leaveRtcChannel(roomUuid).onSuccess {
                RtcChannelActions.leaveRtcChannelSuccess(this@RtcControllerImpl)
            }.onFailure { code, msg ->
                RtcChannelActions.leaveRtcChannelFailure(code, msg)
            }
        }
    }

    /**
     * Local-only leave, with no server request. All media flags and both the client-side and
     * server-side in-channel flags are cleared before the engine leaves. The engine's leave code
     * is returned unchanged.
     */
    fun leaveLocalRtcChannel(): Int {
        val localMember = roomData.localMember
        localMember.setAudioOn(false)
        localMember.setVideoOn(false)
        localMember.setSharingScreen(false)
        localMember.setInRtcChannelOnClientSide(false)
        localMember.setInRtcChannelOnServerSide(false)
        return rtcRepository.leaveChannel().also {
            RoomLog.i(TAG, "leaveLocalRtcChannel: result=$it")
        }
    }

    /**
     * The engine code is reported as the event result and then passed through handleResult for the
     * caller.
     */
    override fun setRecordDeviceMute(mute: Boolean): Int {
        RoomLog.api(TAG, "setRecordDeviceMute: mute=$mute")
        val apiEvent = ApiEvent("setRecordDeviceMute").apply {
            addParam("mute", mute)
        }
        return rtcRepository.setRecordDeviceMute(mute).also {
            apiEvent.setResult(it)
            roomApiReporter.reportEvent(apiEvent)
        }.let { handleResult(it) }
    }

    /**
     * Does nothing when the device is already enabled; in that case lastRtcErrorCode keeps its
     * older value. After a failure audioEnabled stays false, so the next call tries the engine
     * again.
     */
    internal fun enableLocalAudio() {
        if (!audioEnabled) {
            val result = rtcRepository.enableLocalAudio(true)
            RoomLog.i(TAG, "enableLocalAudio: result=$result")
            audioEnabled = result == 0
            lastRtcErrorCode = result
        }
    }

    /**
     * The flag is cleared before the engine call, whatever that call returns, and the engine is
     * always called even if the device was already off.
     */
    internal fun disableLocalAudio() {
        audioEnabled = false
        rtcRepository.enableLocalAudio(false).also {
            lastRtcErrorCode = it
        }
    }

    /**
     * Same guard as enableLocalAudio: the engine is skipped while videoEnabled is true, and a
     * failed enable leaves the flag false so it can be retried.
     */
    internal fun enableLocalVideo() {
        if (!videoEnabled) {
            val result = rtcRepository.enableLocalVideo(true)
            RoomLog.i(TAG, "enableLocalVideo: result=$result")
            videoEnabled = result == 0
            lastRtcErrorCode = result
        }
    }

    /**
     * Always calls the engine and clears videoEnabled first, so a failed disable still leaves the
     * flag false.
     */
    internal fun disableLocalVideo() {
        videoEnabled = false
        rtcRepository.enableLocalVideo(false).also {
            lastRtcErrorCode = it
        }
    }

    /**
     * Mutes with audio publishing turned off for the microphone and with the server record synced.
     */
    override fun muteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "muteMyAudio")
        val apiEvent = ApiEvent("muteMyAudio")
        muteMyAudioInner(
            false,
            true,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

    /**
     * With enableMediaPub set to true, the microphone publish flag stays on while the recording
     * volume is 0. The stream keeps going out, but silent.
     */
    override fun muteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "muteMyAudio: enableMediaPub=$enableMediaPub")
        val apiEvent = ApiEvent("muteMyAudio").apply {
            addParam("enableMediaPub", enableMediaPub)
        }
        muteMyAudioInner(
            enableMediaPub,
            true,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

    /**
     * With an agent, only the agent user's server audio stream is deleted, using sequence 0.
     * Otherwise the steps are: check the channel, mark audio off locally, set the recording volume
     * to 0, set the publish flag, record the rtc step, and cancel the previous sync. Then either a
     * server sync starts or the device is disabled. The callback is posted once the local steps
     * are done, before any server sync finishes.
     */
    private fun muteMyAudioInner(
        enableMediaPub: Boolean,
        needSyncToRemote: Boolean,
        callback: NECallback<Unit>?
    ) {
        RoomLog.i("RtcControllerImpl", "muteMyAudio: enableMediaPub=$enableMediaPub")
        // Acting as agent: only the agent user's stream on the server is changed
        if (agentUser != null) {
            launch(callback) {
                val result = retrofitRoomService.deleteMemberStream(
                    roomUuid,
                    agentUser,
                    "audio",
                    0
                )
                RoomLog.i("RtcControllerImpl", "muteAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            launch {
                // Throws when the local member is not in the RTC channel on the client side. This
                // launch has no callback, so a throw here ends the coroutine before the callback
                // is posted.
                checkInRtcChannelOrThrow()
                // Local state becomes muted before any engine or server step, so later reads in
                // this class already see audio off.
                roomData.localMember.audioOn = false
                val event = newMuteAVEvent("audio", true)
                event.beginStep("rtc_mute")
                // The microphone device stays enabled. A recording volume of 0 silences it, and
                // unmute later raises it again through restoreRecordingSignalVolume.
                getRtcRepository().adjustRecordingSignalVolume(0)
                setEnableAudioPubForMicrophone(enableMediaPub)
                event.currentStep()?.setResult(getAndClearRtcError())
                // Any sync still running from an earlier mute is cancelled first, so an older
                // deleteMemberStream cannot run after this newer one.
                cancelSyncAudioMuteStateJob()
                if (needSyncToRemote) {
                    event.beginStep("server_mute")
                    // Taken inside the coroutine, so each server request carries a higher sequence
                    // than the one before. Example: two mutes in a row send 1 and then 2.
                    val audioSequence = getNextAudioActionSequence()
                    syncAudioMuteStateJob =
                        launchSyncMuteStateJob("audio mute", event) {
                            retrofitRoomService.deleteMemberStream(
                                roomUuid,
                                userUuid,
                                "audio",
                                audioSequence
                            )
                        }
                } else {
                    // Without a server sync, the local audio device itself is turned off, on top
                    // of the volume and publish changes above.
                    disableLocalAudio()
                }
                // Success is reported through the posted callback even though the server sync may
                // still be running or may fail later; such a failure reaches onSyncStateError
                // instead.
                post { callback?.setResult(Unit) }
            }
        }
    }

    /**
     * Internal entry point that exposes needSyncToRemote. The public muteMyAudio overloads always
     * pass true.
     */
    internal fun invokeMuteMyAudioInner(
        enableMediaPub: Boolean,
        needSyncToRemote: Boolean,
        callback: NECallback<Unit>?
    ) {
        muteMyAudioInner(enableMediaPub, needSyncToRemote, callback)
    }

    override fun unmuteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyAudio")
        unmuteMyAudioInner(
            true,
            ApiEventCallback(roomApiReporter, ApiEvent("unmuteMyAudio"), callback)
        )
    }

    override fun unmuteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyAudio: enableMediaPub=$enableMediaPub")
        val apiEvent = ApiEvent("unmuteMyAudio")
        apiEvent.addParam("enableMediaPub", enableMediaPub)
        unmuteMyAudioInner(
            enableMediaPub,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

    /**
     * Runs in the opposite order from mute: the server record is updated first, and the engine is
     * changed only after the server succeeds. A server failure leaves local audio muted and ends
     * the call with that failure. With an agent, only the agent user's record is updated, with
     * sequence 0.
     */
    private fun unmuteMyAudioInner(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.i("RtcControllerImpl", "unmuteMyAudio: enableMediaPub=$enableMediaPub")
        if (agentUser != null) {
            launch(callback) {
                val result = retrofitRoomService.updateMemberStream(
                    roomUuid,
                    agentUser,
                    "audio",
                    mapOf("value" to 1),
                    0
                )
                RoomLog.i("RtcControllerImpl", "unmuteAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            launch(callback) {
                checkInRtcChannelOrThrow()
                val event = newMuteAVEvent("audio", false)
                event.beginStep("server_mute")
                val body = mapOf("value" to 1)
                val audioSequence = getNextAudioActionSequence()
                val result = retrofitRoomService.updateMemberStream(
                    roomUuid,
                    userUuid,
                    "audio",
                    body,
                    audioSequence
                )
                // The server step records the NEResult of the request; the engine step below
                // records the code taken from getAndClearRtcError.
                event.currentStep()?.setResult(result)

                RoomLog.i("RtcControllerImpl", "unmuteMyAudio: ${result.toShortString()}")
                val unmuteResult = result.onSuccess {

                    roomData.localMember.audioOn = true

                    event.beginStep("rtc_unmute")

                    // A member whose audio is disconnected keeps recording volume 0. Only a
                    // connected member gets the stored or default recording volume back.
                    if (roomData.localMember.isAudioConnected) {
                        restoreRecordingSignalVolume()
                    }

                    // The publish flag is set from enableMediaPub, so unmuteMyAudio(false)
                    // restores the volume but keeps the microphone from publishing.
                    setEnableAudioPubForMicrophone(enableMediaPub)

                    event.currentStep()?.setResult(getAndClearRtcError())
                }
                // The event is reported on both success and failure. unmuteResult is the value
                // onSuccess returns, and it is handed to launch as the call's result.
                RoomReporter.reportEvent(event)
                unmuteResult
            }
        }
    }

    /**
     * Suspends until the cancelled job has finished, so its server update cannot run alongside the
     * new one that is about to be stored.
     */
    private suspend fun cancelSyncAudioConnectStateJob() {
        syncAudioConnectStateJob?.cancelAndJoin()
        syncAudioConnectStateJob = null
    }

    /**
     * With an agent, only the agent user's audioDisconnected property is set to 1. Otherwise the
     * steps are: mark audio disconnected locally, set both engine volumes to 0, replace any
     * pending connect sync with a new server update, and post success without waiting for it.
     */
    override fun disconnectMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "disconnectMyAudio")
        val apiCallback =
            ApiEventCallback(roomApiReporter, ApiEvent("disconnectMyAudio"), callback)

        if (agentUser != null) {
            launch(apiCallback) {
                val result = retrofitRoomService.updateMemberProperty(
                    roomUuid,
                    agentUser,
                    "audioDisconnected",
                    mapOf("value" to 1)
                )
                RoomLog.i("RtcControllerImpl", "disconnectAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            launch {
                checkInRtcChannelOrThrow()
                roomData.localMember.audioConnected = false
                rtcDisconnectAudio()

                cancelSyncAudioConnectStateJob()
                syncAudioConnectStateJob = launchSyncMuteStateJob("audio connect") {
                    retrofitRoomService.updateMemberProperty(
                        roomUuid,
                        userUuid,
                        "audioDisconnected",
                        mapOf("value" to 1)
                    )
                }

                post { apiCallback.setResult(Unit) }
            }
        }
    }

  /**
   * Recording comes back only if audio is on; playback always comes back. Example: if the user set
   * playback to 200 earlier, it returns to 200; if they never set it, it becomes 100.
   */
  private fun rtcConnectAudio() {
    if (roomData.localMember.isAudioOn) {
      restoreRecordingSignalVolume()
    }
    restorePlaybackSignalVolume()
  }

  /**
   * Only the engine volumes are set to 0. The stored user values are left as they are, so
   * rtcConnectAudio can bring them back.
   */
  private fun rtcDisconnectAudio() {
    rtcRepository.adjustRecordingSignalVolume(0)
    rtcRepository.adjustPlaybackSignalVolume(0)
  }

  /**
   * Mirror of disconnectMyAudio. Without an agent: mark audio connected, restore the engine
   * volumes, replace the connect sync with an audioDisconnected update of 0, and report 0 on the
   * posted callback. With an agent, only the agent user's property is set to 0, and its result is
   * the call's result.
   */
  override fun reconnectMyAudio(callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "reconnectMyAudio")
    val apiCallback = ApiEventCallback(roomApiReporter, ApiEvent("reconnectMyAudio"), callback)
    if (agentUser == null) {
      launch {
        checkInRtcChannelOrThrow()
        roomData.localMember.isAudioConnected = true
        rtcConnectAudio()
        cancelSyncAudioConnectStateJob()
        syncAudioConnectStateJob =
          launchSyncMuteStateJob("audio connect") {
            retrofitRoomService
              .updateMemberProperty(
                roomUuid,
                roomData.localMember.uuid,
                "audioDisconnected",
                mapOf("value" to 0)
              )
          }
        post { apiCallback.onResult(0, null, Unit) }
      }
    } else {
      launch(apiCallback) {
        retrofitRoomService
          .updateMemberProperty(
            roomUuid,
            agentUser,
            "audioDisconnected",
            mapOf("value" to 0)
          ).also { r ->
            RoomLog.i("RtcControllerImpl", "reconnectAudioAsAgent: result=${r.toShortString()}")
          }
      }
    }
  }

  /**
   * Publishing is on when either flag is on. For example, microphone false with audio share true
   * keeps audio published while the user is muted. The engine code goes into lastRtcErrorCode,
   * where mute and unmute steps pick it up.
   */
  private fun updateAudioMediaPubState() {
    val enable = enableAudioPubForMicrophone || enableAudioPubForAudioShare
    RoomLog.i("RtcControllerImpl", "updateAudioMediaPubState: $enable")
    lastRtcErrorCode = rtcRepository.enableAudioMediaPub(enable)
  }

  /**
   * Goes straight to the engine with the caller's media type. The two publish flags read by
   * updateAudioMediaPubState are not changed.
   */
  override fun enableMediaPub(mediaType: Int, enable: Boolean): Int {
    RoomLog.api("RtcControllerImpl", "enableMediaPub: $mediaType $enable")
    return handleResult(rtcRepository.enableMediaPub(mediaType, enable))
  }

  /**
   * The repository's return value is not used. The caller gets 0 whenever RTC is supported and -1
   * otherwise, and the same value is reported.
   */
  override fun enableAudioAINS(enable: Boolean): Int {
    RoomLog.api("RtcControllerImpl", "enableAudioAINS: $enable")
    val event = ApiEvent("enableAudioAINS")
    event.addParam("enable", enable)
    return if (isSupported()) {
      rtcRepository.enableAudioAINS(enable)
      event.setResult(0)
      roomApiReporter.reportEvent(event)
      0
    } else {
      event.setResult(-1)
      roomApiReporter.reportEvent(event)
      -1
    }
  }

  /**
   * Mutes only the engine's local audio stream. Member audio state, recording volume and the
   * server record are left alone.
   */
  override fun pauseLocalAudioRecording(): Int {
    RoomLog.api("RtcControllerImpl", "pauseLocalAudioRecording")
    val event = ApiEvent("pauseLocalAudioRecording")
    val result = rtcRepository.muteLocalAudioStream(true)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return handleResult(result)
  }

  /**
   * Undoes pauseLocalAudioRecording on the engine stream only. Member audio state and the server
   * record are left alone.
   */
  override fun resumeLocalAudioRecording(): Int {
    RoomLog.api("RtcControllerImpl", "resumeLocalAudioRecording")
    val event = ApiEvent("resumeLocalAudioRecording")
    val result = rtcRepository.muteLocalAudioStream(false)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return handleResult(result)
  }

  /**
   * Server-only change to another member's audio stream, with no local engine call and no action
   * sequence argument.
   */
  override fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "muteMemberAudio: user=$userUuid")
    launch(callback) {
      retrofitRoomService
        .deleteMemberStream(roomUuid, userUuid, "audio")
        .also { r ->
          RoomLog.i("RtcControllerImpl", "muteMemberAudio: user=$userUuid, result=${r.toShortString()}")
        }
    }
  }

  /**
   * Server-only request to set another member's audio stream value to 1. The result goes through
   * launch to the callback.
   */
  override fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "unmuteMemberAudio: user=$userUuid")
    launch(callback) {
      retrofitRoomService
        .updateMemberStream(roomUuid, userUuid, "audio", mapOf("value" to 1))
        .also { r ->
          RoomLog.i(
            "RtcControllerImpl",
            "unmuteMemberAudio: user=$userUuid, result=${r.toShortString()}"
          )
        }
    }
  }

  /**
   * Always asks for the server sync.
   */
  override fun muteMyVideo(callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "muteMyVideo")
    muteMyVideoInner(true, callback)
  }

  /**
   * Without an agent, the steps are: check the channel, mark video off locally, disable the
   * camera, cancel the previous video sync, optionally start a new server sync, and report 0 on
   * the posted callback. Unlike audio mute, the device itself is turned off here.
   */
  private fun muteMyVideoInner(sync: Boolean, callback: NECallback<Unit>?) {
    if (agentUser == null) {
      launch {
        // The ApiEventCallback is built inside the coroutine, so the event is created when the
        // coroutine runs and not when muteMyVideo is called.
        val event = ApiEvent("muteMyVideo")
        val apiCallback = ApiEventCallback(roomApiReporter, event, callback)
        checkInRtcChannelOrThrow()
        roomData.localMember.isVideoOn = false

        val rtcEvent = newMuteAVEvent("video", true)
        rtcEvent.beginStep("rtc_mute")
        // Disables the camera and clears videoEnabled; the engine code is picked up by the next
        // line through getAndClearRtcError.
        disableLocalVideo()
        rtcEvent.currentStep()?.setResult(getAndClearRtcError())

        // 先回调上层结果，然后走同步调用
        cancelSyncVideoMuteStateJob()
        if (sync) {
          rtcEvent.beginStep("server_mute")
          // Each video mute request gets the next video sequence. The block logs that sequence
          // next to the server result, so requests can be told apart.
          val sequence = getNextVideoActionSequence()
          syncVideoMuteStateJob = launchSyncMuteStateJob(
            "video mute",
            rtcEvent
          ) {
            retrofitRoomService
              .deleteMemberStream(roomUuid, roomData.localMember.uuid, "video", sequence)
              .also { r ->
                RoomLog.i(
                  "RtcControllerImpl",
                  "muteMyVideo: sequence=$sequence, result=${r.toShortString()}"
                )
              }
          }
        }
        post { apiCallback.onResult(0, null, Unit) }
      }
    } else {
      // Agent branch: only the agent user's server video stream is deleted, with sequence 0, and
      // the result goes to the callback through launch.
      launch(callback) {
        retrofitRoomService
          .deleteMemberStream(
            roomUuid, agentUser, "video", 0
          ).also { r ->
            RoomLog.i("RtcControllerImpl", "muteVideoAsAgent: result=${r.toShortString()}")
          }
      }
    }
  }

  /**
   * Internal entry point that exposes the sync choice. With false, the camera is disabled locally
   * and no server request is sent.
   */
  internal fun invokeMuteMyVideoInner(needSyncToRemote: Boolean, callback: NECallback<Unit>?) {
    muteMyVideoInner(needSyncToRemote, callback)
  }

    /**
     * Agent calls update only the agent user's server video stream with sequence 0 and then return
     * early. Otherwise the server is updated first, and the camera is enabled only after it
     * succeeds.
     */
    override fun unmuteMyVideo(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyVideo")
        if (agentUser != null) {
            launch(callback) {
                retrofitRoomService.updateMemberStream(
                    roomUuid = roomUuid,
                    userUuid = agentUser,
                    rtcType = "video",
                    params = mapOf(
                        "value" to 1
                    ),
                    actionSquence = 0
                ).apply {
                    RoomLog.i("RtcControllerImpl", "unmuteVideoAsAgent: result=${this.toShortString()}")
                }
            }
            return
        }
        val apiEvent = ApiEvent(name = "unmuteMyVideo")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Throws when the local member is not in the RTC channel on the client side; that
            // failure ends the call before any server request.
            checkInRtcChannelOrThrow()

            val event = newMuteAVEvent("video", false)

            // send api request
            event.beginStep("server_mute")
            val result = retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
                params = mapOf(
                    "value" to 1
                ),
                actionSquence = getNextVideoActionSequence()
            )
            event.currentStep()?.setResult(result)
            RoomLog.i("RtcControllerImpl", "unmuteMyVideo: ${result.toShortString()}")

            // enableLocalVideo does nothing when videoEnabled is already true, so a repeated
            // unmute does not call the engine again.
            result.onSuccess {
                event.beginStep("enable_local_video")
                enableLocalVideo()
            }
                .apply {
                    // Reported whether the server step succeeded or not; the NEResult itself
                    // becomes the call's result.
                    RoomReporter.reportEvent(event)
                }
        }
    }

    /**
     * Server-only deletion of another member's video stream, without a sequence argument.
     */
    override fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "muteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.deleteMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
            ).apply {
                RoomLog.i("RtcControllerImpl", "muteMemberVideo: user=$userUuid, result=${this.toShortString()}")
            }
        }
    }

    /**
     * Server-only request to set another member's video stream value to 1. The NEResult becomes
     * the callback's result.
     */
    override fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
                params = mapOf(
                    "value" to 1
                )
            ).apply {
                RoomLog.i("RtcControllerImpl", "unmuteMemberVideo: user=$userUuid, result=${this.toShortString()}")
            }
        }
    }

    /**
     * Only the engine's local video stream is muted. Camera enablement, member state and the
     * server record are left alone.
     */
    override fun pauseLocalVideoCapture(): Int {
        RoomLog.api("RtcControllerImpl", "pauseLocalVideoCapture")
        val apiEvent = ApiEvent(name = "pauseLocalVideoCapture")
        return rtcRepository.muteLocalVideoStream(true).apply {
            apiEvent.setResult(this)
            roomApiReporter.reportEvent(apiEvent)
        }.handleResult()
    }

    /**
     * Reverses pauseLocalVideoCapture on the engine stream only, with the engine code reported and
     * passed through handleResult.
     */
    override fun resumeLocalVideoCapture(): Int {
        RoomLog.api("RtcControllerImpl", "resumeLocalVideoCapture")
        val apiEvent = ApiEvent(name = "resumeLocalVideoCapture")
        return rtcRepository.muteLocalVideoStream(false).apply {
            apiEvent.setResult(this)
            roomApiReporter.reportEvent(apiEvent)
        }.handleResult()
    }

    /**
     * Enabling needs the local audio device. If enableLocalAudio cannot get it running, -1 is
     * returned before the engine is asked. Disabling leaves the device alone. On success the audio
     * share publish flag follows enable, which recomputes publishing. Example: with the microphone
     * muted, loopback on turns publishing on.
     */
    override fun enableLoopbackRecording(
        enable: Boolean,
        mediaProjectionResultIntent: Intent?,
        mediaProjectionCallback: MediaProjection.Callback?
    ): Int {
        RoomLog.api("RtcControllerImpl", "enableLoopbackRecording: enable=$enable")
        val apiEvent = ApiEvent(name = "enableLoopbackRecording").apply {
            addParam("enable", enable)
        }
        if (enable) {
            enableLocalAudio()
            if (!audioEnabled) {
                RoomLog.i("RtcControllerImpl", "enable local audio failed for loopback recording")
                apiEvent.setResult(-1)
                roomApiReporter.reportEvent(apiEvent)
                return -1
            }
        }
        val result = rtcRepository.enableLoopbackRecording(
            enable,
            mediaProjectionResultIntent,
            mediaProjectionCallback
        ).handleResult().apply {
            RoomLog.i(
                "RtcControllerImpl",
                "enableLoopbackRecording: enable=$enable, result=$this"
            )
            // Only a 0 result changes the audio share flag, so a failed call leaves the publish
            // state as it was.
            if (this == 0) {
                setEnableAudioPubForAudioShare(enable)
            }
        }
        apiEvent.setResult(result)
        roomApiReporter.reportEvent(apiEvent)
        return result
    }

    /**
     * Internal helper for other classes in this package; there is no event report, only a log
     * line.
     */
    internal fun adjustLoopBackRecordingSignalVolume(volume: Int): Int {
        RoomLog.i("RtcControllerImpl", "adjustLoopBackRecordingSignalVolume: volume=$volume")
        return rtcRepository.adjustLoopBackRecordingSignalVolume(volume).handleResult()
    }

    /**
     * Brings the engine in line with the member's audio state. When audio is on: enable the
     * device, turn microphone publishing on, and restore the recording volume. When off: turn
     * publishing off and set the volume to 0, while the device stays enabled.
     */
    internal fun syncLocalAudioMuteState() {
        RoomLog.i("RtcControllerImpl", "syncLocalAudioMuteState")
        if (roomData.localMember.isAudioOn()) {
            enableLocalAudio()
            this.setEnableAudioPubForMicrophone(true)
            restoreRecordingSignalVolume()
        } else {
            setEnableAudioPubForMicrophone(false)
            rtcRepository.adjustRecordingSignalVolume(0)
        }
    }

    /**
     * On enables the camera (skipped when it is already enabled); off always calls the engine to
     * disable it.
     */
    internal fun syncLocalVideoMuteState() {
        RoomLog.i("RtcControllerImpl", "syncLocalVideoMuteState")
        if (roomData.localMember.isVideoOn()) {
            enableLocalVideo()
        } else {
            disableLocalVideo()
        }
    }

    /**
     * Requires the client-side in-channel flag and reports -1 otherwise. The capture config uses
     * engine defaults unless the role has screen params. The server subVideo record is set first,
     * capture starts only after the server succeeds, and the capture code goes to the callback.
     */
    override fun startScreenShare(
        screenShareResultData: Intent,
        mediaProjectionCallback: MediaProjection.Callback,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api("RtcControllerImpl", "startLocalScreenShare")
        launch {
            val apiEvent = ApiEvent(name = "startScreenShare")
            val finishCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
            if (!myself.isInRtcChannelOnClientSide()) {
                with(CallbackExt) {
                    finishCallback.onResult(-1, "Not in rtc channel")
                }
                return@launch
            }
            // start screen sharing
            val config = NERtcScreenConfig()
            roomData.localMember.role.params?.screen?.let {
                config.videoProfile = RtcUtils.getRtcVideoProfile(it.videoProfile)
                config.frameRate = RtcUtils.getRtcVideoFrameRate(it.fps)
                // Both preferences are set only when the role has screen params; otherwise they
                // keep whatever NERtcScreenConfig uses by default.
                config.contentPrefer =
                    NERtcScreenConfig.NERtcSubStreamContentPrefer.CONTENT_PREFER_MOTION
                config.degradationPrefer =
                    NERtcEncodeConfig.NERtcDegradationPreference.DEGRADATION_MAINTAIN_QUALITY
            }

            // send api request
            val result = retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "subVideo",
                params = mapOf(
                    "value" to 1
                )
            )
            result.onSuccess {
                val code = rtcRepository.startScreenCapture(
                    config, screenShareResultData, mediaProjectionCallback
                ).handleResult()
                with(CallbackExt) {
                    finishCallback.onResult(code, null)
                }
            }.onFailure { code, msg ->
                with(CallbackExt) {
                    finishCallback.onResult(code, msg)
                }
            }
        }
    }

    /**
     * Returns -1 without a server call when the local member is not sharing. Otherwise it deletes
     * the server subVideo record and stops local capture only after that succeeds.
     */
    override fun stopScreenShare(callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "stopLocalScreenShare")
        val apiEvent = ApiEvent("stopScreenShare")
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) {
            if (!roomData.localMember.isSharingScreen()) {
                return@launch NEResult(
                    -1,
                    msg = "Local member is not sharing screen"
                )
            }
            val result = retrofitRoomService.deleteMemberStream(
                roomUuid, userUuid, "subVideo"
            )
            RoomLog.i("RtcControllerImpl", "stopLocalScreenShare: ${result.toShortString()}")
            result.onSuccess {
                getRtcRepository().stopScreenCapture()
            }
        }
    }

    /**
     * 本地成员未在共享屏幕时停止屏幕采集
     */
    internal fun syncLocalScreenShareState() {
        if (!roomData.localMember.isSharingScreen()) {
            getRtcRepository().stopScreenCapture()
        }
    }

    /**
     * Returns -1 when the user is unknown or not sharing, since a null member also fails the !=
     * true check. Otherwise it deletes only that user's server subVideo record, with no local
     * engine call.
     */
    override fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "stopMemberScreenShare: userUuid=$userUuid")
        launch(callback) {
            val member = roomData.uid2members[userUuid]
            if (member?.isSharingScreen() != true) {
                return@launch NEResult(
                    -1,
                    msg = "User($userUuid) is not sharing screen"
                )
            }
            val result = retrofitRoomService.deleteMemberStream(
                roomUuid, userUuid, "subVideo"
            )
            RoomLog.i(
                "RtcControllerImpl",
                "stopMemberScreenShare: user=$userUuid, result=${result.toShortString()}"
            )
            result
        }
    }

    /**
     * The user uuid maps to a member, the member's rtcUid string is converted with toLongOrNull,
     * and a missing member, rtcUid or converted value gives -1 without an event report. Only the
     * found path reports the engine code.
     */
    override fun subscribeRemoteAudioSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "subscribeRemoteAudioSubStream: userUuid=$userUuid")
        val reportEvent = ApiEvent("subscribeRemoteAudioSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository()
                .subscribeRemoteAudioSubStream(rtcUid, true)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        // Reached only after a failed lookup, because the success path returns from the function
        // inside run.
        return -1
    }

    override fun unsubscribeRemoteAudioSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "unsubscribeRemoteAudioSubStream: userUuid=$userUuid")
        val reportEvent = ApiEvent("unsubscribeRemoteAudioSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository()
                .subscribeRemoteAudioSubStream(rtcUid, false)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    /**
     * Same lookup as the audio sub stream call: an unknown user or a null uid gives -1 with no
     * event reported.
     */
    override fun subscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "subscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val reportEvent = ApiEvent("subscribeRemoteVideoSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().subscribeRemoteSubStreamVideo(rtcUid, true)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    /**
     * Uses the same uid lookup and the same repository call with false, so the subscription is
     * switched off.
     */
    override fun unsubscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "unsubscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val reportEvent = ApiEvent("unsubscribeRemoteVideoSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().subscribeRemoteSubStreamVideo(rtcUid, false)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    /**
     * The render is passed as is; a null render goes to the engine unchanged.
     */
    override fun setupLocalVideoRender(videoRender: IVideoRender?): Int {
        RoomLog.api("RtcControllerImpl", "setupLocalVideoRender: videoRender=$videoRender")
        return handleResult(getRtcRepository().setupLocalVideoCanvas(videoRender))
    }

    /**
     * A null view passes a null render. A non-null rtcVideoView that is not an IVideoRender makes
     * the as-cast throw. An unknown user gives -1 before any cast.
     */
    override fun setupRemoteVideoCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteVideoCanvas，userUuid:$userUuid")

        val reportEvent = ApiEvent("setupRemoteVideoCanvas")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result =
                getRtcRepository().setupRemoteVideoCanvas(
                    videoView?.rtcVideoView as IVideoRender?,
                    rtcUid
                )
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    /**
     * Takes the render directly, with no view unwrapping; the uid lookup and -1 path match
     * setupRemoteVideoCanvas.
     */
    override fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteVideoRender: videoRender=$videoRender, userUuid=$userUuid")
        val reportEvent = ApiEvent("setupRemoteVideoCanvas")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().setupRemoteVideoCanvas(videoRender, rtcUid)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    /**
     * Same lookup and cast as setupRemoteVideoCanvas, but for the sub stream, and no event is
     * reported.
     */
    override fun setupRemoteVideoSubStreamCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteSubStreamVideoCanvas,uid:$userUuid")
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result =
                getRtcRepository().setupRemoteSubStreamVideoCanvas(
                    videoView?.rtcVideoView as IVideoRender?,
                    rtcUid
                )
            return handleResult(result)
        }
        return -1
    }

    /**
     * Passes the caller's render for the sub stream; an unknown user gives -1, and nothing is
     * reported.
     */
    override fun setupRemoteVideoSubStreamRender(videoRender: IVideoRender?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteSubStreamVideoRender: videoRender=$videoRender, userUuid=$userUuid")
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().setupRemoteSubStreamVideoCanvas(videoRender, rtcUid)
            return handleResult(result)
        }
        return -1
    }

    /**
     * The volume goes to the engine for that one remote uid; an unknown user gives -1, and the
     * value is not stored for later.
     */
    override fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int {
        RoomLog.api("RtcControllerImpl", "adjustUserPlaybackSignalVolume,uid:$userUuid")
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().adjustUserPlaybackSignalVolume(rtcUid, volume)
            return handleResult(result)
        }
        return -1
    }

    /**
     * The server join request supplies the data the relay is built from, and the engine's
     * start-or-update code goes to the callback. A server failure passes its code and message with
     * no data.
     */
    override fun startChannelMediaRelay(callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "startChannelMediaRelay")
        launch {
            retrofitRtcService.joinRtcChannel(roomUuid).onSuccessWithData {
                val code = getRtcRepository().startOrUpdateChannelMediaRelay(it)
                callback.onResult(handleResult(code), null, Unit)
            }.onFailure { code, msg ->
                callback.onResult(code, msg, null)
            }
        }
    }

    override fun stopChannelMediaRelay(): Int {
        RoomLog.api("RtcControllerImpl", "stopChannelMediaRelay")
        return handleResult(getRtcRepository().stopChannelMediaRelay())
    }

    /**
     * The boolean from the repository becomes 0 or -1, with no log line and no handleResult.
     */
    override fun pushExternalVideoFrame(frame: NERoomVideoFrame): Int {
        return if (getRtcRepository().pushExternalVideoFrame(frame)) {
            0
        } else {
            -1
        }
    }

    /**
     * The enable flag goes straight to the engine; the result passes through handleResult.
     */
    override fun setExternalVideoSource(enable: Boolean): Int {
        RoomLog.api("RtcControllerImpl", "setExternalVideoSource")
        return handleResult(getRtcRepository().setExternalVideoSource(enable))
    }

  /**
   * Same lookup as the sub stream calls, written out as nested checks. Any failed step returns -1
   * without reporting, and the stream type is passed through to the engine.
   */
  override fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
    RoomLog.api(TAG, "subscribeRemoteVideoStream: userUuid=$userUuid, streamType=$streamType")
    val apiEvent = ApiEvent("subscribeRemoteVideoStream")
    apiEvent.addParam("userUuid", userUuid)
    apiEvent.addParam("streamType", streamType)
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteVideoStream(uid, streamType, true)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  /**
   * Same lookup as subscribeRemoteVideoStream, ending in the repository call with false.
   */
  override fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
    RoomLog.api(TAG, "unsubscribeRemoteVideoStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("unsubscribeRemoteVideoStream")
    apiEvent.addParam("userUuid", userUuid)
    apiEvent.addParam("streamType", streamType)
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteVideoStream(uid, streamType, false)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  /**
   * Same nested lookup; only a resolved uid reaches the engine and the event report.
   */
  override fun subscribeRemoteAudioStream(userUuid: String): Int {
    RoomLog.api(TAG, "subscribeRemoteAudioStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("subscribeRemoteAudioStream")
    apiEvent.addParam("userUuid", userUuid)
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteAudioStream(uid, true)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  /**
   * Same lookup as subscribeRemoteAudioStream, ending in the repository call with false.
   */
  override fun unsubscribeRemoteAudioStream(userUuid: String): Int {
    RoomLog.api(TAG, "unsubscribeRemoteAudioStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("unsubscribeRemoteAudioStream")
    apiEvent.addParam("userUuid", userUuid)
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteAudioStream(uid, false)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  /**
   * 获取正在共享屏幕的参会者id
   */
  override fun getScreenSharingUserUuid(): String? {
    // Returns null when the room service has no context for this room or the context is not a
    // RoomContextImpl.
    return (NERoomKit.getInstance().getService(NERoomService::class.java)
      .getRoomContext(roomUuid) as? RoomContextImpl)?.getScreenSharingUserUuid()
  }

  // 当前用户角色变更
  fun onMemberRoleChanged(member: NERoomMember) {
    // Acts only when the changed member is the local one and RTC is supported.
    if (member.uuid == roomData.localMember.uuid) {
      if (isSupported()) {
        val roleName = member.role.name
        RoomLog.i(TAG, "handleStreamsPermission roleName:$roleName")
        // The permission table comes from the template result captured at construction, not from a
        // fresh fetch.
        val streams = this.templateResult.permissions.member.streams
        // A stream is checked only when its role list is non-empty. Example: audio roles ["host"]
        // and a new role "guest" with audio on lead to muteMyAudio; an empty list means no check,
        // and nothing is muted.
        if (needCheckAudioPermission(streams) && !hasAudioPermission(streams, roleName)) {
          if (member.isAudioOn) {
            muteMyAudio { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission muteMyAudio code:$code,message:$message")
            }
          }
        }
        if (needCheckVideoPermission(streams) && !hasVideoPermission(streams, roleName)) {
          if (member.isVideoOn) {
            muteMyVideo { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission muteMyVideo code:$code,message:$message")
            }
          }
        }
        if (needCheckSubVideoPermission(streams) && !hasSubVideoPermission(streams, roleName)) {
          if (member.isSharingScreen) {
            stopScreenShare { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission stopScreenShare code:$code,message:$message")
            }
          }
        }
        // Re-applies audio, video, channel and client-role settings for the new role, and may
        // overwrite values set earlier through setAudioProfile, setChannelProfile or
        // setClientRole.
        initLocalRtcConfigByMyRole()
      }
    }
  }

  /**
   * streams.audio is read without a null check, while the video and subVideo checks allow a null
   * stream entry.
   */
  private fun hasAudioPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.audio.roles, role)
  }

  private fun hasVideoPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.video?.roles, role)
  }

  private fun hasSubVideoPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.subVideo?.roles, role)
  }

  private fun needCheckAudioPermission(streams: PermissionStreams): Boolean {
    return !streams.audio.roles.isNullOrEmpty()
  }

  private fun needCheckVideoPermission(streams: PermissionStreams): Boolean {
    return !streams.video?.roles.isNullOrEmpty()
  }

  private fun needCheckSubVideoPermission(streams: PermissionStreams): Boolean {
    return !streams.subVideo?.roles.isNullOrEmpty()
  }

  /**
   * A role matches either exactly or in the "<role>.self" form. Example: roles ["member.self"] and
   * role "member" give true. A null or empty list gives false, although onMemberRoleChanged checks
   * that first.
   */
  private fun hasPermission(roles: List<String>?, role: String): Boolean {
    if (roles.isNullOrEmpty()) {
      return false
    }
    for (targetRole in roles) {
      if (targetRole == role || targetRole == "${role}.self") {
        return true
      }
    }
    return false
  }

  /**
   * Builds a relay configuration with one destination, keyed by roomUuid, that carries the given
   * token, room uuid and RTC uid.
   */
  fun ChannelMediaRelayConfiguration(
    rtcToken: String,
    roomUuid: String,
    rtcUid: Long
  ): NERtcMediaRelayParam.ChannelMediaRelayConfiguration {
    return NERtcMediaRelayParam().ChannelMediaRelayConfiguration().apply {
      setDestChannelInfo(
        roomUuid,
        NERtcMediaRelayParam().ChannelMediaRelayInfo(rtcToken, roomUuid, rtcUid)
      )
    }
  }

  override fun setSpeakerphoneOn(on: Boolean): Int {
    RoomLog.api(TAG, "setSpeakerphoneOn: on=$on")
    val apiEvent = ApiEvent("setSpeakerphoneOn")
    apiEvent.addParam("enable", on)
    // The engine code is reported as the event result before handleResult is applied.
    val ret = rtcRepository.setSpeakerphoneOn(on)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * When RTC is unsupported, this returns false without touching the repository, because &&
   * short-circuits.
   */
  override fun isSpeakerphoneOn(): Boolean {
    return isSupported() && rtcRepository.isSpeakerphoneOn()
  }

  /**
   * Passes the engine's stop code through handleResult; nothing is reported.
   */
  override fun stopAudioDump(): Int {
    return handleResult(rtcRepository.stopAudioDump())
  }

  override fun startAudioDump(type: NEAudioDumpType): Int {
    // The when covers each NEAudioDumpType value with no else branch, so a new enum value would
    // stop it compiling until a number is assigned: PCM is 0, ALL is 1, WAV is 2.
    val dumpType = when (type) {
      NEAudioDumpType.PCM -> {
        0
      }
      NEAudioDumpType.ALL -> {
        1
      }
      NEAudioDumpType.WAV -> {
        2
      }
    }
    return handleResult(rtcRepository.startAudioDump(dumpType))
  }

  override fun enableAudioVolumeIndication(enable: Boolean, interval: Int): Int {
    RoomLog.api(TAG, "enableAudioVolumeIndication: enable=$enable, interval=$interval")
    // Overload without VAD, which sends enableVad as false.
    return enableAudioVolumeIndication(enable, interval, false)
  }

  override fun enableAudioVolumeIndication(
    enable: Boolean,
    interval: Int,
    enableVad: Boolean
  ): Int {
    RoomLog.api(
      TAG,
      "enableAudioVolumeIndication: enable=$enable, interval=$interval, enableVad=$enableVad"
    )
    val apiEvent = ApiEvent("enableAudioVolumeIndication")
    apiEvent.addParam("enable", enable)
    apiEvent.addParam("interval", interval)
    apiEvent.addParam("enableVad", enableVad)
    val ret = rtcRepository.enableAudioVolumeIndication(enable, interval, enableVad)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 开启耳返功能
   */
  override fun enableEarBack(volume: Int): Int {
    RoomLog.api(TAG, "enableEarBack: volume=$volume")
    val apiEvent = ApiEvent("enableEarBack")
    apiEvent.addParam("volume", volume)
    // Passes true with the caller's volume; disableEarBack sends false with volume 0.
    val ret = rtcRepository.enableEarBack(true, volume)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 关闭耳返功能
   */
  override fun disableEarBack(): Int {
    RoomLog.api(TAG, "disableEarBack")
    val apiEvent = ApiEvent("disableEarBack")
    val ret = rtcRepository.enableEarBack(false, 0)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 开始混音
   */
  override fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int {
    RoomLog.api(TAG, "startAudioMixing: option=$option")
    val apiEvent = ApiEvent("startAudioMixing")
    apiEvent.addParam("options", option)
    // Each field is copied one by one into the engine option; none is checked or clamped here.
    val rtcOptions = NERtcCreateAudioMixingOption().apply {
      path = option.path
      loopCount = option.loopCount
      sendEnabled = option.sendEnabled
      sendVolume = option.sendVolume
      playbackEnabled = option.playbackEnabled
      playbackVolume = option.playbackVolume
      startTimeStamp = option.startTimeStamp
      // Only the room sub type maps to the engine's sub stream; every other value, including the
      // main type, goes out on the main stream.
      sendWithAudioType = when (option.sendWithAudioType) {
        NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub -> {
          NERtcAudioStreamType.kNERtcAudioStreamTypeSub
        }
        else -> {
          NERtcAudioStreamType.kNERtcAudioStreamTypeMain
        }
      }
    }
    val ret = rtcRepository.startAudioMixing(rtcOptions)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 暂停混音
   */
  override fun pauseAudioMixing(): Int {
    RoomLog.api(TAG, "pauseAudioMixing")
    val apiEvent = ApiEvent("pauseAudioMixing")
    val ret = rtcRepository.pauseAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 恢复混音
   */
  override fun resumeAudioMixing(): Int {
    RoomLog.api(TAG, "resumeAudioMixing")
    val apiEvent = ApiEvent("resumeAudioMixing")
    val ret = rtcRepository.resumeAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  override fun getAudioMixingCurrentPosition(): Long {
    RoomLog.api(TAG, "getAudioMixingCurrentPosition")
    // Returned straight from the engine, without handleResult, because it is a position and not a
    // result code.
    return rtcRepository.getAudioMixingCurrentPosition()
  }

  /**
   * 播放音效
   */
  override fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int {
    RoomLog.api(TAG, "playEffect: effectId=$effectId, option=$option")
    val apiEvent = ApiEvent("playEffect")
    apiEvent.addParam("effectId", effectId)
    apiEvent.addParam("options", option)
    val rtcOption = NERtcCreateAudioEffectOption().apply {
        path = option.path
        loopCount = option.loopCount
        sendEnabled = option.sendEnabled
        sendVolume = option.sendVolume
        playbackEnabled = option.playbackEnabled
        playbackVolume = option.playbackVolume
        startTimestamp = option.startTimestamp
        progressInterval = option.progressInterval
        // Same stream mapping as startAudioMixing: sub stays sub, and anything else becomes main.
        sendWithAudioType = when (option.sendWithAudioType) {
          NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub -> {
            NERtcAudioStreamType.kNERtcAudioStreamTypeSub
          }
          else -> {
            NERtcAudioStreamType.kNERtcAudioStreamTypeMain
          }
        }
      }
    val ret = rtcRepository.playEffect(effectId, rtcOption)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * Position for one effect id, returned raw from the repository.
   */
  override fun getEffectCurrentPositionWithId(effectId: Int): Long {
    RoomLog.api(TAG, "getEffectCurrentPositionWithId: effectId=$effectId")
    return rtcRepository.getEffectCurrentPositionWithId(effectId)
  }

  /**
   * Duration for one effect id, returned raw from the repository.
   */
  override fun getEffectDurationWithId(effectId: Int): Long {
    RoomLog.api(TAG, "getEffectDurationWithId: effectId=$effectId")
    return rtcRepository.getEffectDurationWithId(effectId)
  }

  override fun setEffectPositionWithId(effectId: Int, pos: Long): Int {
    RoomLog.api(TAG, "setEffectPositionWithId: effectId=$effectId, pos=$pos")
    return handleResult(rtcRepository.setEffectPositionWithId(effectId, pos))
  }

  /**
   * 停止混音
   */
  override fun stopAudioMixing(): Int {
    RoomLog.api(TAG, "stopAudioMixing")
    val apiEvent = ApiEvent("stopAudioMixing")
    val ret = rtcRepository.stopAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 停止播放音效
   */
  override fun stopEffect(effectId: Int): Int {
    RoomLog.api(TAG, "stopEffect: effectId=$effectId")
    val apiEvent = ApiEvent("stopEffect")
    apiEvent.addParam("effectId", effectId)
    val ret = rtcRepository.stopEffect(effectId)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 设置混音的发送音量
   */
  override fun setAudioMixingSendVolume(volume: Int): Int {
    RoomLog.api(TAG, "setAudioMixingSendVolume: volume=$volume")
    // No event report; only the engine code, through handleResult.
    return handleResult(rtcRepository.setAudioMixingSendVolume(volume))
  }

  override fun setAudioMixingPlaybackVolume(volume: Int): Int {
    RoomLog.api(TAG, "setAudioMixingPlaybackVolume: volume=$volume")
    return getRtcRepository().setAudioMixingPlaybackVolume(volume).handleResult()
  }

  override fun setEffectSendVolume(effectId: Int, volume: Int): Int {
    RoomLog.api(TAG, "setEffectSendVolume: effectId=$effectId, volume=$volume")
    return getRtcRepository().setEffectSendVolume(effectId, volume).handleResult()
  }

  /**
   * Volume values come back raw; handleResult is applied only to the setter codes.
   */
  override fun getEffectSendVolume(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectSendVolume: effectId=$effectId")
    return getRtcRepository().getEffectSendVolume(effectId)
  }

  override fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int {
    RoomLog.api(TAG, "setEffectPlaybackVolume: effectId=$effectId, volume=$volume")
    return getRtcRepository().setEffectPlaybackVolume(effectId, volume).handleResult()
  }

  override fun getEffectPlaybackVolume(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectPlaybackVolume: effectId=$effectId")
    return getRtcRepository().getEffectPlaybackVolume(effectId)
  }

  /**
   * Reported like the other effect controls, with the engine code as the event result before
   * handleResult.
   */
  override fun stopAllEffects(): Int {
    RoomLog.api(TAG, "stopAllEffects")
    val event = ApiEvent("stopAllEffects")
    val result = getRtcRepository().stopAllEffects()
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun pauseEffect(effectId: Int): Int {
    RoomLog.api(TAG, "pauseEffect: effectId=$effectId")
    val event = ApiEvent("pauseEffect")
    event.addParam("effectId", effectId)
    val result = getRtcRepository().pauseEffect(effectId)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun resumeEffect(effectId: Int): Int {
    RoomLog.api(TAG, "resumeEffect: effectId=$effectId")
    val event = ApiEvent("resumeEffect")
    event.addParam("effectId", effectId)
    val result = getRtcRepository().resumeEffect(effectId)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setEffectPosition(effectId: Int, pos: Long): Int {
    RoomLog.api(TAG, "setEffectPosition: effectId=$effectId, pos=$pos")
    return getRtcRepository().setEffectPosition(effectId, pos).handleResult()
  }

  override fun setEffectPitch(effectId: Int, pitch: Int): Int {
    RoomLog.api(TAG, "setEffectPitch: effectId=$effectId, pitch=$pitch")
    return getRtcRepository().setEffectPitch(effectId, pitch).handleResult()
  }

  /**
   * Pitch comes back raw from the repository.
   */
  override fun getEffectPitch(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectPitch: effectId=$effectId")
    return getRtcRepository().getEffectPitch(effectId)
  }

  override fun setAudioMixingPitch(pitch: Int): Int {
    RoomLog.api(TAG, "setAudioMixingPitch: pitch=$pitch")
    return getRtcRepository().setAudioMixingPitch(pitch).handleResult()
  }

  /**
   * The current mixing pitch, returned as given.
   */
  override fun getAudioMixingPitch(): Int {
    RoomLog.api(TAG, "getAudioMixingPitch")
    return getRtcRepository().getAudioMixingPitch()
  }

  /**
   * Logs the key and extra info, then returns the repository's string as is.
   */
  override fun getParameter(parameterKey: String, extraInfo: String?): String {
    RoomLog.api(TAG, "getParameter: parameterKey=$parameterKey, extraInfo=$extraInfo")
    return getRtcRepository().getParameter(parameterKey, extraInfo)
  }

  override fun getNtpTimeOffset(): Long {
    RoomLog.api(TAG, "getNtpTimeOffset")
    return getRtcRepository().getNtpTimeOffset()
  }

  /**
   * The repository call returns nothing that is used, so the event always records 0.
   */
  override fun setStreamAlignmentProperty(enable: Boolean) {
    RoomLog.api(TAG, "setStreamAlignmentProperty: enable=$enable")
    val event = ApiEvent("setStreamAlignmentProperty")
    event.addParam("enable", enable)
    getRtcRepository().setStreamAlignmentProperty(enable)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
  }

  /**
   * Users with no member or no convertible rtcUid are dropped without notice, so three uuids with
   * one unknown give a two-element array. An empty list sends an empty array.
   */
  override fun setAudioSubscribeOnlyBy(uidList: List<String>) {
    RoomLog.api(TAG, "setAudioSubscribeOnlyBy: uidList=$uidList")
    val event = ApiEvent("setAudioSubscribeOnlyBy")
    event.addParam("userUuids", uidList)
    val rtcUidList =
        uidList
            .mapNotNull { roomData.uid2members[it]?.rtcUid?.toLongOrNull() }
            .toLongArray()
    getRtcRepository().setAudioSubscribeOnlyBy(rtcUidList)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
  }

  /**
   * Passed straight on, with no log line, event or result.
   */
  override fun sendSEIMsg(seiMsg: String) {
    getRtcRepository().sendSEIMsg(seiMsg)
  }

  override fun setLocalVoiceReverbParam(param: NERoomReverbParam): Int {
    RoomLog.api(TAG, "setLocalVoiceReverbParam: param=$param")
    // The six reverb fields are copied one by one from the room type into the engine type, with no
    // range checks here.
    val reverbParam =
        NERtcReverbParam().also {
          it.wetGain = param.wetGain
          it.dryGain = param.dryGain
          it.damping = param.damping
          it.decayTime = param.decayTime
          it.preDelay = param.preDelay
          it.roomSize = param.roomSize
        }
    return getRtcRepository().setLocalVoiceReverbParam(reverbParam).handleResult()
  }

  override fun setLocalVoiceEqualization(bandFrequency: Int, bandGain: Int): Int {
    RoomLog.api(
        TAG, "setLocalVoiceEqualization: bandFrequency=$bandFrequency, bandGain=$bandGain")
    return getRtcRepository().setLocalVoiceEqualization(bandFrequency, bandGain).handleResult()
  }

  override fun setLocalVoicePitch(pitch: Double): Int {
    RoomLog.api(TAG, "setLocalVoicePitch: pitch=$pitch")
    return getRtcRepository().setLocalVoicePitch(pitch).handleResult()
  }

  /**
   * Example: a user who set 150 while muted gets 150 back; one who never set a value gets
   * defVolume, 100 by default.
   */
  private fun restoreRecordingSignalVolume(defVolume: Int = 100) {
    getRtcRepository()
        .adjustRecordingSignalVolume(
            if (userSetRecordingSignalVolume != -1) userSetRecordingSignalVolume else defVolume)
  }

  /**
   * When audio is on and connected, the engine gets the volume and it is stored only on a 0
   * result. Otherwise the engine is not touched: values 0 to 400 are stored for a later restore
   * and return 0, and anything else returns -1. Example: muted with 150 stores 150 and returns 0;
   * 500 returns -1.
   */
  override fun adjustRecordingSignalVolume(volume: Int): Int {
    RoomLog.api(TAG, "adjustRecordingSignalVolume: volume=$volume")
    return if (roomData.localMember.isAudioOn && roomData.localMember.isAudioConnected) {
      getRtcRepository().adjustRecordingSignalVolume(volume).apply {
        if (this == 0) {
          userSetRecordingSignalVolume = volume
        }
      }
    } else {
      if (volume in 0..400) {
        userSetRecordingSignalVolume = volume
        0
      } else {
        -1
      }
    }
  }

  private fun restorePlaybackSignalVolume(defVolume: Int = 100) {
    getRtcRepository()
        .adjustPlaybackSignalVolume(
            if (userSetPlaybackSignalVolume != -1) userSetPlaybackSignalVolume else defVolume)
  }

  /**
   * Only the connected state matters here, not whether audio is on. A disconnected member stores
   * values 0 to 400 for rtcConnectAudio, and a connected one stores the value only after the
   * engine returns 0.
   */
  override fun adjustPlaybackSignalVolume(volume: Int): Int {
    RoomLog.api(TAG, "adjustPlaybackSignalVolume: volume=$volume")
    if (!roomData.localMember.isAudioConnected) {
      return if (volume in 0..400) {
        userSetPlaybackSignalVolume = volume
        0
      } else {
        -1
      }
    }
    return getRtcRepository().adjustPlaybackSignalVolume(volume).apply {
      if (this == 0) {
        userSetPlaybackSignalVolume = volume
      }
    }
  }

  /**
   * Goes straight to the engine. A later role change may apply the role's audio params over it.
   */
  override fun setAudioProfile(profile: Int, scenario: Int): Int {
    RoomLog.api(TAG, "setAudioProfile: profile=$profile, scenario=$scenario")
    return getRtcRepository().setLocalAudioProfile(profile, scenario).handleResult()
  }

  /**
   * Passes the value to the engine; a role with channelProfile set replaces it on the next role
   * change.
   */
  override fun setChannelProfile(value: Int): Int {
    RoomLog.api(TAG, "setChannelProfile: value=$value")
    return getRtcRepository().setChannelProfile(value).handleResult()
  }

  override fun setRecordingAudioFrameParameters(
      format: NERoomRtcAudioFrameRequestFormat
  ): Int {
    RoomLog.api(TAG, "setRecordingAudioFrameParameters: format=$format")
    // Channels, sample rate and operation mode are copied into an engine format object.
    return getRtcRepository()
        .setRecordingAudioFrameParameters(
            NERtcAudioFrameRequestFormat().also {
              it.channels = format.channels
              it.sampleRate = format.sampleRate
              it.opMode = format.opMode
            })
        .handleResult()
  }

  override fun setMixedAudioFrameParameters(
      format: NERoomRtcAudioFrameRequestFormat
  ): Int {
    RoomLog.api(TAG, "setMixedAudioFrameParameters: format=$format")
    // Same field copy as the recording format, but for the mixed audio frame.
    return getRtcRepository()
        .setMixedAudioFrameParameters(
            NERtcAudioFrameRequestFormat().also {
              it.channels = format.channels
              it.sampleRate = format.sampleRate
              it.opMode = format.opMode
            })
        .handleResult()
  }

  override fun setAudioFrameObserver(observer: NERoomRtcAudioFrameObserver?): Int {
    RoomLog.api(TAG, "setAudioFrameObserver: observer=$observer")
    // A non-null observer is wrapped in an adapter that is given roomData; null is passed through
    // and clears the observer on the engine.
    return getRtcRepository()
        .setAudioFrameObserver(
                observer?.let {
              RtcAudioFrameObserverAdapter(
                  it, roomData)
            }
        )
        .handleResult()
  }

  override fun enableLocalSubStreamAudio(): Int {
    RoomLog.api(TAG, "enableLocalSubStreamAudio")
    val event = ApiEvent("enableLocalSubStreamAudio")
    // Turns the local sub stream audio on, with the engine code reported and passed through
    // handleResult.
    val result = getRtcRepository().enableLocalSubStreamAudio(true)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun disableLocalSubStreamAudio(): Int {
    RoomLog.api(TAG, "disableLocalSubStreamAudio")
    val event = ApiEvent("enableLocalSubStreamAudio")
    val result = getRtcRepository().enableLocalSubStreamAudio(false)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setClientRole(role: Int): Int {
    RoomLog.api(TAG, "setClientRole: role=$role")
    val event = ApiEvent("setClientRole")
    event.addParam("role", role)
    // Goes straight to the engine. initLocalRtcConfigByMyRole sets the client role again when the
    // role defines rtcRole.
    val result = getRtcRepository().setClientRole(role)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setParameters(parameter: String, value: Any?) {
    RoomLog.api(TAG, "setParameters: parameter=$parameter, value=$value")
    // Neither logged as a result nor reported; the value is passed as given.
    getRtcRepository().setParameters(parameter, value)
  }

  override fun enableEncryption(gmEncryptKey: String, encryptionMode: NEEncryptionMode): Int {
    // The key is left out of the log, and the event records it only as a masked placeholder.
    RoomLog.api(TAG, "enableEncryption: encryptionMode=$encryptionMode")
    val event = ApiEvent("enableEncryption")
    event.addParam("gmEncryptKey", "***")
    event.addParam("encryptionMode", encryptionMode)
    val result = getRtcRepository().enableEncryption(gmEncryptKey, encryptionMode)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun disableEncryption(): Int {
    RoomLog.api(TAG, "disableEncryption")
    // No event is reported for this call, only the engine code through handleResult.
    return getRtcRepository().disableEncryption().handleResult()
  }

  override fun banMemberAudio(
      userUuid: String,
      duration: Long,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(
        TAG,
        "banMemberAudio userUuid=$userUuid, duration=$duration, notifyExt=$notifyExt，callback=$callback")
    // Server-only ban. The true flag is in the audio position, and the video position is null, so
    // only audio is banned, for the given duration.
    launch(callback) {
      retrofitRoomService.muteMember(
          roomData.roomUuid,
          userUuid,
          null,
          true,
          null,
          duration,
          notifyExt)
    }
  }

  /**
   * Order: drop any pending join callback, remove the engine listener so no more events reach this
   * controller, release the local render, turn off whichever devices were enabled, release the
   * room's repository, and cancel the audio and video mute syncs. The audioEnabled and
   * videoEnabled flags are not reset.
   */
  override fun destroy() {
    RoomLog.api(TAG, "destroy")
    joinRtcChannelCallback = null
    val repository = getRtcRepository()
    rtcCallback?.let { repository.removeListener(it) }
    repository.releaseLocalVideoRender()
    if (audioEnabled) {
      repository.enableLocalAudio(false)
    }
    if (videoEnabled) {
      repository.enableLocalVideo(false)
    }
    repository.release(roomUuid)
    cancelSyncAudioMuteStateJob()
    cancelSyncVideoMuteStateJob()
  }

  override fun banMemberVideo(
      userUuid: String,
      duration: Long,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(
        TAG,
        "banMemberVideo userUuid=$userUuid, duration=$duration, notifyExt=$notifyExt，callback=$callback"
    )
    // Same call as banMemberAudio, with true in the video position instead of audio.
    launch(callback) {
      retrofitRoomService.muteMember(
          roomData.roomUuid,
          userUuid,
          null,
          null,
          true,
          duration,
          notifyExt,
      )
    }
  }

  override fun unbanMemberAudio(
      userUuid: String,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "unbanMemberAudio userUuid=$userUuid, notifyExt=$notifyExt，callback=$callback")
    // Lifts only the audio ban. No duration is sent, and notifyExt is passed through.
    launch(callback) {
      retrofitRoomService.cancelMuteMember(
          roomData.roomUuid,
          userUuid,
          null,
          true,
          null,
          null,
          notifyExt,
      )
    }
  }

  override fun unbanMemberVideo(
      userUuid: String,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "unbanMemberVideo userUuid=$userUuid, notifyExt=$notifyExt，callback=$callback")
    // Lifts only the video ban, with the flag in the video position.
    launch(callback) {
      retrofitRoomService.cancelMuteMember(
          roomData.roomUuid,
          userUuid,
          null,
          null,
          true,
          null,
          notifyExt,
      )
    }
  }

  override fun getAudioBannedMembers(callback: NECallback<List<NERoomMember>>) {
    RoomLog.api(TAG, "getAudioBannedMembers callback=$callback")
    // Unsupported RTC and a missing room context both return -1; the context case also passes an
    // empty list. Banned remote members are collected first, and the local member, if banned,
    // comes last.
    launch {
      if (!isSupported()) {
        CallbackExt.onResult(callback, -1, "Feature unsupported")
        return@launch
      }
      val roomContext =
          NERoomKit.getInstance()
              .getService(NERoomService::class.java)
              .getRoomContext(roomUuid)
      if (roomContext == null) {
        callback.onResult(-1, "roomContext is null", mutableListOf())
        return@launch
      }
      val bannedMembers = mutableListOf<NERoomMember>()
      val remoteMembers = roomContext.remoteMembers
      remoteMembers.forEach {
        if (it.isAudioBanned) {
          bannedMembers.add(it)
        }
      }
      if (roomContext.localMember.isAudioBanned) {
        bannedMembers.add(roomContext.localMember)
      }
      callback.onResult(0, "", bannedMembers)
    }
  }

  override fun getVideoBannedMembers(callback: NECallback<List<NERoomMember>>) {
    RoomLog.api(TAG, "getVideoBannedMembers callback=$callback")
    // Same flow as getAudioBannedMembers, filtered on isVideoBanned.
    launch {
      if (!isSupported()) {
        CallbackExt.onResult(callback, -1, "Feature unsupported")
        return@launch
      }
      val roomContext =
          NERoomKit.getInstance()
              .getService(NERoomService::class.java)
              .getRoomContext(roomUuid)
      if (roomContext == null) {
        callback.onResult(-1, "roomContext is null", mutableListOf())
        return@launch
      }
      val bannedMembers = mutableListOf<NERoomMember>()
      val remoteMembers = roomContext.remoteMembers
      remoteMembers.forEach {
        if (it.isVideoBanned) {
          bannedMembers.add(it)
        }
      }
      if (roomContext.localMember.isVideoBanned) {
        bannedMembers.add(roomContext.localMember)
      }
      callback.onResult(0, "", bannedMembers)
    }
  }

  /**
   * Only the client-side flag is checked; the server-side in-channel flag plays no part. The
   * exception is thrown inside whichever coroutine calls it.
   */
  private fun checkInRtcChannelOrThrow() {
    if (!myself.isInRtcChannelOnClientSide) {
      throw IllegalStateException("Not in rtc channel")
    }
  }

  /**
   * One event name covers both audio and video; the type and mute params tell them apart, and
   * callers add the steps such as rtc_mute and server_mute.
   */
  private fun newMuteAVEvent(type: String, mute: Boolean): IntervalEvent {
    return IntervalEvent("RoomKit_mute_av").apply {
      addCommonParams(this, this@RtcControllerImpl.joinResult)
      addParam("type", type)
      addParam("mute", mute)
    }
  }
}
