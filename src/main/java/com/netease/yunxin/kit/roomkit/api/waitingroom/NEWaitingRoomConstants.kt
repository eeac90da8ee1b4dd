/*
 * Holds the plain Int codes that waiting-room listener callbacks report as status and reason:
 * statuses run 1 to 3, reasons 0 to 5, and -1 marks an undefined reason.
 */
package com.netease.yunxin.kit.roomkit.api.waitingroom

/**
 * These are bare Int constants, not an enum, so a code outside these values compiles and needs
 * handling.
 */
object NEWaitingRoomConstants {

    /**
     * 状态-等待
     */
    const val STATUS_WAITING = 1

    /**
     * 状态-解除等待
     */
    const val STATUS_ADMITTED = 2

    /**
     * 状态-离开/关闭
     */
    const val STATUS_LEFT = 3

    /**
     * 原因-自己操作
     */
    const val REASON_BY_SELF = 0

    /**
     * 原因-被移入等待室
     */
    const val REASON_PUTTED_IN = 1

    /**
     * 原因-自己被踢出
     */
    const val REASON_SELF_KICKED = 2

    /**
     * 原因-被管理员踢出等待室
     */
    const val REASON_EXPELLED = 3

    /**
     * 原因-超时
     */
    const val REASON_TIMEOUT = 4

    /**
     * 原因-成员已经在房间
     */
    const val REASON_HAS_JOINED = 5

    /**
     * 原因-未定义
     */
    const val REASON_INVALID = -1
}
