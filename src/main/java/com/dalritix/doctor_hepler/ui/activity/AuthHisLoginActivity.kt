/*
 * Lets the signed-in user approve or refuse a login request identified by a scanned QR code id,
 * for the "cloudHis" target. start passes the qrCodeId extra, and initData stores it, falling back
 * to an empty string when it is absent. Both buttons send the same request through
 * confirmLoginCloudHis; only the operation flag differs. The request also carries the app version
 * code and name, the platform "android" and the device model. On success the server message is
 * shown and the screen closes.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class AuthHisLoginActivity : BaseToolbarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, qrCodeId: String) {
            val intent = Intent(context, AuthHisLoginActivity::class.java).putExtra("qrCodeId", qrCodeId)
            context.startActivity(intent)
        }
    }

    /**
     * Because this is lateinit, initData must assign it before any button is tapped; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var qrCodeId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_his_login
    }

    override fun initView() {
        setTitle("授权登录")
        hideEmptyView()
        findViewById<QMUIRoundButton>(R.id.submit).setOnClickListener {
            // "1" means approve the login; the cancel button below sends "0" to refuse it.
            confirmLoginCloudHis("1")
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            confirmLoginCloudHis("0")
        }
    }

    override fun initData() {
        qrCodeId = intent.getStringExtra("qrCodeId") ?: ""
    }

    private fun confirmLoginCloudHis(operationType: String) {
        // The progress dialog is handed to the ProgressDialogCallBack that wraps the request.
        val dialog = Utils.createProgress(this)
        val versionCode = Utils.getVersionCode(this)
        val versionName = Utils.getVersionName(this)
        val phoneModel = DeviceUtils.getPhoneModel()
        ApiService.confirmLoginCloudHis(
            qrCodeId,
            User.getSelf().id,
            operationType,
            "$versionCode",
            "android",
            versionName,
            phoneModel,
            "cloudHis",
            object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(result: String) {
                    val requestResult: ResponseResult =
                        Utils.parseResponseResult(result)
                    // The toast and finish run whatever responseCode comes back, so approving and
                    // refusing both close the screen.
                    Utils.toast(requestResult.responseMsg)
                    finish()
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                }
            })
    }
}
