/*
 * Collects the string names of RoomKit events, the step and type labels used within them, and the
 * keys for event parameters. Event names carry a RoomKit_ prefix, which eventId also builds, while
 * steps, types and parameter keys stay unprefixed.
 */
package com.netease.yunxin.kit.roomkit.impl

internal object Events {

    /**
     * eventId("initialize") yields "RoomKit_initialize", equal to INITIALIZE, so built and
     * constant ids compare equal.
     */
    fun eventId(name: String) = "RoomKit_$name"

    // 初始化事件
    internal const val INITIALIZE = "RoomKit_initialize"

    // 登录事件
    internal const val LOGIN = "RoomKit_login"
    /**
     * Step labels within LOGIN.
     */
    internal const val LOGIN_STEP_FETCH_ACCOUNT_INFO = "account_info"
    internal const val LOGIN_STEP_IM_LOGIN = "im_login"
    /**
     * Login type labels separating IM login from dynamic or static token login.
     */
    internal const val LOGIN_TYPE_BY_IM = "IM"
    internal const val LOGIN_TYPE_DYNAMIC_TOKEN = "dynamic_token"
    internal const val LOGIN_TYPE_STATIC_TOKEN = "static_token"

    // 创建房间事件
    internal const val CREATE_ROOM = "RoomKit_create_room"

    // 加入房间事件
    internal const val JOIN_ROOM = "RoomKit_join_room"
    /**
     * JOIN_RTC is its own prefixed event with steps for token fetch and channel join.
     */
    internal const val JOIN_RTC = "RoomKit_join_rtc"
    internal const val JOIN_RTC_STEP_FETCH_TOKEN = "fetch_token"
    internal const val JOIN_RTC_STEP_JOIN_CHANNEL = "join_channel"

    // 音视频状态改变事件
    internal const val AV_STATE_CHANGED = "RoomKit_av_state_changed"
    /**
     * Type values separating audio from video.
     */
    internal const val AV_TYPE_AUDIO = "audio"
    internal const val AV_TYPE_VIDEO = "video"

    // 音视频开关事件
    internal const val MUTE_AV = "RoomKit_mute_av"
    /**
     * MUTE_AV steps: server mute, then RTC mute.
     */
    internal const val MUTE_AV_STEP_SERVER_MUTE = "server_mute"
    internal const val MUTE_AV_STEP_RTC_MUTE = "rtc_mute"

    // 结束房间事件
    internal const val ROOM_END = "RoomKit_room_end"
    /**
     * ROOM_END steps: server end, server leave and local cleanup.
     */
    internal const val ROOM_END_STEP_SERVER_END = "server_end"
    internal const val ROOM_END_STEP_SERVER_LEAVE = "server_leave"
    internal const val ROOM_END_STEP_CLEANUP = "cleanup"

    // 事件参数
    internal const val PARAMS = "params"
    /**
     * Some key strings differ from their constant names: PARAMS_ROOM_TEMPLATE_ID is "templateId"
     * and PARAMS_RTC_CHANNEL_ID is "channelId", so search by string when tracing a key.
     */
    internal const val PARAMS_ACCOUNT = "account"
    internal const val PARAMS_DYNAMIC_TOKEN = "dynamicToken"
    internal const val PARAMS_STATIC_TOKEN = "staticToken"
    internal const val PARAMS_ENABLE = "enable"
    internal const val PARAMS_ENABLEVAD = "enableVad"
    internal const val PARAMS_TYPE = "type"
    internal const val PARAMS_ROOM_UUID = "roomUuid"
    internal const val PARAMS_ROOM_TEMPLATE_ID = "templateId"
    internal const val PARAMS_ROOM_DURATION = "roomDuration"
    internal const val PARAMS_ROOM_ARCHIVE_ID = "roomArchiveId"
    internal const val PARAMS_OPTIONS = "options"
    internal const val PARAMS_MUTE = "mute"
    internal const val PARAMS_REASON = "reason"
    internal const val PARAMS_RTC_CHANNEL_ID = "channelId"
    internal const val PARAMS_RTC_UID = "rtcUid"
    internal const val PARAMS_IM_AUTH_TYPE = "imAuthType"
    internal const val PARAMS_ENABLE_MEDIA_PUB = "enableMediaPub"
    internal const val PARAMS_ROLE = "role"
    internal const val PARAMS_USER_UUIDS = "userUuids"
    internal const val PARAMS_USER_UUID = "userUuid"
    internal const val PARAMS_IMAGE_PATH = "imagePath"
    internal const val PARAMS_FILE_PATH = "filePath"
    internal const val PARAMS_VOLUME = "volume"
    internal const val PARAMS_INTERVAL = "interval"
    internal const val PARAMS_LIMIT = "limit"
    internal const val PARAMS_STREAM_TYPE = "streamType"
    internal const val PARAMS_MESSAGE_UUID = "messageUuid"
    internal const val PARAMS_EFFECT_ID = "effectId"
}
