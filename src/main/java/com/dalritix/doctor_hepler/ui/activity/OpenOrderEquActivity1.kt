/*
 * Builds an equipment prescription for one patient, received as JSON in the intent, and lets the
 * user add, edit, delete or load rows from a template before submitting. Rows arrive through
 * event-bus subscribers and through results returned under request code 10087, and each change to
 * the adapter list is followed by refreshAll so the empty image, total and count stay in step.
 * Item clicks set positionEdit, which is then read by the modify result and by the delete_sym
 * event. On submit, sendPriScrition copies the rows and the patient fields into a Prescription,
 * posts it and finishes once the post succeeds.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter1
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_open_order_euq1.*

import org.simple.eventbus.Subscriber

class OpenOrderEquActivity1 : BaseActivity() {
    companion object {
        const val PATIENT_INFO_STRING_KEY = "patientInfoString"
        const val IS_NEED_RESULT = "isNeedResult"
    }

    /**
     * Assigned in init from the intent extra; every later method reads it, so init must run first.
     */
    lateinit var patientInfo: PatientInfo
    /**
     * Index of the most recently clicked row; it stays 0 until a row is clicked, so an edit result
     * or delete event before any click targets row 0.
     */
    var positionEdit = 0

    /**
     * Delegates.notNull throws if this is read before init assigns it.
     */
    var needResult by Delegates.notNull<Boolean>()
    private val euqAdapter = MedicineListAdapter1()

    override fun init(savedInstanceState: Bundle?) {
        toolbarInOpenOderEquActivity1.setTitle("开具处方")
        toolbarInOpenOderEquActivity1.addLeftBackImageButton().setOnClickListener { finish() }
        val infoStr = intent.getStringExtra(PATIENT_INFO_STRING_KEY)
        patientInfo = Gson().fromJson(infoStr, PatientInfo::class.java)
        needResult = intent.getBooleanExtra(IS_NEED_RESULT, false)
        initView(patientInfo!!)
    }

    fun initView(patientInfo: PatientInfo) {
        patientName.text = patientInfo.patientName
        inOrOutHospText.text = if (patientInfo.isInHosp) "住院号：" else "门诊号："
        deptName.text = patientInfo.deptName
        inHospNum.text = patientInfo.hospNum
        medicineRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        medicineRecyclerView.adapter = euqAdapter
        euqAdapter.setOnItemClickListener { adapter, view, position ->
            val medicine = euqAdapter.data[position]
            val intent = Intent(this, EquipmentInfoListActivity1::class.java)
            intent.putExtra("data", JSON.toJSONString(medicine))
            startActivityForResult(intent, 10087)
            // The index is recorded here and read back only when the result or the delete event
            // arrives later.
            positionEdit = position
        }
        euqAdapter.setOnItemLongClickListener { adapter, view, i ->
            val noticeDialog = NoticeDialog()
            // The row is removed before refreshAll so that the total, count and empty image
            // reflect the shortened list.
            noticeDialog.setOnConfirmListener { adapter.remove(i);refreshAll() }
            val b = Bundle()
            b.putString(NoticeDialog.CONTENT_KEY, "确认删除该条目？")
            b.putString(NoticeDialog.CONFIRM_KEY, "删除")
            noticeDialog.arguments = b
            noticeDialog.show(supportFragmentManager, null)
            // Returning true marks the long press as handled.
            true
        }
        submitButton.setOnClickListener {
            if (euqAdapter.data.size <= 0) {
                Utils.showToast("请选择药品")
                return@setOnClickListener
            }
            sendPriScrition(needResult)
        }
        useTemplateText.setOnClickListener {
            SelectEquOrMedicineTemplateActivity.startWithNoAdd(this,SelectEquOrMedicineTemplateActivity.SELECT_EQU)
        }
        addMedicineImage.setOnClickListener {
            // The five-row cap is enforced only by this button; template loading replaces the list
            // without checking it.
            if (euqAdapter.data.size >= 5) {
                Utils.showToast("最多添加五种器械")
                return@setOnClickListener
            }
            MedicineSelector.of(this).forMedicine().start(patientInfo!!.hospId, "搜索器械")
        }
    }

    fun refreshAll() {
        refreshNoEmptySym()
        refreshTotalPrice()
        refreshTotalText()
    }

    private fun refreshNoEmptySym() {
        if (euqAdapter.data.size > 0) {
            if (emptyImage.visibility != View.GONE)
                emptyImage.visibility = View.GONE
        } else {
            if (emptyImage.visibility != View.VISIBLE)
                emptyImage.visibility = View.VISIBLE
        }
    }
    /**
     * Removes the row at positionEdit; the Medicine payload is not used.
     */
    @Subscriber(tag = "delete_sym")
    fun onDelete(data: Medicine) {
        euqAdapter.remove(positionEdit)
        refreshAll()
    }

    /**
     * Sums each row's unitPrice parsed as a float, divides by 100 and shows two decimals; for
     * example "1250" and "300" give 1550 / 100, shown as "15.50".
     */
    private fun refreshTotalPrice() {
        val data = euqAdapter.getData()
        var total = 0f
        for (medicine in data) {
            total += medicine.unitPrice.toFloat()
        }
        val s = String.format("%.2f", total / 100)
        textTotal.text = "参考合计：" + s + "元"
    }

    private fun refreshTotalText() {
        val size = euqAdapter.getData().size
        medicineCountText.text = "共" + size + "种药"
    }

    fun sendPriScrition(needResult: Boolean) {
        val prescription = Prescription()
        // Type "1" is sent for inpatients and "3" for everyone else.
        if (patientInfo!!.isInHosp)
            prescription.type = "1"
        else
            prescription.type = "3"
        // The JSON round trip builds new Medicine objects, so clearing ids and rewriting prices
        // below leaves the adapter's rows unchanged.
        prescription.prescriptionInfoList = JSON.parseArray(JSON.toJSONString(euqAdapter.getData()), Medicine::class.java)
        for (medicine in prescription.prescriptionInfoList) {
            medicine.setId(null)
            // Prices are truncated to whole numbers; for example "1250.7" becomes 1250.7f, then
            // 1250, then "1250".
            medicine.unitPrice = medicine.unitPrice.toFloat().toInt().toString()
        }
        prescription.hospId = patientInfo!!.hospId
        prescription.hospName = patientInfo!!.hospName
        prescription.emrId = patientInfo!!.emrId
        prescription.deptId = patientInfo!!.deptId
        prescription.deptName = patientInfo!!.deptName
        prescription.patientId = patientInfo!!.patientId
        prescription.processedId = patientInfo!!.processedId
        prescription.idcardId = patientInfo!!.idcardId
        prescription.hospitalQueueId = patientInfo!!.hospNum
        prescription.patientName = patientInfo!!.patientName
        prescription.age = patientInfo!!.age.toString()
        prescription.sex = patientInfo!!.sex
        prescription.diagnose = patientInfo!!.diagnosis
        prescription.taboo = patientInfo!!.taboo
        prescription.reason = patientInfo!!.reason
        prescription.allergies = patientInfo!!.allergies
        prescription.status = "2"
        // Doctor id and name are filled in only when both the current user and its medical info
        // exist; otherwise they are left unset.
        if (User.getSelf() != null && User.getSelf().userMedicalInfo != null) {
            prescription.doctorId = User.getSelf().userMedicalInfo.userMedicalId
            prescription.doctorName = User.getSelf().userMedicalInfo.name
        }
        val json = prescription.toJson()
        val dialog = Utils.createProgress(this)
        // The callback receives the progress dialog created just above; the activity stays open on
        // error and shows a toast after the default handling.
        ApiService2.addEquTemplate(json, object : ProgressDialogCallBack<Prescription>(dialog) {
            override fun onSuccess(reslut: Prescription) {
                Utils.showToast("发送成功")
                // The saved prescription is returned to the caller only when needResult is set,
                // but the activity finishes on every success.
                if (needResult) {
                    val intent = Intent()
                    intent.putExtra("EXTRA_DATA_PRESCRIPITION", reslut)
                    this@OpenOrderEquActivity1.setResult(Activity.RESULT_OK, intent)
                }
                this@OpenOrderEquActivity1.finish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.showToast(getString(R.string.service_error))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 10087 with the add or modify result code is handled; any other result, such
        // as a cancelled editor, is ignored.
        if (requestCode == 10087 && (resultCode == EquipmentInfoListActivity1.ADD_MEDICINE || resultCode == EquipmentInfoListActivity1.MOD_MEDICINE)) {
            val parseObject = JSON.parseObject(data?.getStringExtra("data"), Medicine::class.java)
            // 10090 replaces the edited item, 10089 appends a new one
            if (resultCode == EquipmentInfoListActivity1.MOD_MEDICINE) {
                // Replaces the row in place using the index stored by the last item click.
                euqAdapter.data[positionEdit] = parseObject
                euqAdapter.notifyDataSetChanged()
            } else {
                euqAdapter.addData(parseObject)
            }
            refreshAll()
        }
    }

    @Subscriber(tag = "select_template")
    fun onTemplate(template: TemplateItem) {
        // A null or empty template leaves the current rows untouched, but refreshAll still runs.
        if (template.prescriptionInfoTemplateList != null && template.prescriptionInfoTemplateList.size > 0) {
            euqAdapter.setNewData(template.prescriptionInfoTemplateList)
        }
        refreshAll()
    }
   @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine:Medicine){
       Utils.showToast("onMedicine")
       // The selected item's id is copied into productId and its amount defaults to "1" before it
       // is opened in the editor. The edited row then comes back through onActivityResult under
       // 10087.
       medicine.productId = medicine.id
       medicine.amount ="1"
       val intent = Intent(this, EquipmentInfoListActivity1::class.java)
       intent.putExtra("data", Gson().toJson(medicine))
       intent.putExtra("isAdd","YES")
       startActivityForResult(intent, 10087)
    }

    /**
     * Supplies the layout whose views are referenced by the synthetic properties used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_open_order_euq1
    }
}
