/*
 * Bridges the room kit to the IM SDK: it configures and initializes the SDK once per process, logs
 * in or reuses an existing IM login, and enters, leaves and messages chat rooms through
 * ChatroomProvider. The SDK observers are registered by setupObservers after a successful or
 * reused login and removed on logout. They turn online status changes into auth events for
 * authListeners, forward passthrough bodies, and deliver converted messages only for rooms listed
 * in joinedChatroomIds. File and image messages are cached in uuid2Msg so downloadAttachment can
 * find them. During a send, key2Uuid lets attachment progress be reported under the caller's
 * message key. joinChatroom waits up to 30 seconds for the logged-in status that the online-status
 * observer writes into curStatus.
 */
package com.netease.yunxin.kit.roomkit.impl.im

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.netease.nimlib.push.net.lbs.IPVersion
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType
import com.netease.nimlib.push.packet.symmetry.SymmetryType
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NimHandshakeType
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthProvider
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRecallAttachment
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsInfo
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.ifNotEmpty
import com.netease.yunxin.kit.common.utils.isMainProcess
import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.login.LoginCallback
import com.netease.yunxin.kit.corekit.im.model.NEHistoryMessageSearchOption
import com.netease.yunxin.kit.corekit.im.model.NEHistoryMessageSearchOptionByTags
import com.netease.yunxin.kit.corekit.im.provider.ChatroomProvider
import com.netease.yunxin.kit.corekit.im.provider.MiscProvider
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEErrorCode
import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEIMServerConfig
import com.netease.yunxin.kit.roomkit.api.model.NERoomIMAuthType
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.NERoomChatControllerImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomCustomMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomFileMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomImageMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberObserverImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNotificationMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomTextMessages
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

/**
 * IM 能力层实现
 *
 */
internal class IMRepositoryImpl : IMRepository {

  /**
   * Companion state is process-wide. hasInitialized is shared by every instance, so once any
   * instance finishes initialize, later calls on any instance succeed at once without touching the
   * SDK. version is read from the SDK a single time, when the companion is first initialized.
   */
  companion object {
    private const val TAG = "IMRepositoryImpl"
    private var hasInitialized = false
    internal val version = IMKitClient.getSDKVersion()
  }

  /**
   * Receives the body of each non-empty passthrough notification; null means such notifications
   * are dropped. Replaced wholesale by observePassThroughData.
   */
  private var passThroughAction: ((String) -> Unit)? = null
  /**
   * True when IM was already logged in before loginByAuthType ran; logout then leaves that login
   * alone and only unregisters observers.
   */
  private var reuseIM = false
  /**
   * Read from the "imAuthType" extra in initialize and compared with the ordinal of
   * NERoomIMAuthType.DYNAMIC by isImDynamicTokenAuthType.
   */
  private var authType: Int? = null
  private var imDynamicToken: String? = null
  /**
   * Iterated through a copy in the online-status observer, so a listener may add or remove itself
   * during onIMAuthEvent.
   */
  private val authListeners = HashSet<IMAuthListener>()
  private val chatroomMessageListeners = ListenerRegistry<IMChatroomMessageListener>()
  /**
   * Gate for incoming traffic: only rooms added here after a successful enter get their messages
   * and file status updates forwarded.
   */
  private val joinedChatroomIds = mutableSetOf<String>()
  /**
   * Maps a caller-supplied message key to the uuid of the message being sent. Together with
   * uuid2Msg it lets progress callbacks report the caller's key instead of the SDK uuid.
   */
  private val key2Uuid = mutableMapOf<String, String>()
  /**
   * Messages whose attachments can be downloaded or tracked, keyed by uuid. Filled by sends that
   * carry a key and by conversion of any file or image message, and pruned per room in
   * leaveChatroom.
   */
  private val uuid2Msg = mutableMapOf<String, IMMessage>()
  /**
   * Running downloads by message uuid, so cancelDownloadAttachment can abort them; each entry is
   * removed by the job's own completion callback.
   */
  private val downloadAttachmentJobs = mutableMapOf<String, AbortableFuture<*>>()

  /**
   * Last online status seen by the online-status observer; it stays INVALID until observers are
   * registered after login. joinChatroom suspends on it.
   */
  private val curStatus = MutableStateFlow(StatusCode.INVALID)

  /**
   * Lazy, so register and unregister in setupObservers pass the same observer instance.
   */
  private val passThroughObserver by lazy {
    Observer<PassthroughNotifyData> {
      // Null or empty bodies are ignored, so the action only ever receives a non-empty string.
      if (!it?.body.isNullOrEmpty()) {
        passThroughAction?.invoke(it?.body!!)
      }
    }
  }
  /**
   * Records every status into curStatus first, then maps the statuses that matter to auth events.
   * Any other status updates curStatus but notifies nobody.
   */
  private val onlineStatusObserver by lazy {
    Observer<StatusCode> {
      RoomLog.i(TAG, "online status changed: $it")
      curStatus.value = it
      when (it) {
        // Both kick variants collapse into one KICK_OUT event.
        StatusCode.KICKOUT,
        StatusCode.KICK_BY_OTHER_CLIENT -> IMAuthEvent.KICK_OUT
        StatusCode.FORBIDDEN -> IMAuthEvent.FORBIDDEN
        StatusCode.UNLOGIN -> IMAuthEvent.LOGGED_OUT
        StatusCode.PWD_ERROR -> IMAuthEvent.ACCOUNT_TOKEN_ERROR
        StatusCode.LOGINED -> IMAuthEvent.LOGGED_IN
        StatusCode.NET_BROKEN -> IMAuthEvent.NET_BROKEN
        else -> null
      }?.let { event ->
        authListeners.toList().forEach { listener -> listener.onIMAuthEvent(event) }
      }
    }
  }

