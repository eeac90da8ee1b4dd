package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption

/**
 * 房间服务
 */
interface NERoomService : NEBaseService {
  /**
   * 创建房间
   *
   * @param params  创建房间参数
   * @param options 创建房间选项
   * @param callback  回调方法
   */
  fun createRoom(
    params: NECreateRoomParams,
    options: NECreateRoomOptions,
    callback: NECallback<Unit>?
  )

  /**
   * 加入房间
   * @param params 加入房间参数
   * @param options 加入房间选项
   * @param callback 加入房间回调
   */
  fun joinRoom(params: NEJoinRoomParams, options: NEJoinRoomOptions, callback: NECallback<NERoomContext>?)

  /**
   * 取消加入房间
   *
   * 若此方法在[joinRoom] 调用期间，直接返回成功，则原入会请求仍将返回Joining Room，需调用方
   * 主动判断入会取消后的状态。
   *
   * @param roomUuid 房间uuid
   * @return 结果码
   */
  fun cancelJoinRoom(roomUuid: String): Int

  /**
   * 获取房间上下文
   *
   * 注意，该方法仅在房间对应成员已加入房间时有效，否则返回空
   *
   * @param roomUuid 房间uuid
   * @return 当前房间上下文[NERoomContext]，若房间对应成员未加入房间，返回为空。
   */
  fun getRoomContext(roomUuid: String): NERoomContext?

  /**
   * 预览房间
   *
   * @param params 预览房间参数
   * @param options 预览房间选项
   * @param callback 预览房间回调
   */
  fun previewRoom(params: NEPreviewRoomParams, options: NEPreviewRoomOptions, callback: NECallback<NEPreviewRoomContext>?)

  /**
   * 获取房间预览上下文
   *
   * @return 当前房间预览上下文[NEPreviewRoomContext]，若房间对应成员未进行预览，返回为空。
   */
  fun getPreviewRoomContext(): NEPreviewRoomContext?

  /**
   * 拉取房间历史消息
   *
   * @param roomArchiveId 房间archiveID
   * @param options 搜索option
   * @param callback 结果回调
   * @see NERoomHistoryMessageSearchOption
   * @see NERoomChatMessage
   */
  fun fetchChatroomHistoryMessages(roomArchiveId: String, options: NERoomHistoryMessageSearchOption, callback: NECallback<List<NERoomChatMessage>>?)

  /**
   * 下载 NERoomChatFileMessage/NERoomChatImageMessage/NERoomChatAudioMessage 内的文件。
   *
   * @param messageUuid 消息uuid
   * @param callback 结果回调
   */
  fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>?)

  /**
   * 获取房间所有房间云录制列表
   *
   * @param roomArchiveId 房间archiveID，必填
   * @param callback 回调
   * @see NERoomRecord
   */
  fun getRoomCloudRecordList(roomArchiveId: String, callback: NECallback<List<NERoomRecord>>?)
}
