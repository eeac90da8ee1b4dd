/*
 * Shows a read-only detail screen. It titles the top bar, adds a back button that closes the
 * activity, and shows the caller's "content" intent extra in the content text view.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.widget.TextView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity

class PatientDetailActivity : BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.patientDetailToolBar).setTitle("患者病情")
        findViewById<QMUITopBarLayout>(R.id.patientDetailToolBar).addLeftBackImageButton().setOnClickListener { finish() }
        // If the caller set no "content" extra, this is null and the text view shows empty text.
        val content = intent.getStringExtra("content")
        findViewById<TextView>(R.id.content).text = content
    }

    override fun getLayoutId(): Int = R.layout.activity_patient_detail
}
