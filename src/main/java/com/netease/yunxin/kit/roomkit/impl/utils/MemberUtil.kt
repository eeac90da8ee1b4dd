/*
 * Derives a member's mute state, expiry and duration from MemberMuteInfo. A null info counts as
 * not muted.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteInfo

internal object MemberUtil {

    const val TAG = "MemberUtil"

    fun getBannedState(muteInfo: MemberMuteInfo?): Boolean {
        RoomLog.i(TAG, "getBannedState muteInfo:${muteInfo}")
        // When expireTime is set, it alone decides: the member is muted only while it lies in the
        // future. Without it, the mute flag decides.
        return muteInfo?.expireTime?.run {
            this > System.currentTimeMillis()
        } ?: (muteInfo?.mute == true)
    }

    fun getBannedExpireTime(muteInfo: MemberMuteInfo?): Long {
        RoomLog.i(TAG, "getBannedExpireTime muteInfo:${muteInfo}")
        // Reads 0 whenever the member is not muted now, even if an expireTime is stored.
        return if (getBannedState(muteInfo)) muteInfo?.expireTime ?: 0 else 0
    }

    fun getBannedDuration(muteInfo: MemberMuteInfo?): Long {
        RoomLog.i(TAG, "getBannedDuration muteInfo:${muteInfo}")
        return if (getBannedState(muteInfo)) muteInfo?.duration ?: 0 else 0
    }
}
