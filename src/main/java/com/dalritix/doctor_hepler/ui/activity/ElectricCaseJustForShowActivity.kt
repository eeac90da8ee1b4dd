/*
 * Opens the electronic case screen in a read-only form. start stores an optional team id in a
 * shared companion field, passes the record as a JSON string under "data" and launches the screen.
 * initView runs the parent setup first and then hides the chat and write buttons.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ElecMedRecord

class ElectricCaseJustForShowActivity : ElectricCaseActivity() {

    companion object {

        /**
         * Shared by all instances and set only when start gets an argument, so a launch without
         * one keeps the previous value.
         */
        var teamId: String? = null

        @JvmStatic
        fun start(context: Context, elecMedRecord: ElecMedRecord, vararg args: String) {

            if (args.isNotEmpty()) {
                teamId = args[0]
            }

            val intent = Intent(context, ElectricCaseJustForShowActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(elecMedRecord))

            context.startActivity(intent)
        }

    }

    override fun initView(item: ElecMedRecord) {
        super.initView(item)

        val chatNowText = findViewById<TextView>(R.id.chatNowText)
        val writeElectricCase = findViewById<TextView>(R.id.writeElectricCase)
        val scrowView = findViewById<NestedScrollView>(R.id.scrowView)

        // Each button is disabled as well as removed from the layout.
        chatNowText.isEnabled = false
        chatNowText.visibility = View.GONE

        writeElectricCase.isEnabled = false
        writeElectricCase.visibility = View.GONE
        // Only the bottom padding is zeroed; the other three sides keep their current values.
        scrowView.setPadding(scrowView.paddingLeft,scrowView.paddingTop,scrowView.paddingRight,0)

    }

}
