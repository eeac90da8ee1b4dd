/*
 * Declares the entry point of the room SDK. Callers initialize it with a Context and options, then
 * reach the authentication, room and message channel services through its properties, or look one
 * up by class with getService. The companion object creates one RoomKitImplWithReporter when it is
 * first loaded and exposes it as instance.
 */
package com.netease.yunxin.kit.roomkit.api

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.RoomKitImplWithReporter

/**
 * NERoomKit入口
 */
interface NERoomKit {
    /**
     * 初始化
     */
    fun initialize(
        context: Context,
        options: NERoomKitOptions,
        callback: NECallback<Unit>
    )

    /**
     * 是否已经初始化
     */
    val isInitialized: Boolean

    /**
     * 返回sdk的多版本号
     */
    val sdkVersions: NESDKVersions

    /**
     * 返回device_id
     */
    fun getDeviceId(): String

    /**
     * 获取鉴权服务
     */
    val authService: NEAuthService

    /**
     * Room service, exposed alongside authService and messageChannelService as one of the kit's
     * service objects.
     */
    val roomService: NERoomService

    /**
     * 按方法名调用扩展方法
     * @param [method] 方法名
     * @param [arguments] 参数
     */
    fun invokeMethod(method: String, arguments: Map<String, Any>): Any?

    /**
     * 消息通道服务
     */
    val messageChannelService: NEMessageChannelService

    /**
     * 添加全局事件监听
     */
    fun addGlobalEventListener(listener: NEGlobalEventListener)

    /**
     * 移除监听
     */
    fun removeGlobalEventListener(listener: NEGlobalEventListener?)

    /**
     * 日志上传
     */
    fun uploadLog(callback: NECallback<String>)

    /**
     * 切换语言
     */
    fun switchLanguage(language: NERoomLanguage): Int
    /**
     * Looks up a service by its Class. The result is nullable, so callers must handle a type that
     * the implementation does not supply.
     */
    fun <T : NEBaseService> getService(type: Class<T>): T?
    companion object {
        // @get:JvmStatic gives Java callers a static getInstance(). The val is initialized once
        // with the companion, so every caller shares the same object.
        @get:JvmStatic
        val instance: NERoomKit = RoomKitImplWithReporter()
    }
}
