package com.netease.yunxin.kit.roomkit.api

/**
 * 用户信息
 */
interface NERoomMember {
    /**
     * 用户uuid
     */
    val uuid: String

    /**
     * 用户名称
     */
    val name: String

    /**
     * 成员角色
     */
    val role: NERoomRole

    /**
     * 自定义属性map
     */
    val properties: Map<String, String>

    /**
     * 音频是否打开
     */
    val isAudioOn: Boolean

    /**
     * 视频是否打开
     */
    val isVideoOn: Boolean

    /**
     * 头像
     */
    val avatar: String

    /**
     * 是否被禁言
     */
    val isChatBanned: Boolean

    /**
     * 是否被禁音
     */
    val isAudioBanned: Boolean

    /**
     * 是否被禁视频
     */
    val isVideoBanned: Boolean

    /**
     * 成员ext
     */
    val ext: String

    /**
     * 是否在聊天室中
     */
    val isInChatroom: Boolean

    /**
     * 禁言过期时间戳
     */
    val chatBanExpireTime: Long

    /**
     * 禁视频过期时间戳
     */
    val videoBanExpireTime: Long

    /**
     * 禁音过期时间戳
     */
    val audioBanExpireTime: Long

    /**
     * 客户端类型
     */
    val clientType: NEClientType

    /**
     * 临时禁音时长
     */
    val tempAudioBannedDuration: Long

    /**
     * 临时禁视频时长
     */
    val tempVideoBannedDuration: Long

    /**
     * 临时禁言时长
     */
    val tempChatBannedDuration: Long

    /**
     * 是否已加入rtc频道
     */
    val isInRtcChannel: Boolean

    /**
     * 是否正在共享屏幕
     */
    val isSharingScreen: Boolean

    /**
     * 是否正在共享白板
     */
    val isSharingWhiteboard: Boolean

    /**
     * 音频是否已连接
     */
    val isAudioConnected: Boolean
}
