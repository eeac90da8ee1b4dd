/*
 * Singleton that, on first access, starts two asynchronous server requests: one for jump
 * configurations and one for per-source minimum app versions. It then answers whether a feature
 * may be opened. Until those callbacks succeed, both lists are null, so the ASQ queries return
 * false or "" and checkJumpForKey returns true. findJumpAsqModel issues a fresh config request and
 * passes the result to the caller through CallbackZ.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AppSourceModel
import com.dalritix.doctor_hepler.model.AppVersion
import com.dalritix.doctor_hepler.model.JumpConfigModel
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

object JumpHelper {
    /**
     * Replaced on every successful getJumpConfig and stays null until the first success.
     */
    private var jumpList: List<JumpConfigModel>? = null
    private var appSourceList: List<AppSourceModel>? = null
    /**
     * Becomes true on the first successful config load and is never reset.
     */
    private var isInit = false

    init {
        getJumpConfig(null)
        getAppSourceList()
    }

    enum class JumpKey(val key: String) {
        JUMP_ASQ("sys.service.coupeQueryConfig")
    }


    /**
     * The callback receives the list on success, or null on error after the default error handling
     * has run.
     */
    private fun getJumpConfig(callbackZ: CallbackZ?) {
        ApiService.getCoupeQuerySysConfig(object : ProgressDialogCallBack<List<JumpConfigModel>>(
            null
        ) {
            override fun onSuccess(t: List<JumpConfigModel>) {
                jumpList = t
                isInit = true
                if (callbackZ != null) {
                    callbackZ.call(t)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                callbackZ?.call(null)
            }
        })
    }

    private fun getAppSourceList() {
        ApiService.getAppSource("android",
            object : ProgressDialogCallBack<List<AppSourceModel>>(null) {
                // Only success is handled, so after a failure appappSourceList keeps its previous
                // value.
                override fun onSuccess(t: List<AppSourceModel>?) {
                    appSourceList = t
                }
            })
    }

    /**
     * 判断该功能版本是否允许跳转
     */
    fun checkJumpForKey(
        activity: Context,
        keyStr: String?,
    ): Boolean {
        // A null or empty key always allows the jump.
        if (keyStr.isNullOrEmpty()) {
            return true
        }
        val appVersionCode = DeviceUtils.getAppVersionCode(activity, "com.dalritix.doctor_hepler")
        val jumpModel = appSourceList?.find {
            // The version string has its dots removed and is parsed as an int, so "2.3.1" becomes
            // 231, and a version code of 230 is then blocked. A missing or unparsable version
            // becomes 0, so that entry blocks only a negative version code.
            val minSourceVersion =
                (it.minSourceVersion?.replace(".", "")?.toIntOrNull()) ?: 0
            "android" == it.appType && keyStr == it.sourceKey && appVersionCode < minSourceVersion
        }
        // The first blocking entry becomes an update dialog, and the method returns false.
        jumpModel?.let {
            val appModel = AppVersion()
            appModel.version = it.minSourceVersion
            appModel.versionDesc = it.alertMsg
            appModel.source = it.downloadUrl
            IntentHelper.showUpdateDialog(appModel, activity)
            return false
        }
        return true
    }

    private fun fundJumpModelForKey(keyStr: String): JumpConfigModel? {
        return jumpList?.find {
            // An entry counts only if its key matches and isCanJumpH5() also returns true.
            keyStr == it.configKey && it.isCanJumpH5()
        }
    }

    fun isCanJumpAsq(): Boolean {
        return isInit && fundJumpModelForKey(JumpKey.JUMP_ASQ.key) != null
    }

    fun findJumpAsqUrl(): String {
        return if (isInit) {
            // Returns "" if configs are not loaded, if no entry matches, or if the URL is null.
            fundJumpModelForKey(JumpKey.JUMP_ASQ.key)?.configH5BaseUrl ?: ""
        } else ""
    }

    /**
     * Each call sends a new request, which also refreshes jumpList and isInit.
     */
    fun findJumpAsqModel(callbackZ: CallbackZ?) {
        getJumpConfig(callbackZ)
    }
}
