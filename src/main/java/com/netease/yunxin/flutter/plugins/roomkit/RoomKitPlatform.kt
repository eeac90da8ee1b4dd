/*
 * Exposes global room SDK operations to Flutter: initialization, language switching, version and
 * device queries, log upload, and a generic method passthrough. The application context is
 * captured on attach and used only by initialize, so initialize depends on attach having run
 * first. Synchronous methods return their values directly, while initialize, uploadLog and
 * invokeMethod reply through the Pigeon Result.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Context

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.InitializeRequest
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomKitApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SDKVersions
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NERoomLanguage
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig

import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomKitPlatform : RoomKitApi,
    IPlatform {
    /**
     * lateinit: calling initialize before onAttachedToEngine throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = binding.applicationContext
        RoomKitApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel handler is cleared; applicationContext keeps its value after detach.
        RoomKitApi.setup(binding.binaryMessenger, null)
    }

    override fun initialize(options: InitializeRequest, result: Result<SimpleResponse>) {
        // The serverConfigJson string is parsed by NEServerConfig.fromJson, and missing extras
        // become an empty map. Completion reaches Dart through simpleCallback.
        NERoomKit.instance.initialize(
            applicationContext,
            NERoomKitOptions(
                options.appKey,
                options.useAssetServerConfig,
                NEServerConfig.fromJson(options.serverConfigJson),
                options.serverUrl,
                options.extras ?: emptyMap()
            ),
            result.simpleCallback()
        )
    }

    /**
     * Unknown codes fall back to automatic; for example "fr" maps to AUTOMATIC. The Long returned
     * is whatever the SDK's switchLanguage returns.
     */
    override fun switchLanguage(languageCode: String): Long {
        return when (languageCode) {
            "zh" -> NERoomLanguage.CHINESE
            "en" -> NERoomLanguage.ENGLISH
            "ja" -> NERoomLanguage.JAPANESE
            else -> NERoomLanguage.AUTOMATIC
        }.let { NERoomKit.instance.switchLanguage(it) }
    }

    override fun sdkVersions(): SDKVersions {
        // Copies the four version strings from the SDK into a Pigeon SDKVersions object.
        return NERoomKit.instance.sdkVersions.let {
            SDKVersions.Builder().apply {
                setImVersion(it.imVersion)
                setRtcVersion(it.rtcVersion)
                setWhiteboardVersion(it.whiteboardVersion)
                setRoomKitVersion(it.roomKitVersion)
            }.build()
        }
    }

    override fun getDeviceId(): String {
        return NERoomKit.instance.deviceId
    }

    override fun uploadLog(result: Result<String>) {
        // Only requestId is forwarded; the first two callback values are ignored, so Dart gets
        // success even if the upload reports a failure.
        NERoomKit.instance.uploadLog { _, _, requestId ->
            result.success(requestId)
        }
    }


    override fun invokeMethod(method: String, arguments: Map<String, Any?>?, result: Result<Any?>) {
        // The SDK's return value is sent as success straight away, without waiting for any later
        // asynchronous work.
        result.success(NERoomKit.instance.invokeMethod(method, arguments))
    }
}
