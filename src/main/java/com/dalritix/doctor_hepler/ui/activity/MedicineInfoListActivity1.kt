/*
 * Lets the user edit one prescription medicine entry and hand it back to the calling screen. A
 * Medicine arrives as JSON under MEDICINE_DATA_KEY, with IS_ADD also present in add mode, and
 * selector screens answer through EventBus events tagged EVENT_MEDICINE and EVENT_MEDICINE_USAGE.
 * medicineItem is the shared model: the count buttons, clear and the network callbacks change its
 * fields, refreshMedicineInfo copies them into the views, and the count field's TextWatcher
 * recomputes the total price. On confirm, getLackString validates the item and its JSON is
 * returned with ADD_MEDICINE or MOD_MEDICINE, while delete posts its productId under DELETE_SYM
 * instead.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.MedicineUsage
import com.dalritix.doctor_hepler.model.MedicineUseInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_medicine_info_list1.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MedicineInfoListActivity1 : BaseActivity() {
    /**
     * The entry being edited; it stays null until one is passed in the intent or chosen through
     * the medicine selector, and the handlers below toast err_0 or do nothing while it is null.
     */
    var medicineItem : Medicine? = null
    var medicineCountShow = 1

    /**
     * Both usage and frequency selectors answer with the same EVENT_MEDICINE_USAGE event, so this
     * flag, set by whichever layout was tapped, decides which field onMedicineUse fills.
     */
    var isSearchUsage = false

    /**
     * True only when an item was passed in without IS_ADD; it hides or enables the delete button
     * and picks MOD_MEDICINE over ADD_MEDICINE as the result code.
     */
    private var isUpdate = false
    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle("编辑药品")
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        toolbar.addRightTextButton(getString(R.string.clear), QMUIViewHelper.generateViewId()).setOnClickListener {
            clear()
        }

        medicineUsageLayout.setOnClickListener {
            MedicineSelector.of(this).forMedicineUsage().start()
            isSearchUsage = true
        }

        medicineFrequencyLayout.setOnClickListener{
            isSearchUsage = false
            MedicineSelector.of(this).forMedicineUsageRate().start()
        }

        Log.d("TAG", "init: ${intent.getStringExtra(MEDICINE_DATA_KEY)}")
        if (intent.getStringExtra(MEDICINE_DATA_KEY) != null) {
            isUpdate = true
            // Parsing happens before the TextWatcher on medicineCount is registered, so setting
            // the count text here does not trigger refreshUnitPrice by itself.
            medicineItem = JSON.parseObject(
                intent.getStringExtra(
                    MEDICINE_DATA_KEY
                ), Medicine::class.java)
            if (medicineItem?.amount != null) medicineCount.text = medicineItem?.amount
            if (medicineItem?.useAmout != null) medicineUseCount.setText(medicineItem?.useAmout)
            if (medicineItem?.unitPrice != null) {
                medicineItem?.apply {
                    // unitPrice holds the line total in cents (refreshUnitPrice writes price times
                    // count into it), so dividing by amount recovers the per-unit price; for
                    // example unitPrice "2500" and amount "2" give price "1250", shown as 12.50.
                    // The division is on integers, so "2501" over "2" also gives "1250".
                    price = "${(unitPrice!!.toInt() / amount!!.toInt())}"
                }
                medicineItem?.apply {
                    medicineUnitPriceEdit.setText(String.format("%.2f", price!!.toFloat()/100))
                    sellUnit = company
                }
                refreshUnitPrice()
            }
            if (medicineItem?.companyName != null) companyName.text = medicineItem?.companyName
            refreshMedicineInfo(true)
        }

        // Add mode reuses the item parsed above but forces isUpdate back to false, so the delete
        // button is hidden and confirm returns ADD_MEDICINE; the stored draft usage is then loaded
        // for the product.
        if (intent.getStringExtra(IS_ADD) != null) {
            medicineItem?.amount = "1"
            refreshMedicineInfo(true)
            isUpdate = false
            val id = medicineItem?.productId ?: ""
            if (!TextUtils.isEmpty(
                    id
                )
            ) {
                fetchMedicineUse(
                    id
                )
            }
        }

        if (!isUpdate) {
            deleteButton.visibility = View.GONE
        } else {
            deleteButton.setOnClickListener {
                val noticeDialog = NoticeDialog()
                val bundle = Bundle().apply {
                    putString(NoticeDialog.CONTENT_KEY, "确认删除${medicineItem?.genericName}?")
                    putString(NoticeDialog.CONFIRM_KEY, "删除")
                }
                noticeDialog.arguments = bundle
                noticeDialog.setOnConfirmListener {
                    val id = medicineItem?.productId ?: ""
                    Log.d("TAG", "init: $id")
                    // The caller learns about the deletion only through this EventBus post keyed
                    // by productId; no activity result is set before finishing.
                    EventBus.getDefault().post(id, DELETE_SYM)
                    finish()
                }
                noticeDialog.showNow(supportFragmentManager, null)
            }
        }

        medicineNameLayout.setOnClickListener {
            // In add mode the medicine itself cannot be changed; only its usage, frequency and
            // counts can.
            if (intent.getStringExtra(IS_ADD) == null) {
                MedicineSelector.of(this).forMedicine().start(
                    User.getSelf().userMedicalOrg.yznHosp.hospCode, "搜索药品"
                )
            }
        }

        medicineCount.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Runs for every text change, including those made by refreshMedicineInfo and
                    // fetchMedicineUse, which keeps the total price in step with the count.
                    refreshUnitPrice()
                }
            }
        )

        confirmButton.setOnClickListener {
            // An empty count falls back to "1", but an empty dose becomes null so that
            // getLackString reports it as missing.
            medicineItem?.amount =
                if (medicineCount.text.toString().isEmpty()) "1" else medicineCount.text.toString()
            medicineItem?.useAmout =
                if (medicineUseCount.text.toString().isEmpty()) null else medicineUseCount.text.toString()

            if (getLackString().isNotEmpty()) {
                Toast.makeText(
                    this,
                    getLackString(),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // getLackString is never empty for a null item, because its first check is for
                // a null item. So medicineItem is non-null at this point.
                val result = if (!isUpdate) ADD_MEDICINE else MOD_MEDICINE
                setResult(
                    result, Intent().apply {
                        putExtra(MEDICINE_DATA_KEY, JSON.toJSONString(medicineItem!!))
                    }
                )
                finish()
            }
        }

        refreshAddAndReduceSym()

        reduceSym.setOnClickListener {
            if (medicineItem == null) {
                Toast.makeText(
                    this,
                    getString(R.string.err_0),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // The count never goes below 1 here; at 1 the tap is ignored.
            val nowCount = medicineItem!!.amount!!.toInt()

            if (nowCount > 1) {
                medicineItem!!.amount = "${nowCount - 1}"
                refreshAddAndReduceSym()
            }
        }

        addSym.setOnClickListener {

            if (medicineItem == null) {
                Toast.makeText(
                    this, getString(R.string.err_0), Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Increments stop at 99, or at 10 for isYK users, matching the upper limits enforced
            // by getLackString.
            val nowCount = medicineItem?.amount?.toInt() ?: 0

            // For isYK users, increments are refused with a toast once the count reaches 10.
            // getLackString separately rejects more than 10 on confirm.
            if (nowCount >= 10 && User.getSelf().isYK()) {
                Toast.makeText(
                    this, "同一处方药品单次开立的数量不能超过10盒！", Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            if (nowCount < 99) {
                medicineItem?.amount = "${nowCount + 1}"
                refreshAddAndReduceSym()
            }

        }
    }

     /**
      * Greys out the reduce button at a count of 1 or less and the add button at 99 or more;
      * otherwise both are shown as usable. Afterwards it writes the amount back into
      * medicineCount, which fires the TextWatcher and so refreshes the total.
      */
     fun refreshAddAndReduceSym() {
        medicineItem?.amount?.apply {
            if (this.isNotEmpty()) {
                // A non-numeric amount throws in toInt, and runCatching swallows it, so neither
                // the buttons nor the views are refreshed in that case.
                kotlin.runCatching {
                    val count = this.toInt()
                    if (count <= 1) {
                        reduceSym.background = getDrawable(R.drawable.add_or_reduce_unuse)
                        reduceSym.setTextColor(getColor(R.color.gray7))
                    } else if (count >= 99) {
                        addSym.background = getDrawable(R.drawable.add_or_reduce_unuse)
                        addSym.setTextColor(getColor(R.color.gray7))
                    } else {
                        addSym.background = getDrawable(R.drawable.add_or_reduce_use)
                        reduceSym.background = getDrawable(R.drawable.add_or_reduce_use)
                        reduceSym.setTextColor(getColor(R.color.black))
                        addSym.setTextColor(getColor(R.color.black))
                    }
                    refreshMedicineInfo(false)

                }
            }
        }

    }

    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {
        // A newly chosen medicine replaces the whole item, so earlier dose, usage and frequency
        // are dropped and the count restarts at 1.
        medicineItem = medicine

        medicineItem?.amount = "1"
        refreshMedicineInfo(false)

        val map = mutableMapOf<String,String>().apply {
            put("drugId",medicineItem!!.productId)
        }

        // Asynchronous: the reply may arrive after the lines below have run, and when it does it
        // overwrites usages and useRate and redraws them. Failures are ignored, leaving both
        // fields as they came with the selected medicine.
        ApiService.fetchMedicineUse(map,object : SimpleCallBack<MedicineUsage>(){
            override fun onSuccess(t: MedicineUsage?) {
                t?.apply {
                    medicineItem!!.usages  = usages
                    medicineItem!!.useRate = useRate
                    refreshMedicineInfo(true)
                }
            }

            override fun onError(e: ApiException?) {

            }
        })
        // productId takes the selected medicine's id; the delete event and add mode's
        // fetchMedicineUse both read productId.
        medicineItem?.productId = medicine.id
        refreshMedicineInfo(false)
        refreshUnitPrice()
    }

    @Subscriber(tag = "EVENT_MEDICINE_USAGE")
    fun onMedicineUse(medicine: MedicineUsage) {
        if (medicineItem == null) {
            Toast.makeText(
                this, getString(R.string.err_0), Toast.LENGTH_SHORT
            ).show()
            return
        }

        // medicine.name fills usages when the usage layout was tapped last, otherwise useRate.
        if(isSearchUsage) medicineItem?.usages = medicine.name else medicineItem?.useRate = medicine.name

        refreshMedicineInfo(true)
    }

    fun clear(){
        // These are empty strings, not null; getLackString treats empty usage and rate as missing.
        medicineItem?.amount = "1"
        medicineItem?.useAmout = ""
        medicineItem?.usages = ""
        medicineItem?.useRate = ""
        refreshMedicineInfo(true)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshMedicineInfo(isRefreshUsageAndRate : Boolean) {
        medicineItem?.apply {
            if (this.genericName != null) {
                medicineName.text = genericName
            }
            if (spec != null) {
                medicineName.setTextColor(Color.BLACK)
                medicineSpec.text = spec
            }
            // price is in cents; "1250" is shown as "12.50 元".
            if (price != null) medicineUnitPriceEdit.setText("${String.format("%.2f", price!!.toFloat()/100)} 元")
            if (sellUnit != null) {
                sellUnitText.text = sellUnit
            }

            if(isRefreshUsageAndRate){
                if (usages != null){
                    medicineUsage.text = usages
                    medicineUsage.setTextColor(Color.BLACK)
                }
                if (useRate!= null){
                    medicineFrequency.text = useRate
                    medicineFrequency.setTextColor(Color.BLACK)
                }
            }

            if (amount != null) medicineCount.text = amount
            if (useAmout != null)  medicineUseCount.setText(useAmout)
        }
    }

    /**
     * Returns the message for the first failed check, in this order, or an empty string when the
     * item is complete. For example, amount "12" for an isYK user passes the 1 to 99 range but
     * returns the 10-box message, and amount "0" returns the zero message.
     */
    private fun getLackString(): String{
        medicineItem.apply {
            return if (this == null) "请选择药品"
            else if (this.useAmout == null) "请输入用量"
            else if (this.amount == null) "请输入数量"
            else if (this.usages.isNullOrEmpty())  "请选择用法"
            else if (this.useRate.isNullOrEmpty())  "请选择用药频率"
            else if (this.amount?.toInt() ?: 0 >= 100)  "数量不能超过99"
            else if (this.amount?.toInt() ?: 0 < 1)  "数量不能为0"
            else if ((this.amount?.toInt()?:0) > 10 && User.getSelf().isYK()) "同一处方药品单次开立的数量不能超过10盒！"
            else ""
        }
    }

    // Prices are kept in cents; the total is shown in yuan with the amount highlighted
    private fun refreshUnitPrice(){
        // Reads the count from the text field rather than from medicineItem, so it works while the
        // two differ.
        if (medicineCount.text.toString().isNotEmpty() && medicineItem?.price != null){
            val count = medicineCount.text.toString().toInt()
            val allPrice = medicineItem!!.price!!.toFloat() * count
            // Overwrites unitPrice with the line total in cents, the value that init later divides
            // by amount. With price "1250" and a count of 3 this gives "3750" and a label of
            // 37.50.
            medicineItem?.unitPrice = "${medicineItem?.price!!.toInt() * count}"
            val allPriceString = String.format("%.2f", allPrice / 100f)
            val spannableString = SpannableString("参考总价：${allPriceString}元").apply {
                setSpan(
                    ForegroundColorSpan(Color.RED), 5, this.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            medicinePrice.text = spannableString
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_medicine_info_list1

    private fun fetchMedicineUse(
        id: String
    ) {
        // Loads the draft usage stored for the product and copies it into both the views and
        // medicineItem. Errors are ignored, leaving the defaults from init.
        ApiService.getProductDetail(id, object : SimpleCallBack<MedicineUseInfo>() {
            override fun onError(e: ApiException?) {
            }

            override fun onSuccess(t: MedicineUseInfo?) {
                t?.draftUse?.apply {
                    val amountValue =
                        if (amount.isNullOrEmpty() || amount == "0") "1" else amount
                    medicineCount.text = amountValue
                    medicineCount.setTextColor(Color.BLACK)
                    medicineUseCount.setText(useAmout)
                    medicineUseCount.setTextColor(Color.BLACK)
                    medicineUsage.text = usages
                    medicineItem?.usages = usages
                    medicineItem?.useRate = useRate
                    medicineItem?.amount = amountValue
                    medicineUsage.setTextColor(Color.BLACK)
                    medicineFrequency.text = useRate
                    medicineFrequency.setTextColor(Color.BLACK)
                }
            }

        })
    }

    /**
     * The two result codes tell the caller whether to add or replace the returned item; DELETE_SYM
     * is the EventBus tag of the delete event, and the other two are intent extra keys.
     */
    companion object {
        const val ADD_MEDICINE = 10087
        const val MOD_MEDICINE = 10088
        const val MEDICINE_DATA_KEY = "data"
        const val DELETE_SYM = "delete_sym"
        const val IS_ADD = "isAdd"
    }
}
