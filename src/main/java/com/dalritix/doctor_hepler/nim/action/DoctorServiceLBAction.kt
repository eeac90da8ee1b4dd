/*
 * Chat toolbar entry for doctor services. A click opens DoctorServiceLBListActivity with a null
 * second argument and the type string "4,5". The private sendMedicalService looks up the recent
 * contact for the activity's "account" extra and builds a JSON body. The body pairs the chosen
 * service's type, price and id with that patient and the logged-in doctor. It is posted through
 * ApiService.sendMedicalService behind a progress dialog.
 */
package com.dalritix.doctor_hepler.nim.action

import com.google.gson.JsonObject
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.DoctorServiceLBListActivity
import com.zhouyou.http.callback.ProgressDialogCallBack

class DoctorServiceLBAction : BaseAction(R.mipmap.icon_im_tab_lb, R.string.common_doctor_service) {
    override fun onClick() {
        DoctorServiceLBListActivity.start(activity, null, "4,5")
    }

    private fun fetchInfo(id: String, consultation: Consultation) {

    }

    private fun sendMedicalService(medicalModel: MedicalModel) {
        val recentContactNewModel: RecentContactNewModel? = Entity.getRecentContact(activity.intent.getStringExtra("account"))
        // Without a recent contact for this account, no request is made and nothing is shown.
        if (recentContactNewModel != null) {
            val json = JsonObject()
            json.addProperty("type", medicalModel.type)
            // The price is sent as its string form rather than as a JSON number.
            json.addProperty("price", medicalModel.price.toString())
            json.addProperty("serviceId", medicalModel.id)
            json.addProperty("patientId", recentContactNewModel.patientId)
            json.addProperty("patientName", recentContactNewModel.patientName)
            json.addProperty("patientIcon", recentContactNewModel.patientIcon)
            json.addProperty("doctorId", User.getSelf().id)
            json.addProperty("doctorName", User.getSelf().realName)
            json.addProperty("doctorIcon", User.getSelf().headIcon)

            val body = json.toString()

            val dialog = Utils.createProgress(activity)
            ApiService.sendMedicalService(body, object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(t: String) {
                    val result = Utils.parseResponseResult(t)
                    // A zero responseCode counts as success and shows nothing; any other code
                    // shows responseMsg as a toast.
                    if (result.responseCode != 0) {
                        Utils.toast(result.responseMsg)
                    }
                }
            })
        }
    }
}
