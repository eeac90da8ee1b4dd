/*
 * Enables local video under an "rtc_mute" step, records the cleared RTC error, and cancels the
 * video mute sync job.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.IntervalEvent

internal fun RtcControllerImpl.unmuteVideoStep(interval: IntervalEvent) {
    interval.beginStep("rtc_mute")
    enableLocalVideo()

    interval.setResult(getAndClearRtcError())

    cancelSyncVideoMuteStateJob()
}
