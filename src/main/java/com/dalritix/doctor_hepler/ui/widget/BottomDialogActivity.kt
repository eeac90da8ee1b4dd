/*
 * Shows a bottom-sheet notification described by a MedicalNoticeConfig that arrives as a
 * serializable "data" extra. initData must run before initView, because initView reads the
 * lateinit noticeConf to build the notice URL and its query. Confirming reports the notice back
 * and, when jumping is enabled, opens a bank-card fragment, a web page or a medical project by
 * type; then the activity finishes. Dismissing the sheet only finishes. Fragments are posted on
 * EventBus with the "START_FRAGMENT" tag instead of being started here.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.arch.QMUIFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.NotifWebActivity
import com.dalritix.doctor_hepler.ui.fragment.wallet.BankCardFragment
import com.zhouyou.http.callback.ProgressDialogCallBack

import kotlin.jvm.JvmStatic

import org.simple.eventbus.EventBus

open class BottomDialogActivity : TransparentActivity() {

    /**
     * Kept so onDestroy can dismiss the sheet together with the activity.
     */
    var mDialog: BottomSheetDialog? = null
    lateinit var noticeConf: MedicalNoticeConfig
    override fun getLayout(): Int {
        return R.layout.activity_bottom_dialog
    }

    override fun initData() {
        // start and intent both put this extra under DATA as a Serializable.
        noticeConf = intent.getSerializableExtra("data") as MedicalNoticeConfig
    }

    override fun initView() {
        val self = User.getSelf()
        // When User.getSelf returns null, initView returns early and no sheet is shown.
        self ?: return
        val id = self.id
        // callbackUrl is URI-encoded so its own ? and & characters do not split the outer query.
        // For example, url "u", id 7 and noticeId 9 give
        // u?userMedicalId=7&callbackUrl=<encoded>&noticeId=9.
        val params = "&callbackUrl=${Uri.encode(noticeConf.callbackUrl)}&noticeId=${noticeConf.noticeId}"
        val clickUrl = noticeConf.url + "?userMedicalId=$id" + params

        mDialog = DialogUtilsKt.alertBottomNotification(this, {
            //回调
            noticeConf.noticeId?.apply {
                // Sent only when noticeId is non-null, with the user id and the fixed argument
                // "2"; the response is ignored.
                ApiService.callBackNotice(this, id, "2", object : ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(t: String?) {
                    }
                })
            }

            // Navigation happens only when urlJumped is "1"; other values, and types not listed
            // below, just close the screen.
            if ("1" == noticeConf.urlJumped) {
                when (noticeConf.type) {
                    "2" -> {
                        val bank = BankCardFragment()
                        val bundle = Bundle()
                        bundle.putString("sourceType", "2")
                        // The fragment receives the same callbackUrl and noticeId query string
                        // that is appended to the web URL.
                        bundle.putString("parameter", params)
                        bank.arguments = bundle
                        startFragment(bank)
                    }
                    "3" -> {
                        if (!TextUtils.isEmpty(noticeConf.url)) {
                            // Skips opening another NotifWebActivity when AppManager already
                            // reports one.
                            val activityByName = AppManager.getAppManager().hasActivityByName(NotifWebActivity::class.java)
                            if (!activityByName) {
                                NotifWebActivity.start(this, noticeConf, clickUrl, null)
                            }
                        }
                    }

                    "open_medical_project" -> {
                        MedicalProjectJumpUtils.jump(this, noticeConf.taskType, null)
                    }
                }
            }
            // Runs after every branch, so the transparent host closes once the confirm action has
            // been handled.
            finish()
        }, noticeConf, {
            finish()
        })
    }

    /**
     * Open so subclasses can start fragments another way; the default posts the fragment on
     * EventBus under "START_FRAGMENT".
     */
    open fun startFragment(fragment: QMUIFragment) {
        EventBus.getDefault().post(fragment, "START_FRAGMENT")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sheet is tied to this activity, so it is dismissed when the activity is destroyed.
        mDialog?.dismiss()
    }

    companion object {
        const val DATA = "data"

        @JvmStatic
        fun start(context: Context, data: MedicalNoticeConfig) {
            context.startActivity(intent(context, data))
        }

        /**
         * Builds the launch intent with the config under DATA, matching the getSerializableExtra
         * call in initData.
         */
        @JvmStatic
        fun intent(context: Context, data: MedicalNoticeConfig): Intent {
            return Intent(context, BottomDialogActivity::class.java).putExtra(DATA, data)
        }
    }
}
