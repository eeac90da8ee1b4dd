/*
 * An OkHttp interceptor that adds device and user headers to every outgoing request. The four
 * device values are read once, when the interceptor is built. The user values are read again on
 * each request from User.getSelf(), falling back to values held by DApplication. Every header is
 * always added: a missing value becomes an empty string, or a fixed literal in the grayId case.
 */
package com.dalritix.doctor_hepler.http

import android.app.Application

import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.model.User

import okhttp3.Interceptor
import okhttp3.Response

class DevicesInfoInterceptor(context: Application) : Interceptor {
    private var appSystemVersion: String? = null
    private var appModel: String? = null
    private var appVersion: String? = null
    private var mobilePhoneNickname: String? = null
    private var remarkz: String? = ""

    /**
     * These device lookups run once per interceptor instance. A later change in device or app
     * state shows up in headers only if a new interceptor is built. The app version is looked up
     * for the package name given here.
     */
    init {
        appSystemVersion = DeviceUtils.getVersionRelease()
        appModel = DeviceUtils.getPhoneDetail()
        mobilePhoneNickname = DeviceUtils.getDeviceName()
        appVersion = DeviceUtils.getAppVersion(context, "com.dalritix.doctor_hepler")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 添加新的header参数
        val newRequestBuilder = originalRequest.newBuilder()
        // The user id is used if present, then DApplication.getPhone(), then the literal. With no
        // logged-in user and a null phone, grayId is that literal.
        val grayDoctor = User.getSelf()?.id.let {
            if (it == null) {
                return@let DApplication.getPhone()
            }
            return@let it
        }.let {
            if (it == null) "20240207" else it
        }
        // A null user or null onLineMode gives an empty User-Source header.
        val onlineType = User.getSelf()?.onLineMode.let {
            if (it == null) "" else it
        }
        // The tenant comes from the user first, then from the application instance, and is empty
        // if both are null.
        val self = User.getSelf()?.tenantId.let {
            if (it == null) {
                return@let DApplication.getInstance().tenantId ?: null
            }
            return@let it
        }.let {
            if (it == null) "" else it
        }
        newRequestBuilder.addHeader("appSystemVersion", appSystemVersion ?: "")
        newRequestBuilder.addHeader("appModel", appModel ?: "")
        newRequestBuilder.addHeader("appVersion", appVersion ?: "")
        newRequestBuilder.addHeader("mobilePhoneNickname", mobilePhoneNickname ?: "")
        // Unlike grayId, userId has no fallback, so it is empty when no user is logged in.
        newRequestBuilder.addHeader("userId", User.getSelf()?.id ?: "")
        newRequestBuilder.addHeader("grayId", grayDoctor)
        newRequestBuilder.addHeader("remarkz", remarkz ?: "")
        newRequestBuilder.addHeader("User-Source", onlineType)
        newRequestBuilder.addHeader("X-Tenant-Id", self)
        val request = newRequestBuilder.build()

        return chain.proceed(request)
    }
}
