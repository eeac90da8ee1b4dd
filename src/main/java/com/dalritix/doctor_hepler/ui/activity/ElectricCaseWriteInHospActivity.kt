/*
 * Locks parts of the case-writing form for hospital records. The parent init runs first, and then
 * each history, diagnosis and remark row and each vital-sign field is enabled only when its text
 * is empty. The chief complaint and diagnosis rows are always disabled.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalritix.doctor_hepler.R

class ElectricCaseWriteInHospActivity : ElectricCaseWriteActivity() {

    override fun init(savedInstanceState: Bundle?) {

        // The checks below read the views as they are once this returns, so any text the parent
        // sets here counts as already filled.
        super.init(savedInstanceState)

        // Each view is looked up by id; if the inflated layout lacks one, the later isEnabled
        // assignment throws a NullPointerException.
        val currentHistoryLayout = findViewById<RelativeLayout>(R.id.currentHistoryLayout)
        val currentHistoryText = findViewById<TextView>(R.id.currentHistoryText)
        val personalHistoryLayout = findViewById<RelativeLayout>(R.id.personalHistoryLayout)
        val personalHistoryText = findViewById<TextView>(R.id.personalHistoryText)
        val familyHistoryLayout = findViewById<RelativeLayout>(R.id.familyHistoryLayout)
        val familyHistoryText = findViewById<TextView>(R.id.familyHistoryText)
        val pastHistoryLayout = findViewById<RelativeLayout>(R.id.pastHistoryLayout)
        val pastHistoryText = findViewById<TextView>(R.id.pastHistoryText)
        val diffDiagnosisLayout = findViewById<RelativeLayout>(R.id.diffDiagnosisLayout)
        val diffDiagnosisText = findViewById<TextView>(R.id.diffDiagnosisText)
        val baseDiagnosisLayout = findViewById<RelativeLayout>(R.id.baseDiagnosisLayout)
        val baseDiagnosisText = findViewById<TextView>(R.id.baseDiagnosisText)
        val remarkTLayout = findViewById<LinearLayout>(R.id.remarkTLayout)
        val remarkText = findViewById<TextView>(R.id.remarkText)
        val chiefComplaintLayout = findViewById<LinearLayout>(R.id.chiefComplaintLayout)
        val diagnoseLayout = findViewById<LinearLayout>(R.id.diagnoseLayout)
        val bodyTempEdit = findViewById<EditText>(R.id.bodyTempEdit)
        val breathEdit = findViewById<EditText>(R.id.breathEdit)
        val plusEdit = findViewById<EditText>(R.id.plusEdit)
        val minBloodPreEdit = findViewById<EditText>(R.id.minBloodPreEdit)
        val maxBloodPreEdit = findViewById<EditText>(R.id.maxBloodPreEdit)

        // Fields that already hold a value are locked; only empty ones stay editable
        currentHistoryLayout.isEnabled = currentHistoryText.text.toString().isEmpty()
        // The test is on the raw text, so a value of only spaces is not empty and still locks the
        // row.
        personalHistoryLayout.isEnabled = personalHistoryText.text.toString().isEmpty()
        familyHistoryLayout.isEnabled = familyHistoryText.text.toString().isEmpty()
        pastHistoryLayout.isEnabled = pastHistoryText.text.toString().isEmpty()
        diffDiagnosisLayout.isEnabled = diffDiagnosisText.text.toString().isEmpty()
        baseDiagnosisLayout.isEnabled = baseDiagnosisText.text.toString().isEmpty()
        remarkTLayout.isEnabled = remarkText.text.toString().isEmpty()
        // These two rows are disabled whatever their contents.
        chiefComplaintLayout.isEnabled = false
        diagnoseLayout.isEnabled = false

        // For example, a body temperature already shown as 36.8 disables the field, while an empty
        // one stays editable; spaces alone also count as a value.
        bodyTempEdit.isEnabled = bodyTempEdit.text.isEmpty()
        breathEdit.isEnabled = breathEdit.text.isEmpty()
        plusEdit.isEnabled = plusEdit.text.isEmpty()
        minBloodPreEdit.isEnabled = minBloodPreEdit.text.isEmpty()
        maxBloodPreEdit.isEnabled = maxBloodPreEdit.text.isEmpty()




    }


}
