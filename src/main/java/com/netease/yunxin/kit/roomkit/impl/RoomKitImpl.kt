/*
 * Implements the room kit entry point. It holds the application context and options, a fixed
 * registry of auth, room and message-channel services, and an atomic state machine that guards
 * initialization. initialize checks the state, then runs initializeWithServerConfig in a
 * coroutine. That method initializes the IM repository; on success it stores a copy of the
 * options, notifies every InitializeAwareService, and applies the RTC log level and reporting flag
 * from extras. context and options are lateinit, so members that read them throw before initialize
 * has set them.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.XKitUtils
import com.netease.yunxin.kit.common.utils.toIntOrDefault
import com.netease.yunxin.kit.corekit.report.EventPriority
import com.netease.yunxin.kit.corekit.report.ModuleInfo
import com.netease.yunxin.kit.corekit.report.RawEvent
import com.netease.yunxin.kit.corekit.report.XKitReporter
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NERoomLanguage
import com.netease.yunxin.kit.roomkit.api.NESDKVersions
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.rtc.RTCRepository
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcUtils
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.TimeSource

/**
 * RoomKit 接口实现
 *
 */
class RoomKitImpl : CoroutineRunner(), NERoomKit, SDKContext {
  /**
   * Holds the application context set by initialize.
   */
  override lateinit var context: Context

  /**
   * Set to elapsedRealtime at the start of each initialize call; used only to log the elapsed time
   * on success.
   */
  private var initializeStartTimestamp: Long = 0

  /** NERoomKit 初始化参数，在 NERoomKit.initialize 中赋值 */
  override lateinit var options: NERoomKitOptions

  /**
   * Null and AUTOMATIC both mean "follow the device locale", as resolved in acceptLocale.
   */
  private var userSetLanguage: NERoomLanguage? = null

  /**
   * Holds STATE_INITIAL, STATE_INITIALIZING or STATE_SUCCESS; the compareAndSet transitions keep
   * two initialization runs from overlapping.
   */
  private val state = AtomicInteger(STATE_INITIAL)

  /**
   * Counts completed initializations; while it is 0 the next success reports applicationChanged as
   * true.
   */
  private val initializeIndex = AtomicInteger(0)

  /**
   * The providers read options and authService only when invoked, so they work only once
   * initialize has stored options.
   */
  override val authorizationProvider = object : AuthorizationProvider {
    override val appKeyProvider: AppKeyProvider? = AppKeyProvider {
      options.appKey
    }
    // Each read casts the registered auth service; the cast throws if that service does not
    // implement UserTokenHeadersProvider.
    override val userTokenHeadersProvider: UserTokenHeadersProvider?
      get() = authService as UserTokenHeadersProvider
  }

  /**
   * 服务注册表
   */
  private val serviceRegistry: Map<Class<out NEBaseService>, NEBaseService> = mapOf(
    NEAuthService::class.java to AuthServiceImpl(authorizationProvider),
    NERoomService::class.java to RoomServiceImpl(authorizationProvider),
    NEMessageChannelService::class.java to MessageChannelServiceImpl(authorizationProvider),
  )

  /**
   * Built on first access; im and rtc come from the repositories, while nertc is a fixed string.
   */
  override val sdkVersions: NESDKVersions by lazy {
    NESDKVersions(
      im = IMRepository.version,
      rtc = RTCRepository.version,
      nertc = "3.9.6",
      roomkit = VERSION_NAME,
    )
  }

  /**
   * Computed on first read and then reused for this instance.
   */
  override val deviceId: String by lazy {
    ComponentKitUtils.getDeviceId()
  }

  override fun initialize(context: Context, options: NERoomKitOptions, callback: NECallback<Unit>) {
    val index = initializeIndex.get()
    initializeStartTimestamp = SystemClock.elapsedRealtime()
    XKitUtils.init(context.applicationContext)
    RoomLog.i(TAG, "initialize: state=${state.get()}, index=$index")
    // A positive index means an earlier initialize succeeded, and only then is the login state
    // consulted.
    if (index > 0 && getService(NEAuthService::class.java).isLoggedIn) {
      callback.onResult(
        -1,
        "Illegal state: SDK has logged in",
        Unit,
      )
      return
    }
    // Example: from state 2 the first compareAndSet fails and the second moves to 1; from state 1
    // both fail, so a concurrent call gets -1 "SDK is initializing".
    if (!state.compareAndSet(STATE_INITIAL, STATE_INITIALIZING) && !state.compareAndSet(STATE_SUCCESS, STATE_INITIALIZING)) {
      callback.onResult(-1, "SDK is initializing", Unit)
      return
    }
    // Keeps the application context rather than the caller's, so a passed Activity is not
    // retained.
    this.context = context.applicationContext
    ContextRegistry.setContext(this.context)
    // The outcome arrives through the callback, after this method has returned.
    launch {
      initializeWithServerConfig(options.serverConfig, options, callback)
    }
  }

