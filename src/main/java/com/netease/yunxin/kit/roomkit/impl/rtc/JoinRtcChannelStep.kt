/*
 * Turns off local audio and video, then asks the RTC repository to join the room's channel with
 * the given token. A zero return stores the callback in joinRtcChannelCallback for later
 * completion, while a nonzero code is passed to the callback at once as an error.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.IntervalEventCallback
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

// 加入 RTC Channel 的 step
internal fun RtcControllerImpl.joinRtcChannelStep(
    interval: IntervalEvent,
    intervalEventCallback: IntervalEventCallback<Unit>,
    rtcToken: String
) {
    // Local media starts disabled here, and the unmute steps are what re-enable it.
    disableLocalAudio()
    disableLocalVideo()

    interval.beginStep("join_channel")
    // rtcUid must already be set, because the !! throws when it is null.
    rtcRepository
        .joinChannel(rtcToken, roomUuid, rtcUid!!.toLong())
        .also { ret ->
            if (ret == 0) {
                RoomLog.i("RtcControllerImpl", "Join channel success")
                joinRtcChannelCallback = intervalEventCallback
            } else {
                RoomLog.e("RtcControllerImpl", "Join channel error: result=$ret")
                CallbackExt.onResult(intervalEventCallback, ret, "Join channel error")
            }
        }
}
