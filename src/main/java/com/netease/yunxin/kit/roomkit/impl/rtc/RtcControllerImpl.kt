package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.IntervalEventCallback
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

internal class RtcControllerImpl(
  private val agentUser: String?,
  private val options: NEJoinRoomOptions,
  private val serverConfig: NERtcServerConfig?,
  private val templateResult: RoomTemplateResult,
  private val joinResult: JoinRoomResult,
  internal val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val onRTCConnectStateChanged: (Boolean) -> Unit,
  internal val retrofitRoomService: RoomRepository,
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
    /**
     * 60000 ms is 60 s; STREAM_ACTION_DELAY below is 15 s.
     */
    private const val STREAM_ACTION_TIMEOUT = 60000L
    private const val STREAM_ACTION_DELAY = 15000L
  }

  private val rtcUid = joinResult.member.rtcUid
  private val rtcKey = joinResult.member.rtcKey
  /**
   * A getter rather than a stored value, so it always reads the current roomData.rtcCid. rtcUid
   * and rtcKey are fixed at construction.
   */
  private val rtcCid
    get() = roomData.rtcCid
  internal val roomUuid = joinResult.room.roomUuid
  internal val userUuid = joinResult.member.userUuid
  internal val myself = roomData.localMember
  private var lastRtcErrorCode = 0
  /**
   * Returns the stored code and resets it to 0, so each code is handed out at most once.
   */
  internal fun getAndClearRtcError(): Int {
    val error = lastRtcErrorCode
    lastRtcErrorCode = 0
    return error
  }

  private val audioActionSequence = AtomicInteger(0)

  private var syncAudioMuteStateJob: Job? = null
  /**
   * incrementAndGet makes the first sequence 1 and stays correct under concurrent callers.
   */
  private fun getNextAudioActionSequence(): Int = audioActionSequence.incrementAndGet()

  /**
   * The field is nulled after cancelling, so a repeat call does nothing.
   */
  internal fun cancelSyncAudioMuteStateJob() {
    syncAudioMuteStateJob?.cancel()
    syncAudioMuteStateJob = null
  }

  private var syncAudioConnectStateJob: Job? = null
  private val videoActionSequence = AtomicInteger(0)
  private var syncVideoMuteStateJob: Job? = null
  private fun getNextVideoActionSequence(): Int = videoActionSequence.incrementAndGet()

  internal fun cancelSyncVideoMuteStateJob() {
    syncVideoMuteStateJob?.cancel()
    syncVideoMuteStateJob = null
  }

  /**
   * Lazy and keyed by roomUuid. The first access is in init, when it is initialized.
   */
  private val rtcRepository by lazy { RTCRepository.getInstance(roomUuid) }

  internal var audioEnabled = false
  internal var videoEnabled = false
  private val joinRtcChannelMutex = Mutex()
  internal var joinRtcChannelCallback: IntervalEventCallback<Unit>? = null

  private var rtcCallback: NERtcCallbackEx? = null

  private fun launchSyncMuteStateJob(
    type: String,
    event: IntervalEvent? = null,
    block: suspend CoroutineScope.() -> NEResult<Unit>
  ): Job = launch {
    val result = block()
    RoomLog.i(TAG, "sync $type mute state result: $result")
  }

  init {
    // When RTC is unsupported, nothing is initialized and rtcCallback stays null, so no RTC events
    // reach this controller.
    if (!isSupported()) {
      RoomLog.e(TAG, "rtc is unsupported in current room")
    } else {
      setAlreadyInitRTC(true)
      val option = NERtcOption()
      option.logDir = RoomLog.getNERtcRootPath(ContextRegistry.context)
      option.logLevel = RtcUtils.getLogLevel()
      option.serverAddresses = normalizeToServerAddresses(serverConfig)
      rtcCallback = object : NERtcCallbackWrapper() {
        override fun onError(code: Int) {
          RoomLog.e(TAG, "onError: code=$code")
          roomListenerRegistry.notifyListeners {
            onErrorNotification(code)
          }
        }

        override fun onDisconnect(reason: Int) {
          RoomLog.i(TAG, "onDisconnect: reason=$reason")
          // The local member is marked out of the channel before onRtcDisconnect runs, so the
          // handler already sees that state.
          roomData.localMember.setInRtcChannelOnClientSide(false)
          onRtcDisconnect.invoke(reason)
        }

        override fun onUserJoined(uid: Long, info: NERtcUserJoinExtraInfo?) {
          RoomLog.i(TAG, "onUserJoined: uid=$uid, info=$info")
          val member = roomData.rtcId2members[uid.toString()]
          if (member != null) {
            member.setInRtcChannelOnClientSide(true)
          } else {
            // The RTC layer can report a uid before any member is mapped to it, so the uid is kept
            // in pendingJoinedRtcIds instead of being dropped.
            roomData.pendingJoinedRtcIds += uid.toString()
          }
        }

        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
          RoomLog.i(TAG, "onJoinChannel: result=$result, channelId=$channelId:$rtcCid, elapsed=$elapsed")
          val isOk = result == 0
          roomData.localMember.setInRtcChannelOnClientSide(isOk)
          joinRtcChannelCallback?.run {
            with(CallbackExt) {
              // A successful join (result 0) reports 0; a failure passes the raw result code
              // through.
              onResult(if (isOk) 0 else result)
            }
          }
          // The join callback fires once. Clearing it stops a later onJoinChannel from completing
          // the same request again.
          joinRtcChannelCallback = null
          if (isOk && options.enableMyAudioDeviceOnJoinRtc) {
            RoomLog.i(TAG, "enableMyAudioDeviceOnJoinRtc")
            // This only runs after a successful join. Publishing is switched off before the local
            // audio device is enabled, and the two calls keep that order.
            rtcRepository.enableAudioMediaPub(false)
            enableLocalAudio()
          }
        }

        override fun onUserLeave(uid: Long, reason: Int, info: NERtcUserLeaveExtraInfo?) {
          RoomLog.i(TAG, "onUserLeave: uid=$uid, reason=$reason")
          roomData.rtcId2members[uid.toString()]?.setInRtcChannelOnClientSide(false)
          // Clearing the pending entry on leave keeps a uid that joined and left before being
          // mapped from staying listed as joined.
          roomData.pendingJoinedRtcIds -= uid.toString()
        }

        override fun onReJoinChannel(result: Int, channelId: Long) {
          RoomLog.i(TAG, "onReJoinChannel: result=$result, channelId=$channelId")
          roomData.localMember.setInRtcChannelOnClientSide(result == 0)
          if (result == 0) {
            // Only a successful rejoin reports the connection as restored. A failed rejoin just
            // leaves the local member marked out.
            onRTCConnectStateChanged.invoke(true)
          }
        }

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

        override fun onRemoteAudioVolumeIndication(
          volumeArray: Array<NERtcAudioVolumeInfo>?,
          totalVolume: Int
        ) {
          volumeArray?.let {
            // Volumes for uids with no known member are dropped. totalVolume is passed on
            // unchanged, so it can still include them.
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
          roomListenerRegistry.notifyListeners {
            onAudioDeviceChangedNotification(device)
          }
        }

        override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
          roomListenerRegistry.notifyListeners {
            onVirtualBackgroundSourceEnabledNotification(enabled, reason)
          }
        }

        override fun onRecvSEIMsg(userID: Long, seiMsg: String?) {
          // SEI messages with a null payload are ignored.
          seiMsg ?: return
          roomListenerRegistry.notifyListeners {
            onRecvSEIMsgNotification(this@RtcControllerImpl, userID, seiMsg)
          }
        }

        override fun onAudioEffectTimestampUpdate(effectId: Long, timeStampMS: Long) {
          roomListenerRegistry.notifyListeners {
            onAudioEffectTimestampUpdateNotification(effectId, timeStampMS)
          }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
          // Only state 4 reports the connection as down. The matching up report comes from a
          // successful onReJoinChannel, not from here.
          if (state == 4) {
            onRTCConnectStateChanged.invoke(false)
          }
        }
      }
      rtcRepository.apply {
        initialize(
          ContextRegistry.context,
          roomUuid, rtcKey!!,
          option, options.autoSubscribeAudio
        )
        // rtcCallback was assigned just above, so the !! cannot fail here.
        addListener(rtcCallback!!)
      }
      initLocalRtcConfigByMyRole()
    }
  }

  /**
   * Any update to either flag recomputes the combined audio publish state through
   * updateAudioMediaPubState.
   */
  private var enableAudioPubForMicrophone by
    ObservableState(false) { old, new ->
      RoomLog.i(TAG, "enable audio pub for microphone: $old -> $new")
      updateAudioMediaPubState()
    }
  private var enableAudioPubForAudioShare by
    ObservableState(false) { old, new ->
      RoomLog.i(TAG, "enable audio pub for audio share: $old -> $new")
      updateAudioMediaPubState()
    }

  /**
   * -1 is the initial value for both volumes until one is set.
   */
  private var userSetRecordingSignalVolume = -1
  private var userSetPlaybackSignalVolume = -1
}
