/*
 * Binds RecordHistoryModel rows into item_life_pa, which has editable name, value and unit fields
 * and a removeView button. convert ignores the item's contents and fills every row with the same
 * fixed name, value and unit.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.Editable
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RecordHistoryModel
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher

class LiftAdapter(resourceId: Int = R.layout.item_life_pa) :
    BaseQuickAdapter<RecordHistoryModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: RecordHistoryModel?) {
        helper.setText(R.id.name, "红血球")
        helper.setText(R.id.value, "1000")
        helper.setText(R.id.unit, "mg/L")
        // Routes taps on removeView to the adapter's child-click listener, where the host can drop
        // the row.
        helper.addOnClickListener(R.id.removeView)
        helper.getView<EditText>(R.id.name).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

            }
        })
        helper.getView<EditText>(R.id.value).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

            }
        })
        helper.getView<EditText>(R.id.unit).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

            }
        })

    }
}
