/*
 * Enables local audio under an "rtc_mute" step and restores recording volume if the member's audio
 * is connected. It then records the cleared RTC error and cancels the audio mute sync job.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.IntervalEvent

internal fun RtcControllerImpl.unmuteAudioStep(
    interval: IntervalEvent,
    enableMediaPub: Boolean
) {
    interval.beginStep("rtc_mute")
    enableLocalAudio()
    if (roomData.localMember.isAudioConnected) {
        restoreRecordingSignalVolume()
    }
    if (audioEnabled) {
        setEnableAudioPubForMicrophone(enableMediaPub)
    }

    interval.setResult(getAndClearRtcError())

    cancelSyncAudioMuteStateJob()
}
