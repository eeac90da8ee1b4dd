/*
 * Registers the plugin's platform handlers with the Flutter engine and passes activity lifecycle
 * events to a shared launcher. Each engine attach or detach is forwarded to every platform in list
 * order. Activity attach, detach and config-change events go only to the launcher, which is also
 * handed to the RTC controller platform.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class RoomKitPlugin : FlutterPlugin, ActivityAware {
    /**
     * Declared before the platform list so that this same instance is passed into
     * RoomRtcControllerPlatform during initialization.
     */
    private val activityResultLauncher = ActivityResultLauncher()

    private val platforms = listOf(
        RoomKitPlatform(),
        AuthServicePlatform(),
        RoomServicePlatform(),
        RoomContextPlatform(),
        RoomChatControllerPlatform(),
        RoomRtcControllerPlatform(activityResultLauncher),
        PreviewRoomRtcControllerPlatform(),
        RoomWhiteboardControllerPlatform(),
        RoomRtcRenderPlatform(),
        RoomLiveControllerPlatform(),
        MessageServicePlatform(),
        RoomSeatControllerPlatform(),
        WaitingRoomControllerPlatform()
    )

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        platforms.forEach { it.onAttachedToEngine(binding) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        platforms.forEach { it.onDetachedFromEngine(binding) }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityResultLauncher.onAttachedToActivity(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityResultLauncher.onAttachedToActivity(binding)
    }

    /**
     * A config-change detach is handled like a full detach, and the reattach that follows goes
     * through onAttachedToActivity again.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityResultLauncher.onDetachedFromActivity()
    }

    override fun onDetachedFromActivity() {
        activityResultLauncher.onDetachedFromActivity()
    }
}
