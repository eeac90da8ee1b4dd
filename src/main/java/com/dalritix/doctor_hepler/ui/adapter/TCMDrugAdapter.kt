/*
 * Binds medicine rows whose dose is edited by typing, minus and add buttons, or preset gram chips
 * on a custom number keyboard shared by all rows. Doses are kept as strings in each item's
 * useAmout and held between 0 and 999.99 with at most two decimals. After a change, the item total
 * is recalculated through SelectTCMActivity when prices are shown, and callback is called so the
 * host can refresh.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.app.Activity
import android.text.Editable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.view.customview.KeyBoardUtil
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel
import com.dalritix.doctor_hepler.ui.activity.MyKeyboardViewContainer
import com.dalritix.doctor_hepler.ui.activity.SelectTCMActivity
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.dalritix.doctor_hepler.ui.widget.keyboard.IEditText
import java.math.BigDecimal
import kotlin.math.abs

class TCMDrugAdapter(var isShowPriceView: Boolean, content: Activity, call: CallbackZ, resourceId: Int = R.layout.item_tcm_drug) :
    BaseQuickAdapter<TCMInfoModel, BaseViewHolder>(resourceId) {
    val callback = call
    lateinit var keyboardUtil: KeyBoardUtil

    val normalUnitAdapter = NormalUnitAdapter()

    init {
        initView(content)
    }

    private fun initView(content: Activity) {
        // The Activity must implement MyKeyboardViewContainer or this cast throws; a null
        // container leaves the chips unwired.
        val keyboardContainer = (content as MyKeyboardViewContainer).keyboardContainer
        keyboardUtil = KeyBoardUtil(content, R.xml.number_keyboard, true, keyboardContainer)
        val numTipList = keyboardContainer?.findViewById<RecyclerView>(R.id.keyboardNumTipList)
        numTipList?.adapter = normalUnitAdapter

        // A chip writes its number without the unit into the field the keyboard is attached to,
        // e.g. "15g" becomes "15", with the cursor after it.
        val dataList = arrayListOf("6g", "9g", "10g", "12g","15g","20g","30g")
        normalUnitAdapter.setOnItemClickListener { _, _, position ->
            val item = dataList[position]
            keyboardUtil.mEditText?.apply {
                var s = item.replace("g", "")
                setText(s)
                setSelection(s.length)
            }
        }
        normalUnitAdapter.setNewData(dataList)
    }

    override fun convert(helper: BaseViewHolder, item: TCMInfoModel?) {
        // Keeps RecyclerView from reusing this row's views, with their listeners and watcher, for
        // another item.
        helper.setIsRecyclable(false)

        helper.setText(R.id.name, item?.cTotal)
        helper.setGone(R.id.priceGroup, isShowPriceView)
        // Names longer than 6 characters are shortened with an ellipsis
        var medicineName = item?.genericName
        // e.g. an eight-character name shows its first six characters plus "...".
        if ((medicineName?.length ?: 0) > 6) {
            medicineName = medicineName?.substring(0, 6) + "..."
        }
        helper.setText(R.id.medicineName, medicineName)
        val numEdit =helper.getView<IEditText>(R.id.numEdit)

        val useAmout = item?.useAmout
        if(item != null && useAmout!=null){
            // A flagged row takes the shared keyboard and focus when bound.
            if(item.isSelectAll) {
                keyboardUtil.attachTo(numEdit)
                numEdit.requestFocus()
            }

            numEdit.setTextKeepState(useAmout)

        }

        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                try {
                    // Input such as "." makes BigDecimal throw; catching it here keeps typing from
                    // crashing.
                    afterTextChanged(s, numEdit, item, helper)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
        // The tag holds this bind's watcher so the next bind removes it first instead of stacking
        // watchers tied to older items.
        val oldTextWatcher =numEdit.tag
        oldTextWatcher?.let {
            numEdit.removeTextChangedListener(it as SimpleTextWatcher)
            numEdit.tag = null
        }
        numEdit.addTextChangedListener(textWatcher)
        numEdit.tag = textWatcher
        // Returns false so the field still handles focus and cursor placement.
        numEdit.setOnTouchListener label@{ _, event ->

            if (event == null) return@label false
            if (event.action == MotionEvent.ACTION_DOWN) {
                keyboardUtil.attachTo(numEdit)
            }

            return@label false
        }

        helper.getView<View>(R.id.removeView).setOnClickListener {
            val index = data.indexOf(item)
            data.removeAt(index)
            notifyDataSetChanged()
            callback.call()
        }
        helper.getView<View>(R.id.minus).setOnClickListener {
            // Floors at zero, e.g. "3" becomes "2.0" since the result keeps the scale of "1.0",
            // and "0.5" becomes "0".
            val unitNum = item?.useAmout ?: "0"
            val newNum = BigDecimal(unitNum).subtract(BigDecimal("1.0"))
            if (newNum < BigDecimal("0")) {
                item?.useAmout = "0"
            } else {
                item?.useAmout = newNum.toString()
            }
            val text = item?.useAmout ?: "0"
            setEdText(numEdit, text)
            calculateTotalPrice(item)

            notifyDataSetChanged()
            callback.call()
        }
        helper.getView<View>(R.id.add).setOnClickListener {

            val unitNum = BigDecimal(item?.useAmout ?: "0")
            val maxValue = BigDecimal("999.99")
            // Acts only below 999.99 and caps the sum, e.g. "999" becomes "999.99".
            if (maxValue.compareTo(unitNum) > 0) {
                val newNum = unitNum.add(BigDecimal("1.0"))
                if (newNum > maxValue) {
                    item?.useAmout = "999.99"
                } else {
                    item?.useAmout = newNum.toString()
                }
                val text = item?.useAmout ?: ""
                setEdText(numEdit, text)
                calculateTotalPrice(item)
                notifyDataSetChanged()
                callback.call()

            }
        }
    }

    private fun afterTextChanged(s: Editable, numEdit: IEditText, item: TCMInfoModel?, helper: BaseViewHolder) {
        // Each rewrite through setEdText sets new text, which fires the text watchers again on the
        // cleaned value.
        var inputNum = s.toString().trim()
        if (inputNum.isEmpty()) {
            inputNum = "0"
        }
        if (abs(numEdit.selectionEnd - numEdit.selectionStart) == s.length) {
            item?.isSelectAll = false
            setEdText(numEdit, inputNum)
        }
        item?.apply {
            if(isSelectAll){
                isSelectAll = false
                setEdText(numEdit, inputNum)
            }
        }

        // e.g. "05" is rewritten as "5", while "0.5" is kept.
        if (inputNum.length > 1 && inputNum.startsWith("0") && inputNum[1] != '.') {
            setEdText(numEdit, inputNum.substring(1))

        }
        val first = inputNum.indexOf(".")
        if (first != -1) {
            val length = inputNum.length - 1 - first
            System.out.println("length $length")
            if (length > 2) {
                // e.g. "12.345" has first 2 and length 3, giving "12" + ".34".
                inputNum = inputNum.substring(0, first) + inputNum.substring(first, first + 3)
                numEdit.setTextKeepState( inputNum)

            }
        }
        if (BigDecimal(inputNum) > BigDecimal("999.99")) {
            setEdText(numEdit, "999.99")
            inputNum = "999.99"
        } else if (BigDecimal(inputNum) < BigDecimal("0")) {
            inputNum = "0"
        }
        Log.d("textWatcher", "afterTextChanged: $inputNum")

        // BigDecimal equality counts scale, so "5" and "5.0" differ and still update the item.
        if (item?.useAmout?.let { BigDecimal(it) == BigDecimal(inputNum) } == true) return
        Log.d("textWatcher", "afterTextChanged: ${item?.useAmout}")
        item?.useAmout = inputNum
        calculateTotalPrice(item)
        // The host callback runs after the current text-change handling.
        helper.itemView.post {

            callback.call()
        }
    }

    private fun setEdText(numEdit: IEditText, text: String) {
        numEdit.setText(text)
        numEdit.setSelection(text.length)
    }

    private fun calculateTotalPrice(item: TCMInfoModel?) {
        if (isShowPriceView)
            SelectTCMActivity.itemTotalNum(item)
    }

    /**
     * Ids follow row positions, not items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
