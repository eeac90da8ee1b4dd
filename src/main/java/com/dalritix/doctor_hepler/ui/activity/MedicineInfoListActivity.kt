/*
 * Edits one prescription drug entry and returns it as a JSON result. When launched with a
 * serialized Medicine under MEDICINE_DATA_KEY it pre-fills the form and fetches stored usage by
 * sort5. Otherwise the drug comes from the EVENT_MEDICINE bus event, and usage or frequency comes
 * from EVENT_MEDICINE_USAGE. All handlers mutate the shared medicineItem and then redraw the
 * labels through refreshMedicineInfo and refreshUnitPrice. Saving checks lackString, then returns
 * ADD_MEDICINE or MOD_MEDICINE with the JSON.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.ui.SearchMedicalActivity
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.MedicineUsage
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_medicine_info_list.*
import org.simple.eventbus.Subscriber

class MedicineInfoListActivity : BaseActivity() {
    /**
     * True only when the launch intent carried existing data, so saving returns MOD_MEDICINE. The
     * IS_ADD extra forces it back to false.
     */
    private var isUpdate = false
    /**
     * Tells onMedicineUse which field a selected MedicineUsage name fills: true for usages, false
     * for useRate. Each selector click sets it.
     */
    var isSearchUsage = false
    var medicineItem: Medicine? = null

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.open_medicine))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener(View.OnClickListener {
            // Empty fields become null so that lackString reports them as missing, not as empty
            // strings.
            medicineItem?.amount = if (medicineCount.text.toString().isEmpty()) null else medicineCount.text.toString()
            medicineItem?.useAmout = if (medicineUseCount.text.toString().isEmpty()) null else medicineUseCount.text.toString()
            // lackString returns its first failing check as a message, so an empty result means
            // every required field is set.
            if (lackString.isNotEmpty()) {
                Toast.makeText(this@MedicineInfoListActivity, lackString, Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            val intent = Intent()
            val resultCode = if (isUpdate) MOD_MEDICINE else ADD_MEDICINE
            intent.putExtra(MEDICINE_DATA_KEY, JSON.toJSONString(medicineItem!!))
            setResult(resultCode, intent)
            finish()
        })
        medicineUsageLayout.setOnClickListener {
            MedicineSelector.of(this)
                    .forMedicineUsage()
                    .start()
            isSearchUsage = true
        }
        medicineFrequencyLayout.setOnClickListener {
            isSearchUsage = false
            MedicineSelector.of(this).forMedicineUsageRate().start()
        }
        // Present only when editing an existing entry.
        val json = intent.getStringExtra(MEDICINE_DATA_KEY)
        if (json != null) {
            isUpdate = true
            val data = JSON.parseObject(json, Medicine::class.java)
            medicineItem = data
            data?.apply {
                sort5?.let {
                    fetchMedicineUse(it)
                }
                amount?.let {
                    medicineCount.setText(it)
                }
                useAmout?.let {
                    medicineUseCount.setText(it)
                }
                try {
                    // unitPrice holds the total for the whole amount, so this recovers the
                    // per-unit price in cents by integer division. For example, "750" and amount
                    // "3" give price "250", while 700/3 truncates to "233".
                    if (!TextUtils.isEmpty(unitPrice) && !TextUtils.isEmpty(amount)) {
                        // per-unit price derived from the stored total
                        medicineItem?.price = (((unitPrice?.toInt() ?: 0) / amount!!.toInt()).toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // price is stored in cents, so "250" shows as "2.50".
                medicineUnitPriceEdit.setText(String.format("%.2f", price!!.toFloat() / 100))
                sellUnit = medicineItem?.company
                refreshUnitPrice()
            }
            refreshMedicineInfo(true)
        }
        // This check runs after the data branch, so an intent carrying both extras still ends up
        // returning ADD_MEDICINE.
        val isAdd = intent.getStringExtra(IS_ADD)
        if (isAdd != null) {
            isUpdate = false
        }
        medicineNameLayout.setOnClickListener {
            // In add mode the drug cannot be changed, so tapping the name opens no search.
            if (isAdd == null) {
                SearchMedicalActivity.start(this, SearchMedicalActivity.MY_PRESCRIPTION_MEDICAL_TYPE)
            }
        }

        medicineCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the reference total in step with each edit of the quantity.
                refreshUnitPrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_medicine_info_list
    }


    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {
        // The incoming medicine replaces the current entry. The first redraw passes false so the
        // old usage and rate labels stay until the request below returns.
        medicineItem = medicine
        refreshMedicineInfo(false)
        val param = mutableMapOf<String, String>()
        // The request is keyed by the event medicine's productId and throws if that is null. The
        // line after the request then overwrites productId with the medicine's id.
        param["drugId"] = medicineItem!!.productId!!
        ApiService.fetchMedicineUse(param, object : SimpleCallBack<MedicineUsage>() {
            override fun onSuccess(t: MedicineUsage?) {
                t?.apply {
                    medicineItem!!.usages = t.usages
                    medicineItem!!.useRate = t.useRate
                    refreshMedicineInfo(true)
                }
            }

            override fun onError(e: ApiException) {
            }

        })

        medicineItem?.productId = medicine.id
        refreshMedicineInfo(false)
        refreshUnitPrice()
    }

    @Subscriber(tag = "EVENT_MEDICINE_USAGE")
    fun onMedicineUse(medicine: MedicineUsage) {
        // A usage or frequency pick is rejected until a drug has been chosen.
        if (medicineItem == null) {
            Toast.makeText(this, getString(R.string.err_0), Toast.LENGTH_SHORT).show()
            return
        }
        if (isSearchUsage) {
            medicineItem?.usages = medicine.name
        } else {
            medicineItem?.useRate = medicine.name
        }
        refreshMedicineInfo(true)
    }

    /**
     * Redraws only the labels whose values are non-null, so earlier text is kept for missing
     * fields. The flag limits whether usage and rate are redrawn too.
     */
    private fun refreshMedicineInfo(isRefreshUsageAndRate: Boolean) {
        if (medicineItem?.genericName != null) {
            medicineName.text = medicineItem?.genericName
        }
        if (medicineItem?.spec != null) {
            medicineName.setTextColor(Color.BLACK)
            medicineSpec.text = medicineItem?.spec
        }
        if (medicineItem?.price != null) {
            medicineSpec.setTextColor(Color.BLACK)
            // Unlike the field set in init, this text appends the currency unit.
            medicineUnitPriceEdit.setText(String.format("%.2f", (medicineItem!!.price!!.toFloat() / 100)) + " 元")
        }
        if (medicineItem?.sellUnit != null) {
            sellUnitText.text = medicineItem?.sellUnit
        }
        if (isRefreshUsageAndRate) {
            if (medicineItem?.usages != null) {
                medicineUsage.text = medicineItem?.usages
                medicineUsage.setTextColor(Color.BLACK)
            }
            if (medicineItem?.useRate != null) {
                medicineFrequency.text = medicineItem?.useRate
                medicineFrequency.setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * Checks run in a fixed order: drug, usage, frequency, dosage, then quantity. The first
     * missing item is named. Quantity must parse to an integer from 1 to 10.
     */
    val lackString: String
        get() {
            if (medicineItem == null) {
                return "请选择药品"
            }
            if (medicineItem!!.usages == null) {
                return "请选择用法"
            }
            if (medicineItem!!.useRate == null) {
                return "请选择用药频率"
            }
            if (medicineItem?.useAmout == null) {
                return "请输入用量"
            }
            if (medicineItem?.amount == null) {
                return "请输入数量"
            }
            (medicineItem?.amount?.toInt() ?: 0).apply {
                if (this > 10 || this <= 0) {
                    return "数量不能超过10且不能小于0"
                }
            }
            return ""
        }

    /**
     * Does nothing until both a quantity and a per-unit price exist. It also writes the total into
     * unitPrice, the reverse of the division in init.
     */
    private fun refreshUnitPrice() {
        if (medicineCount.text.toString().isEmpty()) {
            return
        }
        if (medicineItem?.price == null) {
            return
        }
        val count = medicineCount.text.toString().toInt()
        // For example, count 3 at price "250" cents gives totalPrice 750, displayed as "7.50",
        // with unitPrice set to "750".
        val totalPrice = count * medicineItem!!.price!!.toFloat()
        medicineItem?.let {
            it.unitPrice = (count * it.price!!.toInt()).toString()
        }
        val totalPriceStr = String.format("%.2f", totalPrice / 100)
        val ssb = SpannableString("参考总价：" + totalPriceStr + "元")
        // The label prefix is five characters long, so the span colours just the number and leaves
        // out the trailing unit. For "7.50" the string is 10 characters and the span covers
        // indices 5 to 9.
        ssb.setSpan(ForegroundColorSpan(Color.RED), 5, ssb.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        medicinePrice.text = ssb
    }

    /**
     * Fills the quantity, dosage, usage and frequency fields from the stored usage record. Only
     * usages and useRate are written back to medicineItem, and the form fields are otherwise left
     * as they are.
     */
    private fun fetchMedicineUse(id: String) {
        ApiService.fetchMedicineUse(id, object : SimpleCallBack<MedicineUsage>() {
            override fun onSuccess(t: MedicineUsage?) {
                t?.apply {
                    medicineCount.setText(amount)
                    medicineCount.setTextColor(Color.BLACK)
                    medicineUseCount.setText(useAmout)
                    medicineUseCount.setTextColor(Color.BLACK)
                    medicineUsage.text = usages
                    medicineItem?.usages = usages
                    medicineItem?.useRate = useRate
                    medicineUsage.setTextColor(Color.BLACK)
                    medicineFrequency.text = useRate
                    medicineFrequency.setTextColor(Color.BLACK)
                }
            }

            override fun onError(e: ApiException?) {

            }

        })
    }

    companion object {
        /**
         * Result codes that tell the caller whether the returned entry is new or edited.
         */
        const val ADD_MEDICINE = 10087
        const val MOD_MEDICINE = 10088
        const val IS_ADD = "isAdd"
        /**
         * The same key carries the JSON both into this activity and back out in the result intent.
         */
        const val MEDICINE_DATA_KEY = "data"
    }


}
