/*
 * Lets the user build a list of up to five instruments for one patient and send it as a
 * prescription. The patient arrives as a serializable extra. Items come from a template picked
 * through the "select_template" event, or from a search result posted as "EVENT_MEDICINE". A
 * search result first goes through EquipmentInfoListActivity1 and comes back in onActivityResult
 * with an add or modify result code. editPos is set when a row's child view is clicked and ties
 * that edit screen, the modify result and the "delete_sym" event to one row. Sending copies
 * patient and doctor fields into a Prescription, posts it, and returns it to the caller with
 * RESULT_OK.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.ui.SearchMedicalActivity
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter1
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_prescription_in_work2.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class PrescriptionInWorkActivity2 : BaseActivity() {


    /**
     * Assigned from the intent in init and read by every listener and by createPrescription; its
     * bizTypes are later replaced by the server copy fetched at the end of init.
     */
    var patientInfo : PatientInfo? = null

    companion object {

        const val EXTRA_DATA = "EXTRA_DATA"
        const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * Uses startActivityForResult, so the caller gets the created Prescription under
         * "EXTRA_DATA_PRESCRIPITION" when sending succeeds.
         */
        @JvmStatic
        fun start(context: FragmentActivity, requestCode: Int, patientInfo : PatientInfo?) {
            val intent = Intent(context, PrescriptionInWorkActivity2::class.java)
            intent.putExtra(EXTRA_DATA, patientInfo)
            context.startActivityForResult(intent, requestCode)
        }

    }

    override fun init(savedInstanceState: Bundle?) {

        toolbarInOpenOderEquActivity2.setTitle("器械")

        toolbarInOpenOderEquActivity2.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        equRecyclerView.layoutManager = LinearLayoutManager(this@PrescriptionInWorkActivity2).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The adapter field is declared further down but is initialised at construction, so it
        // already exists when init runs.
        equRecyclerView.adapter = adapter

        // Opens the edit screen for the clicked row, and editPos remembers that row for the
        // MOD_MEDICINE result and the delete event. The item is sent as Gson JSON and comes back
        // as JSON that fastjson parses.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            editPos = position
            val medicine = adapter.data[position] as Medicine
            val intent = Intent(this, EquipmentInfoListActivity1::class.java)
            intent.putExtra("data", Gson().toJson(medicine))
            startActivityForResult(intent, 10086)
        }

        addMedicineImage1.setOnClickListener {
            // The five-item cap is checked when the search is opened, not when a result comes
            // back.
            if (adapter.data.size >= 5) {
                Utils.showToast("最多只能选5种器械")
                return@setOnClickListener
            }
            SearchMedicalActivity.start(this@PrescriptionInWorkActivity2, SearchMedicalActivity.MY_PRESCRIPTION_INSTRUMENT_TYPE, patientInfo)
        }

        useTemplateText.setOnClickListener {

            // Template selection is blocked when the patient and the current user both carry isQY,
            // or both carry isSW; the chosen template comes back as a "select_template" event.
            if (isInterrupt()) {
                return@setOnClickListener
            }

            SelectEquOrMedicineTemplateActivity.start(this, SelectEquOrMedicineTemplateActivity.SELECT_EQU, patientInfo?.patientId)
        }


        // This assignment runs after the listeners are registered, which is fine because they only
        // run on later clicks and by then see the assigned value.
        patientInfo = intent.getSerializableExtra("EXTRA_DATA") as PatientInfo

        patientName2.text = patientInfo?.patientName
        deptName1.text = patientInfo?.deptName

        submitButton1.setOnClickListener {

            // The name text is filled from patientInfo above, so an empty name means there is no
            // patient.
            if (patientName2.text.isEmpty()) {
                com.dalritix.doctor_hepler.common.Utils.showToast("请选择患者")
                return@setOnClickListener
            }

            if (adapter.data.size <= 0) {
                com.dalritix.doctor_hepler.common.Utils.showToast("请选择器械")
                return@setOnClickListener
            }

            // If patientInfo is null, sending is skipped with no message.
            patientInfo?.let {
                createPrescription(it)
            }

        }

        // Only bizTypes is taken from the server copy; all other patient fields stay as passed in
        // the intent.
        ApiService.getPatientById(patientInfo?.patientId, object : ProgressDialogCallBack<PatientInfo>(null) {
            override fun onSuccess(t: PatientInfo?) {
                t?.let {
                    patientInfo?.bizTypes = it.bizTypes
                }

            }
        })

    }

    // 是否拦截患者权益
    private fun isInterrupt(): Boolean {
        // 判断是否为权益患者
        if (patientInfo?.isQY == true && User.getSelf().isQY) {
            com.dalritix.doctor_hepler.common.Utils.toast("权益患者暂不支持非权益药品")
            return true
        }

        // This rule is checked after the isQY rule, so when both match only the first toast
        // appears.
        if (patientInfo?.isSW == true && User.getSelf().isSW) {
            com.dalritix.doctor_hepler.common.Utils.toast("神威患者暂不支持非神威药品")
            return true
        }

        return false
    }

    fun createPrescription(patientInfo: PatientInfo) {

        val prescription = Prescription()

        // type is "1" for an in-hospital patient and "3" otherwise; status is always sent as "2".
        if (patientInfo.isInHosp) {
            prescription.type = "1"
        } else {
            prescription.type = "3"
        }

        prescription.prescriptionInfoList = adapter.data

        val resList = prescription.prescriptionInfoList
        // Each item has its id cleared and its unitPrice cut to a whole number before sending; for
        // example "1250.7" becomes 1250.7f and then "1250". A non-numeric price throws
        // NumberFormatException.
        resList.forEach {
            it.id = null
            val price: Float = (it.unitPrice).toFloat()
            it.unitPrice = "${price.toInt()}"

        }

        prescription.hospId = patientInfo.hospCode

        prescription.hospName = patientInfo.hospName

        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName

        prescription.emrId = patientInfo.emrId

        prescription.patientId = patientInfo.patientId

        prescription.processedId = patientInfo.processedId

        prescription.idcardId = patientInfo.idcardId

        prescription.hospitalQueueId = patientInfo.hospNum
        prescription.patientName = patientInfo.patientName
        prescription.age = "${patientInfo.age}"
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis
        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        prescription.status = "2"

        // Doctor fields are set only when the current user has userMedicalInfo; otherwise they
        // stay as Prescription() created them.
        User.getSelf()?.let {

            it.userMedicalInfo?.let {

                prescription.doctorId = it.userMedicalId

                prescription.doctorName = it.name
            }

        }

        val json = prescription.toJson()
        val createProgress = com.dalritix.doctor_hepler.common.Utils.createProgress(this)
        // On success the server's prescriptionNo is copied into the local prescription, which goes
        // back to the caller. A "REFRESH_ELECTRIC_RECORD" event is posted before the activity
        // closes.
        ApiService.createInstrument(json, object : ProgressDialogCallBack<Prescription>(createProgress) {
            override fun onSuccess(reslut: Prescription?) {

                com.dalritix.doctor_hepler.common.Utils.showToast("发送成功")

                val intent = Intent()

                prescription.prescriptionNo = reslut?.prescriptionNo

                intent.putExtra("EXTRA_DATA_PRESCRIPITION", prescription)

                setResult(RESULT_OK, intent)

                EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD")

                finish()

            }

            // On failure the activity stays open with its list unchanged, so the user can send
            // again.
            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let {
                    com.dalritix.doctor_hepler.common.Utils.showToast(it.message)
                }

            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prescription_in_work2
    }

    val adapter = MedicineListAdapter1()

    /**
     * A template replaces the whole list rather than merging with it.
     */
    @Subscriber(tag = "select_template")
    fun onSelectedMedicineTemplate(templateItem: TemplateItem) {
        adapter.setNewData(templateItem.prescriptionInfoTemplateList)
        refreshTotalPrice()
    }

    /*
        检查该器械是否存在，如已存在，就不添加了
     */
    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {
        // Duplicates are found by productId. A new item first opens the edit screen with isAdd set
        // and is only added when that screen returns ADD_MEDICINE.
        if (adapter.data.any {
                    it.productId == medicine.productId
                }) {

            Utils.showToast("该器械已存在")
        } else {
            val intent = Intent(this, EquipmentInfoListActivity1::class.java)
            intent.putExtra("data", Gson().toJson(medicine))
            intent.putExtra("isAdd", "YES")
            startActivityForResult(intent, 10086)
        }
    }

    @Subscriber(tag = "delete_sym")
    fun onDeleteMedicine(medicineItem: Medicine) {
        // Removes the row at editPos, the last row whose child view was clicked; the event's
        // argument is not used.
        adapter.remove(editPos)
        refreshTotalPrice()
    }

    var editPos = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Branches on resultCode, not requestCode: ADD_MEDICINE appends the returned item and
        // MOD_MEDICINE replaces the row at editPos. Any other result, including a cancel, leaves
        // the list unchanged.
        if (resultCode == EquipmentInfoListActivity1.ADD_MEDICINE || resultCode == EquipmentInfoListActivity1.MOD_MEDICINE) {
            val json = data?.getStringExtra("data")
            // If the parsed item is null, the handler returns without changing the list or the
            // total.
            val medicine = JSON.parseObject(json, Medicine::class.java) ?: return
            if (resultCode == EquipmentInfoListActivity1.MOD_MEDICINE) {
                adapter.data[editPos] = medicine
                adapter.notifyItemChanged(editPos)
            } else {
                adapter.addData(medicine)

            }
            refreshTotalPrice()
        }

    }

    /*
        刷新器械总价
     */
    private fun refreshTotalPrice() {

        // Stored prices are summed and divided by 100 for display; for example items priced 1250
        // and 300 give 1550, shown as "15.50".
        var price = 0F

        adapter.data.iterator().forEach {

            price += it.unitPrice.toFloat()

        }
        val priceText = String.format("%.2f", price / 100)
        val ss = SpannableString("参考合计：${priceText}元")
        // Start index 5 skips the five-character label with its full-width colon, and length − 1
        // leaves the trailing 元 uncoloured, so only the amount is red.
        ss.setSpan(ForegroundColorSpan(Color.RED), 5, ss.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textTotal.text = ss

        if (adapter.data.size > 0) {
            emptyImage.visibility = View.GONE
        } else {
            emptyImage.visibility = View.VISIBLE
        }

        equCountText.text = "共${adapter.data.size}种器械"

    }

}
