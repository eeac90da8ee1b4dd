/*
 * Declares the waiting-room server calls as suspend functions returning NEResult. They cover
 * turning the waiting room on or off at entry, reading the caller's own state, and putting in,
 * admitting, expelling and renaming members, plus paging the member list. getServiceType ties the
 * interface to RetrofitWaitingRoomService.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.NEResult

interface WaitingRoomRepository : RetrofitRepository<RetrofitWaitingRoomService> {
    override fun getServiceType(): Class<RetrofitWaitingRoomService> {
        return RetrofitWaitingRoomService::class.java
    }

    suspend fun enableWaitingRoomOnEntry(roomUuid: String): NEResult<Unit>

    /**
     * admitAll is given along with the switch-off.
     */
    suspend fun disableWaitingRoomOnEntry(roomUuid: String, admitAll: Boolean): NEResult<Unit>

    suspend fun getMyState(roomUuid: String): NEResult<ApiMyWaitingRoomState>

    /**
     * userUuid is nullable here, unlike in admitMember and expelMember.
     */
    suspend fun putInWaitingRoom(roomUuid: String, userUuid: String?): NEResult<Unit>

    suspend fun admitMember(roomUuid: String, userUuid: String): NEResult<Unit>

    suspend fun expelMember(roomUuid: String, userUuid: String, disallowRejoin: Boolean): NEResult<Unit>

    /**
     * Pages by a timestamp cursor, a page size and a direction flag.
     */
    suspend fun getMemberList(
        roomUuid: String, timestamp: Long, size: Int, asc: Boolean
    ): NEResult<GetMemberListResponse>

    suspend fun changeMemberName(roomUuid: String, userUuid: String, name: String): NEResult<Unit>
}
