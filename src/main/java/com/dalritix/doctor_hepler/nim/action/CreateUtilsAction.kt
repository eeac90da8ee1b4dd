/*
 * Chat toolbar action that opens the prescription screen for the session's patient and posts the
 * finished prescription back into the chat. A click checks the create permission for team sessions
 * only. It then gathers patient data: team sessions query by team id through fetchInfo, and P2P
 * sessions go through fetchInfo1, which merges the server response, the logged-in doctor's
 * hospital and department, and any consultation into one PatientInfo. Both paths start
 * PrescriptionInWorkActivity2 with makeRequestCode(10). onActivityResult wraps the returned
 * Prescription in a PrescriptionAttachment custom message.
 */
package com.dalritix.doctor_hepler.nim.action

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.P2PSessionInfo
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationActivity
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment
import com.dalritix.doctor_hepler.ui.activity.PrescriptionInWorkActivity2
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Calendar

class CreateUtilsAction: BaseAction(R.mipmap.icon_common_utils, R.string.common_utils) {
    override fun onClick() {
        // Only team sessions are gated by the permission check; P2P sessions always go on to fetch
        // patient data.
        if (sessionType == SessionTypeEnum.Team) {
            if (!Entity.hasCreateUtilPermissions()) {
                Toast.makeText(activity, "您无 \"开器械\"权限", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (sessionType == SessionTypeEnum.P2P) {
            // Inside a ConsultationActivity that holds a consultation, the lookup uses the
            // consultation's patientId and passes the consultation on so its fields win later;
            // otherwise the session account is used as the patient id.
            if (activity is ConsultationActivity) {
                val consultationActivity = activity as ConsultationActivity
                if (consultationActivity.consultation != null) {
                    fetchInfo1(consultationActivity.consultation.patientId, consultationActivity.consultation)
                } else {
                    fetchInfo1(account, null)
                }
            } else
                fetchInfo1(account, null)
        } else
            fetchInfo(account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 10 sends anything; the prescription travels to the
        // current account and session type as a custom attachment message.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            val prescription = data.getSerializableExtra("EXTRA_DATA_PRESCRIPITION") as Prescription
            val attachment = PrescriptionAttachment()
            attachment.prescription = prescription
            val message = MessageBuilder.createCustomMessage(account, sessionType, attachment)
            sendMessage(message)
        }
    }

    private fun fetchInfo(id: String) {
        // The callback gets a null dialog, so no progress dialog is shown here; a successful but
        // null PatientInfo opens nothing.
        ApiService.fetchPatientByImTeamId(id,object : ProgressDialogCallBack<PatientInfo?>(null) {
            override fun onSuccess(patientInfo: PatientInfo?) {
                if (patientInfo != null) {
                    PrescriptionInWorkActivity2.start(
                        activity as FragmentActivity,
                        makeRequestCode(10),
                        patientInfo
                    )
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun fetchInfo1(id: String, consultation: Consultation?) {
        val dialog = Utils.createProgress(activity)
        ApiService2.getP2PPatientInfo(id, object:ProgressDialogCallBack<P2PSessionInfo>(dialog) {
            override fun onSuccess(t: P2PSessionInfo) {
                val patientInfo = PatientInfo()
                // Hospital and department come from the logged-in user's medical organisation, not
                // from the patient response.
                patientInfo.hospId = User.getSelf().userMedicalOrg.yznHosp.hospCode
                patientInfo.hospName = User.getSelf().userMedicalOrg.yznHosp.hospName
                patientInfo.deptId = User.getSelf().userMedicalOrg.yznDeptId
                patientInfo.deptName = User.getSelf().userMedicalOrg.yznHospDept.deptName
                patientInfo.patientName = t.name
                patientInfo.sex = t.sex


                // The consultation id is read from the hosting activity's intent, independently of
                // the consultation parameter, and is stored as hospNum.
                val extraConsultation = activity.intent.getSerializableExtra("EXTRA_CONSULTATION")

                if (extraConsultation != null) {
                    patientInfo.hospNum = (extraConsultation as Consultation).id
                }
                patientInfo.address = t.address
                patientInfo.idcardId = t.id
                patientInfo.patientId = t.userPatientId
                // processedId is given the same userPatientId as patientId.
                patientInfo.processedId = t.userPatientId
                patientInfo.inHosp = false
                // Age is the current year minus the first four characters of the birthday, less
                // one while this year's birthday (its month and day, when given) is still ahead. A
                // null birthday (via !!), one shorter than four characters, or a non-numeric year
                // throws, and age keeps its earlier value.
                try {
                    val age = t.brithday?.substring(0, 4)?.toInt()
                    val now = Calendar.getInstance()
                    val monthDay = t.brithday.filter { it.isDigit() }.takeIf { it.length >= 8 }?.substring(4, 8)?.toInt() ?: 0
                    // Example: birthday "1990-05-20" gives digits "19900520" and monthDay 520; on
                    // June 1 the left side is 601, not less than 520, so ahead is false and in
                    // 2024 the age is 34.
                    val ahead = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay
                    patientInfo.age = now.get(Calendar.YEAR) - age!! - (if (ahead) 1 else 0)
                } catch (e: Exception) {
                    // missing or malformed birthday: age stays unset
                }

                // A consultation overrides the server's name, sex, age and id card values and
                // supplies businessId; an empty patientAge sets age to 0.
                if (consultation != null) {
                    patientInfo.name = consultation.patientName
                    patientInfo.patientName = consultation.patientName
                    patientInfo.userName = consultation.patientName
                    patientInfo.sex = consultation.patientSex
                    patientInfo.patientSex = consultation.patientSex
                    patientInfo.age = if (!TextUtils.isEmpty(consultation.patientAge)) consultation.patientAge.toInt() else 0
                    patientInfo.patientAge = consultation.patientAge
                    patientInfo.idcardId = consultation.patientIdcardId
                    patientInfo.businessId = consultation.id
                }

                PrescriptionInWorkActivity2.start(
                    activity as FragmentActivity,
                    makeRequestCode(10),
                    patientInfo
                )
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // Only a failure whose cause is a NullPointerException shows the "no patient info"
                // toast; other errors get only the base callback's handling.
                if (e?.cause is NullPointerException) {
                    Utils.showToast("未获取到病人信息")
                }
            }
        })
    }
}
