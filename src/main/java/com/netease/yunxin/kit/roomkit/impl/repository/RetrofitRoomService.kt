/*
 * Declares the room service's HTTP endpoints for Retrofit, which generates the implementation.
 * Every path sits under scene/apps/{appKey}, and most name a room by roomUuid. Callers pass auth
 * headers per call through a header map, plus any path, query or body values. Each suspend call
 * returns the server's NEResult envelope, often with a nullable payload. Stream updates add an
 * operation-number header, and history and recording lookups key on roomArchiveId instead of
 * roomUuid.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.BlacklistMemberResult
import com.netease.yunxin.kit.roomkit.impl.model.BlockMemberRequest
import com.netease.yunxin.kit.roomkit.impl.model.ChangeMemberInfoRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResultV2
import com.netease.yunxin.kit.roomkit.impl.model.MuteMemberRequest
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventsOrSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomMessagesResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomMuteRequest
import com.netease.yunxin.kit.roomkit.impl.model.RoomRecordResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.UpdateRoomInfoRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface RetrofitRoomService {
  /**
   * Creating uses PUT on the v2 path, so roomUuid is given in the URL and the body describes the
   * room; this header map is the only one here typed with non-null values.
   */
  @PUT("scene/apps/{appKey}/v2/rooms/{roomUuid}")
  suspend fun createRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: CreateRoomRequest
  ): NEResult<CreateRoomResult?>

  /**
   * Ending a room is a DELETE on the same v2 resource that createRoom PUTs, with no body and no
   * payload in the result.
   */
  @DELETE("scene/apps/{appKey}/v2/rooms/{roomUuid}")
  suspend fun endRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String
  ): NEResult<Unit>

  /**
   * Fetches the full room snapshot from the v1 snapshot resource; the payload may be null.
   */
  @GET("scene/apps/{appKey}/v1/rooms/{roomUuid}/snapshot")
  suspend fun fetchRoomSnapshot(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String
  ): NEResult<RoomSnapshotResult?>

  /**
   * nextId and trigger are sent as query parameters, and the result type can carry events or a
   * snapshot. The header map comes last here, which Retrofit accepts because parameters bind by
   * annotation, not position.
   */
  @GET("scene/apps/{appKey}/v1/rooms/{roomUuid}/sequence")
  suspend fun fetchRoomSnapshotIncremental(
    @Path("appKey") appKey: String,
    @Path("roomUuid") roomUuid: String,
    @Query("nextId") nextId: Int,
    @Query("trigger") trigger: Int,
    @HeaderMap authorization: Map<String?, String?>?
  ): NEResult<RoomEventsOrSnapshotResult?>

  /**
   * Joins through the v1 entry resource; joinRoomV2 posts the same JoinRoomRequest to the v2 path
   * and differs only in the result type it parses.
   */
  @POST("scene/apps/{appKey}/v1/rooms/{roomUuid}/entry")
  suspend fun joinRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: JoinRoomRequest
  ): NEResult<JoinRoomResult?>

  @POST("scene/apps/{appKey}/v2/rooms/{roomUuid}/entry")
  suspend fun joinRoomV2(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: JoinRoomRequest
  ): NEResult<JoinRoomResultV2?>

  /**
   * Observer joins post the same JoinRoomRequest to entryLive and parse the v1 JoinRoomResult.
   */
  @POST("scene/apps/{appKey}/v1/rooms/{roomUuid}/entryLive")
  suspend fun joinRoomAsObserver(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String?, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: JoinRoomRequest
  ): NEResult<JoinRoomResult?>

  /**
   * Room info updates are a POST on the room resource itself, distinct from the per-key property
   * endpoints below.
   */
  @POST("scene/apps/{appKey}/v1/rooms/{roomUuid}")
  suspend fun updateRoomInfo(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: UpdateRoomInfoRequest
  ): NEResult<Unit>

  /**
   * Sets one room property: key goes in the path, the value map is the JSON body, and
   * associatedUuid is sent as query parameter a. Because it is non-null, Retrofit always adds it.
   */
  @PUT("scene/apps/{appKey}/v1/rooms/{roomUuid}/properties/{key}")
  suspend fun updateRoomProperty(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("key") key: String,
    @Body value: Map<String?, Any?>?,
    @Query("a") associatedUuid: String
  ): NEResult<Unit>

  /**
   * Deleting a property targets the same path as updateRoomProperty, with no body and no
   * associated uuid.
   */
  @DELETE("scene/apps/{appKey}/v1/rooms/{roomUuid}/properties/{key}")
  suspend fun deleteRoomProperty(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("key") key: String
  ): NEResult<Unit>

  /**
   * Muting and cancel_mute both PATCH with a RoomMuteRequest body; only the last path segment
   * differs.
   */
  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/mute")
  suspend fun muteRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: RoomMuteRequest
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/cancel_mute")
  suspend fun cancelMuteRoom(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: RoomMuteRequest
  ): NEResult<Unit>

  /**
   * Blacklist add and remove follow the same pattern and share BlockMemberRequest.
   */
  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/add_blacklist")
  suspend fun blockMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: BlockMemberRequest
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/remove_blacklist")
  suspend fun unblockMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Body request: BlockMemberRequest
  ): NEResult<Unit>

  /**
   * Every entry of params becomes a query parameter. With encoded set to false, Retrofit
   * URL-encodes names and values and converts each value to a string.
   */
  @GET("scene/apps/{appKey}/v1/rooms/{roomUuid}/blacklist")
  suspend fun getBlacklist(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @QueryMap(encoded = false) params: Map<String, Any?>
  ): NEResult<BlacklistMemberResult?>

  /**
   * Member mute endpoints sit under users/{userUuid}, unlike the property, info, role and stream
   * endpoints, which use members/{userUuid}.
   */
  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/users/{userUuid}/mute")
  suspend fun muteMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Body request: MuteMemberRequest
  ): NEResult<Unit>

  @PATCH("scene/apps/{appKey}/v1/rooms/{roomUuid}/users/{userUuid}/cancel_mute")
  suspend fun cancelMuteMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Body request: MuteMemberRequest
  ): NEResult<Unit>

  /**
   * Member property deletion and update mirror the room property pair, but without the a query
   * parameter.
   */
  @DELETE("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}/properties/{key}")
  suspend fun deleteMemberProperty(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Path("key") key: String
  ): NEResult<Unit>

  @PUT("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}/properties/{key}")
  suspend fun updateMemberProperty(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Path("key") key: String,
    @Body value: Map<String?, Any?>?
  ): NEResult<Unit>

  /**
   * Changing member info PUTs the member resource; deleteMember sends DELETE to the same path.
   */
  @PUT("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}")
  suspend fun changeMemberInfo(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Body request: ChangeMemberInfoRequest
  ): NEResult<Unit>

  @DELETE("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}")
  suspend fun deleteMember(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String
  ): NEResult<Unit>

  /**
   * Handing over the role is a POST with no body, identified only by userUuid in the path.
   */
  @POST("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}/handoverRole")
  suspend fun handOverMyRole(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String
  ): NEResult<Unit>

  /**
   * sequence goes out as the x-operation-number header, which Retrofit converts from Int to text;
   * deleteMemberStream sends the same header.
   */
  @PUT("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}/streams/{streamType}")
  suspend fun updateMemberStream(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Header("x-operation-number") sequence: Int,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Path("streamType") streamType: String,
    @Body value: Map<String?, Any?>?
  ): NEResult<Unit>

  @DELETE("scene/apps/{appKey}/v1/rooms/{roomUuid}/members/{userUuid}/streams/{streamType}")
  suspend fun deleteMemberStream(
    @Path("appKey") appKey: String,
    @HeaderMap authorization: Map<String, String?>?,
    @Header("x-operation-number") sequence: Int,
    @Path("roomUuid") roomUuid: String,
    @Path("userUuid") userUuid: String,
    @Path("streamType") streamType: String
  ): NEResult<Unit>

  @GET("scene/apps/{appKey}/v2/rooms/{roomUuid}/config")
  suspend fun fetchRoomTemplate(
    @Path("appKey") appKey: String?,
    @HeaderMap authorization: Map<String?, String?>?,
    @Path("roomUuid") roomUuid: String?
  ): NEResult<RoomTemplateResult?>

  /**
   * History is looked up by roomArchiveId, not roomUuid. limit, timeTag and isAsc go as query
   * parameters, and the whole response may be null as well as its payload.
   */
  @GET("scene/apps/{appKey}/v2/rooms/get-chatroom-msg")
  suspend fun fetchHistoryMessages(
    @Path("appKey") appKey: String?,
    @HeaderMap authorization: Map<String?, String?>?,
    @Query("roomArchiveId") roomArchiveId: String?,
    @Query("limit") limit: Int,
    @Query("timeTag") timeTag: Long,
    @Query("isAsc") isAsc: Boolean
  ): NEResult<RoomMessagesResult?>?

  @Headers("Content-Type: application/json;charset=utf-8")
  @POST("scene/apps/{appKey}/v2/rooms/{roomUuid}/record/state/{recordState}")
  suspend fun updateCloudRecordState(
    @Path("appKey") appKey: String?,
    @HeaderMap authorization: Map<String?, String?>?,
    @Path("roomUuid") roomUuid: String?,
    @Path("recordState") recordState: String?
  ): NEResult<Unit?>

  /**
   * Lists cloud recordings for one roomArchiveId; the caller gets an NEResult whose payload may be
   * null.
   */
  @GET("scene/apps/{appKey}/v2/rooms/record/list")
  suspend fun getRoomCloudRecordList(
    @Path("appKey") appKey: String?,
    @HeaderMap authorization: Map<String?, String?>?,
    @Query("roomArchiveId") roomArchiveId: String?
  ): NEResult<RoomRecordResult?>
}
