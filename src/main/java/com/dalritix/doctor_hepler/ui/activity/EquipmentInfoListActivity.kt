/*
 * Lets the user pick an equipment item, enter a quantity and return the item as JSON to the
 * calling screen. In edit mode, init fills the form from the JSON passed in. Otherwise the item
 * arrives from the search screen through the event bus subscriber. Both paths share medicineItem
 * and isUpdate. refreshMedicineInfo and refreshUnitPrice redraw the views from that shared item.
 * Save copies the typed quantity into the item, validates it with getLackString, and only then
 * sets the result and finishes.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.medical.ui.SearchMedicalActivity
import com.dalritix.doctor_hepler.model.Medicine

import kotlinx.android.synthetic.main.activity_equipment_info.*

import org.simple.eventbus.Subscriber

class EquipmentInfoListActivity : BaseActivity() {
    var medicineItem: Medicine? = null
    var isUpdate: Boolean = false

    companion object {
        /**
         * Result codes returned on save. Which one is used depends on isUpdate.
         */
        const val ADD_MEDICINE = 10089
        const val MOD_MEDICINE = 10090

        /**
         * The same key carries the incoming item in edit mode and the outgoing item in the result
         * intent.
         */
        const val MEDICINE_DATA_KEY = "data"
        const val IS_ADD = "isAdd"
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle("开器械")
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener {
            // An empty quantity field becomes a null amount, so getLackString reports the missing
            // quantity instead of failing on parsing.
            medicineItem?.let {
                it.amount = if (equipmentCount.text.toString().length == 0) null else equipmentCount.text.toString()
            }
            if (getLackString().isNotEmpty()) {
                val toast = Toast.makeText(this, getLackString(), Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val resultCode = if (isUpdate) MOD_MEDICINE else ADD_MEDICINE
                val intent = Intent()
                intent.putExtra(MEDICINE_DATA_KEY, JSON.toJSONString(medicineItem))
                this.setResult(resultCode, intent)
                finish()
            }
        }
        /**修改的情况 */
        val json = intent.getStringExtra(MEDICINE_DATA_KEY)
        // A JSON extra under the data key is what puts the screen into edit mode.
        if (json != null) {
            isUpdate = true
            medicineItem = JSON.parseObject(json, Medicine::class.java)
            /**回填数量信息 */
            equipmentCount.setText(medicineItem?.amount)
            if (medicineItem?.unitPrice != null) {
                // unitPrice holds the line total, as refreshUnitPrice sets it to price times
                // amount. Integer division recovers the per-unit price, e.g. 1500 / 3 gives 500,
                // which is shown as 5.00.
                medicineItem?.price = (medicineItem!!.unitPrice!!.toInt() / medicineItem!!.amount!!.toInt()).toString()
                equipmentUnitPriceEdit.setText(String.format("%.2f", (medicineItem!!.price!!.toFloat() / 100)))
                refreshUnitPrice()
            }
            // The sell unit shown on screen is taken from the company field.
            medicineItem?.sellUnit = medicineItem?.company
            refreshMedicineInfo()
        }

        val isAdd = intent.getStringExtra(IS_ADD)
        // The add flag overrides edit mode. Because isAdd is also captured below, it blocks
        // choosing a different item.
        if (isAdd != null) {
            //新增不可能是更新中
            isUpdate = false
        }
        equipmentNameLayout.setOnClickListener {
            if (isAdd == null) {
                SearchMedicalActivity.start(this, SearchMedicalActivity.MY_PRESCRIPTION_INSTRUMENT_TYPE)
            }
        }
        equipmentCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshUnitPrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_equipment_info
    }

    /**
     * Receives the item picked on the search screen. Its id is copied to productId before the
     * views are refreshed.
     */
    @Subscriber(tag = "EVENT_MEDICINE")
    public fun onEquiment(medicine: Medicine) {
        this.medicineItem = medicine
        medicineItem!!.productId=medicineItem!!.id
        refreshMedicineInfo()
        refreshUnitPrice()
    }

    /**刷新药品信息 */
    private fun refreshMedicineInfo() {
        equipmentName.setText(medicineItem?.genericName)
        equipmentName.setTextColor(Color.BLACK)
        equipmentSpec.setText(medicineItem?.spec)
        equipmentSpec.setTextColor(Color.BLACK)
        // Prices are kept in hundredths, e.g. 1250 displays as 12.50 元.
        equipmentUnitPriceEdit.setText(String.format("%.2f", (medicineItem!!.price!!.toFloat() / 100)) + " 元")
        sellUnitTextEqu.setText(medicineItem?.sellUnit)
    }


    /**
     * Returns an empty string when the input is valid, otherwise a message. Amounts must lie
     * strictly between 0 and 50, so 49 passes and 50 fails.
     */
    fun getLackString(): String {
        medicineItem?.let {
            if (it.amount == null) {
                return "请输入数量"
            }
            val amount = it.amount?.toInt()
            if (amount!!<50 && amount!!>0) {
                return ""
            } else {
                return "数量不能超过50或小于0"
            }
        }
        return "请选择药品"
    }

    /**
     * Stores price times count as the total in unitPrice and shows it. For example, price 250 and
     * count 4 store "1000" and display 参考总价：10.00元.
     */
    private fun refreshUnitPrice() {
        if (equipmentCount.text.toString().length == 0) {
            return
        }
        medicineItem?.let {
            it.price?.let {

                val amount: Int = equipmentCount.text.toString().toInt()
                val unitPrice = (it.toFloat() * amount)
                medicineItem?.unitPrice = (it.toInt() * amount).toString()
                val content = String.format("%.2f", unitPrice / 100)
                val spannableString = SpannableString("参考总价：" + content + "元")
                val length = spannableString.length - 1
                // Starts after the five-character label and stops before the final 元, so only the
                // number is red.
                spannableString.setSpan(ForegroundColorSpan(Color.RED), 5, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                equipmentPriceLayout.setText(spannableString)
            }

        }
    }

}