  /**
   * Receives batches from the SDK. Example: a batch with two messages from joined room A and one
   * from unjoined room B yields a single onReceiveIMChatroomMessage("A", [two converted messages])
   * per listener. Messages of unsupported types convert to null and are dropped, but a joined room
   * still gets a call even when its list ends up empty.
   */
  private val chatroomMsgObserver by lazy {
    Observer<List<ChatRoomMessage>> { messages ->

      messages
        .filter {
          // Non-chatroom sessions and rooms not joined through joinChatroom are filtered out
          // before conversion, so the conversion's caching into uuid2Msg only happens for joined
          // rooms.
          it.sessionType == SessionTypeEnum.ChatRoom && joinedChatroomIds.contains(it.sessionId)
        }
        .groupBy { it.sessionId }
        .mapValues { msgList -> msgList.value.mapNotNull { msg -> convertChatroomMessage(msg) } }
        .forEach { (chatroomId, list) ->
          chatroomMessageListeners.notifyListeners { listener ->
            listener.onReceiveIMChatroomMessage(chatroomId, list)
          }
        }
    }
  }

  /**
   * Only file-attachment messages in joined rooms are considered. When one reaches the transferred
   * state, a final progress is reported with transferred equal to total (both the attachment
   * size), so listeners see completion even without a last progress tick.
   */
  private val chatroomMsgStatusObserver = Observer<ChatRoomMessage> {
    if (it.attachment !is FileAttachment) {
      return@Observer
    }
    val msg = it
    val fileAttachment = it.attachment as FileAttachment

    if (!joinedChatroomIds.contains(msg.sessionId)) {
      return@Observer
    }

    if (msg.attachStatus == AttachStatusEnum.transferred) {
      notifyMessageAttachmentProgress(msg.uuid, fileAttachment.size, fileAttachment.size)
    }
  }

  /**
   * Forwards raw SDK transfer progress without the joined-room check; the uuid is translated to
   * the caller's key in notifyMessageAttachmentProgress while a send is still pending.
   */
  private val chatroomMsgAttachmentObserver = Observer<AttachmentProgress> {
    notifyMessageAttachmentProgress(it.uuid, it.transferred, it.total)
  }

  /**
   * Configures and initializes the IM SDK once per process. Two already-initialized cases succeed
   * immediately: this class finished before, or IMKitClient was set up elsewhere. Otherwise it
   * builds SDKOptions and passes them to IMKitClient.config. In the main process it then waits for
   * the SDK's init result before calling back; in other processes it calls back success straight
   * after config.
   */
  override fun initialize(
    context: Context,
    roomKitOptions: NERoomKitOptions,
    serverConfig: NEIMServerConfig?,
    callback: NECallback<Unit>
  ) {
    val appKey = roomKitOptions.appKey
    // On this and the next early return the "imAuthType" and "imDynamicToken" extras are not read,
    // so authType and imDynamicToken keep whatever values they had.
    if (hasInitialized) {
      CallbackExt.successWith(callback, Unit)

      return
    }
    if (IMKitClient.hasInit()) {
      // The SDK was initialized elsewhere, so these options are not applied. The flag is still set
      // so later calls take the fast path above.
      hasInitialized = true
      CallbackExt.successWith(callback, Unit)

      return
    }
    val options = SDKOptions()
    options.sdkStorageRootPath = RoomLog.getNimSDKRootPath(context)
    // A null server config gives a null serverConfig here.
    options.serverConfig = serverConfig.normalizeToServerAddresses()
    options.disableAwake = true
    options.appKey = appKey
    val map = mapOf("deviceId" to DeviceId.value, "appId" to appKey)
    // The login tag is a JSON object with two string fields, shaped like
    // {"deviceId":"<id>","appId":"<appKey>"}.
    options.loginCustomTag = Gson().toJson(map)

    // A failure here is only logged; initialization continues without the auth provider.
    try {
      authType = roomKitOptions.extras["imAuthType"] as? Int
      imDynamicToken = roomKitOptions.extras["imDynamicToken"] as? String
      if (isImDynamicTokenAuthType()) {
        // The provider ignores the account and always hands the SDK the token captured from the
        // extras.
        options.authProvider = AuthProvider { account -> imDynamicToken }
        RoomLog.i(TAG, "authProvider,imDynamicToken set")
      }
    } catch (e: Exception) {
      RoomLog.e(TAG, "e:$e")
    }

    IMKitClient.config(context, null, options)

    // Only the main process runs initSDK and waits. The observer is registered with true and
    // either sets hasInitialized on success or reports -1 on failure.
    if (isMainProcess(context)) {
      IMKitClient.initSDK()
      IMKitClient.getSDKLifecycleObserver()
        .observeMainProcessInitCompleteResult(
          Observer<Boolean> { success ->
            if (success == true) {
              hasInitialized = true
              CallbackExt.successWith(callback, Unit)
            } else {
              CallbackExt.onResult(callback, -1, "IM init failed")
            }
          },
          true
        )
    } else {
      // Non-main processes get success right after config, and hasInitialized stays false there.
      CallbackExt.successWith(callback, Unit)
    }
  }

