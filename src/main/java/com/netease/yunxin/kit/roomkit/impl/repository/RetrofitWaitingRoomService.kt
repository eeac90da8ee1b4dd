/*
 * Declares the waiting-room HTTP endpoints as suspend Retrofit calls. Each call puts the app key
 * and room uuid into the path, sends a caller-supplied header map, and returns an NEResult
 * envelope. Most calls change state with PATCH, while the member list and the caller's own state
 * are read with GET.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitWaitingRoomService {
  /**
   * The request body names the affected users through UserActionRequest, the same type that
   * putInWaitingRoom uses.
   */
  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/waiting-room/permit")
  suspend fun admitMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Body request: UserActionRequest,
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/waiting-room-member-name")
  suspend fun changeMemberName(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Body request: ChangeMemberNameRequest,
  ): NEResult<Unit>

  /**
   * Closing carries a request body, while opening below sends none.
   */
  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/close-waiting-room")
  suspend fun disableWaitingRoomOnEntry(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Body request: DisableWaitingRoomOnEntryRequest,
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/open-waiting-room")
  suspend fun enableWaitingRoomOnEntry(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/remove-from-waiting-room")
  suspend fun expelMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Body request: ExpelMemberRequest,
  ): NEResult<Unit>

  /**
   * The timestamp argument is sent under the query name joinTime, together with a page size and a
   * sort direction, so a caller pages by passing a join time as the starting point.
   */
  @GET("scene/apps/{appKey}/v1/rooms/{roomUuid}/waiting-room-members")
  suspend fun getMemberList(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Query("joinTime") timestamp: Long,
    @Query("pageSize") pageSize: Int,
    @Query("asc") asc: Boolean,
  ): NEResult<GetMemberListResponse>

  /**
   * Returns the calling user's own waiting-room state rather than a member list.
   */
  @GET("scene/apps/{appKey}/v1/rooms/{roomUuid}/sync-waiting-room")
  suspend fun getMyState(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
  ): NEResult<ApiMyWaitingRoomState>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/move-to-waiting-room")
  suspend fun putInWaitingRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>,
    @Path("roomUuid") roomUuid: String,
    @Body request: UserActionRequest,
  ): NEResult<Unit>
}
