/*
 * Bridges whiteboard calls from Flutter to the room SDK. onAttachedToEngine registers this object
 * as the Pigeon handler and registers a platform view factory under a fixed view type, and
 * onDetachedFromEngine clears the handler. Each handler looks up the room context for roomUuid
 * through a lazily created room service and acts on its whiteboard controller. It answers through
 * the Pigeon result, or with roomContextNotFound when no context exists for that room.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.flutter.plugins.roomkit.whiteboard.WhiteboardViewFactory
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * 白板控制器接口
 */
class RoomWhiteboardControllerPlatform : Pigeon.RoomWhiteboardControllerApi, IPlatform {

  /**
   * Created on first use, so createRoomService runs when the first whiteboard call arrives rather
   * than at attach time.
   */
  private val roomService: NERoomService by lazy {
    createRoomService()
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Pigeon.RoomWhiteboardControllerApi.setup(binding.binaryMessenger, this)
    // This view type string must equal the viewType the Dart side passes when it embeds the
    // whiteboard platform view.
    binding.platformViewRegistry
      .registerViewFactory(
        "com.netease.yunxin.flutter.plugins.roomkit/whiteboardView",
        WhiteboardViewFactory()
      )
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null removes this object as handler, so later Dart calls on this API are no longer
    // routed here.
    Pigeon.RoomWhiteboardControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun startWhiteboardShare(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    // The SDK call reports asynchronously through simpleCallback. The elvis fallback answers
    // immediately when getRoomContext returns null.
    roomService.getRoomContext(roomUuid)
      ?.whiteboardController
      ?.startWhiteboardShare(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun stopWhiteboardShare(
    roomUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)
      ?.whiteboardController
      ?.stopWhiteboardShare(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun stopMemberWhiteboardShare(
    roomUuid: String,
    userUuid: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)
      ?.whiteboardController
      ?.stopMemberWhiteboardShare(userUuid, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun setEnableDraw(
    roomUuid: String,
    enable: Boolean,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)
      ?.run {
        // setEnableDraw takes no callback, so success code 0 is reported as soon as the call
        // returns.
        whiteboardController.setEnableDraw(enable)
        result.success(0.consequence())
      }
      ?: result.success(roomContextNotFound)
  }

  override fun setCanvasBackgroundColor(
    roomUuid: String,
    color: String,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)
      ?.run {
        // Here the SDK returns its outcome synchronously, and consequence() turns that return
        // value into the response.
        result.success(whiteboardController.setCanvasBackgroundColor(color).consequence())
      }
      ?: result.success(roomContextNotFound)
  }

  override fun lockCameraWithContent(
    roomUuid: String,
    width: Long,
    height: Long,
    result: Pigeon.Result<Pigeon.SimpleResponse>
  ) {
    roomService.getRoomContext(roomUuid)
      ?.run {
        // Pigeon delivers Dart ints as Long, and toInt() keeps only the low 32 bits, so 4294967297
        // becomes 1.
        result.success(whiteboardController.lockCameraWithContent(width.toInt(), height.toInt()).consequence())
      }
      ?: result.success(roomContextNotFound)
  }
}
