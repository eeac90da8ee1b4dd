/*
 * Reuses SearchPatientByTypeActivity as a picker. Selecting a patient returns it to the caller as
 * a JSON string under "data", with result code IN_HOSP, SIGN_HOSP or OUT_HOSP, and then finishes.
 * The out-of-hospital search is replaced by a history-patient query. Each patient in its results
 * is turned into an OutHospPatientInfoItem that carries the logged-in user's department and
 * hospital.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.HostoryPatientInfo
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.SignTeam
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.OutHospAdapter1
import com.zhouyou.http.callback.ProgressDialogCallBack

class SearchPatientByTypeActivity1:SearchPatientByTypeActivity() {
    override fun onSelecteInPatient(item: InHospPatientInfoItem) {
        val json = JSON.toJSONString(item)
        // The result code tells the caller which model type to parse the "data" JSON into.
        setResult(IN_HOSP, Intent().putExtra("data",json ))
        finish()

    }

    override fun onSelecteSignPatient(signTeam: SignTeam) {
        val json = JSON.toJSONString(signTeam)
        setResult(SIGN_HOSP, Intent().putExtra("data",json ))
        finish()

    }

    override fun onSelecteOutPatient(item: OutHospPatientInfoItem) {
        val json = JSON.toJSONString(item)
        setResult(OUT_HOSP, Intent().putExtra("data",json ))
        finish()
    }

    override fun getOutHospDataFromNet(key : String) {
        // A progress dialog from Utils.createProgress is shown while the request runs.
        ApiService2.getHistoryPatient(key,object : ProgressDialogCallBack<ArrayList<HostoryPatientInfo>>(Utils.createProgress(this)){
            override fun onSuccess(t: ArrayList<HostoryPatientInfo>?) {
                if (t != null && t.size > 0) {
                    for (patient in t){
                        // Patient fields come from the history record, while the department and
                        // hospital codes and names come from the current user's medical
                        // organisation.
                        val item = OutHospPatientInfoItem()
                        item.setUserId(patient.userPatientId)
                        item.setPatientIdcardId(patient.tbIdcardId)
                        item.setPatientName(patient.name)
                        item.setPatientSex(patient.sex)
                        item.setPatientAge(patient.userPatientIdcard.age)
                        item.setDeptCode(User.getSelf().userMedicalOrg.yznDeptId)
                        item.setDeptName(User.getSelf().userMedicalOrg.yznHospDept.deptName)
                        item.setHospCode(User.getSelf().userMedicalOrg.yznHosp.hospCode)
                        item.setHospName(User.getSelf().userMedicalOrg.yznHosp.hospName)
                        (findViewById<RecyclerView>(R.id.recyclerView).adapter as OutHospAdapter1).addData(item)
                    }

                } else {
                    // Shown both for a null reply and for an empty list.
                    Utils.showToast("暂无内容")
                }
            }

        })
    }

    companion object {
        fun start(context: FragmentActivity,type: Int,tittle :String = "") {
            // Started for a result with REQUEST_CODE, so the caller's onActivityResult receives
            // the codes set by the onSelecte methods.
            val intent = Intent(context, SearchPatientByTypeActivity1::class.java).putExtra("typeKey", type).putExtra("tittle_key",tittle)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
