/*
 * Lets the user build or edit an equipment template: items picked in EquipmentInfoListActivity are
 * listed through MedicineListAdapter with a running count and a reference total, then saved
 * through ApiService2. A "data" extra holding TemplateItem JSON fills the screen and switches it
 * to update mode; without it, saving creates a new template. Picker results arrive in
 * onActivityResult: an ADD_MEDICINE result merges by productId, and any other result replaces the
 * row at selectedPos. Tapping a row reopens the picker with that row, and a long press asks before
 * deleting it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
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
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_add_template.*
import org.simple.eventbus.EventBus

class AddEquipmentTemplateActivity : BaseActivity() {
    /**
     * Set to true only when init finds a "data" extra, and it picks update over add when saving.
     */
    var isUpdate = false
    var templateName: String? = null
    var templateItem: TemplateItem? = null
    var deleteDialog: NoticeDialog? = null
    val adapter = MedicineListAdapter()
    /**
     * Index of the row last tapped; onActivityResult reads it with !! for non-ADD results, so such
     * a result must follow a row tap.
     */
    var selectedPos: Int? = null

    override fun getLayoutId(): Int = R.layout.activity_add_template

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.medicine_template))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener {
            // The name is read from the field at save time, so getLackString checks the current
            // text rather than the loaded one.
            templateName = templateNameEditText.text.toString()
            // An empty message means a name is present and at least one item is listed; otherwise
            // the message is toasted and nothing is sent.
            if (getLackString().isEmpty()) {
                if (!isUpdate) {
                    addMedicineTemplate()
                } else {
                    updateMedicineTemplate()
                }
            } else {
                Toast.makeText(this@AddEquipmentTemplateActivity, getLackString(), Toast.LENGTH_SHORT).show()
            }
        }
        addText.setText(R.string.add_equipment)
        confirmButton.setOnClickListener {
            val intent = Intent(this@AddEquipmentTemplateActivity, EquipmentInfoListActivity::class.java)
            startActivityForResult(intent, 10086)
        }
        medicineListRecyclerView.layoutManager = LinearLayoutManager(this)
        medicineListRecyclerView.adapter = adapter
        // The row is sent as JSON so the picker can edit it; its position is kept so the returned
        // item can replace it.
        adapter.setOnItemClickListener { _, _, position ->
            selectedPos = position
            val intent = Intent(this, EquipmentInfoListActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(adapter.getItem(position) as Medicine))
            startActivityForResult(intent, 10086)
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            //弹出删除确认窗口
            deleteDialog = NoticeDialog().apply {
                setOnConfirmListener {
                    // Removes by the position captured at long-press time, then refreshes the
                    // count and total to match the shortened list.
                    adapter.remove(position)
                    this@AddEquipmentTemplateActivity.showTemplateCount.text = String.format(this@AddEquipmentTemplateActivity.getString(R.string.equipment_count), adapter.data.size)
                    this@AddEquipmentTemplateActivity.refreshTotalPrice()
                }
                val args = Bundle()
                args.putString(NoticeDialog.TITTLE_KEY, this@AddEquipmentTemplateActivity.getString(R.string.reminder))
                args.putString(NoticeDialog.CONTENT_KEY, String.format(this@AddEquipmentTemplateActivity.getString(R.string.confirm_delete_confirm), (adapter.getItem(position) as Medicine).genericName))
                arguments = args
            }
            deleteDialog?.show(supportFragmentManager, deleteDialog?.javaClass?.simpleName)
            // Returning true consumes the long press so it does not also fire the click listener.
            true
        }
        // Edit mode: the template's list feeds the adapter, its name fills the field, and the
        // total is recomputed from the loaded items.
        val str = intent.getStringExtra("data")
        if (str != null) {
            templateItem = JSON.parseObject(str, TemplateItem::class.java)
            adapter.setNewData(templateItem?.prescriptionInfoTemplateList)
            templateName = templateItem?.name
            templateNameEditText.setText(templateName)
            isUpdate = true
            refreshTotalPrice()
        }
        // Shown in both modes; a new template starts at a count of 0.
        showTemplateCount.text = String.format(getString(R.string.equipment_count), adapter.data.size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying a "data" string are handled; a result without it changes nothing.
        val result = data?.getStringExtra("data")
        if (result != null) {
            val medicine = JSON.parseObject(result, Medicine::class.java)
            if (resultCode == EquipmentInfoListActivity.ADD_MEDICINE) {
                //选择的数据是add，找之前的item改数量，找不到add
                for (i in adapter.data) {
                    if (i.productId == medicine.productId) {
                        i.amount = (i.amount.toInt() + medicine.amount.toInt()).toString() //改数量
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
                adapter.addData(medicine)
            } else {
                // Any non-ADD result replaces the tapped row in place.
                adapter.data[selectedPos!!] = medicine
                adapter.notifyItemChanged(selectedPos!!)
            }
            showTemplateCount.text = String.format(getString(R.string.equipment_count), adapter.data.size)
            refreshTotalPrice()
        }
    }

    /**
     * Sums unitPrice of every row, without multiplying by amount, and shows sum / 100 to two
     * decimals; prices "1250" and "300" give 1550 / 100, shown as "15.50".
     */
    private fun refreshTotalPrice() {
        var sum = 0F
        for (i in adapter.data) {
            sum += (i.unitPrice.toFloat())
        }
        var str = "参考合计：".plus(String.format("%.2f", sum / 100)).plus("元")
        var spannableString = SpannableString(str)
        val foregroundColorSpan = ForegroundColorSpan(Color.RED)

        // The prefix is five characters, so the span starts at index 5 and ends before the last
        // character, coloring only the number red and leaving the trailing unit plain.
        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        totalPriceText.text = spannableString

    }

    /**
     * Builds the create request: user and hospital come from User.getSelf(), type is "2", and each
     * row becomes a string map with null fields sent as "" and company taken from sellUnit.
     */
    private fun addMedicineTemplate() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        // Non-null here because getLackString rejected an empty name before this call.
        map["name"] = templateName!!
        map["type"] = "2"
        map["hospName"] = User.getSelf().userMedicalOrg.yznHosp.hospName
        map["hospId"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
        val list = mutableListOf<MutableMap<String, String>>()
        adapter.data.forEach {
            val itemMap = mutableMapOf<String, String>()
            itemMap["genericName"] = it.genericName ?: ""
            itemMap["spec"] = it.spec ?: ""
            itemMap["amount"] = it.amount ?: ""
            itemMap["productId"] = it.productId ?: ""
            itemMap["unitPrice"] = it.unitPrice ?: ""
            itemMap["company"] = it.sellUnit ?: ""

            list.add(itemMap)
        }
        map["prescriptionInfoTemplateList"] = list
        Log.d("addMedicineTemplate_", JSON.toJSONString(map))
        val dialog = Utils.createProgress(this)
        ApiService2.addTemplate(map, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(t: String?) {
                // On success it toasts and closes; unlike the update path, no EventBus event is
                // posted.
                Toast.makeText(this@AddEquipmentTemplateActivity, getString(R.string.update_success), Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    /**
     * Same request as addMedicineTemplate plus the template id, which exists only when the screen
     * was opened with a TemplateItem.
     */
    private fun updateMedicineTemplate() {
        val map = mutableMapOf<String, Any>()
        map["id"] = templateItem?.id!!
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        map["name"] = templateName!!
        map["type"] = "2"
        map["hospName"] = User.getSelf().userMedicalOrg.yznHosp.hospName
        map["hospId"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
        val list = mutableListOf<MutableMap<String, String>>()
        adapter.data.forEach {
            val itemMap = mutableMapOf<String, String>()
            itemMap["genericName"] = it.genericName
            itemMap["spec"] = it.spec
            itemMap["amount"] = it.amount
            itemMap["productId"] = it.productId
            itemMap["unitPrice"] = it.unitPrice
            // Keeps the item's stored company when present and falls back to sellUnit for items
            // picked in this session.
            itemMap["company"] = it.company ?: it.sellUnit

            list.add(itemMap)
        }
        map["prescriptionInfoTemplateList"] = list
        Log.d("addMedicineTemplate_", JSON.toJSONString(map))
        val dialog = Utils.createProgress(this)
        ApiService2.updateTemplate(map, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(t: String?) {
                Toast.makeText(this@AddEquipmentTemplateActivity, getString(R.string.update_success), Toast.LENGTH_SHORT).show()
                // Posts under the "onTemplateModify" tag so subscribers can reload the template
                // list before this screen closes.
                EventBus.getDefault().post("", "onTemplateModify")
                finish()
            }

            // Runs the base error handling and then shows the ApiException text through
            // Utils.toast.
            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * Returns the first missing requirement, name before items, so at most one message is shown.
     */
    private fun getLackString(): String {
        var result = ""
        templateName.run { if (this.isNullOrEmpty()) result = "请输入模板名称" }
        if (result.isEmpty() && adapter.data.size == 0) result = "请选择药品"
        return result
    }
}
