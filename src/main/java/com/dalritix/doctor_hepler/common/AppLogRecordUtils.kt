/*
 * Sends usage records to the server through ApiService: the permission list, a login together with
 * an operate record and an agreement record, and a check of the operate record that can sign the
 * user out. Each record carries the user id, app version and device details from DeviceUtils,
 * built inline or in loginRecord. Most callbacks only log the reply; the one in getOperateRecord
 * acts on it.
 */
package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor.lib.PermissionInfo
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.LoginRecord
import com.dalritix.doctor_hepler.model.PermissionsRecord
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import kotlin.jvm.JvmStatic

/**
 * @description 日志记录工具类
 */
object AppLogRecordUtils {

    /**
     * 记录权限信息
     */
    @JvmStatic
    fun addAuthorityRecord(list: List<PermissionInfo>?) {
        // A null list sends nothing; without a signed-in user the method also returns before any
        // request, after the device details have been read.
        if (list == null) return
        val permissionList = list.map{ it.title }.toMutableList()
        val count = permissionList.count { it == "存储权限" }
        // remove drops only the first match, so the count shrinks by one: titles [存储权限, 相机, 存储权限]
        // become "相机,存储权限", and three copies would leave two.
        if (count > 1) {
            permissionList.remove("存储权限")
        }
        val authorityContent = permissionList.joinToString(",")
        val mContext = DApplication.getContext()
        val version = "${DeviceUtils.getVersionRelease()}|${DeviceUtils.getDisplayId()}"
        val model = DeviceUtils.getPhoneDetail()
        val appVersion = DeviceUtils.getAppVersion(mContext, "com.dalritix.doctor_hepler")
        val user = User.getSelf() ?: return
        val record = PermissionsRecord(
            userId = user.id,
            appVersion = appVersion,
            mobileType = "android",
            mobileVersion = version,
            mobileModel = model,
            authorityInfo = authorityContent
        )
        ApiService.addAuthorityRecord(record, object : ProgressDialogCallBack<String?>(null) {
            override fun onSuccess(json: String?) {
                Log.d("PermissionUtils", "onSuccess: $json")
            }
        })
    }

    /**
     * 记录登录相关信息
     */
    @JvmStatic
    fun addLoginRecord(loginType: String) {
        // The same LoginRecord is sent first with businessType 100, then with businessType
        // switched to 101 and serialized as JSON for the operate record.
        val loginRecord = loginRecord(loginType)
        ApiService.addLoginRecord(loginRecord, object : ProgressDialogCallBack<String?>(null) {
            override fun onSuccess(json: String?) {
                Log.d("PermissionUtils", "onSuccess: $json")
            }
        })
        val json = Gson()
        loginRecord.businessType = "101"
        ApiService.addOperateRecord(json.toJson(loginRecord),object : ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String?) {
                Log.d("TAG", "onSuccess: $t")
            }
        })
        // 第四个参数此处不需要，传null
        ApiService.addAgreementRecord(User.getSelf(), "服务协议-V1.2.0,隐私政策-V1.2.0,灵活就业合作伙伴协议-V1.0.0,共享经济灵活用工人员服务协议-V1.0.0",
            "1",null, object : ProgressDialogCallBack<String?>(null) {
                override fun onSuccess(t: String?) {
                    Log.d("TAG", "onSuccess: $t")
                }

            })
    }

    /**
     * Builds the shared record with businessType 100 and empty loginPort and clientVersion;
     * callers change businessType where they need another value.
     */
    private fun loginRecord(loginType: String): LoginRecord {
        val mContext = DApplication.getContext()
        val version = DeviceUtils.getVersionRelease()
        val model = DeviceUtils.getPhoneDetail()
        val appVersion = DeviceUtils.getAppVersion(mContext, "com.dalritix.doctor_hepler")
        val userId = User.getSelf().id
        return LoginRecord(
            userId = userId,
            appVersion = appVersion,
            browserName = "android",
            appType = "android",
            browserVersion = version,
            clientNumber = model,
            loginType = loginType,
            loginPort = "",
            clientVersion = "",
            userType = "doctor",
            businessType = "100"
        )
    }

    /**
     * 查看版本是否已更新
     * */
    fun getOperateRecord(mActivity: Activity){
        // Uses businessType 101, the same as the operate record sent in addLoginRecord, and
        // buildUrlWithParams turns the record into the request URL.
        val loginRecord = loginRecord("")  //loginType属性这里用不到，所以不传
        loginRecord.businessType = "101"
        ApiService.getOperateRecord("/ecn-user/sysLogin/getOperateRecord".buildUrlWithParams(loginRecord),object : ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String?) {
                Log.d("TAG", "onSuccess: $t")

                // Only a body that parses to a number above 0 keeps the session; "0", a missing
                // body or a non-numeric body all count as 0, show the toast and call
                // Entity.loginOut.
                if ((Utils.parseResponseResult(t).getResponseBody()?.toIntOrNull() ?: 0) > 0){
                    return
                } else {
                    Utils.toast("版本已更新完成，请重新登录访问！")
                    Entity.loginOut(mActivity)
                }
            }
        })
    }
}
