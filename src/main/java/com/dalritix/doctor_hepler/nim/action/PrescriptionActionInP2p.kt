/*
 * When the prescription action is clicked, fetchInfo1 looks up a patient by id over the API behind
 * a progress dialog. The id is the consultation's patient when the host is a ConsultationActivity
 * holding a consultation, and the session account otherwise. On success it builds a PatientInfo
 * from the signed-in user's medical org, the fetched record and any consultation values, then
 * opens PrescriptionInWorkActivity1. When that page returns RESULT_OK with request code 10,
 * onActivityResult wraps the returned Prescription in a PrescriptionAttachment and sends it as a
 * custom message to the same account and session type.
 */
package com.dalritix.doctor_hepler.nim.action

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.dalritix.doctor_hepler.common.P2PSessionInfo
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationActivity
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment
import com.dalritix.doctor_hepler.ui.activity.PrescriptionInWorkActivity1
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.util.Calendar

class PrescriptionActionInP2p : PrescriptionAction() {

    override fun onClick() {
        val activity = activity
        if (activity is ConsultationActivity) {
            val consultaionActivity = activity

            val consultation = consultaionActivity.consultation
            if (consultation != null) {
                // Returning here keeps the fallback lookup below from starting a second request.
                fetchInfo1(consultation.patientId, consultation)
                return
            }
        }

        // With no consultation, the prescription page is filled from the fetched record alone.
        fetchInfo1(account, null)
    }


    /**
     * 获取病人信息后打开开方页面
     */
    private fun fetchInfo1(id: String, consultation: Consultation?) {
        val progressDialog = Utils.createProgress(activity)
        // The progress dialog is handed to the callback, so it is tied to this request rather than
        // shown and dismissed here.
        ApiService2.getP2PPatientInfo(id, object : ProgressDialogCallBack<P2PSessionInfo>(progressDialog) {
            override fun onSuccess(data: P2PSessionInfo) {
                val prescription = PatientInfo()
                // Hospital and department always come from the signed-in user's org, never from
                // the patient record.
                prescription.hospId = User.self.userMedicalOrg.yznHosp.hospCode
                prescription.hospName = User.self.userMedicalOrg.yznHosp.hospName
                prescription.deptId = User.self.userMedicalOrg.yznDeptId
                prescription.deptName = User.self.userMedicalOrg.yznHospDept.deptName
                prescription.patientName = data.getName()
                prescription.sex = data.getSex()
                // This reads the host activity's intent extra, separately from the consultation
                // parameter, and the cast expects that extra to be a Consultation.
                val serializableExtra = activity.intent.getSerializableExtra("EXTRA_CONSULTATION")
                if (serializableExtra != null) {
                    prescription.hospNum = (serializableExtra as Consultation).id
                }
                prescription.address = data.getAddress()
                prescription.idcardId = data.getId()
                // patientId and processedId both receive the same user patient id.
                prescription.patientId = data.getUserPatientId()
                prescription.processedId = data.getUserPatientId()
                prescription.isInHosp = false

                // The first four characters of the birthday are read as the year. When the digits
                // also hold month and day, age drops by one if the birthday is still ahead this
                // year. A short or non-numeric value is swallowed and leaves age unset.
                try {
                    val brithday = data.getBrithday()
                    val year = brithday.substring(0, 4)
                    val year1 = year.toInt()
                    val now = Calendar.getInstance()
                    val nowYear = now.get(Calendar.YEAR)
                    var age = nowYear - year1
                    val digits = brithday.filter { it.isDigit() }
                    if (digits.length >= 8) {
                        val birthMonthDay = digits.substring(4, 8).toInt()
                        // MONTH is zero-based, hence the +1, and the month*100+day encoding makes
                        // a plain integer comparison work: birth month-day 520 against today's 301
                        // means the birthday is still ahead, so age drops by one.
                        val nowMonthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH)
                        if (nowMonthDay < birthMonthDay) {
                            age -= 1
                        }
                    }
                    prescription.age = age
                } catch (e: Exception) {

                }

                // Each consultation value overrides the fetched one only when it is non-null, so a
                // partial consultation keeps the rest of the fetched data.
                if (consultation != null) {
                    val patientName = consultation.patientName
                    if (patientName != null) {
                        prescription.name = patientName
                        prescription.patientName = patientName
                        prescription.userName = patientName
                    }

                    val patientAge = consultation.patientAge
                    if (patientAge != null) {
                        // A consultation age replaces the age computed from the birthday above.
                        prescription.age = patientAge.toInt()
                        prescription.patientAge = patientAge
                    }

                    val patientSex = consultation.patientSex
                    if (patientSex != null) {
                        prescription.patientSex = patientSex
                        prescription.sex = patientSex
                    }

                    val patientIdcardId = consultation.patientIdcardId
                    if (patientIdcardId != null) {
                        prescription.idcardId = patientIdcardId
                    }

                    val id = consultation.id
                    if (id != null) {
                        // businessId is only ever filled from a consultation and stays unset on
                        // the account fallback.
                        prescription.businessId = id
                    }
                }

                // The request code passes through makeRequestCode(10), and the result is handled
                // in onActivityResult.
                PrescriptionInWorkActivity1.start(activity as FragmentActivity, makeRequestCode(10), prescription)
            }

            override fun onError(e: ApiException?) {
                // Base error handling runs first. The only extra message is a toast when the
                // failure's cause is a NullPointerException, and every other error gets nothing
                // more here.
                super.onError(e)
                if (e == null) {
                    return
                }
                if (e.cause is NullPointerException) {
                    Utils.showToast("未获取到病人信息")
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // A non-null result Intent is required, and it must carry a Prescription under
            // EXTRA_DATA_PRESCRIPITION.
            val prescription = data!!.getSerializableExtra("EXTRA_DATA_PRESCRIPITION") as Prescription

            val attachment = PrescriptionAttachment()
            attachment.setPrescription(prescription)

            // The message goes back to this action's account and session type, the same
            // conversation that started it.
            val message = MessageBuilder.createCustomMessage(account, sessionType, attachment)
            sendMessage(message)
        }
    }

}
