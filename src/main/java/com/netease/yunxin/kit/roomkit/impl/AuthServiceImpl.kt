/*
 * Manages the user's login session for the room kit. It logs in with an account and one of several
 * credential kinds, keeps the active credential so it can be sent as request headers, and logs out
 * when an auth error cannot be recovered. Every login path goes through doLoginInner, which moves
 * an atomic state from initial to processing and runs a suspend fetch of account info. doIMLogin
 * then stores the account and moves the state to logged-in, or back to initial on failure. Auth
 * errors from HTTP responses and from the IM repository are published on a state flow, which
 * forwards them to registered listeners, and then trigger a logout.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.model.NERoomIMAuthType
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.orEmpty
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthEvent
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthListener
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.AccountInfo
import com.netease.yunxin.kit.roomkit.impl.repository.AuthRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitServiceRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop

internal class AuthServiceImpl(private val authorizationProvider: AuthorizationProvider) :
  CoroutineRunner(), InitializeAwareService, NEAuthService, UserTokenHeadersProvider {

  private val authRepository: AuthRepository by lazy {
    RepositoryCenter.ofRepo(AuthRepository::class.java, authorizationProvider)
  }

  private val imRepository: IMRepository by lazy { RepositoryCenter.ofRepo(IMRepository::class.java) }

  /**
   * Moves among STATE_INITIAL, STATE_PROCESSING and STATE_LOGIN only through compareAndSet, so two
   * concurrent login or logout calls cannot both claim the same transition.
   */
  internal val loginState: AtomicInteger = AtomicInteger(STATE_INITIAL)
  /**
   * handleTokenExpiredEvent iterates over a copy of this set, so a listener can remove itself
   * during dispatch without breaking the loop.
   */
  private val authListenerRegistry = HashSet<NEAuthListener>()
  /**
   * Starts at LOGGED_OUT, and the collector drops this initial value so listeners are not notified
   * at startup. As a StateFlow it conflates equal values, so the same event set twice in a row is
   * delivered once.
   */
  private val authEventFlow = MutableStateFlow(NEAuthEvent.LOGGED_OUT)

  @Volatile var accountInfo: AccountInfo? = null

  @Volatile private var accessToken: String = ""

  @Volatile private var iMStaticToken: String = ""

  @Volatile private var iMDynamicToken: String? = null

  // "1": 动态 token，"3": IM 静态 token，"4": IM 动态 token
  @Volatile private var authType: String? = null

  /**
   * Picks the token that matches authType. For example, after a DYNAMIC IM login authType is "4"
   * and the dynamic token is sent, or "" if it is null. login() never sets authType, so after a
   * logout and a plain login it is null and the account's userToken is used.
   */
  internal val currentUserAuthorization: UserAuthorization
    get() =
      UserAuthorization(
        accountInfo?.userUuid,
        when (authType) {
          "4" -> iMDynamicToken ?: ""
          "1" -> accessToken
          "3" -> iMStaticToken
          else -> accountInfo?.userToken
        },
        authType,
      )

  override fun getUserTokenHeaders(): Map<String, String> {
    // Headers are produced only once doIMLogin has stored accountInfo; otherwise, and whenever
    // buildWith yields null, the result is an empty map.
    return (if (accountInfo != null) {
      UserTokenHeadersProvider.buildWith(currentUserAuthorization)
    } else {
      null
    }) ?: emptyMap()
  }

  override fun onInitializeComplete(isFirstInitialize: Boolean) {
    // Subscriptions are registered only on the first initialization, so re-initializing adds no
    // duplicate collectors or IM listeners.
    if (!isFirstInitialize) {
      return
    }

    // 登录的过程 http 请求鉴权失败，退出登录
    launch {
      RepositoryCenter.ofRepo(RetrofitServiceRepository::class.java).httpErrorEvents.collect {
        // Only the unauthorized error code ends the session; every other HTTP error is ignored.
        val authExpired = (it as? ApiError)?.code == NetworkClient.ERROR_CODE_UNAUTHORIZED
        if (!authExpired) {
          return@collect
        }

        // 1. 监听鉴权结果，token已过期
        this@AuthServiceImpl.handleUnrecoverableAuthEvent(NEAuthEvent.TOKEN_EXPIRED)
      }
    }

    // 监听鉴权事件，分发给 AuthListener
    launch { authEventFlow.drop(1).collect { event -> handleTokenExpiredEvent(event) } }

    // 登录后 IM 鉴权失败
    imRepository.addAuthListener(
      object : IMAuthListener {
        override fun onIMAuthEvent(evt: IMAuthEvent) {
          RoomLog.i(TAG, "handle IM auth event=$evt, loggedIn=${isLoggedIn()}")
          // IM events that arrive while not logged in are ignored, and IM events other than the
          // three mapped ones are dropped.
          if (isLoggedIn()) {
            // 1. 监听 IM 提供的鉴权结果
            when (evt) {
              IMAuthEvent.KICK_OUT -> NEAuthEvent.KICK_OUT
              IMAuthEvent.ACCOUNT_TOKEN_ERROR -> NEAuthEvent.ACCOUNT_TOKEN_ERROR
              IMAuthEvent.FORBIDDEN -> NEAuthEvent.FORBIDDEN
              else -> null
            }?.let { event ->
              // 2. IM 监测到的都是不可恢复的登录错误，把事件透传给用户，退出登录
              handleUnrecoverableAuthEvent(event)
            }
          }
        }
      }
    )
  }

  /**
   * The event is published before the logout so listeners learn the cause. logoutInner is posted
   * to run later rather than called inline, and it then sets the flow to LOGGED_OUT.
   */
  private fun handleUnrecoverableAuthEvent(event: NEAuthEvent) {
    if (isLoggedIn()) {
      // 1. 发送事件
      authEventFlow.value = event
      // 2. 登出，设置状态为 0，业务层主动 logout 会二次登出也没事
      postLaunch { logoutInner() }
    }
  }

  /**
   * Forwards every event taken from the flow, not only token expiry.
   */
  private fun handleTokenExpiredEvent(event: NEAuthEvent) {
    RoomLog.i(TAG, "on IM auth event: $event")
    // 遍历调用
    for (listener in authListenerRegistry.toList()) {
      listener.onAuthEvent(event)
    }
  }

  // ===============================
  //
  // 以下是公开 api 实现与辅助函数
  //
  // ===============================

  override fun login(account: String, token: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "login")
    val event = ApiEvent("login")
    event.addParam("account", account)

    doLoginInner(
      account,
      "static_token",
      ApiEventCallback(RoomReporter, event, callback),
    ) {
      authRepository.login(account, token)
    }
  }

  override fun loginByIM(
    account: String,
    staticToken: String,
    dynamicToken: String?,
    imAuthType: NERoomIMAuthType,
    callback: NECallback<Unit>?,
  ) {
    RoomLog.api(TAG, "loginByIM")
    val event = ApiEvent("loginByIM")
    event.addParam("account", account)
    event.addParam("imAuthType", imAuthType)

    val apiCallback = ApiEventCallback(RoomReporter, event, callback)
    // Rejects any type other than STATIC or DYNAMIC, and DYNAMIC without a dynamic token, before
    // any login state is touched.
    if ((imAuthType != NERoomIMAuthType.STATIC && imAuthType != NERoomIMAuthType.DYNAMIC) ||
      (imAuthType == NERoomIMAuthType.DYNAMIC && dynamicToken == null)) {
      apiCallback.onResult(-1, "Invalid IM auth params")
      return
    }

    doLoginInner(
      account,
      "IM",
      apiCallback,
    ) {
      // imAuthType 用来标识登录的方式
      var imToken: String? = null
      var imType: String? = null
      if (imAuthType == NERoomIMAuthType.STATIC) {
        // authType is only stored once the request succeeds.
        imType = "3"
        imToken = staticToken
      } else if (imAuthType == NERoomIMAuthType.DYNAMIC) {
        imType = "4"
        imToken = dynamicToken
      }
      // The parameters were checked above, so both values are non-null here.
      authRepository.loginByIM(account, imToken!!, imType!!).onSuccessWithData {
        // authType and the token are written only when the server call succeeds, so a failed login
        // leaves the earlier values in place.
        authType = imType
        if (imAuthType == NERoomIMAuthType.STATIC) {
          iMStaticToken = staticToken
        } else if (imAuthType == NERoomIMAuthType.DYNAMIC) {
          iMDynamicToken = dynamicToken
        }
      }
    }
  }

  override fun loginByDynamicToken(account: String, token: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "loginByDynamicToken")
    val event = ApiEvent("loginByDynamicToken")
    event.addParam("account", account)

    doLoginInner(
      account,
      "dynamic_token",
      ApiEventCallback(RoomReporter, event, callback),
    ) {
      // "1" marks dynamic-token auth both in the request and in currentUserAuthorization.
      authRepository.loginByDynamicToken(account, token, "1").onSuccessWithData {
        accessToken = token
        authType = "1"
      }
    }
  }

  override fun renewToken(token: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "renewToken")
    // 登录前续期无效
    if (TextUtils.isEmpty(authType)) {
      callback?.onResult(-1, "Not logged in")
      return
    }

    performActionIfInitializedOrFail(callback.orEmpty()) {
      launch(callback) {
        // For any other authType no branch runs and nothing is renewed.
        when (authType) {
          "4" -> {
            iMDynamicToken = token
            imRepository.renewIMDynamicToken(token)
          }
          "1" -> {
            accessToken = token
            authRepository.renewToken(accessToken)
          }
          "3" -> {
            iMStaticToken = token
            imRepository.renewIMStaticToken(token)
          }
        }
      }
    }
  }

  override fun logout(callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "logout")
    val event = ApiEvent("logout")
    val callbackExt = ApiEventCallback(RoomReporter, event, callback)

    // Credentials are cleared before the initialization check, so they are reset even when the
    // logout itself is refused.
    accessToken = ""
    iMStaticToken = ""
    iMDynamicToken = null
    authType = null

    performActionIfInitializedOrFail(callbackExt) { logoutInner(callbackExt) }
  }

  private fun logoutInner(callback: NECallback<Unit>? = null) {
    // 已登录 -> 执行登出
    if (loginState.compareAndSet(STATE_LOGIN, STATE_PROCESSING)) {
      imRepository.logout()
      accountInfo = null
      loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
      authEventFlow.value = NEAuthEvent.LOGGED_OUT
      callback?.successWith(Unit)
      return
    }

    // Comparing INITIAL with INITIAL acts as an atomic check that the state is INITIAL; logging
    // out when already logged out counts as success.
    if (loginState.compareAndSet(STATE_INITIAL, STATE_INITIAL)) {
      // 未登录
      callback?.successWith(Unit)
      return
    }

    // 正在登录或登出
    callback?.onResult(-1, "Not logged in")
  }

  override fun addAuthListener(listener: NEAuthListener) {
    RoomLog.api(TAG, "addAuthListener: $listener")

    authListenerRegistry.add(listener)
  }

  override fun removeAuthListener(listener: NEAuthListener) {
    RoomLog.api(TAG, "removeAuthListener: $listener")

    authListenerRegistry.remove(listener)
  }

  override fun isLoggedIn(): Boolean {
    return loginState.get() == STATE_LOGIN
  }

  // ===============================
  //
  // 登录辅助函数
  //
  // ===============================

  private fun doLoginInner(
    account: String,
    loginType: String,
    callback: NECallback<Unit>,
    fetchAccountInfoAction: suspend () -> NEResult<AccountInfo>,
  ) {
    RoomLog.i(TAG, "do login inner, state=$loginState")
    performActionIfInitializedOrFail(callback) {
      // Only the caller that wins INITIAL to PROCESSING launches the request. A repeated call
      // while logged in reports code 0, and one made while a login is in progress reports -1
      // "Logging".
      if (loginState.compareAndSet(STATE_INITIAL, STATE_PROCESSING)) {
        launch {
          // 1. 登录应用服务器获取账号信息
          // 2. 根据结果处理登录成功或者失败后的状态
          doIMLogin(fetchAccountInfoAction(), IntervalEventCallback(callback))
        }
      } else if (loginState.get() == STATE_LOGIN) {
        // 已登录
        callback.onResult(0, "")
      } else {
        // 正在登录
        callback.onResult(-1, "Logging")
      }
    }
  }

  private fun doIMLogin(result: NEResult<AccountInfo>, callback: IntervalEventCallback<Unit>) {
    RoomLog.i(TAG, "do IM login")
    result
      .onSuccessWithData {
        // accountInfo is stored before the state becomes STATE_LOGIN, so whenever isLoggedIn() is
        // true the headers can already be built.
        accountInfo = it
        loginState.compareAndSet(STATE_PROCESSING, STATE_LOGIN)
        callback.successWith(Unit)
      }
      .onFailure { code, message ->
        RoomLog.i(TAG, "IM login error: code=$code, msg=$message")
        // A failure returns the state to INITIAL, so the next login call can claim PROCESSING
        // again.
        loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
        callback.onResult(code, message)
      }
  }

  companion object {
    private const val TAG = "AuthService"
    /**
     * These values are compared only with each other through loginState, so only their
     * distinctness matters.
     */
    private const val STATE_INITIAL = 0x0
    private const val STATE_PROCESSING = 0x1
    private const val STATE_LOGIN = 0x2
  }
}
