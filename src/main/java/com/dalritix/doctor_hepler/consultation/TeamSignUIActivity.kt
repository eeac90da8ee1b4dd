/*
 * A team chat screen that checks, right after creation, whether the current user started the
 * recent consultation. Only if so, it asks the server whether the team business is still valid. A
 * response body of 0 opens a bottom sign prompt that leads to the doctor selector. The static
 * starter puts the team id, customization, back target and optional anchor into intent extras,
 * with type TEAM.
 */
package com.dalritix.doctor_hepler.consultation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.sign.DoctorSelectorActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.io.Serializable

class TeamSignUIActivity : TeamMessageActivity() {

    companion object {
        const val TAG = "TeamSignUIActivity"

        /**
         * Null values are still put as extras, but the anchor is added only when present.
         * CLEAR_TOP with SINGLE_TOP brings an existing instance back to the top instead of
         * stacking a second one.
         */
        @JvmStatic fun startActivity(context: Context, tid: String?, customization: SessionCustomization?, backToClass: Class<out Activity?>?, anchor: IMMessage?) {
            val intent = Intent()
            intent.putExtra("account", tid)
            intent.putExtra("customization", customization as Serializable?)
            intent.putExtra("backToClass", backToClass as Serializable?)
            intent.putExtra("type", "TEAM")
            if (anchor != null) {
                intent.putExtra("anchor", anchor as Serializable)
            }
            intent.setClass(context, TeamSignUIActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs only in onCreate, so an existing instance reused through the
        // CLEAR_TOP/SINGLE_TOP start does not run it again.
        checkSign()
    }



    private fun checkSign() {
        // Returns without doing anything when Entity holds no recent contact model or when the
        // current user is not its initiator.
        val recent: RecentContactNewModel = Entity.recentContactModel ?: return

        val businessId: String = recent.businessId
        if (recent.initiatorId != User.getSelf().id) return

        ApiService.teamFindIsValid(recent.businessId, "team", object : ProgressDialogCallBack<String?>(null) {
            override fun onSuccess(t: String?) {
                Log.d(TAG, "onSuccess: $t")
                val result: ResponseResult = Utils.parseResponseResult(t)
                // Non-zero response codes are ignored. Otherwise the body is read as an integer: a
                // body of "0" shows the sign prompt, and "1" does nothing.
                if (result.responseCode != 0) return

                if (Integer.parseInt(result.responseBody) == 0) {
                    DialogUtilsKt.alertBottomSign(this@TeamSignUIActivity) {

                        // Opens the selector with the recent contact's patient, EMR and idcard
                        // ids, the flag true, and the business id captured before the request.
                        DoctorSelectorActivity.start(this@TeamSignUIActivity,
                                recent!!.patientId,
                                recent!!.emrId,
                                recent!!.idcardId, true, businessId)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.printStackTrace()
            }
        })
    }

}
