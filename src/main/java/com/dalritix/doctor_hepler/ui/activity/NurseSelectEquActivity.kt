/*
 * Sets up the instrument-list screen: a toolbar whose back button closes it, a TemplateFragment
 * that lists equipment templates, and an add control that opens AddEquipmentTemplateActivity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.fragment.mine.TemplateFragment
import kotlinx.android.synthetic.main.activity_nurse_select_equ.*

class NurseSelectEquActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_nurse_select_equ
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.instrument_list))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }

        // replace() runs on every init, so after recreation it swaps out any restored fragment in
        // content_layout for a new instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, TemplateFragment(TemplateActivity.SHOW_EQUIPMENT_TEMPLATE, -1), "Two")
            .commit()

        addText.setOnClickListener {
            startActivity(Intent(this, AddEquipmentTemplateActivity::class.java))
        }

    }
}
