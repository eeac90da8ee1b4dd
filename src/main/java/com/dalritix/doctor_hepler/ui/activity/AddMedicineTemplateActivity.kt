/*
 * Lets the user build or edit a medicine template, which is a name plus a list of Medicine entries
 * shown in a RecyclerView through MedicineListAdapter. Entries are picked or edited in
 * MedicineInfoListActivity and come back through onActivityResult. There they are merged, appended
 * or replaced, and the count and reference total are then refreshed. A "data" extra holding
 * TemplateItem JSON switches the screen into update mode. Saving checks the input with
 * getLackString, builds a parameter map from the adapter data, sends it through ApiService2 as an
 * update or an add, and finishes the activity on success.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack

import kotlinx.android.synthetic.main.activity_add_template.*

import org.simple.eventbus.EventBus

class AddMedicineTemplateActivity : BaseActivity() {

    /**
     * Holds the working medicine list; its data is the only source for the count text, the total
     * price and the saved payload.
     */
    val adapter = MedicineListAdapter()

    var templateName: String? = null

    /**
     * Set only when init finds a "data" extra; it decides whether saving calls
     * updateMedicineTemplate, which needs the id in templateItem.
     */
    var isUpdate = false
    var templateItem: TemplateItem? = null

    /**
     * Index of the entry last tapped for editing; it is read when an edit result comes back.
     */
    var selectedPos: Int? = null

    var deleteDialog: NoticeDialog?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_template
    }


    override fun init(savedInstanceState: Bundle?) {

        toolbar.setTitle(getString(R.string.medicine_template))

        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // templateName is read from the edit text at click time, so the check and the payload use
        // the current text, not the value loaded in init.
        toolbar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener {
            templateName = templateNameEditText.text.toString()
            // getLackString returns an empty string only when a name and at least one medicine are
            // both present.
            if (getLackString().isNotEmpty()) {
                Toast.makeText(this, getLackString(), Toast.LENGTH_SHORT).show()
            } else if (isUpdate) {
                updateMedicineTemplate()
            } else {
                addMedicineTemplate()
            }
        }

        // Adding and editing use the same request code; the result code that comes back decides
        // whether the result is appended or replaces an entry.
        confirmButton.setOnClickListener {
            val intent = Intent(this, MedicineInfoListActivity::class.java)
            startActivityForResult(intent, 10086)
        }

        // Passes the tapped medicine as JSON so the picker can open with it prefilled; selectedPos
        // records which row to replace.
        adapter.setOnItemClickListener { adapter, view, position ->
            selectedPos = position
            val intent = Intent(this, MedicineInfoListActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(adapter.getItem(position) as Medicine))
            startActivityForResult(intent, 10086)
        }

        // Deletion waits for the dialog's confirm; returning true consumes the long press so the
        // click listener does not also fire.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            deleteDialog = NoticeDialog()
            deleteDialog?.setOnConfirmListener {
                // The count and total are recomputed after removal because both are derived from
                // adapter.data.
                adapter.remove(position)
                showTemplateCount.text = String.format(getString(R.string.medicine_count), adapter.data.size)
                refreshTotalPrice()
            }
            deleteDialog?.arguments = Bundle().apply {
                putString(NoticeDialog.TITTLE_KEY, getString(R.string.reminder))
                putString(NoticeDialog.CONTENT_KEY, String.format(getString(R.string.confirm_delete_confirm), (adapter.getItem(position) as Medicine).genericName))
            }
            deleteDialog?.show(supportFragmentManager, deleteDialog!!.javaClass.simpleName)
            true
        }

        medicineListRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        medicineListRecyclerView.adapter = adapter

        // Without the extra this block is skipped, which leaves a new, empty template.
        intent.getStringExtra("data")?.let {
            isUpdate = true
            templateItem = JSON.parseObject(it, TemplateItem::class.java)
            adapter.setNewData(templateItem?.prescriptionInfoTemplateList)
            templateName = templateItem?.name
            templateNameEditText.setText(templateName)
            refreshTotalPrice()
        }

        // Runs after any loaded data is set, so an edited template shows its real count.
        showTemplateCount.text = String.format(getString(R.string.medicine_count), adapter.data.size)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without a "data" extra change nothing.
        data?.getStringExtra("data")?.let {
            val medicine = JSON.parseObject(it, Medicine::class.java)
            when(resultCode) {
                MedicineInfoListActivity.ADD_MEDICINE -> {
                    // An entry with the same product and the same usage, rate and dose is merged
                    // by adding the quantities instead of adding a second row. For example,
                    // amounts "2" and "3" become "5".
                    adapter.data.forEach {
                        // 判断是同一种药，同一种用法用量
                        if (it.productId == medicine.productId
                                && it.usages == medicine.usages
                                && it.useRate == medicine.useRate
                                && it.useAmout == medicine.useAmout){
                            it.amount = (it.amount.toInt() + medicine.amount.toInt()).toString()
                            adapter.notifyDataSetChanged()
                            // Leaving the let also skips the refresh below. A merge does not
                            // change the row count, and the total sums unit prices only, so
                            // neither display changes.
                            return@let
                        }
                    }
                    adapter.addData(medicine)
                }
                MedicineInfoListActivity.MOD_MEDICINE -> {
                    // Relies on selectedPos having been set by the item click that launched this
                    // edit.
                    adapter.data[selectedPos!!] = medicine
                    adapter.notifyItemChanged(selectedPos!!)
                }
            }
            showTemplateCount.text = String.format(getString(R.string.medicine_count), adapter.data.size)
            refreshTotalPrice()
        }
    }

    /**
     * Sums unit prices and divides by 100, so prices are held in hundredths. For example, "1250"
     * and "300" give 1550 / 100, shown as 15.50.
     */
    private fun refreshTotalPrice() {
        var totalPrice = 0f
        adapter.data.forEach {
            totalPrice += it.unitPrice.toFloat()
        }
        val parsePrice = "%.2f".format(totalPrice / 100)
        val result = SpannableString("参考合计：${parsePrice}元")
        // Index 5 is the length of the fixed prefix, and length - 1 leaves out the trailing
        // currency character, so only the number is coloured red.
        result.setSpan(ForegroundColorSpan(Color.RED), 5, result.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        totalPriceText.text = result
    }

    /**
     * 更新药品模板
     */
    private fun updateMedicineTemplate() {
        // Same entry fields as addMedicineTemplate plus the template id, with one difference in
        // how companyName is sent.
        val params = mutableMapOf<String, Any>().apply {
            put("id", templateItem!!.id)
            put("userId", User.self.userMedicalInfo.userMedicalId)
            put("name", templateName!!)
            put("type", "1")
            put("hospName", User.self.userMedicalOrg.yznHosp.hospName)
            put("hospId", User.self.userMedicalOrg.yznHosp.hospCode)
            val infoList = mutableListOf<Map<String, String>>()
            adapter.data.forEach {
                infoList.add(mutableMapOf<String, String>().apply {
                    put("genericName", it.genericName ?: "")
                    put("spec", it.spec ?: "")
                    put("useAmout", it.useAmout ?: "")
                    put("useRate", it.useRate ?: "")
                    put("usages", it.usages ?: "")
                    put("amount", it.amount ?: "")
                    put("productId", it.productId ?: "")
                    // The price goes through float to int, which drops any fraction: "12.7"
                    // becomes "12".
                    put("unitPrice", it.unitPrice.toFloat().toInt().toString())
                    put("company", it.sellUnit ?: "")
                    // companyName is left out entirely when it is null or empty, whereas the add
                    // request sends an empty string.
                    if (!it.companyName.isNullOrEmpty()) put("companyName", it.companyName)
                })
            }
            put("prescriptionInfoTemplateList", infoList)
        }

        ApiService2.updateTemplate(params, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String) {
                Toast.makeText(this@AddMedicineTemplateActivity, getString(R.string.update_success), Toast.LENGTH_SHORT).show()
                // Posts under the "onTemplateModify" tag so subscribers can reload; the add path
                // posts nothing.
                EventBus.getDefault().post("", "onTemplateModify")
                finish()
            }
        })
    }

    /**
     * 添加药品模板
     */
    private fun addMedicineTemplate() {
        // Builds the same entries as the update request, but without an id.
        val params = mutableMapOf<String, Any>().apply {
            put("userId", User.self.userMedicalInfo.userMedicalId)
            put("name", templateName!!)
            put("type", "1")
            put("hospName", User.self.userMedicalOrg.yznHosp.hospName)
            put("hospId", User.self.userMedicalOrg.yznHosp.hospCode)
            val infoList = mutableListOf<Map<String, String>>()
            adapter.data.forEach {
                infoList.add(mutableMapOf<String, String>().apply {
                    put("genericName", it.genericName ?: "")
                    put("spec", it.spec ?: "")
                    put("useAmout", it.useAmout ?: "")
                    put("useRate", it.useRate ?: "")
                    put("usages", it.usages ?: "")
                    put("amount", it.amount ?: "")
                    put("productId", it.productId ?: "")
                    put("unitPrice", it.unitPrice.toFloat().toInt().toString())
                    put("company", it.sellUnit ?: "")
                    put("companyName", it.companyName ?: "")
                })
            }
            put("prescriptionInfoTemplateList", infoList)
        }

        ApiService2.addTemplate(params, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String) {
                Toast.makeText(this@AddMedicineTemplateActivity, getString(R.string.update_success), Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    /**
     * Checks the name first, so a missing name is reported even when the list is also empty.
     */
    private fun getLackString(): String {
        if (templateName.isNullOrEmpty()) {
            return "请输入模板名称"
        } else if (adapter.data.size == 0) {
            return "请选择药品"
        }
        return ""
    }

}
