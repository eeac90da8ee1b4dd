/*
 * Builds Retrofit service proxies on one shared OkHttpClient and caches them. The client's
 * interceptor stamps each request with headers from the registered collectors, the static header
 * set and the current Accept-Language. updateServerUrl must run before getRetrofitService, because
 * it creates the lateinit retrofit, and it also empties the proxy cache so later lookups bind to
 * the new base URL. Reported HTTP errors are logged when their code is nonzero and are published
 * through a state flow that starts with a code-0 success event.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.SDKContext
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitServiceRepositoryImpl : RetrofitServiceRepository {

  companion object {
    private const val TAG = "RetrofitService"
    private const val APP_KEY = "AppKey"
    private const val CLIENT_TYPE = "clientType"
    private const val CLIENT_TYPE_ANDROID = "android"
    private const val APP_NAME = "appName"
    private const val DEVICE_ID = "deviceId"
    private const val APP_ID = "appId"
    private const val ACCEPT_LANGUAGE = "Accept-Language"
    private const val connectTimeout: Long = 30
    private const val readTimeout: Long = 30
  }

  private val services: MutableMap<Class<*>, Any> = HashMap()
  private lateinit var retrofit: Retrofit
  private val headerCollectors = HashSet<HttpHeaderCollector>()

  private val staticHeaders by lazy {
    createStaticHeaders()
  }

  override fun addHttpHeaderCollector(collector: HttpHeaderCollector) {
    headerCollectors.add(collector)
  }

  /**
   * Collectors fill an empty map first, iterating over a toList copy of the set. Static headers
   * are put last, so they overwrite any collector value under the same key.
   */
  private fun collectHeaders(): MutableMap<String, String> {
    val headers = HashMap<String, String>()
    headerCollectors.toList().forEach { it.collectHeaders(headers) }
    headers.putAll(staticHeaders)
    return headers
  }

  override fun reportHttpErrorEvent(error: HttpErrorReporter.ErrorEvent) {
    if (error.code != 0) {
      RoomLog.e(TAG, "report http error: $error")
    }
    httpErrorEvents.value = error
  }

  private val client: OkHttpClient =
    OkHttpClient.Builder()
      .connectTimeout(connectTimeout, TimeUnit.SECONDS)
      .readTimeout(readTimeout, TimeUnit.SECONDS)
      .addInterceptor { chain ->
        val original = chain.request()
        // addHeader appends, so a key the original request already carries ends up with two
        // values. The header call below then replaces any existing Accept-Language.
        val builder = original.newBuilder().method(original.method(), original.body())
        collectHeaders().forEach {
          builder.addHeader(it.key, it.value)
        }
        builder.header(ACCEPT_LANGUAGE, SDKContext.current.acceptLanguage)
        chain.proceed(builder.build())
      }
      .addInterceptor(HttpLoggingInterceptor { RoomLog.i(TAG, it) }.setLevel(HttpLoggingInterceptor.Level.BASIC))
      .build()

  override val httpErrorEvents = MutableStateFlow(HttpErrorReporter.ErrorEvent(0, "Success", "0"))

  /**
   * Proxies are cached per interface class until the next updateServerUrl. Calling this before any
   * updateServerUrl throws UninitializedPropertyAccessException, because retrofit is lateinit.
   */
  override fun <T> getRetrofitService(service: Class<T>): T {
    var ret = services[service]
    if (ret == null) {
      ret = retrofit.create(service) as Any
      services[service] = ret
    }
    return ret as T
  }

  /**
   * The cache is cleared because cached proxies belong to the previous Retrofit instance. Retrofit
   * consults converter factories in the order they are added, so ErrorInterceptorConvertFactory
   * sees responses before the Gson converter does.
   */
  override fun updateServerUrl(url: String) {
    services.clear()
    retrofit =
      Retrofit.Builder()
        .client(client)
        .baseUrl(url)
        .addConverterFactory(ErrorInterceptorConvertFactory(this))
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder.gson))
        .build()
  }
}
