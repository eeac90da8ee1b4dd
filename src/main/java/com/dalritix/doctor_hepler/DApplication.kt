package com.dalritix.doctor_hepler

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.beizi.fusion.BeiZis
import com.dalritix.doctor_hepler.ad.AdConstants
import com.dalritix.doctor_hepler.base.MyActivityLifecycleCallbacks
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.EasyHttpManager
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.meiqia.meiqiasdk.util.MQConfig
import com.netease.nis.quicklogin.QuickLogin
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * The application: sets up HTTP and the IM SDK at start; the other SDKs start after login
 * (DLoginActivity.appLogin) once the user has agreed to the privacy policy.
 * The system property "api.host" points Api.HOST at another server (tests and the start runner
 * give a server on this machine).
 */
class DApplication : Application() {

    var tenantId: String? = null
    var isLoginInto = false
    var isInitSDk = false
    private var locationClient: AMapLocationClient? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        System.getProperty("api.host")?.let { Api.HOST = it }
        EasyHttpManager.init(this)
        registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks)
        NIMHelper.setContext(this)
        NIMHelper.config()
    }

    fun initWx() {
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true).apply { registerApp(WX_APP_ID) }
    }

    fun initPush() {
        JPushInterface.init(this)
    }

    fun initAMap() {
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    fun initAnalytics() {
        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(SA_SERVER_URL))
    }

    fun initMeiQiaSDK() {
        MQConfig.init(this, MEIQIA_APP_KEY)
    }

    fun initBeiZisSDK() {
        BeiZis.init(this, AdConstants.APPID)
    }

    /** Null until the location SDK may start (initAMap, after login): before that it refuses. */
    fun getLocationClient(): AMapLocationClient? {
        return locationClient ?: try {
            AMapLocationClient(this).also { locationClient = it }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private const val MEIQIA_APP_KEY = "YOUR_MEIQIA_APP_KEY"
        private const val SA_SERVER_URL = "YOUR_SENSORS_SERVER_URL"

        private lateinit var instance: DApplication
        private var wxApi: IWXAPI? = null
        private var uuid: String? = null

        @JvmStatic
        fun getInstance(): DApplication = instance

        private var phone: String? = null

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        val context: Context
            @JvmName("context") get() = getContext()

        @JvmStatic
        fun getPhone(): String? = phone

        @JvmStatic
        fun setPhone(value: String?) {
            phone = value
        }

        @JvmStatic
        fun getWXApi(): IWXAPI = wxApi ?: WXAPIFactory.createWXAPI(context, WX_APP_ID, true).also { wxApi = it }

        /** The analytics session id: made on first use, cleared at logout. */
        @JvmStatic
        fun getUUid(): String = uuid ?: UUID.randomUUID().toString().also { uuid = it }

        @JvmStatic
        fun setUuid(value: String?) {
            uuid = value
        }

        @JvmStatic
        fun getQuickLogin(): QuickLogin = QuickLogin.getInstance()
    }
}