  /**
   * 根据服务器配置初始化SDK
   *
   * @param serverConfig 服务端配置数据
   * @param options 初始化参数
   * @param callback 结果回调
   */
  internal fun initializeWithServerConfig(
    serverConfig: NEServerConfig?,
    options: NERoomKitOptions,
    callback: NECallback<Unit>,
  ) {
    // State leaves INITIALIZING only from this IM initialization callback.
    RepositoryCenter.ofRepo(
      IMRepository::class.java,
    ).initialize(
      context,
      options,
      serverConfig?.imServerConfig,
      object : NECallback2<Unit?> {
        override fun onSuccess(data: Unit?) {
          // The compareAndSet makes the success path run at most once per initialization, and only
          // while still initializing.
          if (state.compareAndSet(STATE_INITIALIZING, STATE_SUCCESS)) {
            RoomLog.i(
              TAG,
              "initialize success, elapsed=${SystemClock.elapsedRealtime() - initializeStartTimestamp}ms",
            )
            // Stores the server config actually used and a fresh HashMap of extras, so later
            // changes to the caller's map do not leak in.
            this@RoomKitImpl.options = options.copy(
              serverConfig = serverConfig,
              extras = HashMap(options.extras),
            )

            // 通知各服务初始化完成
            val applicationChanged = initializeIndex.getAndIncrement() == 0
            serviceRegistry.forEach { (_, service) ->
              if (service is InitializeAwareService) {
                service.onInitializeComplete(applicationChanged)
              }
            }

            // A missing rtcLogLevel gives the default of -1.
            RtcUtils.setLogLevel(
              options.extras["rtcLogLevel"].toIntOrDefault(-1),
            )
            // Reporting stays on unless extras has "noReport" equal to exactly "1"; for example
            // "true" leaves it on.
            RoomReporter.isReportEnabled = options.extras["noReport"] != "1"
            // The caller is told of success only after services are notified and the flags are
            // applied.
            callback.successWith(Unit)
          }
        }

        override fun onError(code: Int, message: String?) {
          // Returning to STATE_INITIAL lets initialize be retried; options keep their previous
          // value.
          if (state.compareAndSet(STATE_INITIALIZING, STATE_INITIAL)) {
            RoomLog.e(TAG, "initialize failure: $code $message")
            callback.onResult(code, message, Unit)
          }
        }
      },
    )
  }

  /**
   * 从 assets 目录读取指定文件内容
   * @param name [String] 文件名，不含路径
   * @return [String] 文件内容，如果文件不存在则返回 null
   */
  fun Context.readAssetsFileAsString(name: String): String? {
    // Trims each line and joins the lines with no separator; for example, lines " {" and " }"
    // become "{}".
    val start = TimeSource.Monotonic.markNow()
    return runCatching {
      // Looks only in the assets root, and an absent name yields null. Exceptions, including the
      // one from !! on a null listing, are caught by runCatching.
      if (!assets.list("")!!.contains(name)) {
        return@runCatching null
      }
      assets
        .open(name)
        .bufferedReader()
        .useLines { lines ->
          lines.map {
            it.trim()
          }.joinToString("")
        }
    }.onFailure {
      // Any failure is logged here and turned into null by getOrNull.
      RoomLog.e(TAG, "readAssetsFileAsString exception: $name $it")
    }.getOrNull().also {
      // Logs the timing even when the result is null.
      val period = start.elapsedNow()
      RoomLog.i(TAG, "readAssetsFileAsString success: $name $period")
    }
  }

  /**
   * Stays null until a successful initialization has stored options.
   */
  override val framework: String?
    get() = if (::options.isInitialized) {
      options.extras["framework"]
    } else {
      null
    }

  override val isInitialized: Boolean
    get() = state.get() == STATE_SUCCESS

  override val authService: NEAuthService
    get() = getService(NEAuthService::class.java)

  override val roomService: NERoomService
    get() = getService(NERoomService::class.java)

  override val messageChannelService: NEMessageChannelService
    get() = getService(NEMessageChannelService::class.java)

