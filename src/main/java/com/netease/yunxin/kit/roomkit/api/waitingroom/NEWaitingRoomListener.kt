package com.netease.yunxin.kit.roomkit.api.waitingroom

import com.netease.yunxin.kit.roomkit.api.NERoomMember

/**
 * Waiting room listener
 */
open class NEWaitingRoomListener {

    /**
     * 我的等待室状态改变的回调
     *
     * @param status {@link NEWaitingRoomConstants.STATUS_WAITING}
     * @param reason 原因，参见 [NEWaitingRoomConstants]
     */
    open fun onMyWaitingRoomStatusChanged(status: Int, reason: Int) {
    }

    /**
     * 等待室成员加入的回调
     *
     * @param member 等待室成员
     * @param reason 原因，参见 [NEWaitingRoomConstants]
     */
    open fun onMemberJoin(member: NEWaitingRoomMember, reason: Int) {
    }

    /**
     * 等待室成员解除等待的回调
     *
     * @param member 成员uuid
     */
    open fun onMemberAdmitted(member: String) {
    }

    /**
     * 等待室成员离开的回调
     *
     * @param member 成员uuid
     * @param reason {@link NEWaitingRoomConstants.REASON_BY_SELF}
     */
    open fun onMemberLeave(member: String, reason: Int) {
    }

    /**
     * 等待室成员修改名称的回调
     *
     * @param member 成员uuid
     * @param name 成员昵称
     * @param operateBy 操作者
     */
    open fun onMemberNameChanged(member: String, name: String, operateBy: NERoomMember?) {
    }

    /**
     * 等待室信息更新的回调
     *
     * @param info [NEWaitingRoomInfo]
     */
    open fun onWaitingRoomInfoUpdated(info: NEWaitingRoomInfo) {
    }
}
