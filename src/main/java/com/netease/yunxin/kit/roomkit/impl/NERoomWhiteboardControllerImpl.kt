/*
 * Exposes one room's whiteboard operations. Drawing and canvas calls go to the shared
 * WhiteboardManager singleton, and starting or stopping a share becomes a write or delete of the
 * room property "wbSharingUuid" through the repository. Most public calls log, build an ApiEvent
 * and report it with a result code. Synchronous calls return 0 or -1, while asynchronous calls run
 * in a coroutine from CoroutineRunner and report through ApiEventCallback. Whiteboard support
 * depends on the room having a whiteboard channel name, and sharing state is read from roomData.
 * setupWhiteboardCanvas needs someone to be sharing before it initializes the manager.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.api.model.NEWhiteboardServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.WhiteBoardAuth
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.whiteboard.WhiteboardManager
import com.netease.yunxin.kit.roomkit.impl.whiteboard.config.NEWbPrivateConf
import com.netease.yunxin.kit.roomkit.impl.whiteboard.config.WhiteboardConfig
import com.netease.yunxin.kit.roomkit.impl.whiteboard.model.NEWbAuth

internal class NERoomWhiteboardControllerImpl(
  private val whiteboardKey: String,
  private val serverConfig: NEWhiteboardServerConfig?,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val retrofitRoomService: RoomRepository,
  private val roomApiReporter: InRoomReporter
) : NERoomWhiteboardController, CoroutineRunner(), IDestroyable {

  companion object {
    const val TAG = "NERoomWhiteboardControllerImpl"
  }

  private val roomId: String = roomData.roomUuid
  /**
   * This getter re-reads roomData on every access and turns a missing channel name into an empty
   * string, which isSupported then reads as "not supported".
   */
  private val channelName: String
    get() = roomData.whiteboardChannelName ?: ""
  /**
   * This is read fresh from the local member each time, so it can be null or change between calls;
   * code that uses it goes through safe calls.
   */
  private val wbAuth: WhiteBoardAuth?
    get() {
      return roomData.localMember.wbAuth
    }

  override fun setEnableDraw(enable: Boolean): Int {
    RoomLog.api(TAG, "setEnableDraw,enable:$enable")
    val event = ApiEvent("setEnableDraw")
    event.addParam("enable", enable)
    // An unsupported room reports -1 and returns before WhiteboardManager is touched; the next two
    // setters follow the same pattern.
    if (!isSupported()) {
      event.setResult(-1, "whiteboard is not supported")
      roomApiReporter.reportEvent(event)
      return -1
    }
    WhiteboardManager.setEnableDraw(enable)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
    return 0
  }

  override fun setCanvasBackgroundColor(color: String): Int {
    RoomLog.api(TAG, "setCanvasBackgroundColor: color=$color")
    val event = ApiEvent("setCanvasBackgroundColor")
    event.addParam("color", color)
    if (!isSupported()) {
      event.setResult(-1, "whiteboard is not supported")
      roomApiReporter.reportEvent(event)
      return -1
    }
    WhiteboardManager.setCanvasBackgroundColor(color)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
    return 0
  }

  override fun lockCameraWithContent(width: Int, height: Int): Int {
    RoomLog.api(TAG, "lockCameraWithContent: ${width}x${height}")
    val event = ApiEvent("lockCameraWithContent")
    event.addParam("width", width)
    event.addParam("height", height)
    if (!isSupported()) {
      event.setResult(-1, "whiteboard is not supported")
      roomApiReporter.reportEvent(event)
      return -1
    }
    WhiteboardManager.lockCameraWithContent(width, height)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
    return 0
  }

  override fun setupWhiteboardCanvas(view: NEWhiteboardView): Int {
    RoomLog.api(TAG, "setupWhiteboardCanvas,view:$view")
    val event = ApiEvent("setupWhiteboardCanvas")
    // This check is stricter than isSupported: it also needs a non-empty sharing uuid, whoever the
    // sharer is.
    if (!isWhiteboardSharing()) {
      RoomLog.e(TAG, "Failed to set up whiteboard,whiteboard is not sharing")
      event.setResult(
        -1,
        "Failed to set up whiteboard,whiteboard is not sharing"
      )
      roomApiReporter.reportEvent(event)
      return -1
    }
    // A wbKey on the local member's auth takes precedence over the key given to the constructor.
    val wbKey = wbAuth?.wbKey ?: whiteboardKey
    // rtcUid must parse as a Long. For example, "12345" gives 12345, while a non-numeric uid
    // returns -1 at this point.
    val uid: Long = roomData.localMember.rtcUid.toLongOrNull() ?: return -1
    // This reads account info through the AuthServiceImpl cast. When no account is present it
    // returns -1 here.
    val userInfo = (NERoomKit.getInstance().getService(NEAuthService::class.java) as AuthServiceImpl).accountInfo ?: return -1
    // This local value shadows the wbAuth property. If the property is null, toString turns
    // checksum and curTime into the text "null", while nonce passes through as null.
    val wbAuth = NEWbAuth(
      wbAuth?.checksum.toString(),
      wbAuth?.curTime.toString(),
      wbAuth?.nonce
    )
    // The private server config is built only when serverConfig is non-null; otherwise config
    // stays null, and so does the web server address passed below.
    val config = serverConfig?.run {
      NEWbPrivateConf().also { config ->
        config.roomServerAddr = roomServer
        config.sdkLogNosAddr = sdkLogNosServer
        config.dataReportAddr = dataReportServer
        config.directNosAddr = directNosServer
        config.mediaUploadAddr = mediaUploadServer
        config.docTransAddr = docTransServer
        config.fontDownloadUrl = fontDownloadServer
      }
    }
    val whiteboardConfig = WhiteboardConfig(
      wbKey,
      uid,
      wbAuth,
      userInfo.userUuid,
      userInfo.userToken,
      channelName,
      serverConfig?.webServer,
      config
    )
    // The room listener registry is passed in so the manager can notify room listeners.
    WhiteboardManager.init(view, whiteboardConfig, roomListenerRegistry)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
    return 0
  }

  override fun resetWhiteboardCanvas(view: NEWhiteboardView): Int {
    RoomLog.api(TAG, "resetWhiteboardCanvas,view:$view")
    val event = ApiEvent("resetWhiteboardCanvas")
    if (!isSupported()) {
      RoomLog.e(TAG, "Failed to reset whiteboard. Not support")
      event.setResult(-1, "whiteboard is not supported")
      roomApiReporter.reportEvent(event)
      return -1
    }
    // This finishes only the view passed in. Unlike setup, it needs support only and does not
    // require an active share.
    WhiteboardManager.finish(view)
    event.setResult(0)
    roomApiReporter.reportEvent(event)
    return 0
  }

  override fun startWhiteboardShare(callback: NECallback<Unit?>) {
    RoomLog.api(TAG, "startWhiteboardShare")
    val event = ApiEvent("startWhiteboardShare")
    if (!isSupported()) {
      RoomLog.e(TAG, "Failed to start whiteboard share, Not support")
      event.setResult(-1, "whiteboard is not supported")
      roomApiReporter.reportEvent(event)
      callback.onResult(
        -1,
        "Failed to start whiteboard share, Not support",
        Unit
      )
      return
    }
    // The block's NEResult goes to ApiEventCallback, which reports the event and relays the result
    // to the caller's callback.
    launch(ApiEventCallback(roomApiReporter, event, callback)) {
      val userUuid = roomData.localMember.userUuid
      // This sets the room property to the local user's uuid, which also goes in as the last
      // argument.
      val result = retrofitRoomService.updateRoomProperty(
        roomId,
        "wbSharingUuid",
        mapOf("value" to userUuid),
        userUuid
      )
      RoomLog.i(TAG, "startWhiteboardShare: result=${result.toShortString()}")
      result
    }
  }

  override fun stopWhiteboardShare(callback: NECallback<Unit?>) {
    RoomLog.api(TAG, "stopWhiteboardShare")
    val event = ApiEvent("stopWhiteboardShare")
    // The stop path skips the isSupported check. Without a channel, the sharer lookup usually
    // fails in stopWhiteboardShareInner.
    val alteredCallback = ApiEventCallback(roomApiReporter, event, callback)
    stopWhiteboardShareInner(roomData.localMember.userUuid, alteredCallback)
  }

  override fun stopMemberWhiteboardShare(userUuid: String, callback: NECallback<Unit?>) {
    RoomLog.api(TAG, "stopMemberWhiteboardShare: user=$userUuid")
    val event = ApiEvent("stopMemberWhiteboardShare").apply {
      addParam("userUuid", userUuid)
    }
    stopWhiteboardShareInner(userUuid, ApiEventCallback(roomApiReporter, event, callback))
  }

  /**
   * Both public stop calls share this path, and only the current sharer's uuid leads to a server
   * delete.
   */
  private fun stopWhiteboardShareInner(userUuid: String, callback: NECallback<Unit?>) {
    launch(callback) {
      val sharingUserUuid = getWhiteboardSharingUserUuid()
      RoomLog.i(TAG, "stopMemberWhiteboardShare: user=$userUuid, sharing=$sharingUserUuid")
      // For example, if "a" is sharing and "b" is asked to stop, the result is code -1, "User(b)
      // is not sharing whiteboard". When nobody is sharing, a null sharer never matches, so it
      // also returns -1.
      if (sharingUserUuid != userUuid) {
        return@launch NEResult<Unit>(
          code = -1,
          msg = "User($userUuid) is not sharing whiteboard"
        )
      }
      val result = retrofitRoomService.deleteRoomProperty(roomId, "wbSharingUuid")
      RoomLog.i(TAG, "stopMemberWhiteboardShare: user=$userUuid, result=${result.toShortString()}")
      return@launch result
    }
  }

  override fun getWhiteboardSharingUserUuid(): String? {
    // This is the local room snapshot, not a server query.
    return roomData.whiteboardSharingUuid
  }

  override fun isSupported(): Boolean {
    return channelName.isNotEmpty()
  }

  private fun isWhiteboardSharing(): Boolean {
    // TextUtils.isEmpty treats null and "" alike, so both count as not sharing.
    return isSupported() && !TextUtils.isEmpty(getWhiteboardSharingUserUuid())
  }

  override fun destroy() {
    // This finishes whatever view the global manager currently holds, which may not be one set up
    // by this controller.
    WhiteboardManager.finish(WhiteboardManager.whiteboardView);
  }
}
