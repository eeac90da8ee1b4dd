/*
 * An OkHttp interceptor that signs each request with four headers: a key, a fresh nonce, a
 * timestamp in seconds, and a SHA-1 checksum. Sha1Util computes the checksum over the secret, the
 * nonce and the time joined in that order. Only the checksum is sent, never the secret itself.
 */
package com.dalritix.doctor_hepler.http

import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        //服务器要求的appSecret
        val appSecret = "YOUR_APP_SECRET"
        //服务器要求的appKey
        val appKey = "YOUR_APP_KEY"
        //随机数
        val OkNonce = UUID.randomUUID().toString().replace("-", "")
        //当前时间戳
        val CurTime = (System.currentTimeMillis() / 1000).toString()
        //SHA1(appSecret+Nonce+CurTime)
        val checkSum = Sha1Util.encryptToSHA(appSecret + OkNonce + CurTime)
        // The nonce and time are made per call, so every request, retries included, carries a new
        // checksum.
        val originalRequest = chain.request()
        // 添加新的header参数
        val newRequestBuilder = originalRequest.newBuilder()
        newRequestBuilder.addHeader("AppKey",appKey)
        newRequestBuilder.addHeader("Nonce",OkNonce)
        newRequestBuilder.addHeader("CurTime",CurTime)
        newRequestBuilder.addHeader("CheckSum",checkSum)
        val request = newRequestBuilder.build()

        return chain.proceed(request)
    }
}
