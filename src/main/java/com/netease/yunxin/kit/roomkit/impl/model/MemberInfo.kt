/*
 * Holds a member's identity fields; toString leaves out rtcUid, and getMemberKey pairs userUuid
 * with the possibly null rtcUid.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class MemberInfo(
    val userUuid: String,
    val rtcUid: String?,
    val userName: String,
    val role: String,
    val ext: String?
) {
    override fun toString(): String {
        return "Member($userName, $userUuid, $role, $ext)"
    }

    fun getMemberKey(): Pair<String, String?> {
        return Pair(userUuid, rtcUid)
    }
}