  /**
   * Lookup is by exact interface class; only the three registered service types are keys.
   */
  override fun <T : NEBaseService> getService(type: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return serviceRegistry[type] as T
  }

  @Suppress("UnstableApiUsage")
  override val globalEventListeners = ListenerRegistry<NEGlobalEventListener>()

  override fun addGlobalEventListener(listener: NEGlobalEventListener) {
    globalEventListeners.addListener(listener)
  }

  override fun removeGlobalEventListener(listener: NEGlobalEventListener) {
    globalEventListeners.removeListener(listener)
  }

  override val acceptLanguage: String
    get() {
      context.packageName
      return acceptLocale.toLanguageTag()
    }

  /**
   * Copies the app configuration with acceptLocale set, so resources resolve in the chosen
   * language.
   */
  override val localizationContext: Context
    get() = context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(acceptLocale) })

  /**
   * Only records the choice and returns 0; acceptLanguage and localizationContext pick it up on
   * their next read.
   */
  override fun switchLanguage(language: NERoomLanguage): Int {
    RoomLog.i(TAG, "switch language: language=$language")
    userSetLanguage = language
    return 0
  }

  private val acceptLocale: Locale
    get() {
      var language = userSetLanguage
      // Only the language code is compared; for example, a device language with no matching enum
      // value falls back to ENGLISH.
      if (language == null || language == NERoomLanguage.AUTOMATIC) {
        val localLanguage = Locale.getDefault().language
        language = NERoomLanguage.values().firstOrNull {
          localLanguage == it.locale.language
        } ?: NERoomLanguage.ENGLISH
      }
      return language.locale
    }

  /**
   * Requires both a completed initialization and a logged-in user; otherwise the callback gets -1
   * and null data.
   */
  override fun uploadLog(callback: NECallback<String>) {
    if (!isInitialized) {
      RoomLog.e(TAG, "upload log failed,please init SDK first")
      callback.onResult(-1, "SDK not initialized", null)
      return
    }
    if (!authService.isLoggedIn) {
      RoomLog.e(TAG, "upload log failed,please login first")
      callback.onResult(-1, "SDK not logged in", null)
      return
    }
    launch {
      RoomLog.uploadLog(callback)
    }
  }

  override fun getCurrentUserId(): String? {
    // Reads through getCurrentUserAuthorization, which casts authService to AuthServiceImpl.
    return currentUserAuthorization.user
  }

  override fun getCurrentUserAuthorization(): UserAuthorization {
    return (authService as AuthServiceImpl).currentUserAuthorization
  }

  /**
   * Handles only "reportEvent" and returns null for any other method. It returns false when
   * reporting is off or when component, version or eventId is missing or not a String, and true
   * once the event is passed to XKitReporter.
   */
  override fun invokeMethod(method: String, arguments: Map<String, Any?>?): Any? {
    when (method) {
      "reportEvent" -> {
        if (!RoomReporter.isReportEnabled) {
          return false
        }
        @Suppress("UNCHECKED_CAST") val info = ModuleInfo(
          component = arguments?.get("component") as? String ?: return false,
          version = arguments?.get("version") as? String ?: return false,
          appKey = arguments?.get("appKey") as? String,
          framework = arguments?.get("framework") as? String,
          channel = arguments?.get("channel") as? String,
        )
        XKitReporter.report(
          module = info,
          userId = arguments?.get("userId") as? String,
          event = RawEvent(
            id = arguments?.get("eventId") as? String ?: return false,
            priority = EventPriority.values().firstOrNull {
              // Priority is matched by ordinal; a missing, non-Int or out-of-range value gives
              // LOW.
              it.ordinal == (arguments?.get("priority") as? Int)
            } ?: EventPriority.LOW,
            data = arguments?.get("eventData") as? Map<String, Any?> ?: emptyMap(),
          ),
        )
        return true
      }

      else -> {
        return null
      }
    }
  }

  companion object {
    const val TAG = "RoomKit"

    /**
     * Values held in state; the transitions go 0→1→2, 2→1 on re-initialize, and 1→0 on failure.
     */
    private const val STATE_INITIAL = 0
    private const val STATE_INITIALIZING = 1
    private const val STATE_SUCCESS = 2

    /**
     * Reported as the roomkit entry of sdkVersions.
     */
    private const val VERSION_NAME = "1.26.0"
  }

  init {
    // Each new instance replaces SDKContext.current, so the most recently constructed one is
    // current.
    SDKContext.current = this
  }
}
