/*
 * Bridges seat-management calls from Flutter to the room kit's seat controller for one room at a
 * time. After onAttachedToEngine registers this object as the RoomSeatControllerApi handler, each
 * incoming call looks up the room context by its uuid and forwards to that context's seat
 * controller. The Flutter result is answered either by the SDK callback or at once with
 * roomContextNotFound when no context or controller exists. Action calls share the simpleCallback
 * adapter, while the three queries convert SDK models into Pigeon builders, widening integer
 * fields to Long. Fallback and query replies all go through result.success, so a failure reaches
 * Flutter as a response code rather than an error.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomSeatControllerApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatInfo
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatInfoResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatInvitationItem
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatInvitationListResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatItem
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatRequestItem
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SeatRequestListResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.api.service.NESeatInvitationItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatRequestItem

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Keeps no per-room state: the lazily fetched room service is its only field, and every call
 * resolves its room context again from the uuid it is given.
 */
internal class RoomSeatControllerPlatform : RoomSeatControllerApi, IPlatform {
  /**
   * Fetched on first use rather than at construction, so NERoomKit is queried only once a Flutter
   * call arrives; the same service instance then serves every later call.
   */
  private val roomService: NERoomService by lazy {
    NERoomKit.instance.getService(NERoomService::class.java)
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Registers this object to receive the RoomSeatControllerApi channel messages; until this
    // runs, seat calls from Flutter have no handler on this engine.
    RoomSeatControllerApi.setup(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null unregisters the handler, so the messenger stops routing seat calls to this
    // object after detach.
    RoomSeatControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun submitSeatRequest(
    roomUuid: String,
    seatIndex: Long,
    exclusive: Boolean,
    result: Result<SimpleResponse>,
  ) {
    // A missing room context or seat controller makes the chain null, and the elvis branch then
    // replies with roomContextNotFound at once instead of waiting for a callback. Pigeon delivers
    // integers as Long, so seatIndex is narrowed with toInt, which keeps only the low 32 bits;
    // indices are expected to fit an Int.
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.submitSeatRequest(seatIndex.toInt(), exclusive, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun cancelSeatRequest(roomUuid: String, result: Result<SimpleResponse>) {
    // Needs no index or user, so the room uuid alone selects what the seat controller acts on; the
    // fallback is the same as in submitSeatRequest.
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.cancelSeatRequest(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun leaveSeat(roomUuid: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.leaveSeat(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  /**
   * Same lookup and fallback as submitSeatRequest; user names the member whose pending request is
   * passed to approveSeatRequest.
   */
  override fun approveSeatRequest(roomUuid: String, user: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.approveSeatRequest(user, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  /**
   * Mirrors approveSeatRequest, differing only in the controller method called.
   */
  override fun rejectSeatRequest(roomUuid: String, user: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.rejectSeatRequest(user, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  /**
   * user selects the member passed to kickSeat; when no room context is found, nothing is sent to
   * the SDK.
   */
  override fun kickSeat(roomUuid: String, user: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.kickSeat(user, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun sendSeatInvitation(
    roomUuid: String,
    seatIndex: Long,
    user: String,
    result: Result<SimpleResponse>,
  ) {
    // seatIndex is narrowed to Int as in submitSeatRequest, and user names the invitee passed to
    // sendSeatInvitation.
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.sendSeatInvitation(
        seatIndex.toInt(),
        user,
        result.simpleCallback(),
      )
      ?: result.success(roomContextNotFound)
  }

  override fun cancelSeatInvitation(roomUuid: String, user: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.cancelSeatInvitation(user, result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  /**
   * Like rejectSeatInvitation, takes no user, so the room uuid is the only argument that selects
   * what the controller acts on.
   */
  override fun acceptSeatInvitation(roomUuid: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.acceptSeatInvitation(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun rejectSeatInvitation(roomUuid: String, result: Result<SimpleResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.rejectSeatInvitation(result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun closeSeats(
    roomUuid: String,
    seatIndices: MutableList<Long>,
    result: Result<SimpleResponse>,
  ) {
    // Each Long index is narrowed to Int in order, so [2, 5] arrives as Ints [2, 5]; an empty list
    // maps to an empty list and is still passed to the controller.
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.closeSeats(seatIndices.map(Long::toInt), result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun openSeats(
    roomUuid: String,
    seatIndices: MutableList<Long>,
    result: Result<SimpleResponse>,
  ) {
    // Converts indices exactly as closeSeats does, then calls openSeats instead.
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.openSeats(seatIndices.map(Long::toInt), result.simpleCallback())
      ?: result.success(roomContextNotFound)
  }

  override fun getSeatInfo(roomUuid: String, result: Result<SeatInfoResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.getSeatInfo(
        object : NECallback<NESeatInfo?> {
          override fun onResult(code: Int, message: String?, data: NESeatInfo?) {
            // Null data or a null seatItems list leaves this list empty, so Flutter receives a
            // list, not null; each SDK int field is widened to Long for Pigeon.
            val seatItems = mutableListOf<SeatItem>().apply {
              data?.seatItems?.forEach {
                add(
                  SeatItem.Builder()
                    .setIcon(it.icon)
                    .setIndex(it.index.toLong())
                    .setOnSeatType(it.onSeatType.toLong())
                    .setStatus(it.status.toLong())
                    .setUpdated(it.updated.toLong())
                    .setUser(it.user)
                    .setUserName(it.userName)
                    .build(),
                )
              }
            }
            // creator and managers are copied as they are and stay null whenever data is null.
            val seatInfo = SeatInfo.Builder()
              .setCreator(data?.creator)
              .setManagers(data?.managers)
              .setSeatItems(seatItems)
              .build()
            // code and message are forwarded unchanged, so a failed query still completes through
            // success, carrying its error code and an empty seat list.
            result.success(
              SeatInfoResponse
                .Builder()
                .setCode(code.toLong())
                .setMsg(message)
                .setSeatInfo(seatInfo)
                .build(),
            )
          }
        },
      )
      ?: result.success(
        SeatInfoResponse.Builder()
          .setCode(roomContextNotFound.code)
          .setMsg(roomContextNotFound.msg)
          .setSeatInfo(SeatInfo.Builder().setSeatItems(mutableListOf()).build())
          .build(),
      )
  }

  override fun getSeatRequestList(roomUuid: String, result: Result<SeatRequestListResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.getSeatRequestList(
        object : NECallback<List<NESeatRequestItem>?> {
          override fun onResult(code: Int, message: String?, data: List<NESeatRequestItem>?) {
            // Null data yields an empty list; each request keeps its icon, index, user and user
            // name, with the index widened to Long.
            val seatRequestLis = mutableListOf<SeatRequestItem>().apply {
              data?.forEach {
                add(
                  SeatRequestItem.Builder()
                    .setIcon(it.icon)
                    .setIndex(it.index.toLong())
                    .setUser(it.user)
                    .setUserName(it.userName)
                    .build(),
                )
              }
            }
            // The SDK code and message pass through unchanged whether or not the call succeeded.
            result.success(
              SeatRequestListResponse.Builder()
                .setCode(code.toLong())
                .setMsg(message)
                .setSeatRequestList(seatRequestLis)
                .build(),
            )
          }
        },
      )
      ?: result.success(
        SeatRequestListResponse.Builder()
          .setCode(roomContextNotFound.code)
          .setMsg(roomContextNotFound.msg)
          .setSeatRequestList(mutableListOf())
          .build(),
      )
  }

  override fun getSeatInvitationList(roomUuid: String, result: Result<SeatInvitationListResponse>) {
    roomService
      .getRoomContext(roomUuid)
      ?.seatController
      ?.getSeatInvitationList(
        object : NECallback<List<NESeatInvitationItem>?> {
          override fun onResult(code: Int, message: String?, data: List<NESeatInvitationItem>?) {
            // Only index and user are copied for invitations, and null data yields an empty list
            // rather than null.
            val seatInvitationList = mutableListOf<SeatInvitationItem>().apply {
              data?.forEach {
                add(
                  SeatInvitationItem.Builder()
                    .setIndex(it.index.toLong())
                    .setUser(it.user)
                    .build(),
                )
              }
            }
            // As in the other queries, the SDK code and message are forwarded unchanged, and the
            // reply is always sent through success.
            result.success(
              SeatInvitationListResponse.Builder()
                .setCode(code.toLong())
                .setMsg(message)
                .setSeatInvitationList(seatInvitationList)
                .build(),
            )
          }
        },
      )
      ?: result.success(
        SeatInvitationListResponse.Builder()
          .setCode(roomContextNotFound.code)
          .setMsg(roomContextNotFound.msg)
          .setSeatInvitationList(mutableListOf())
          .build(),
      )
  }
}
