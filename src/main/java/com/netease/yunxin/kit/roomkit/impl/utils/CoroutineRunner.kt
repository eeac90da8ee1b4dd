/*
 * Runs suspending work on a coroutine scope, by default a shared main-dispatcher scope, and turns
 * failures into result objects. The plain launch starts the action directly. postLaunch and post
 * first move to a dispatcher built on a main-looper Handler and wait an optional delay. The
 * callback launch wraps the action in executeCatching and passes the result's code, message and
 * data to the callback. Cancellation is rethrown rather than converted.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import android.os.Handler
import android.os.Looper
import com.netease.yunxin.kit.roomkit.R
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.SDKContext
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResultException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * 协程运行扩展
 *
 */
internal abstract class CoroutineRunner(private val scope: CoroutineScope = globalScope) {

    companion object {

        private const val TAG = "CoroutineRunner"

        /**
         * Created on first use and shared by every instance built without its own scope.
         */
        val globalScope: CoroutineScope by lazy {
            CoroutineScope(Dispatchers.Main)
        }

        /**
         * Built on the main looper, so posted actions always run on the main thread, whatever
         * dispatcher the scope uses.
         */
        private val postActionHandler: HandlerDispatcher by lazy {
            Handler(Looper.getMainLooper()).asCoroutineDispatcher()
        }
    }

    fun launch(
        action: suspend CoroutineScope.() -> Unit
    ): Job {
        return scope.launch {
            action()
        }
    }

    fun postLaunch(
        delay: Long = 0,
        action: suspend CoroutineScope.() -> Unit
    ) {
        // Returns no Job, so the caller cannot cancel this one posted action; a delay of 0 does
        // not wait.
        scope.launch(postActionHandler) {
            delay(delay)
            action()
        }
    }

    suspend fun post(
        delay: Long = 0,
        action: suspend () -> Unit
    ) {
        // Unlike postLaunch, this suspends the caller until the action finishes.
        withContext(postActionHandler) {
            delay(delay)
            action()
        }
    }

    fun <T> launch(
        callback: NECallback<in T>?,
        action: suspend CoroutineScope.() -> NEResult<T>
    ): Job {
        return scope.launch {
            // Failures come back as a result object, so the callback is still called when the
            // action throws.
            val result = executeCatching { action() }
            callback?.onResult(result.code, result.msg, result.data)
        }
    }

    suspend fun <T> executeCatching(
        action: suspend () -> NEResult<T>
    ): NEResult<T> {
        return try {
            action()
        } catch (e: Throwable) {
            RoomLog.e(TAG, "execute exception", e)
            // Defaults used for any other exception: code -1 and the exception's own message.
            var code = -1
            var msg = e.message
            when (e) {
                // 自定义异常
                is NEResultException -> {
                    code = e.code
                    msg = e.message
                }
                // retrofit2 请求错误
                is HttpException -> {
                    // For an HTTP 404, the code becomes 404 and the message comes from the HTTP
                    // status line.
                    code = e.code()
                    msg = e.message()
                }
                // 网络问题
                is UnknownHostException -> {
                    // The code stays -1; only the message is replaced by the localized network
                    // error text.
                    msg = SDKContext.current.localizationContext.getString(R.string.roomkit_net_error)
                }
                is CancellationException -> {
                    RoomLog.e(TAG, "cancelled", e)
                    // Rethrown so that structured cancellation still works and no callback fires
                    // for a cancelled job.
                    throw e
                }
                else -> {
                }
            }
            // The failure result carries the code and message mapped above.
            NEResult(code, "0", msg, 0L, null)
        }
    }

    open fun beforeLaunchAction() {
        // nothing
    }
}
