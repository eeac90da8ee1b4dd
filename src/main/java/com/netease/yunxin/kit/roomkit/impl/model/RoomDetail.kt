/*
 * Holds the details of one room: identifiers, name, passwords, remaining time, properties,
 * extension text and template config, many of them nullable.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class RoomDetail(
    val rtcCid: String?,
    val roomName: String,
    val roomUuid: String,
    val roomArchiveId: String?,
    val password: String?,
    val livePassword: String?,
    val remainingSeconds: Long?,
    val properties: RoomProperties,
    val eventBuffMillis: Long?,
    val ext: String?,
    val config: RoomTemplateResult?
)
