/*
 * Supplies the token for joining the channel. A non-empty one-shot token on the local member is
 * wrapped directly as a success result with code 0. Otherwise the token is requested from the
 * server under a "fetch_token" step, and the request's code, message, id and cost are recorded on
 * that step.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.impl.ensureSupportedOrThrow
import com.netease.yunxin.kit.roomkit.impl.model.NEResult

// 加入 RTC Channel 的 step，用于获取 Token
internal suspend fun RtcControllerImpl.joinRtcTokenStep(
    interval: IntervalEvent
): NEResult<String> {
    ensureSupportedOrThrow()
    // 优先使用本地成员携带的一次性 Token，没有时再向服务端请求
    return roomData.localMember.oneshotRtcToken?.takeIf { it.isNotEmpty() }?.let { token ->
        NEResult(0, null, null, 0L, token)
    } ?: kotlin.run {
        interval.beginStep("fetch_token")
        return retrofitRtcService.joinRtcChannel(roomUuid).also {
            interval.currentStep()?.setResult(it.code, it.msg, it.requestId, it.costMillis)
        }
    }
}
