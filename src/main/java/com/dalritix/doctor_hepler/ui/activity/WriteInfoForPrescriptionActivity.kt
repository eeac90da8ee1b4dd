/*
 * Shows a patient's details and lets the doctor set the clinical diagnosis and the allergy, taboo
 * and reason fields before moving on to write a prescription. The patient arrives as a JSON string
 * in the intent and is parsed once in init, which later steps update in place. Tapping the
 * diagnosis row opens the search screen, and onActivityResult writes its answer back into
 * textDiagnosis. The next button reads the fields back into the same PatientInfo and hands it to
 * CreatePrescriptionActivity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.PatientInfo
import kotlinx.android.synthetic.main.activity_patient_info.*

class WriteInfoForPrescriptionActivity : BaseActivity() {


    lateinit var patientInfo: PatientInfo

    override fun init(savedInstanceState: Bundle?) {
        // Must run before any other line here, since every later step reads or writes this
        // lateinit object.
        patientInfo = JSON.parseObject(intent.getStringExtra("patientInfo"), PatientInfo::class.java)
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.setTitle(R.string.patient_info)
        findViewById<TextView>(R.id.textDiagnosis).text = patientInfo.diagnosis
        findViewById<LinearLayout>(R.id.diagnosis).setOnClickListener {
            val diagnosis = textDiagnosis.text.toString()
            // The spread passes the clinical-diagnosis label as the single vararg element, after
            // the current diagnosis text.
            SearchChiefComplaintAndDiagnoseActivity.start(
                    this,
                    SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE,
                    diagnosis,
                    *arrayOf(getString(R.string.clinical_diagnosis))
            )
        }
        btnNext.setOnClickListener {
            // The diagnosis is read from the text view, not from the parsed object, so a value
            // returned by the search screen takes effect here.
            patientInfo.diagnosis = textDiagnosis.text.toString()
            // An empty diagnosis shows a toast and stops here, so nothing is copied and no
            // prescription screen opens.
            if (patientInfo.diagnosis.isEmpty()) {
                Utils.showToast("请输入临床诊断")
                return@setOnClickListener
            }
            patientInfo.allergies = editAllergies.text.toString()
            patientInfo.taboo = editTaboo.text.toString()
            patientInfo.reason = editReason.text.toString()
            // The same PatientInfo, now holding the edited fields, is passed on with 0 as the
            // third argument, and this screen then closes.
            CreatePrescriptionActivity.start(this, patientInfo, 0)
            finish()
        }
        textName.text = patientInfo.patientName
        textSex.text = Utils.getSexShowString(patientInfo.sex)
        textAge.text = patientInfo.age.toString()


        inHospSym.visibility = View.VISIBLE
        if (patientInfo.isInHosp) {
            inHospSym.text = "住"
        }
        textHospNum.text = patientInfo.hospNum
        textDeptName.text = patientInfo.deptName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch tests resultCode, not requestCode, against SEARCH_DIAGNOSE, and a missing
        // extra clears the diagnosis text.
        if (resultCode == SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE) {
            val result = data?.getStringExtra("search_result_key")
            findViewById<TextView>(R.id.textDiagnosis).text = result
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_patient_info
    }
}
