/*
 * Models a room member as parsed by Gson. The JSON fields role and streams land in nullable
 * backing properties. Getters expose them and replace null with an empty string or a new empty
 * StreamsInfo, so callers never receive null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName

internal open class RoomMember(
    val userName: String,
    val userUuid: String,
    val userIcon: String?,
    @SerializedName("role") private val _role: String?,
    val properties: MemberProperties,
    @SerializedName("streams") val _streams: StreamsInfo?,
    val clientType: String,
    val ext: String?,
    val rtcUid: String?,
    val rtcKey: String?,
    val rtcToken: String?,
    val wbAuth: WhiteBoardAuth?,
    val inWaitingRoom: Boolean
) {
    override fun toString(): String {
        return "Member($userName, $userUuid)"
    }

    fun getStreams(): StreamsInfo {
        return _streams ?: StreamsInfo()
    }

    fun getRole(): String {
        return _role ?: ""
    }
}