  override fun addAuthListener(listener: IMAuthListener) {
    authListeners.add(listener)
  }

  override fun removeAuthListener(listener: IMAuthListener) {
    authListeners.remove(listener)
  }

  override fun addChatroomMessageListener(listener: IMChatroomMessageListener) {
    chatroomMessageListeners.addListener(listener)
  }

  override fun removeChatroomMessageListener(listener: IMChatroomMessageListener) {
    chatroomMessageListeners.removeListener(listener)
  }

  /**
   * Plain login is loginByAuthType with no auth type, which selects the default login info
   * builder.
   */
  override fun login(
    account: String,
    imStaticToken: String,
    appKey: String,
    callback: NECallback<Unit>
  ) {
    loginByAuthType(account, imStaticToken, appKey, null, callback)
  }

  /**
   * Follows one of two paths. If IM is not yet logged in, this class logs in itself and, on
   * success, registers the SDK observers. If IM is already logged in elsewhere (reuseIM), no login
   * request is sent. The call then succeeds only when the status is LOGINED and the current
   * account equals account; otherwise it fails with a REUSE_IM_* code. The authType parameter
   * shadows the field of the same name and does not change it.
   */
  override fun loginByAuthType(
    account: String,
    imStaticToken: String,
    appKey: String,
    authType: String?,
    callback: NECallback<Unit>
  ) {
    reuseIM = IMKitClient.hasLogin()
    if (!reuseIM) {
      val loginInfo =
        if ("4" == authType) { //动态token
          LoginInfo.LoginInfoBuilder.loginInfoDynamic(account, imStaticToken)
            .withAppKey(appKey)
            .build()
        } else {
          LoginInfo.LoginInfoBuilder.loginInfoDefault(account, imStaticToken)
            .withAppKey(appKey)
            .build()
        }
      RoomLog.i(
        TAG,
        "loginByAuthType,account:$account,authType:$authType"
      )
      loginInfo?.let { info ->
        IMKitClient.loginIM(
          info,
          object : LoginCallback<LoginInfo> {
            override fun onSuccess(data: LoginInfo?) {
              CallbackExt.successWith(callback, Unit)
              // Observers are registered only after the caller has been told of success, so
              // curStatus updates start from this point.
              setupObservers(true)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
              CallbackExt.onResult(callback, errorCode, errorMsg)
            }
          }
        )
      }
    } else if (IMKitClient.getStatus() == StatusCode.LOGINED) {
      // The current account is taken from the sender that the SDK fills into a freshly built,
      // unsent text message.
      val currentAccount = MessageBuilder.createTextMessage("", SessionTypeEnum.None, "").fromAccount
      if (account != currentAccount) {
        CallbackExt.onResult(callback, NEErrorCode.REUSE_IM_ACCOUNT_NOT_MATCH, "reuse IM, but IM account not match")
      } else {
        CallbackExt.successWith(callback, Unit)
        setupObservers(true)
      }
    } else {
      CallbackExt.onResult(callback, NEErrorCode.REUSE_IM_NOT_LOGIN, "reuse IM, but IM not login")
    }
  }

  /**
   * Logs out of IM only if this class did the login; an IM session reused from the host stays
   * logged in. Observers are unregistered in both cases.
   */
  override fun logout() {
    if (!reuseIM) {
      IMKitClient.logoutIM(null)
    }
    setupObservers(false)
  }

  /**
   * Passing null stops forwarding; the passthrough observer itself stays registered.
   */
  override fun observePassThroughData(action: ((String) -> Unit)?) {
    RoomLog.d(TAG, "set passThroughAction: $action")
    passThroughAction = action
  }

