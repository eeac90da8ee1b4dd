/*
 * Parses the ylt sign status reply with Gson into YltSignCheckResponse. A non-null body goes to
 * fragment.handleYltSignStatus together with isInitialCheck. Every other outcome, including a
 * parse failure, an empty body, an error code or a request error, ends in a toast.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.util.Log
import com.google.gson.Gson
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.YltSignCheckResponse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class HomeWorkFragment1CheckYltSignCallback(
    private val progress: IProgressDialog?,
    private val fragment: HomeWorkFragment1,
    private val isInitialCheck: Boolean
) : ProgressDialogCallBack<String>(progress) {
    override fun onSuccess(o: String?) {
        // A parse exception is logged and turned into null instead of being thrown, so malformed
        // JSON only produces a toast.
        val response = try {
            Gson().fromJson(o, YltSignCheckResponse::class.java)
        } catch (e: Exception) {
            Log.e("home_work_fragment", "Failed to parse YLT sign check response", e)
            null
        }

        // Gson also returns null for null or empty input, so this branch covers those cases as
        // well as a caught parse error.
        if (response == null) {
            Utils.toast("签约状态解析失败，请稍后重试")
            return
        }

        if (response.responseCode == 0) {
            val body = response.responseBody
            if (body == null) {
                // A blank server message falls back to the fixed text. For example, a responseMsg
                // of " " shows the default.
                val message = response.responseMsg?.takeIf { it.isNotBlank() } ?: "未获取到签约状态"
                Utils.toast(message)
                return
            }
            fragment.handleYltSignStatus(body, isInitialCheck)
        } else {
            val message = response.responseMsg?.takeIf { it.isNotBlank() } ?: "签约状态检查失败"
            Utils.toast(message)
        }
    }

    override fun onError(e: ApiException?) {
        // The base handler runs first. The toast then shows the exception message, or the fallback
        // when the message is null or blank.
        super.onError(e)
        val message = e?.message?.takeIf { it.isNotBlank() } ?: "签约状态检查失败，请稍后重试"
        Utils.toast(message)
    }
}
