/*
 * Shows the details of a meeting delivery and lets the current user ask to join an MDT meeting.
 * start carries four string extras, which initData reads before it fetches the delivery detail.
 * That fetch fills three text views with the theme, the time span and the subject area. The join
 * button sends mdtId, the user id, userType and authCheckCode. The screen closes only when the
 * response code is 0. formatStr turns missing values into "-".
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject

class AuthMeetingActivity : BaseToolbarActivity1() {
    companion object {
        private const val MDT_ID = "MDT_ID"
        private const val AUTH_CHECK_CODE = "AUTH_CHECK_CODE"
        private const val USER_TYPE = "USER_TYPE"
        private const val DELIVERY_ID = "DELIVERY_ID"

        @JvmStatic
        fun start(
            context: Context,
            mdtId: String,
            userType: String,
            authCheckCode: String,
            deliveryId: String
        ) {
            val intent = Intent(context, AuthMeetingActivity::class.java)
                .putExtra(MDT_ID, mdtId)
                .putExtra(AUTH_CHECK_CODE, authCheckCode)
                .putExtra(USER_TYPE, userType)
                .putExtra(DELIVERY_ID, deliveryId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_meeting
    }

    private var mdtId: String? = null
    private var authCheckCode: String? = null
    private var userType: String? = null
    private var deliveryId: String? = null

    override fun initView() {
        setTitle("加入会议")
        findViewById<QMUIRoundButton>(R.id.authBtn).setOnClickListener {
            authJoinMeeting()
        }
    }

    override fun initData() {
        mdtId = intent.getStringExtra(MDT_ID)
        authCheckCode = intent.getStringExtra(AUTH_CHECK_CODE)
        userType = intent.getStringExtra(USER_TYPE)
        deliveryId = intent.getStringExtra(DELIVERY_ID);
        // The detail request starts as soon as the extras are read. A missing DELIVERY_ID extra
        // leaves deliveryId null, and null is passed as is.
        deliveryDetail()
    }


    private fun authJoinMeeting() {
        val dialog = Utils.createProgress(this)
        ApiService.authJoinMeeting(
            mdtId,
            User.getSelf().id,
            userType,
            authCheckCode,
            object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(s: String) {
                    val result = Utils.parseResponseResult(s)
                    // The parsed result goes through showToastAll before its code is checked. Any
                    // nonzero responseCode keeps the screen open, so the user can press the button
                    // again.
                    if (result.showToastAll().responseCode == 0) {
                        finish()
                    }
                }
            })
    }

    private fun deliveryDetail() {
        val dialog = Utils.createProgress(this)
        ApiService.deliveryDetail(deliveryId, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(json: String) {
                // optJSONObject gives null when responseBody is absent or not an object; every
                // field then renders through formatStr as "-".
                val body = JSONObject(json).optJSONObject("responseBody")
                val v1 = formatStr(body?.opt("meetingTheme"))
                // The times skip formatStr. A missing key yields "", so the span reads " ~ ". A
                // JSON null comes back as JSONObject.NULL, which prints as "null".
                val v2 = body?.opt("meetingStartTime") ?: ""
                val v3 = body?.opt("meetingEndTime") ?: ""
                val v4 = formatStr(body?.opt("subjectAreaName"))
                findViewById<TextView>(R.id.v1).text = v1
                findViewById<TextView>(R.id.v2).text = "$v2 ~ $v3"
                findViewById<TextView>(R.id.v3).text = v4
            }
        })
    }

    /**
     * Maps null, an empty string or the literal text "null" to "-". JSONObject.NULL prints as
     * "null", so a JSON null theme shows "-", while "Cardiology" is returned unchanged.
     */
    fun formatStr(o: Any?): String {
        val str = o?.toString()
        return if (str.isNullOrEmpty()) {
            "-"
        } else {
            if (str == "null") "-" else str
        }
    }
}
