/*
 * Wraps another NERoomKit, by default a new RoomKitImpl, and forwards every call to it unchanged,
 * returning its result as is. The single addition is in initialize, which first sets up
 * RoomReporter with the context and the options' app key and only then hands the call to the
 * wrapped kit. No state is kept here besides the wrapped kit, so listeners, services, language and
 * initialization status all live in the delegate.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NERoomLanguage
import com.netease.yunxin.kit.roomkit.api.NESDKVersions
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter

/**
 * Any NERoomKit can be injected in place of the default RoomKitImpl, so this wrapper can be
 * layered over another implementation.
 */
class RoomKitImplWithReporter(private val roomKit: NERoomKit = RoomKitImpl()) : NERoomKit {

    override fun initialize(context: Context, options: NERoomKitOptions, callback: NECallback<Unit>) {
        // RoomReporter is set up before the wrapped kit's initialize starts, so it is ready
        // whatever that call later reports through the callback.
        RoomReporter.init(context, options.appKey)
        roomKit.initialize(context, options, callback)
    }

    override fun addGlobalEventListener(listener: NEGlobalEventListener) {
        roomKit.addGlobalEventListener(listener)
    }

    override fun getAuthService(): NEAuthService {
        return roomKit.getAuthService()
    }

    override fun getDeviceId(): String {
        return roomKit.getDeviceId()
    }

    override fun getMessageChannelService(): NEMessageChannelService {
        return roomKit.getMessageChannelService()
    }

    override fun getRoomService(): NERoomService {
        return roomKit.getRoomService()
    }

    override fun getSdkVersions(): NESDKVersions {
        return roomKit.getSdkVersions()
    }

    /**
     * The requested service class goes straight to the delegate, so which types are supported is
     * decided there.
     */
    override fun <T : NEBaseService> getService(type: Class<T>): T {
        return roomKit.getService(type)
    }

    override fun isInitialized(): Boolean {
        return roomKit.isInitialized()
    }

    override fun removeGlobalEventListener(listener: NEGlobalEventListener) {
        roomKit.removeGlobalEventListener(listener)
    }

    override fun switchLanguage(language: NERoomLanguage): Int {
        return roomKit.switchLanguage(language)
    }

    override fun uploadLog(callback: NECallback<String>?) {
        roomKit.uploadLog(callback)
    }

    override fun invokeMethod(method: String, arguments: Map<String, Any?>?): Any? {
        return roomKit.invokeMethod(method, arguments)
    }
}
