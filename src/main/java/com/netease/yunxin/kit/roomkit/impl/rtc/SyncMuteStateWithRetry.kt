/*
 * Runs a mute-state sync call up to four times, calling waitUntilNetworkAvailable before each try
 * and waiting 15 seconds between tries. Success or REQUEST_IGNORED reports the result and returns
 * true. Cancellation reports and rethrows. Using up all tries reports "timeout" and returns false.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NEErrorCode
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.reportWithResult
import com.netease.yunxin.kit.roomkit.impl.utils.waitUntilNetworkAvailable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// 同步麦控状态
internal suspend inline fun CoroutineScope.syncMuteStateWithRetry(
    intervalEvent: IntervalEvent?,
    called: suspend (CoroutineScope) -> NEResult<Unit>
): Boolean {
    // 同步麦控状态请求失败时重试，最多请求 4 次
    for (originTimes in 0 until 4) {
        if (originTimes > 0) {
            // 重试前等待
            delay(15000L)
        }
        waitUntilNetworkAvailable()

        // Exceptions other than CancellationException are swallowed, so each one just uses up an
        // attempt.
        runCatching {
            called.invoke(this@syncMuteStateWithRetry)
        }.onFailure {
            if (it is CancellationException) {
                intervalEvent?.reportWithResult(-1, "cancelled")
                throw it
            }
        }.onSuccess {
            // REQUEST_IGNORED is treated as done, so the loop stops instead of retrying.
            if (it.isSuccess || it.code == NEErrorCode.REQUEST_IGNORED) {
                intervalEvent?.reportWithResult(it)
                return true
            }
        }
    }

    intervalEvent?.reportWithResult(-1, "timeout")
    return false
}
