package com.netease.yunxin.kit.roomkit.api.waitingroom

import com.netease.yunxin.kit.roomkit.api.NEBaseController
import com.netease.yunxin.kit.roomkit.api.NECallback
import kotlin.Unit

/**
 * Waiting room controller
 */
interface NEWaitingRoomController : NEBaseController {

    /**
     * 添加等待室监听器
     */
    fun addListener(listener: NEWaitingRoomListener)

    /**
     * 移除等待室监听器
     */
    fun removeListener(listener: NEWaitingRoomListener)

    /**
     * 移入等待室
     *
     * @param userUuid 用户uuid
     * @param callback 回调
     *
     */
    fun putInWaitingRoom(userUuid: String, callback: NECallback<Unit>)

    /**
     * 解除等待
     *
     * @param userUuid 用户uuid
     * @param callback 回调
     *
     */
    fun admitMember(userUuid: String, callback: NECallback<Unit>)

    /**
     * 驱逐
     *
     * @param userUuid 用户uuid
     * @param disallowRejoin 是否不允许再次加入/申请
     * @param callback 回调
     *
     */
    fun expelMember(userUuid: String, disallowRejoin: Boolean, callback: NECallback<Unit>)

    /**
     * 获取成员列表
     *
     * @param joinTime 入会时间/申请时间，用于分页
     * @param size 每页数量
     * @param asc 是否正序
     * @param callback 回调
     *
     */
    fun getMemberList(
        joinTime: Long,
        size: Int,
        asc: Boolean,
        callback: NECallback<List<NEWaitingRoomMember>>
    )

    /**
     * 获取等待室信息
     *
     */
    fun getWaitingRoomInfo(): NEWaitingRoomInfo

    /**
     * 修改昵称
     *
     * @param userUuid 用户uuid
     * @param name 用户名
     * @param callback 回调
     *
     */
    fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>)

    /**
     * 开启入会等待室
     *
     * @param callback 回调
     *
     */
    fun enableWaitingRoomOnEntry(callback: NECallback<Unit>)

    /**
     * 关闭入会等待室
     *
     * @param admitAll 是否允许剩余的成员从等待室直接入会
     * @param callback 回调
     *
     */
    fun disableWaitingRoomOnEntry(admitAll: Boolean, callback: NECallback<Unit>)

    /**
     * 入会时是否开启等待室
     *
     * @return boolean 入会时是否开启等待室
     */
    fun isWaitingRoomEnabledOnEntry(): Boolean
}