  /**
   * Suspends on the provider result. Success reports code 0; failure forwards the provider's code,
   * or -1 when it has none. A null callback still performs the update.
   */
  override suspend fun updateChatroomTags(
    chatroomId: String,
    tags: String?,
    notifyTargetTags: String?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.d(
      TAG,
      "updateChatroomTags roomId:$chatroomId,tags:$tags,notifyTargetTags:$notifyTargetTags"
    )
    val chatRoomTagsInfo =
      ChatRoomTagsInfo().apply {
        this.tags = tags
        this.notifyTargetTags = notifyTargetTags
      }

    val result = ChatroomProvider.updateChatRoomTags(chatroomId, chatRoomTagsInfo)
    if (result.success) {
      RoomLog.d(TAG, "updateChatRoomTags onSuccess")
      callback?.let { CallbackExt.onResult(it, 0, "updateChatRoomTags success") }
    } else {
      RoomLog.d(TAG, "updateChatRoomTags onFailed,msg:" + result.msg)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * Enters a chat room and, only on success, adds it to joinedChatroomIds so its messages start
   * flowing to listeners. With dynamic-token auth, the room login uses the token read in
   * initialize. Nickname and avatar are applied only when non-empty. Tags and notifyTargetTags are
   * applied whenever non-null, so an empty string is passed through for them.
   */
  override suspend fun joinChatroom(
    chatroomId: String,
    nickname: String?,
    avatar: String?,
    tags: String?,
    notifyTargetTags: String?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.d(
      TAG,
      "joinChatroom roomId:$chatroomId,nickname:$nickname,tags:$tags,notifyTargetTags:$notifyTargetTags"
    )
    // An empty id fails with -1 before any SDK call or status wait.
    if (TextUtils.isEmpty(chatroomId)) {
      callback?.onResult(-1, "joinChatroom onFailed,roomId isEmpty", null)

      return
    }
    val data = EnterChatRoomData(chatroomId)
    if (isImDynamicTokenAuthType()) {
      data.loginAuthType = NERoomIMAuthType.DYNAMIC.ordinal
      data.setChatRoomAuthProvider { _, _ -> imDynamicToken!! }
      RoomLog.i(
        TAG,
        "enterChatRoom,loginAuthType:" +
          NERoomIMAuthType.DYNAMIC.ordinal
      )
    }

    if (!nickname.isNullOrEmpty()) {
      data.nick = nickname
    }

    if (!avatar.isNullOrEmpty()) {
      data.avatar = avatar
    }

    if (tags != null) {
      data.tags = tags
    }

    if (notifyTargetTags != null) {
      data.notifyTargetTags = notifyTargetTags
    }

    // Outside independent mode the room enter needs a logged-in IM session, so this waits up to
    // 30000 ms for curStatus to become LOGINED. firstOrNull returns at once if the value already
    // matches. The outcome is ignored, so after a timeout the enter is still attempted.
    if (!data.isIndependentMode && IMKitClient.getStatus() != StatusCode.LOGINED) {

      withTimeoutOrNull(30000) {
        curStatus.firstOrNull { it == StatusCode.LOGINED }
      }
    }

    val result = ChatroomProvider.enterChatRoom(data)
    if (result.success) {
      RoomLog.d(TAG, "joinChatroom onSuccess")
      joinedChatroomIds.add(chatroomId)
      callback?.let { CallbackExt.onResult(it, 0, "joinChatroom success") }
    } else {
      RoomLog.e(TAG, "joinChatroom onFailed,msg:" + result.msg)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * Order matters here. The room's cached messages and joined flag go first, so no more messages
   * or file statuses for it are delivered and none of its messages stay downloadable; only then
   * does the SDK exit the room.
   */
  override fun leaveChatroom(chatroomId: String) {
    RoomLog.d(TAG, "leaveChatroom roomId:$chatroomId")
    uuid2Msg.removeWhen { _, msg -> msg.sessionId == chatroomId }
    joinedChatroomIds.remove(chatroomId)
    ChatroomProvider.exitChatRoom(chatroomId)
  }

  override suspend fun sendChatroomTextMessage(
    chatroomId: String,
    receivers: List<String>?,
    message: String?,
    senderExtension: Map<String, Any>?,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?,
  ) {
    // A null or empty text fails with -1. Text messages carry no message key, so nothing is
    // tracked for progress.
    if (TextUtils.isEmpty(message)) {

      callback?.let { CallbackExt.onResult(it, -1, "Message is empty") }
      return
    }

    sendChatroomMessage(
      chatroomId,
      receivers,
      null,
      { ChatRoomMessageBuilder.createChatRoomTextMessage(chatroomId, message) },
      senderExtension,
      chatroomType,
      callback,
    )
  }

  override suspend fun sendChatroomImageMessage(
    chatroomId: String,
    receivers: List<String>?,
    messageKey: String?,
    imagePath: String,
    senderExtension: Map<String, Any>?,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?,
  ) {
    // The image must exist on disk before a message is built; its file name becomes the display
    // name.
    val file = File(imagePath)
    if (!file.exists()) {
      callback?.let { CallbackExt.onResult(it, -1, "Image file not exists: $imagePath") }
      return
    }
    sendChatroomMessage(
      chatroomId,
      receivers,
      messageKey,
      { ChatRoomMessageBuilder.createChatRoomImageMessage(chatroomId, file, file.name) },
      senderExtension,
      chatroomType,
      callback,
    )
  }

  override suspend fun sendChatroomFileMessage(
    chatroomId: String,
    receivers: List<String>?,
    messageKey: String?,
    filePath: String,
    senderExtension: Map<String, Any>?,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?,
  ) {
    // Same existence check as for images; a missing file fails with -1 and nothing is sent.
    val file = File(filePath)
    if (!file.exists()) {
      callback?.let { CallbackExt.onResult(it, -1, "File not exists: $filePath") }
      return
    }
    sendChatroomMessage(
      chatroomId,
      receivers,
      messageKey,
      { ChatRoomMessageBuilder.createChatRoomFileMessage(chatroomId, file, file.name) },
      senderExtension,
      chatroomType,
      callback,
    )
  }

  /**
   * A reused key is overwritten to point at the new uuid; the earlier uuid's message stays in
   * uuid2Msg.
   */
  private fun addMessage(messageKey: String, msg: IMMessage) {
    uuid2Msg[msg.uuid] = msg

    key2Uuid[messageKey] = msg.uuid
  }

  /**
   * Removes every key pointing at this uuid, not just one.
   */
  private fun removeMessage(uuid: String) {
    uuid2Msg.remove(uuid)

    key2Uuid.removeWhen { _, value -> value == uuid }
  }

  /**
   * Returns the caller's key only while the uuid is still cached in uuid2Msg and some key maps to
   * it; otherwise null. This is a linear scan over key2Uuid.
   */
  private fun getMsgKeyFromMsgUuid(uuid: String): String? {
    if (!uuid2Msg.containsKey(uuid)) {

      return null
    }
    return key2Uuid.entries.firstOrNull { it.value == uuid }?.key
  }

  /**
   * Shared send path for text, image and file messages. It validates the room id and receivers,
   * builds the message lazily, attaches the sender extension and target tags, then sends through
   * ChatroomProvider. While the send is in flight, the caller's key maps to the message uuid so
   * attachment progress is reported under that key. The mapping is dropped whether the send
   * succeeds or fails.
   */
  private suspend fun sendChatroomMessage(
    chatroomId: String,
    receivers: List<String>?,
    messageKey: String?,
    messageBuilder: () -> ChatRoomMessage,
    senderExtension: Map<String, Any>?,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.d(
      TAG,
      "Send chatroom message roomId: $chatroomId, receivers: ${receivers?.joinToString()} " +
        "messageKey: $messageKey senderExtension: $senderExtension"
    )
    if (TextUtils.isEmpty(chatroomId)) {
      RoomLog.e(TAG, "Send chatroom message fail: empty roomId")
      callback?.let { CallbackExt.onResult(it, -1, "RoomId is empty") }

      return
    }

    // A list containing any empty string fails, for example ["a", ""]; a null list passes this
    // check.
    if (receivers?.any { it.isEmpty() } == true) {

      callback?.let { CallbackExt.onResult(it, -1, "Receivers is empty") }
      return
    }

    // The builder runs only after validation, so no message is built for rejected input.
    val message = messageBuilder()
    if (senderExtension != null) {
      message.remoteExtension = senderExtension
    }

    // A null or empty receiver list leaves no target filter tags on the message; a non-empty list
    // becomes the tags.
    receivers.ifNotEmpty {
      message.chatRoomMessageExtension =
        ChatRoomMessageExtension().apply { this.targetFilterTags = receivers }
    }

    // Registered before sending so progress events raised during the upload already map to the
    // key. Example: key "k1" for a message with uuid "u1" makes progress for "u1" reach listeners
    // as "k1" until removeMessage below runs.
    messageKey?.let { key -> addMessage(key, message) }
    val result = ChatroomProvider.sendMessage(message, true)
    if (result.success) {
      RoomLog.d(TAG, "Send chatroom message success")
      // The conversion on the next line stores file and image messages back into uuid2Msg, without
      // the key, so a sent attachment stays downloadable.
      removeMessage(message.uuid)
      callback?.onResult(0, "Success", convertToNERoomChatMessage(message, chatroomType))
    } else {
      RoomLog.e(TAG, "Send chatroom message failed, msg:" + result.msg)
      removeMessage(message.uuid)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * Works only for messages present in uuid2Msg: converted file or image messages, or sends still
   * in flight. The cached message is cast to ChatRoomMessage, and a null future from the provider
   * fails with -1. The job is kept until one of its callbacks removes it. Failure forwards the SDK
   * code, and an exception reports -1.
   */
  override fun downloadAttachment(
    messageUuid: String,
    thumb: Boolean,
    callback: NECallback<Unit>?,
  ) {
    val message = uuid2Msg[messageUuid]
    if (message == null) {
      callback?.let { CallbackExt.onResult(it, -1, "Message not exists") }

      return
    }
    val job: AbortableFuture<Void>? =
      ChatroomProvider.downloadAttachment(message as ChatRoomMessage, thumb)
    if (job == null) {
      callback?.let { CallbackExt.onResult(it, -1, "Message attachment error") }

      return
    }
    downloadAttachmentJobs[messageUuid] = job
    job.setCallback(
      object : RequestCallback<Void> {
        override fun onSuccess(param: Void?) {
          RoomLog.d(TAG, "Download attachment success")
          downloadAttachmentJobs.remove(messageUuid)
          callback?.let { CallbackExt.onResult(it, 0, "Success") }
        }

        override fun onFailed(code: Int) {
          RoomLog.e(TAG, "Download attachment failed, code:" + code)
          downloadAttachmentJobs.remove(messageUuid)
          callback?.let { CallbackExt.onResult(it, code, "Download attachment failed") }
        }

        override fun onException(exception: Throwable?) {
          RoomLog.e(TAG, "Download attachment exception: $exception")
          downloadAttachmentJobs.remove(messageUuid)
          callback?.let {
            CallbackExt.onResult(it, -1, "Download attachment exception: ${exception?.message}")
          }
        }
      }
    )
  }

  /**
   * Aborts a download started by downloadAttachment and reports success at once; the map entry is
   * left for the job's own callback to remove. An unknown uuid, including a download that already
   * finished, fails with -1.
   */
  override fun cancelDownloadAttachment(
    messageUuid: String,
    callback: NECallback<Unit>?,
  ) {
    val job: AbortableFuture<*>? = downloadAttachmentJobs[messageUuid]
    if (job == null) {
      callback?.let { CallbackExt.onResult(it, -1, "Download job not exists") }

      return
    }
    job.abort()
    callback?.let { CallbackExt.successWith(it, Unit) }
  }

  /**
   * Sets the current user's room nickname with needSave enabled. The provider result is not
   * inspected and no callback is taken, so callers get no outcome.
   */
  override suspend fun updateMyChatroomInfo(
      chatroomId: String,
      nickname: String?,
    ) {
    ChatroomProvider.updateMyRoomRole(
      chatroomId,
      ChatRoomMemberUpdate().apply {
        this.nick = nickname
        this.needSave = true
      },
      true,
      null,
    )
  }

  /**
   * Passes type, time and limit straight to the provider; on success the member list, possibly
   * null, goes to the callback.
   */
  override suspend fun fetchChatRoomMembers(
    chatroomId: String,
    type: MemberQueryType,
    time: Long,
    limit: Int,
    callback: NECallback<List<ChatRoomMember>?>?
  ) {
    val result = ChatroomProvider.fetchRoomMembers(chatroomId, type, time, limit)
    if (result.success) {
      callback?.onResult(0, "Success", result.value)
    } else {
      RoomLog.e(TAG, "fetchChatRoomMembers failed msg:" + result.msg)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * Converts each history message for roomType and drops unsupported types. File and image entries
   * are cached in uuid2Msg so they can be downloaded afterwards.
   */
  override suspend fun fetchChatroomHistoryMessages(
    chatroomId: String,
    options: NEHistoryMessageSearchOption,
    roomType: NEChatroomType,
    callback: NECallback<List<NERoomChatMessage?>?>?
  ) {
    val result =
      ChatroomProvider.fetchChatroomHistoryMessages(chatroomId, options)

    if (result.success) {
      callback?.onResult(0, "Success", result.value?.mapNotNull { convertToNERoomChatMessage(it, roomType) })
    } else {
      RoomLog.e(TAG, "fetchChatroomHistoryMessages failed msg:" + result.msg)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * Same as the overload above, but the search is by tags.
   */
  override suspend fun fetchChatroomHistoryMessages(
    chatroomId: String,
    options: NEHistoryMessageSearchOptionByTags,
    roomType: NEChatroomType,
    callback: NECallback<List<NERoomChatMessage?>?>?
  ) {
    val result =
      ChatroomProvider.fetchChatroomHistoryMessagesByTags(chatroomId, options)

    if (result.success) {
      callback?.onResult(
        0,
        "Success",
        result.value?.mapNotNull { convertToNERoomChatMessage(it, roomType) }
      )
    } else {
      RoomLog.e(TAG, "fetchChatroomHistoryMessages failed msg:" + result.msg)
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * On success the callback gets whatever string the provider returns; failure forwards the code
   * or -1.
   */
  override suspend fun uploadLogs(callback: NECallback<String?>?) {
    val result = MiscProvider.uploadLogs()
    if (result.success) {
      callback?.onResult(0, "Success", result.value)
    } else {
      callback?.let { CallbackExt.onResult(it, result.msg?.code ?: -1, result.msg?.message) }
    }
  }

  /**
   * The key is resolved per listener. A uuid with no pending send key, such as a received file, is
   * reported by its own uuid.
   */
  private fun notifyMessageAttachmentProgress(uuid: String, transferred: Long, total: Long) {
    chatroomMessageListeners.notifyListeners { listener ->
      val msgKey = getMsgKeyFromMsgUuid(uuid)
      listener.onIMMessageAttachmentProgress(msgKey ?: uuid, transferred, total)
    }
  }

  /**
   * Registers or unregisters all five observers together with the same flag. It is called with
   * true after a successful or reused login and with false on logout. The same observer instances
   * are used both ways, so unregistration matches what was registered.
   */
  fun setupObservers(register: Boolean) {
    IMKitClient.getPassthroughServiceObserve().observePassthroughNotify(passThroughObserver, register)
    IMKitClient.getAuthServiceObserver().observeOnlineStatus(onlineStatusObserver, register)
    IMKitClient.getChatRoomServiceObserver().let {
      it.observeReceiveMessage(chatroomMsgObserver, register)
      it.observeMsgStatus(chatroomMsgStatusObserver, register)
      it.observeAttachmentProgress(chatroomMsgAttachmentObserver, register)
    }
  }

  /**
   * Builds the listener-side model for received messages. The sender nickname comes from the
   * extension's senderNick, or fromNick when that is null or empty; for example, senderNick ""
   * yields fromNick. File and image messages are cached in uuid2Msg as a side effect so downloads
   * can find them. Types other than text, file, image, notification and custom return null.
   */
  private fun convertChatroomMessage(message: ChatRoomMessage): IMChatroomMessage? {
    val nickname =
      message.chatRoomMessageExtension?.senderNick.orEmpty().ifEmpty { message.fromNick }
    val avatar = message.chatRoomMessageExtension?.senderAvatar
    return when (message.msgType) {
      MsgTypeEnum.text -> {
        System.out.println("convertChatroomMessage: ${message.content} ${message.notifyTargetTags}")
        IMChatroomTextMessage(
          uuid = message.uuid,
          text = message.content,
          senderNickname = nickname,
          senderAvatar = avatar,
          timestamp = message.time,
          senderExtension = message.remoteExtension
        )
      }
      MsgTypeEnum.file -> {

        uuid2Msg[message.uuid] = message

        val attachment = message.attachment as FileAttachment
        IMChatroomFileMessage(
          uuid = message.uuid,
          fileName = attachment.displayName,
          fileExtension = attachment.extension,
          md5 = attachment.md5,
          url = attachment.url,
          fileSize = attachment.size,
          thumbPath = attachment.thumbPathForSave,
          filePath = attachment.pathForSave,
          senderNickname = nickname,
          senderAvatar = avatar,
          timestamp = message.time,
          senderExtension = message.remoteExtension
        )
      }

      MsgTypeEnum.image -> {

        uuid2Msg[message.uuid] = message

        val attachment = message.attachment as ImageAttachment
        IMChatroomImageMessage(
          uuid = message.uuid,
          fileName = attachment.displayName,
          fileExtension = attachment.extension,
          md5 = attachment.md5,
          url = attachment.url,
          fileSize = attachment.size,
          thumbPath = attachment.thumbPathForSave,
          filePath = attachment.pathForSave,
          width = attachment.width,
          height = attachment.height,
          senderNickname = nickname,
          senderAvatar = avatar,
          timestamp = message.time,
          senderExtension = message.remoteExtension
        )
      }
      MsgTypeEnum.notification -> {
        val attachment = message.attachment as ChatRoomNotificationAttachment
        // The last positional argument is the recalled message's uuid for recall notifications and
        // "" for any other notification.
        IMChatroomNotificationMessage(
          message.uuid,
          attachment.type,
          attachment.operator,
          attachment.operatorNick,
          avatar,
          attachment.targets,
          attachment.targetNicks,
          message.time,
          message.remoteExtension,
          if (attachment is ChatRoomRecallAttachment) attachment.msgUuid else ""
        )
      }
      // Custom messages carry the raw attachment string as content.
      MsgTypeEnum.custom -> {
        IMChatroomCustomMessage(
          uuid = message.uuid,
          content = message.attachStr,
          senderNickname = nickname,
          senderAvatar = avatar,
          timestamp = message.time,
          senderExtension = message.remoteExtension
        )
      }
      else -> null
    }
  }

  /**
   * Builds the public NERoomChatMessage model. Unlike convertChatroomMessage, the nickname uses
   * senderNick whenever it is non-null, so an empty senderNick stays "" instead of falling back to
   * fromNick. The pair parsed from remoteExtension supplies receiverList for every type, and
   * fromUserUuid for every type except text, which uses fromAccount.
   */
  private fun convertToNERoomChatMessage(
    message: ChatRoomMessage,
    roomType: NEChatroomType
  ): NERoomChatMessage? {
    val nickname =
      message.chatRoomMessageExtension?.senderNick ?: message.fromNick ?: ""
    val avatar = message.chatRoomMessageExtension?.senderAvatar
    val (senderExtension, targetFilterTags) =
      NERoomChatControllerImpl.parseChatroomMessageExtension(message.remoteExtension)
    return when (message.msgType) {
      MsgTypeEnum.text -> {
        RoomTextMessages(
          messageUuid = message.uuid,
          fromUserUuid = message.fromAccount,
          fromNick = nickname,
          fromAvatar = avatar,
          receiverList = targetFilterTags,
          text = message.content,
          timestamp = message.time,
          chatroomType = roomType
        )
      }
      MsgTypeEnum.file -> {
        uuid2Msg[message.uuid] = message

        val attachment = message.attachment as FileAttachment
        RoomFileMessages(
          messageUuid = message.uuid,
          fromUserUuid = senderExtension,
          fromNick = nickname,
          fromAvatar = avatar,
          receiverList = targetFilterTags,
          timestamp = message.time,
          fileName = attachment.displayName,
          fileExtension = attachment.extension,
          md5 = attachment.md5,
          url = attachment.url,
          fileSize = attachment.size,
          thumbPath = attachment.thumbPathForSave,
          filePath = attachment.pathForSave,
          chatroomType = roomType
        )
      }

      MsgTypeEnum.image -> {
        uuid2Msg[message.uuid] = message

        val attachment = message.attachment as ImageAttachment
        RoomImageMessages(
          messageUuid = message.uuid,
          fromUserUuid = senderExtension,
          fromNick = nickname,
          fromAvatar = avatar,
          receiverList = targetFilterTags,
          timestamp = message.time,
          fileName = attachment.displayName,
          fileExtension = attachment.extension,
          md5 = attachment.md5,
          url = attachment.url,
          fileSize = attachment.size,
          thumbPath = attachment.thumbPathForSave,
          filePath = attachment.pathForSave,
          width = attachment.width,
          height = attachment.height,
          chatroomType = roomType
        )
      }
      // Member-in, member-exit and recall notifications map to their event types; every other
      // notification type becomes UNDEFINED. recallMsgId is null unless the attachment is a
      // recall.
      MsgTypeEnum.notification -> {
        val attachment = message.attachment as ChatRoomNotificationAttachment
        val event =
          when (attachment.type) {
            NotificationType.ChatRoomMemberIn -> NERoomChatEventType.ENTER
            NotificationType.ChatRoomMemberExit -> NERoomChatEventType.EXIT
            NotificationType.ChatRoomRecall -> NERoomChatEventType.RECALL
            else -> NERoomChatEventType.UNDEFINED
          }
        // A null fromAccount gives a null operator.
        val operator =
          message.fromAccount?.let { user -> RoomMemberObserverImpl(user, message.fromNick ?: "") }
        // Each target's nick is taken from targetNicks at the same position as the user in the
        // attachment's targets.
        val targets =
          attachment.targets?.mapIndexed { index, user ->
            RoomMemberObserverImpl(
              user,
              attachment.targetNicks?.getOrNull(index) ?: ""
            )
          }
        RoomNotificationMessages(
          messageUuid = message.uuid,
          fromUserUuid = senderExtension,
          fromNick = nickname,
          fromAvatar = avatar,
          receiverList = targetFilterTags,
          timestamp = message.time,
          event = event,
          operator = operator,
          target = targets,
          recallMsgId = (attachment as? ChatRoomRecallAttachment)?.msgUuid,
          chatroomType = roomType
        )
      }
      MsgTypeEnum.custom -> {
        RoomCustomMessages(
          memberUuid = senderExtension,
          fromNick = nickname,
          fromAvatar = avatar,
          messageUuid = message.uuid,
          receiverList = targetFilterTags,
          content = message.attachStr,
          timestamp = message.time,
          chatroomType = roomType
        )
      }
      else -> null
    }
  }

  /**
   * Converts the kit's server config into the SDK's ServerAddresses field by field; a null config
   * yields null. The list fields are copied with toList or toSet. Each enum maps one-to-one onto
   * the SDK enum of the same name, and a null enum field leaves the SDK object's value untouched.
   */
  private fun NEIMServerConfig?.normalizeToServerAddresses(): ServerAddresses? {
    if (this == null) {

      return null
    }
    return ServerAddresses().also {
      it.module = module
      it.publicKeyVersion = version
      it.lbs = lbs
      it.lbsBackup = lbsBackup?.toList()
      it.defaultLink = link
      it.defaultLinkBackup = linkBackup?.toList()
      it.nosUploadLbs = nosLbs
      it.nosUploadDefaultLink = nosUploader
      it.nosUpload = nosUploaderHost
      it.nosSupportHttps = httpsEnabled
      it.nosDownloadUrlFormat = nosDownloader
      it.nosDownload = nosAccelerateHost
      it.nosAccess = nosAccelerate
      it.ntServerAddress = ntServer
      it.bdServerAddress = bdServer
      it.dedicatedClusteFlag = dedicatedClusteFlag

      negoKeyNeca?.let { type ->
        it.negoKeyNeca =
          when (type) {
            NEIMServerConfig.AsymmetricType.RSA -> AsymmetricType.RSA
            NEIMServerConfig.AsymmetricType.SM2 -> AsymmetricType.SM2
            NEIMServerConfig.AsymmetricType.RSA_OAEP_1 -> AsymmetricType.RSA_OAEP_1
            NEIMServerConfig.AsymmetricType.RSA_OAEP_256 -> AsymmetricType.RSA_OAEP_256
          }
      }
      it.negoKeyEncaKeyVersion = negoKeyEncaKeyVersion
      it.negoKeyEncaKeyParta = negoKeyEncaKeyParta
      it.negoKeyEncaKeyPartb = negoKeyEncaKeyPartb
      commEnca?.let { type ->
        it.commEnca =
          when (type) {
            NEIMServerConfig.SymmetryType.RC4 -> SymmetryType.RC4
            NEIMServerConfig.SymmetryType.AES -> SymmetryType.AES
            NEIMServerConfig.SymmetryType.SM4 -> SymmetryType.SM4
          }
      }
      it.linkIpv6 = linkIpv6
      ipProtocolVersion?.let { ipVersion ->
        it.ipProtocolVersion =
          when (ipVersion) {
            NEIMServerConfig.IPVersion.IPV4 -> IPVersion.IPV4
            NEIMServerConfig.IPVersion.IPV6 -> IPVersion.IPV6
            NEIMServerConfig.IPVersion.ANY -> IPVersion.ANY
          }
      }
      it.probeIpv4Url = probeIpv4Url
      it.probeIpv6Url = probeIpv6Url
      handshakeType?.let { type ->
        it.handshakeType =
          when (type) {
            NEIMServerConfig.HandshakeType.V0 -> NimHandshakeType.V0
            NEIMServerConfig.HandshakeType.V1 -> NimHandshakeType.V1
          }
      }
      it.nosCdnEnable = nosCdnEnable
      it.nosDownloadSet = nosAccelerateHostList?.toSet()
    }
  }

  /**
   * True only when authType equals the ordinal of NERoomIMAuthType.DYNAMIC and imDynamicToken is
   * non-empty. Example: a matching authType with token "" gives false, so neither initialize nor
   * joinChatroom installs a token provider.
   */
  private fun isImDynamicTokenAuthType(): Boolean {
    return (authType != null
      && authType == NERoomIMAuthType.DYNAMIC.ordinal
      && !TextUtils.isEmpty(imDynamicToken))
  }
}
