/*
 * Builds and sends a prescription for one patient. The patient record arrives as JSON in the
 * launching intent, and its fields fill the header views. The doctor then adds medicines,
 * diagnosis, allergy and taboo text through child screens. A picked Medicine arrives over
 * EventBus, goes to MedicineInfoListActivity1 for its settings, and comes back in
 * onActivityResult, where it is merged, appended or written over the row at positionEdit. After
 * list changes, refreshAll recomputes the count, total and empty image from the adapter. On
 * submit, the IS_MODIFY extra chooses between creating a prescription through ApiService and
 * modifying one through ApiService2.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedicalOrg
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter1
import com.dalritix.doctor_hepler.ui.adapter.ShowHospNameAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.io.Serializable

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activiy_open_order_medicine.*
import kotlinx.android.synthetic.main.popwindow_show_hosp_name.view.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Screen for opening or editing a prescription; several callbacks read and write the shared state
 * in patientInfo, the adapter's list and positionEdit.
 */
class OpenOrderMedicineActivity1 : BaseActivity() {

    /**
     * Holds the medicine rows; its data list feeds the count text, the total price and the list
     * put into the prescription that is sent.
     */
    private val medicineAdapter = MedicineListAdapter1()

    override fun init(savedInstanceState: Bundle?) {
        toolbarInOpenOderMedicineActivity1.setTitle("开具处方")
        toolbarInOpenOderMedicineActivity1.addLeftBackImageButton()
                .setOnClickListener { finish() }
        // The patient record comes as a JSON string under PATIENT_INFO_STRING_KEY and is parsed
        // with Gson before initView, since initView and every handler read patientInfo.
        patientInfo = Gson().fromJson(intent.getStringExtra(PATIENT_INFO_STRING_KEY), PatientInfo::class.java)
        initView(patientInfo)
    }

