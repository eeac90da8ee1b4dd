/*
 * Exposes waiting-room operations for a room as suspend functions, each of which switches to the
 * IO dispatcher and forwards one call to remote along with appKey and authorization. Operations
 * with extra arguments wrap them in a request object first, while the list and state queries pass
 * plain values. No state is kept between calls, so they may run in any order, and each NEResult
 * from remote is returned unchanged.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delegates AuthorizationProvider to the constructor argument, so each AuthorizationProvider
 * member used here is read from that object at call time.
 */
internal class WaitingRoomRepositoryImpl(override val authorizationProvider: AuthorizationProvider) : WaitingRoomRepository, AuthorizationProvider by authorizationProvider {
    override suspend fun enableWaitingRoomOnEntry(roomUuid: String): NEResult<Unit> {
        // Dispatchers.IO keeps the network call off the caller's thread; the suspended caller
        // resumes with the result.
        return withContext(Dispatchers.IO) {
            remote.enableWaitingRoomOnEntry(
                appKey,
                authorization,
                roomUuid
            )
        }
    }

    override suspend fun disableWaitingRoomOnEntry(roomUuid: String, admitAll: Boolean): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            // admitAll goes into the request body, not as a separate argument.
            val param = DisableWaitingRoomOnEntryRequest(admitAll)
            return@withContext remote.disableWaitingRoomOnEntry(
                appKey,
                authorization,
                roomUuid,
                param
            )
        }
    }

    override suspend fun putInWaitingRoom(roomUuid: String, userUuid: String?): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            // userUuid is nullable here, unlike in admitMember, and is passed on as is, null
            // included.
            val param = UserActionRequest(userUuid)
            return@withContext remote.putInWaitingRoom(
                appKey,
                authorization,
                roomUuid,
                param
            )
        }
    }

    override suspend fun admitMember(roomUuid: String, userUuid: String): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            val param = UserActionRequest(userUuid)
            return@withContext remote.admitMember(
                appKey,
                authorization,
                roomUuid,
                param
            )
        }
    }

    override suspend fun expelMember(
        roomUuid: String,
        userUuid: String,
        disallowRejoin: Boolean
    ): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            // The user and the disallowRejoin flag travel together in one request body.
            val param = ExpelMemberRequest(userUuid, disallowRejoin)
            return@withContext remote.expelMember(
                appKey,
                authorization,
                roomUuid,
                param
            )
        }
    }

    override suspend fun changeMemberName(
        roomUuid: String,
        userUuid: String,
        name: String
    ): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            val param = ChangeMemberNameRequest(userUuid, name)
            return@withContext remote.changeMemberName(
                appKey,
                authorization,
                roomUuid,
                param
            )
        }
    }

    override suspend fun getMemberList(
        roomUuid: String,
        timestamp: Long,
        size: Int,
        asc: Boolean
    ): NEResult<GetMemberListResponse> {
        return withContext(Dispatchers.IO) {
            // timestamp, size and asc are forwarded with no range check, so zero or negative
            // values reach remote unchanged.
            remote.getMemberList(
                appKey,
                authorization,
                roomUuid,
                timestamp,
                size,
                asc
            )
        }
    }

    /**
     * Unlike the other operations, this one returns a typed ApiMyWaitingRoomState payload inside
     * the NEResult.
     */
    override suspend fun getMyState(roomUuid: String): NEResult<ApiMyWaitingRoomState> {
        return withContext(Dispatchers.IO) {
            remote.getMyState(
                appKey,
                authorization,
                roomUuid
            )
        }
    }
}
