/*
 * Exposes room operations (create, join, cancel join, preview, cloud records, chat history,
 * attachment download) and runs each remote call on a coroutine via CoroutineRunner.launch, whose
 * block yields an NEResult for the caller's callback. Join attempts are serialized per room uuid
 * through joiningRoomJobs: a new join waits for the prior job for that uuid, and cancelJoinRoom
 * cancels the job stored there. A successful join builds a RoomContextImpl and stores it in
 * roomUuid2Context, which getRoomContext reads and the context's own removal lambda clears.
 * History messages are converted from raw Msg records into text, file or image chat messages, and
 * other types are dropped.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.model.Msg
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import com.netease.yunxin.kit.roomkit.impl.model.RoomFileMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomImageMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomTextMessages
import com.netease.yunxin.kit.roomkit.impl.model.map
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

class RoomServiceImpl(
  private val authorizationProvider: AuthorizationProvider
) : CoroutineRunner(),
  InitializeAwareService,
  NERoomService {

  companion object {
    private const val TAG = "RoomService"
  }

  /**
   * Built on first use with the service-level authorizationProvider; joinRoom builds its own
   * repository per call so injected credentials apply to that join only.
   */
  private val roomRepository by lazy {
    RepositoryCenter.ofRepo(RoomRepository::class.java, authorizationProvider)
  }

  private var previewRoomContext: NEPreviewRoomContext? = null

  /**
   * Keyed by roomUuid; a later successful join for the same uuid overwrites the earlier context.
   */
  internal val roomUuid2Context = HashMap<String, NERoomContext>()

  /**
   * Holds the latest join job per roomUuid so later joins can wait on it and cancelJoinRoom can
   * cancel it.
   */
  private var joiningRoomJobs = hashMapOf<String, Job>()

  override fun getRoomContext(roomUuid: String): NERoomContext? = roomUuid2Context[roomUuid]

  override fun getPreviewRoomContext(): NEPreviewRoomContext? {
    return previewRoomContext
  }

  override fun getRoomCloudRecordList(roomArchiveId: String, callback: NECallback<List<NERoomRecord>>) {
    launch(callback) {
      val result = roomRepository.getRoomCloudRecordList(roomArchiveId)
      // Copies the response envelope but replaces the payload with its recordList, so a response
      // without data yields a null list.
      NEResult(
          result.code,
          result.requestId,
          result.msg,
          result.ts,
          result.data?.recordList,
          result.cost
      )
    }
  }

  override fun fetchChatroomHistoryMessages(
      roomArchiveId: String,
      options: NERoomHistoryMessageSearchOption,
      callback: NECallback<List<NERoomChatMessage>>?
  ) {
    RoomLog.api(TAG, "fetchChatroomHistoryMessages roomArchiveId = $roomArchiveId, options = $options")
    launch(callback) {
      val list = mutableListOf<NERoomChatMessage>()
      // A BACKWARD order is passed as true to the repository; any other order passes false.
      val result = roomRepository.fetchChatroomHistoryMessages(
          roomArchiveId,
          options.limit,
          options.startTime,
          options.order == NEMessageSearchOrder.BACKWARD)
      // Messages whose type converts to null are skipped, so the list can be shorter than the
      // number returned; for example 3 messages with one of an unhandled type yield 2.
      result.data?.msgs?.forEach {
        val message = convertToNERoomChatMessage(it, options.chatroomType)
        RoomLog.api(TAG, "fetchChatroomHistoryMessages data1 $message")
        if (message != null) {
          list.add(message)
        }
      }
      NEResult(
          result.code,
          result.requestId,
          result.msg,
          result.ts,
          list,
          result.cost
      )
    }
  }

  override fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "Download attachment: messageUuid=$messageUuid")
    // Launched without a callback, so reporting the outcome is left to downloadAttachmentTask.
    launch {
      downloadAttachmentTask(messageUuid, callback)
    }
  }

  private fun convertToNERoomChatMessage(
      roomMessage: Msg,
      roomType: NEChatroomType
  ): NERoomChatMessage? {
    // The sender's nick goes into the userId slot, while fromUserId is read from the "fromAccount"
    // key of the ext JSON.
    val userId = roomMessage.fromNick
    val messageUuid = roomMessage.msgid
    val timestamp = roomMessage.sendtime
    val jsonObject = JSONObject(roomMessage.ext)
    val fromUserId = jsonObject.optString("fromAccount")
    // Recipients come from the optional "toAccounts" array in ext; when the key is absent the list
    // is empty.
    val toUserIdsList = jsonObject.optJSONArray("toAccounts")?.let {
      List(it.length()) { i ->
        it.getString(i)
      }
    } ?: mutableListOf()
    return when (roomMessage.type) {
      MsgTypeEnum.text.value -> {
        // A missing text body becomes an empty string rather than dropping the message.
        val text = roomMessage.body.msg ?: ""
        RoomTextMessages(messageUuid, fromUserId, userId, null, toUserIdsList, text, timestamp, roomType)
      }

      MsgTypeEnum.file.value -> {
        val fileName = roomMessage.body.name
        val md5 = roomMessage.body.md5
        // url and size are asserted non-null, so a file message missing either throws inside the
        // launched block instead of being skipped.
        val urlString = roomMessage.body.url!!
        val size = roomMessage.body.size!!
        RoomFileMessages(
            messageUuid,
            fromUserId,
            userId,
            null,
            toUserIdsList,
            timestamp,
            fileName,
            null,
            md5,
            urlString,
            size,
            "",
            "",
            roomType
        )
      }
      MsgTypeEnum.image.value -> {
        val fileName = roomMessage.body.name
        val md5 = roomMessage.body.md5
        val urlString = roomMessage.body.url!!
        val size = roomMessage.body.size!!
        // Image messages additionally require width and height; a missing value throws here.
        val width = roomMessage.body.w!!
        val height = roomMessage.body.h!!
        RoomImageMessages(
            messageUuid,
            fromUserId,
            userId,
            null,
            toUserIdsList,
            timestamp,
            fileName,
            null,
            md5,
            urlString,
            size,
            "",
            "",
            width,
            height,
            roomType
        )
      }
      else -> null
    }
  }

  /**
   * 创建房间
   */
  override fun createRoom(
      params: NECreateRoomParams,
      options: NECreateRoomOptions,
      callback: NECallback<Unit>
  ) {
    RoomLog.api(TAG, "createRoom params = $params options = $options")

    // 接口调用打点
    val event = ApiEvent("createRoom")
    event.addParam("params", params)
    event.addParam("options", options)

    // ApiEventCallback wraps the user callback together with the ApiEvent prepared above, so the
    // API call event and the user result share one completion path.
    launch(ApiEventCallback(RoomReporter, event, callback)) {
      val intervalEvent = IntervalEvent("RoomKit_create_room")
      intervalEvent.addParam("roomUuid", params.roomUuid)
      intervalEvent.addParam("templateId", params.templateId)

      // Runs inside the coroutine, so an uninitialized service fails through the callback rather
      // than throwing to the caller.
      ensureInitialized()

      val result = roomRepository.createRoom(params, options)
      val roomArchiveId = result.data?.roomArchiveId
      intervalEvent.addParam("roomArchiveId", roomArchiveId)
          .setResult(result)
      RoomReporter.reportEvent(intervalEvent)
      // Keeps the code, message and metadata of the response but replaces its data with Unit.
      map(result) { }
    }
  }

  /**
   * 加入房间
   */
  override fun joinRoom(
    params: NEJoinRoomParams,
    options: NEJoinRoomOptions,
    callback: NECallback<NERoomContext>
  ) {
    RoomLog.api(TAG, "joinRoom params = $params options = $options")

    val event = ApiEvent("joinRoom")
    event.addParam("params", params)
    event.addParam("options", options)

    val roomUuid = params.roomUuid

    // Read before launching so the new job can wait on whatever join for this uuid was registered
    // earlier.
    val previousJob = joiningRoomJobs[roomUuid]
    var joinJob: Job? = null
    joinJob = launch(ApiEventCallback(RoomReporter, event, callback)) {
      ensureInitialized()
      checkJoinRoomArguments(params, options)
      // Waits for the earlier join on the same uuid to finish or be cancelled, so two joins to one
      // room never run their requests concurrently.
      previousJob?.join()
      val intervalEvent = IntervalEvent("RoomKit_join_room")
      intervalEvent.addParam("roomUuid", params.roomUuid)
      val agentMode = params.agentMode
      // Without injected credentials the service provider is used; in agent mode the user's token
      // headers are appended to the service authorization; otherwise the injected credentials
      // replace it entirely.
      val userAuthorizationProvider =
        if (params.injectedAuthorization == null) {
          authorizationProvider
        } else if (agentMode) {
          ValuedAuthorizationProvider(
            authorizationProvider.appKey,
            authorizationProvider.authorization + UserTokenHeadersProvider.buildWith(
              params.injectedAuthorization!!.user,
              params.injectedAuthorization!!.token,
              agentMode = true
            )
          )
        } else {
          InjectedAuthorizationProvider(params.injectedAuthorization!!)
        }
      // Separate from the request provider: this one goes to the room context, and in agent mode
      // it also carries the current SDK user's authorization.
      val injectedAuthorizationProvider = params.injectedAuthorization?.let {
        InjectedAuthorizationProvider(
          it,
          if (agentMode) SDKContext.current.currentUserAuthorization else null
        )
      } ?: authorizationProvider
      val roomRepository =
        RepositoryCenter.ofRepo(RoomRepository::class.java, userAuthorizationProvider)
      // Only a role equal to this exact constant takes the observer path; every other role,
      // including null, joins as a normal user.
      val joinRoomResult = if (!TextUtils.equals(params.role, "2E57BC78A5854B26AD3C")) {
        //加入普通用户逻辑
        joinRoomAsNormal(roomRepository, params, options)
      } else {
        //以观众身份加入房间
        joinRoomAsObserver(roomRepository, params, options)
      }
      // Removes the entry only if it still points at this job, so a newer join registered
      // meanwhile for the same uuid is left in place.
      if (joiningRoomJobs[roomUuid] === joinJob) {
        joiningRoomJobs.remove(roomUuid)
      }
      val roomArchiveId = joinRoomResult.data?.joinResult?.room?.roomArchiveId
      intervalEvent.addParam("roomArchiveId", roomArchiveId)
      val result = map(joinRoomResult) {
        // In agent mode the injected user is passed as the first argument; otherwise it is null.
        RoomContextImpl(
          if (agentMode) params.injectedAuthorization?.user else null,
          injectedAuthorizationProvider,
          params,
          options,
          SDKContext.current.options.serverConfig,
          it.templateResult,
          it.firstSnapshotResult,
          it.joinResult,
        ) {
          // Passed to the context so it can drop its own entry from roomUuid2Context when it
          // invokes this lambda.
          roomUuid2Context.remove(roomUuid)
        }.also {
          roomUuid2Context[roomUuid] = it
        }
      }
      intervalEvent.setResult(result)
      RoomReporter.reportEvent(intervalEvent)
      result
    }.also { joiningRoomJobs[roomUuid] = it }
  }

  private fun checkJoinRoomArguments(params: NEJoinRoomParams, options: NEJoinRoomOptions) {
    // Agent mode needs injected credentials because both providers built in joinRoom read the
    // injected user and token.
    if (params.agentMode && params.injectedAuthorization == null) {
      throw IllegalArgumentException("agent mode must set injectedAuthorization")
    }
  }

  private suspend fun joinRoomAsNormal(
      roomRepository: RoomRepository,
      params: NEJoinRoomParams,
      options: NEJoinRoomOptions
  ): NEResult<JoinRoomResponse> {
    RoomLog.i("RoomService", "join room as normal")
    val result = roomRepository.joinRoomV2(params, options)
    RoomLog.i("RoomService", "join room result: ${result.toShortString()}")
    // Converts the raw V2 join response into JoinRoomResponse while keeping the result code and
    // message.
    return map(result) { joinRoomAsNormalMapper(it) }
  }

  private suspend fun joinRoomAsObserver(
      roomRepository: RoomRepository,
      params: NEJoinRoomParams,
      options: NEJoinRoomOptions
  ): NEResult<JoinRoomResponse> {
    RoomLog.i("RoomService", "join room as observer")
    // coroutineScope makes this call wait for any coroutines the observer block starts, and a
    // failure in one cancels the rest.
    return coroutineScope { joinRoomAsObserverBlock(roomRepository, params, options) }
  }

  override fun cancelJoinRoom(roomUuid: String): Int {
    RoomLog.api(TAG, "cancelJoinRoom roomUuid = $roomUuid")

    val event = ApiEvent("cancelJoinRoom")
    event.addParam("roomUuid", roomUuid)

    // Removing before cancelling means the cancelled job's own identity check finds no entry, and
    // a later join for this uuid will not wait on it.
    val job = joiningRoomJobs.remove(roomUuid)
    job?.cancel(CancellationException("the coroutines of joinRoom is canceled"))

    event.setResult(0)
    RoomReporter.reportEvent(event)

    // Returns 0 whether or not a join was pending for this uuid.
    return 0
  }

  override fun previewRoom(
    params: NEPreviewRoomParams,
    options: NEPreviewRoomOptions,
    callback: NECallback<NEPreviewRoomContext>
  ) {
    RoomLog.api(TAG, "previewRoom params = $params options = $options")
    // Called directly rather than in a coroutine, so an initialization failure surfaces as an
    // exception to the caller.
    ensureInitialized()
    // Each call replaces any previously stored preview context; the result is delivered
    // synchronously with code 0.
    previewRoomContext =
      NEPreviewRoomContextImpl(params, options, SDKContext.current.options.serverConfig)
    callback.onResult(
      0,
      "previewRoom success",
      previewRoomContext
    )
  }
}