    /**
     * Binds patient fields to views and wires all click handlers; it also reads the IS_MODIFY and
     * IS_NEED_RESULT extras, so those flags hold their values only after it has run.
     */
    @SuppressLint("SetTextI18n")
    fun initView(patientInfo: PatientInfo) {
        patientName.text = patientInfo.name
        inOrOutHospText.text = if (patientInfo.isInHosp) "住院号：" else "门诊号："
        deptName.text = patientInfo.deptName
        inHospNum.text = patientInfo.hospNum
        val adapter = ShowHospNameAdapter()
        // The drop-down lists the signed-in user's medical organisations; picking one rewrites the
        // patient's hospital and department that are later sent.
        adapter.addData(User.getSelf().userMedicalOrgs)
        val view =
                View.inflate(this, R.layout.popwindow_show_hosp_name, null)
        // Popup width is 255 dp converted to pixels; the last argument makes the popup focusable.
        val window = PopupWindow(view, dp2px(255f), RelativeLayout.LayoutParams.WRAP_CONTENT, true)
        view.showHospNameRecyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL };
        view.showHospNameRecyclerView.adapter = adapter
        window.isOutsideTouchable = false
        // The arrow icon turns to 90 degrees when the drop-down opens and back to 0 when it
        // closes, each over 300 ms.
        window.setOnDismissListener {
            rightIcon.animate().rotation(0f).duration = 300
        }
        showHospNameLayout.setOnClickListener {
            rightIcon.animate().rotation(90f).duration = 300
            window.showAsDropDown(showHospNameLayout, 0, 0, Gravity.END)
        }
        hospName.text = patientInfo.hospName
        adapter.setOnItemClickListener { _, _, position ->
            val userMedicalOrg = adapter.data[position] as UserMedicalOrg
            patientInfo.hospName = userMedicalOrg.yznHosp.hospName
            patientInfo.hospId = userMedicalOrg.yznHosp.hospCode
            patientInfo.deptName = userMedicalOrg.yznHospDept.deptName
            // Takes the first entry of yznHospDeptSource as the department id, so an organisation
            // with an empty one throws at this index.
            patientInfo.deptId = userMedicalOrg.yznHospDeptSource[0]
            hospName.text = patientInfo.hospName
            if (window.isShowing) {
                window.dismiss()
            }
        }
        diagnose.text = patientInfo.diagnosis
        // The chosen diagnosis comes back in onActivityResult, which matches it by the result code
        // SEARCH_DIAGNOSE.
        diagnose.setOnClickListener {
            SearchChiefComplaintAndDiagnoseActivity.start(
                    this,
                    SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE,
                    patientInfo.diagnosis, getString(R.string.clinical_diagnosis)
            )
        }
        // Allergy and taboo each open InputTextActivity with their own request code, so
        // onActivityResult can tell which view receives "result_key".
        allergy.setOnClickListener {
            InputTextActivity.start(this, "过敏史", patientInfo.allergies, ALLERY_REQUEST_CODE)
        }
        taboo.setOnClickListener {
            InputTextActivity.start(this, "禁忌史", patientInfo.taboo, TABOO_REQUEST_CODE)
        }
        medicineRecyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        medicineRecyclerView.adapter = medicineAdapter
        useTemplateText.setOnClickListener {
            // 使用模板
            SelectEquOrMedicineTemplateActivity.startWithNoAdd(this, SelectEquOrMedicineTemplateActivity.SELECT_MEDICINE)
        }
        // The cap of five counts rows already in the adapter: with five rows the picker does not
        // open. The cap is checked only on this button.
        addMedicineImage.setOnClickListener {
            /*添加药品*/
            if (medicineAdapter.data.size >= 5) {
                Utils.showToast("最多添加五种药品")
                return@setOnClickListener
            }
            // The picker search is scoped to the current hospId, so a hospital picked from the
            // drop-down changes later searches.
            MedicineSelector.of(this)
                    .forMedicine()
                    .start(patientInfo.hospId, "搜索药品")
        }
        // Tapping a row's child view opens the settings screen with that medicine as fastjson text
        // and stores its index in positionEdit, so the edited result written back in
        // onActivityResult lands on this row.
        medicineAdapter.setOnItemChildClickListener { adapter, _, position ->
            /*点击条目*/
            val medicine = adapter.data[position] as Medicine
            val intent = Intent(this, MedicineInfoListActivity1::class.java)
            intent.putExtra("data", com.alibaba.fastjson.JSON.toJSONString(medicine))
            startActivityForResult(intent, MEDICINE_REQUEST_CODE)
            positionEdit = position
        }
        // A long press asks for confirmation in a NoticeDialog; the row is removed and totals
        // refreshed only on confirm. Returning true consumes the long press.
        medicineAdapter.setOnItemLongClickListener { adapter, _, position ->
            /*长按删除条目*/
            val dialog = NoticeDialog()
            dialog.setOnConfirmListener {
                adapter.remove(position)
                refreshAll()
            }
            val bundle = Bundle()
            bundle.putString(NoticeDialog.CONTENT_KEY, "确认删除该条目？")
            bundle.putString(NoticeDialog.CONFIRM_KEY, "删除")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, null)
            true
        }
        // In modify mode the list, allergy and taboo come from patientInfo; the diagnosis text is
        // set above in both modes.
        isModify = intent.getBooleanExtra(IS_MODIFY, false)
        if (isModify) {
            //设置item
            medicineAdapter.setNewData(patientInfo.medicineList)
            refreshAll()
            allergy.text = patientInfo.allergies
            taboo.text = patientInfo.taboo
        }
        needResult = intent.getBooleanExtra(IS_NEED_RESULT, false)
        // Submit checks diagnosis, allergy and at least one medicine in that order and stops at
        // the first failure; taboo may stay empty.
        submitButton.setOnClickListener {
            if (diagnose.text.toString().isEmpty()) {
                Utils.showToast("请输入临床诊断")
                return@setOnClickListener
            }
            if (allergy.text.toString().isEmpty()) {
                Utils.showToast("请输入过敏史")
                return@setOnClickListener
            }
            if (medicineAdapter.data.size == 0) {
                Utils.showToast("请选择药品")
                return@setOnClickListener
            }
            if (isModify) {
                modifyPriScrition()
            } else {
                sendPriScrition(needResult)
            }
        }
    }

    /**
     * Set in init before any view handler is wired, so handlers can read it.
     */
    lateinit var patientInfo: PatientInfo
    /**
     * Index of the row last opened for editing; the write-back branch of onActivityResult and
     * deleMedicine both act on this index.
     */
    var positionEdit = 0

    override fun getLayoutId(): Int = R.layout.activiy_open_order_medicine
    /**
     * 是否有结果返回到页面
     */
    var needResult: Boolean by Delegates.notNull()

    /**
     * 处理选药界面发来的药品
     * 拿到数据后，使用startActivityForResult启动单药信息设置。
     */
    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {
        // Copies id into productId, which onActivityResult compares when merging rows of the same
        // product; "isAdd" marks the medicine as new.
        medicine.productId = medicine.id
        val intent = Intent(this, MedicineInfoListActivity1::class.java)
        intent.putExtra("data", Gson().toJson(medicine))
        intent.putExtra("isAdd", "YES")
        startActivityForResult(intent, MEDICINE_REQUEST_CODE)
    }

    /**
     * 这里只需要处理，选择模板返回的数据即可（数据有一个对象，这个对象中有一个List）
     */
    @Subscriber(tag = "select_template")
    fun onTemplate(template: TemplateItem) {
        // A null or empty template list keeps the current rows; a non-empty one replaces them all
        // instead of appending.
        if (template.prescriptionInfoTemplateList != null && template.prescriptionInfoTemplateList.size > 0) {
            medicineAdapter.setNewData(template.prescriptionInfoTemplateList)
        }
        refreshAll()
    }

    @Subscriber(tag = "delete_sym")
    fun deleMedicine(data: String) {
        // Removes the row at positionEdit, the one last tapped for editing.
        medicineAdapter.remove(positionEdit)
        refreshAll()
    }

    /**
     * 这里可以用这个方法刷新所有UI
     */
    private fun refreshAll() {
        // Each of the three reads only medicineAdapter.data, so they can run in any order.
        refreshTotalText()
        refreshTotalPrice()
        refreshNoEmptySym()
    }

    /**
     * Shows the empty image only when the adapter has no rows, and touches visibility only when it
     * differs.
     */
    private fun refreshNoEmptySym() {
        if (medicineAdapter.data.size > 0) {
            // 把empty图片隐藏
            if (emptyImage.visibility != View.GONE) {
                emptyImage.visibility = View.GONE
            }
        } else {
            if (emptyImage.visibility != View.VISIBLE) {
                emptyImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 刷新合计
     */
    private fun refreshTotalPrice() {
        // The sum is kept as a Float; a unitPrice that is not a number throws
        // NumberFormatException here.
        var total: Float = 0f
        for (it: Medicine in medicineAdapter.data) {
            // unitPrice already holds the price of the row's whole amount (MedicineInfoListActivity1
            // sets it so), so each row adds it once: "1250" and "300" give 1550, shown as "15.50".
            total += it.unitPrice.toFloat()
        }
        // 这个单价是已分为单位。所以需要除一百。
        total /= 100
        // 最后格式化一下小数点
        val format = String.format("%.2f", total)
        // String.format without a locale uses the device's default, so the decimal separator may
        // not be a dot.
        textTotal.text = "参考合计：" + format + "元"
    }

    /**
     * Shows the row count, e.g. three rows give "共3种药".
     */
    @SuppressLint("SetTextI18n")
    private fun refreshTotalText() {
        medicineCountText.text = "共" + medicineAdapter.data.size + "种药"
    }

    /**
     * 这个页面需要处理药品信息修改页面传来的数据
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Diagnosis is matched by result code alone, not request code; a null intent leaves the
        // text empty.
        if (resultCode == SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE) {
            // 返回值
            diagnose.text = data?.getStringExtra("search_result_key")
        }

        // Each branch returns early, so the medicine handling below never sees these codes.
        if (requestCode == ALLERY_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            allergy.text = data?.getStringExtra("result_key")
            return
        }
        if (requestCode == TABOO_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            taboo.text = data?.getStringExtra("result_key")
            return
        }

        // Any other request code stops here, and the elvis return ends the method when the "data"
        // extra is missing or parseObject yields null.
        if (requestCode != MEDICINE_REQUEST_CODE) return
        val dataString = data?.getStringExtra("data")
        val returnMedicine = com.alibaba.fastjson.JSON.parseObject(dataString, Medicine::class.java)
                ?: return
        /*如果是添加状态*/
        if (resultCode == MedicineInfoListActivity1.ADD_MEDICINE) {
            //同品合并
            for (i in 0 until medicineAdapter.data.size) {
                // Rows merge only when product, usage, rate and amount per use all match; e.g. an
                // existing amount "2" plus a returned "3" becomes "5". Both amounts must be
                // integer strings for toInt.
                if (medicineAdapter.data[i].productId == returnMedicine.productId && medicineAdapter.data[i].usages == returnMedicine.usages && medicineAdapter.data[i].useRate == returnMedicine.useRate && medicineAdapter.data[i].useAmout == returnMedicine.useAmout) {
                    val parseAmount = medicineAdapter.data[i].amount.toInt() + returnMedicine.amount.toInt()
                    medicineAdapter.data[i].amount = "$parseAmount"
                    medicineAdapter.notifyDataSetChanged()
                    // Stops at the first matching row, so at most one row absorbs the returned
                    // amount.
                    return
                }
            }
            // With no match the medicine is appended as a new row, and refreshAll recomputes
            // count, total and empty image.
            medicineAdapter.addData(returnMedicine)
            refreshTotalText()
            refreshAll()
        } else {
            // Any result code other than ADD_MEDICINE writes the returned medicine over the row at
            // positionEdit.
            medicineAdapter.data[positionEdit] = returnMedicine
            medicineAdapter.notifyDataSetChanged()
            refreshAll()
            return
        }
    }

    /*companion obj*/
    companion object {
        /**
         * 判断是否是直接开具处方，而不是修改的大key
         */
        const val IS_MODIFY = "is_modify"
        /**
         * 病人信息数据的key
         */
        const val PATIENT_INFO_STRING_KEY = "patientInfoString"

        /**
         * 是否返回处方的大key
         * 如果最终会返回一个处方，那么result字段对应的Value为true，否则为false；
         */
        const val IS_NEED_RESULT = "isNeedResult"
        /**
         * 修改处方成功
         */
        const val MODIFY_SUCCESS = "modify_success"
        /**
         * 查看药品信息的请求码
         */
        const val MEDICINE_REQUEST_CODE = 10086
        /**
         * Request codes for the two InputTextActivity screens; they differ from each other and
         * from MEDICINE_REQUEST_CODE so onActivityResult can route them.
         */
        const val ALLERY_REQUEST_CODE = 10
        const val TABOO_REQUEST_CODE = 11
    }

    /**
     * Set from IS_MODIFY in initView; on submit it picks modifyPriScrition over sendPriScrition.
     */
    private var isModify: Boolean = false
    /**
     * 发送处方.
     * 是否返回结果.
     */
    fun sendPriScrition(needResult: Boolean) {
        val prescription = Prescription()
        // Type is "0" for an inpatient and "2" otherwise.
        if (patientInfo.isInHosp) {
            prescription.type = "0"
        } else {
            prescription.type = "2"
        }
        // Copies the current view texts back into patientInfo, so the prescription fields below
        // carry the edited values.
        patientInfo.allergies = allergy.text.toString()
        patientInfo.taboo = taboo.text.toString()
        patientInfo.diagnosis = diagnose.text.toString()
        prescription.prescriptionInfoList = medicineAdapter.data
        for (it: Medicine in prescription.prescriptionInfoList){
            it.id = null
            // Each medicine's id is set to null, and each price is cut to a whole number: "1250.7"
            // parses to 1250.7, toInt gives 1250, sent as "1250".
            it.unitPrice = it.unitPrice.toFloat().toInt().toString()
        }

        prescription.hospId = patientInfo.hospId
        prescription.hospName = patientInfo.hospName
        prescription.emrId = patientInfo.emrId
        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName

        prescription.patientId = patientInfo.patientId
        prescription.processedId = patientInfo.processedId
        prescription.idcardId = patientInfo.idcardId
        prescription.hospitalQueueId = patientInfo.hospNum
        prescription.patientName = patientInfo.patientName


        // hospitalQueueId above takes hospNum, the number shown in the header.
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis
        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        prescription.status = "2"
        // Doctor id and name are filled only when the signed-in user and its medical info exist;
        // otherwise they stay unset.
        if (User.getSelf() != null && User.getSelf().userMedicalInfo != null) {
            prescription.doctorId = User.getSelf().userMedicalInfo.userMedicalId
            prescription.doctorName = User.getSelf().userMedicalInfo.name
        }
        val json = prescription.toJson()
        val dialog = Utils.createProgress(this)
        // The progress dialog is tied to the callback. On success with needResult, the returned
        // Prescription goes back as Serializable under "EXTRA_DATA_PRESCRIPITION" with RESULT_OK;
        // the screen closes either way.
        ApiService.createPrescription(json, object : ProgressDialogCallBack<Prescription>(dialog) {
            override fun onSuccess(reslut: Prescription) {
                Utils.showToast("发送成功")
                if (needResult) {
                    val intent = Intent()
                    intent.putExtra("EXTRA_DATA_PRESCRIPITION", reslut as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The base error handling runs first, then a generic service-error toast; the
                // screen stays open so the doctor can submit again.
                Utils.showToast(getString(R.string.service_error))
            }
        })
    }

    /**
     * 修改处方列表
     */
    fun modifyPriScrition() {
        // Builds the same body as sendPriScrition with the same id clearing and price truncation,
        // and also sets id from patientInfo.prescriptionId.
        val prescription = Prescription()
        if (patientInfo.isInHosp) {
            prescription.type = "0"
        } else {
            prescription.type = "2"
        }
        patientInfo.allergies = allergy.text.toString()
        patientInfo.taboo = taboo.text.toString()
        patientInfo.diagnosis = diagnose.text.toString()
        prescription.prescriptionInfoList = medicineAdapter.data
        for (it: Medicine in prescription.prescriptionInfoList){
            it.id = null
            it.unitPrice = it.unitPrice.toFloat().toInt().toString()
        }
        prescription.id = patientInfo.prescriptionId
        prescription.hospId = patientInfo.hospId
        prescription.hospName = patientInfo.hospName
        prescription.emrId = patientInfo.emrId
        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName
        prescription.patientId = patientInfo.patientId
        prescription.processedId = patientInfo.processedId
        prescription.idcardId = patientInfo.idcardId
        prescription.hospitalQueueId = patientInfo.hospNum
        prescription.patientName = patientInfo.patientName
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis
        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        prescription.status = "2"
        if (User.getSelf() != null && User.getSelf().userMedicalInfo != null) {
            prescription.doctorId = User.getSelf().userMedicalInfo.userMedicalId
            prescription.doctorName = User.getSelf().userMedicalInfo.name
        }
        val json = prescription.toJson()
        val dialog = Utils.createProgress(this)
        // This endpoint returns a raw string; responseCode 0 from the parsed result counts as
        // success, and any other code shows responseMsg and keeps the screen open.
        ApiService2.modifyPrescription(json, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(reslut: String) {
                val resultObj = Utils.parseResponseResult(reslut)
                if (resultObj.responseCode == 0) {
                    Utils.showToast("修改成功")
                    // Posts an empty string under the MODIFY_SUCCESS tag so subscribers of that
                    // tag can react, then closes the screen.
                    EventBus.getDefault().post("", MODIFY_SUCCESS)
                    finish()
                } else {
                    Utils.showToast(resultObj.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(getString(R.string.service_error))
            }

        })
    }
}
