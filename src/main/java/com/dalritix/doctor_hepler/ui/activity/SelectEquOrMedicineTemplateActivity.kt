/*
 * Hosts a template list fragment for picking medicine or equipment templates, with a search box
 * that posts queries over EventBus under the "onSearchByName" tag. The template kind is passed
 * through the companion's mutable selecteType, not the intent, so callers must launch through the
 * companion start functions, which set it first. The intent carries only the patient id and
 * whether the add button shows.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.fragment.mine.TemplateFragment

import org.jetbrains.anko.startActivity
import org.simple.eventbus.EventBus

class SelectEquOrMedicineTemplateActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.editText1).setHint("搜索处方单")
        // Enter on key-up with non-empty text posts the query and consumes the event; an empty box
        // or any other key returns false, so the EditText handles it normally.
        findViewById<EditText>(R.id.editText1).setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (findViewById<EditText>(R.id.editText1).text.toString().isNotEmpty()) {
                    EventBus.getDefault()
                        .post(findViewById<EditText>(R.id.editText1).text.toString(), "onSearchByName")
                    return@setOnKeyListener true
                }
            }
            false
        }
        findViewById<EditText>(R.id.editText1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enter never posts an empty string, so posting the now-empty text under the same
                // tag is how subscribers learn the query was cleared; the clear icon shows only
                // while there is text.
                if (s.toString().isEmpty()) {
                    EventBus.getDefault().post(findViewById<EditText>(R.id.editText1).text.toString(), "onSearchByName")
                    findViewById<ImageView>(R.id.clearEditText).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.clearEditText).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<ImageView>(R.id.clearEditText).setOnClickListener {
            // Setting empty text fires afterTextChanged above, which both posts the cleared query
            // and hides this icon.
            findViewById<EditText>(R.id.editText1).setText("")
        }

        findViewById<TextView>(R.id.cancelClick).setOnClickListener { finish() }
        // Both constructor arguments come from the static selecteType, so it must already hold the
        // launcher's value when init runs.
        val fragment = TemplateFragment(selecteType, selecteType)
        // Added to the arguments the fragment keeps its types in.
        val bundle = fragment.requireArguments()
        // The extra defaults to true, so only startWithNoAdd, which passes false, turns this flag
        // off and hides the add button below.
        bundle.putBoolean("showModify", intent.getBooleanExtra(SHOW_ADD_SYM, true))//判断修改和选择
        // Null when launched through startWithNoAdd or the two-argument start.
        bundle.putString(PATIENT_ID, intent.getStringExtra(PATIENT_ID))
        fragment.arguments = bundle
        if (!intent.getBooleanExtra(SHOW_ADD_SYM, true)) {
            findViewById<TextView>(R.id.addText).visibility = View.GONE
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, fragment, "TAG")
            .commit()
        findViewById<TextView>(R.id.addText).setOnClickListener {
            // Any type other than SELECT_MEDICINE, not just SELECT_EQU, opens the equipment
            // editor.
            if (selecteType == SELECT_MEDICINE) {
                startActivity(Intent(this, AddMedicineTemplateActivity::class.java))
            } else {
                startActivity(Intent(this, AddEquipmentTemplateActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_nurse_select_equ


    companion object {
        /**
         * Shared across the process and not saved in the intent or instance state; it holds
         * whatever the most recent start call set.
         */
        var selecteType: Int = 0
        const val SHOW_ADD_SYM = "noAdd"
        const val PATIENT_ID = "patient_id"
        const val SELECT_MEDICINE = 1
        const val SELECT_EQU = 2
        fun start(context: Context, type: Int, patientId: String?) {
            selecteType = type
            context.startActivity<SelectEquOrMedicineTemplateActivity>(PATIENT_ID to patientId)
        }

        //不显示添加按钮
        fun startWithNoAdd(context: Context, type: Int) {
            this.selecteType = type
            context.startActivity<SelectEquOrMedicineTemplateActivity>(SHOW_ADD_SYM to false)
        }

        fun start(context: Context, type: Int) {
            // Delegates with a null patient id, so the fragment receives a null PATIENT_ID
            // argument.
            SelectEquOrMedicineTemplateActivity.start(context, type, null)
        }
    }
}
