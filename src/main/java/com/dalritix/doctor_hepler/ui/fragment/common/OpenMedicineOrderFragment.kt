/*
 * Lets a doctor build a medicine prescription for one patient and send it to the server as a new
 * or modified prescription. initView wires each clickable row to another screen or dialog and
 * fills the text views from patientInfo. The adapter holds the medicine rows, which come from a
 * template event, from patientInfo.medicineList, or from MedicineInfoListActivity after the
 * EVENT_MEDICINE event. onActivityResult writes the returned diagnosis, allergy, taboo or medicine
 * back into the views and the adapter, and every list change calls refreshTotalText and the host's
 * onRefrshPrice. sendPriScrition and modifyPriScrition copy the view texts back into patientInfo,
 * build a Prescription from it and the rows, and post it as JSON, so patientInfo and onRefrshPrice
 * must be set before initView runs.
 */
package com.dalritix.doctor_hepler.ui.fragment.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.InputTextActivity
import com.dalritix.doctor_hepler.ui.activity.MedicineInfoListActivity
import com.dalritix.doctor_hepler.ui.activity.SearchChiefComplaintAndDiagnoseActivity
import com.dalritix.doctor_hepler.ui.activity.SelectEquOrMedicineTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.io.Serializable

import layout.DialogShowBottom

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The empty primary constructor lets the framework instantiate the fragment with no arguments; the
 * secondary constructor fills both lateinit properties in one step.
 */
class OpenMedicineOrderFragment() : BaseFragmentKt() {
    /** Set by the host; OpenOrderActivity sets both again on a fragment the system recreates. */
    lateinit var patientInfo: PatientInfo
    /**
     * Invoked after every change to the rows or their amounts so the host can recompute the price;
     * reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var onRefrshPrice: () -> Unit

    constructor(patientInfo: PatientInfo, onRefrshPrice: () -> Unit) : this() {
        this.patientInfo = patientInfo
        this.onRefrshPrice = onRefrshPrice
    }

    /**
     * The adapter's data is the only copy of the list on screen: getDataList returns it,
     * refreshTotalText counts it, and both send methods serialize it.
     */
    val adapter: MedicineListAdapter = MedicineListAdapter()
    /**
     * Index of the row opened for editing; onActivityResult replaces that row when the editor
     * returns a result other than ADD_MEDICINE, and it stays -1 until a row is clicked.
     */
    var positionEdit: Int = -1;
    // 当前哪个标签
    public var tabPos=0;
    companion object {

        /**
         * Request codes that onActivityResult branches on; the diagnosis screen is matched by its
         * result code instead of a request code.
         */
        const val MEDICINE_REQUEST_CODE = 10086
        const val ALLERY_REQUEST_CODE = 10
        const val TABOO_REQUEST_CODE = 11
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_open_order_medicine
    }

    override fun initView(view: View) {
        // onTemplate handles the select_template event, which carries a TemplateItem.
        requireView().findViewById<LinearLayout>(R.id.useTemplateLayout).setOnClickListener {
            SelectEquOrMedicineTemplateActivity.startWithNoAdd(
                context!!,
                1
            )
        }
        requireView().findViewById<TextView>(R.id.addMedicineText).setOnClickListener {
            // 每张处方最多五种药
            if ( adapter.data.size >= 5 ) {
                Utils.showToast("最多添加五种药品")
                return@setOnClickListener
            }

            // The search is limited to the hospital code of the user's current medical org.
            MedicineSelector.of(activity as Activity)
                .forMedicine()
                .start(User.self.userMedicalOrg.yznHosp.hospCode, "搜索药品")
        }

        requireView().findViewById<RecyclerView>(R.id.openMedicineOrderRecyclerView).adapter =
            adapter

        requireView().findViewById<RecyclerView>(R.id.openMedicineOrderRecyclerView).layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

        // The clicked row is sent to the editor as fastjson JSON, and its position is kept so the
        // edited result can replace it.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val medicine = adapter.data[position] as Medicine
            val intent = Intent(context , MedicineInfoListActivity::class.java)
            intent.putExtra("data",JSON.toJSONString(medicine))
            startActivityForResult(intent,
                MEDICINE_REQUEST_CODE
            )
            // The result arrives later in onActivityResult, so storing the index after the
            // activity is started still happens before it is read.
            positionEdit = position
        }

        adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            val dialog = NoticeDialog()
            dialog.setOnConfirmListener {
                // 删除药品
                adapter.remove(position)
                refreshTotalText()
                onRefrshPrice()
            }
            val argument = Bundle()
            argument.putString(NoticeDialog.CONTENT_KEY, "确认删除该条目？")
            argument.putString(NoticeDialog.CONFIRM_KEY, "删除")
            dialog.arguments = argument
            dialog.show(childFragmentManager,null)
            true
        }

        requireView().findViewById<LinearLayout>(R.id.diagnoseLayout).setOnClickListener {
            // The stored diagnosis is used as the starting value; the chosen text comes back in
            // the SEARCH_DIAGNOSE branch of onActivityResult.
            val diagnosis = patientInfo.diagnosis
            SearchChiefComplaintAndDiagnoseActivity.startFromFragment(
                this,
                SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE,
                diagnosis,
                *arrayOf(getString(R.string.clinical_diagnosis)))
        }
        requireView().findViewById<LinearLayout>(R.id.hospNameLayout).setOnClickListener {
            // The names are added in the order of User.self.userMedicalOrgs, so the position the
            // dialog reports indexes the same org in that list.
            val dialogShowBottom = DialogShowBottom()
            val medicallist = mutableListOf<String>()
            dialogShowBottom.setOnItemClickListener { data, position ->
                view.findViewById<TextView>(R.id.hospName).text = data
                val userMedicalOrg = User.self.userMedicalOrgs[position]
                patientInfo.hospName = userMedicalOrg.yznHosp.hospName
                patientInfo.hospId = userMedicalOrg.yznHosp.hospCode
                patientInfo.deptName = userMedicalOrg.yznHospDept.deptName
                // Index 0 is taken, so each org needs at least one department source or this line
                // throws.
                patientInfo.deptId = userMedicalOrg.yznHospDeptSource[0]

            }
            val bundle = Bundle()
            User.self.userMedicalOrgs.forEach{
                medicallist.add(it.yznHosp.hospName)
            }
            // The names reach the dialog as a Gson JSON array string such as ["A","B"].
            bundle.putString(DialogShowBottom.INTENT_DATA,Gson().toJson(medicallist))
            dialogShowBottom.arguments = bundle
            dialogShowBottom.show(childFragmentManager,null)
        }

        requireView().findViewById<LinearLayout>(R.id.allergyLayout).setOnClickListener {
            // Opens the text editor with the stored allergy text already filled in; its result is
            // read under ALLERY_REQUEST_CODE.
            InputTextActivity.startByFragment(
                this,
                "过敏史",
                patientInfo.allergies ,
                ALLERY_REQUEST_CODE
            )
        }

        requireView().findViewById<LinearLayout>(R.id.tabooLayout).setOnClickListener {
            InputTextActivity.startByFragment(
                this,
                "禁忌史",
                patientInfo.taboo,
                TABOO_REQUEST_CODE
            )
        }
        requireView().findViewById<TextView>(R.id.diagnose).text = patientInfo.diagnosis

        // An empty or null allergy shows the placeholder text, and because the send methods read
        // this view back, that placeholder is what gets sent as the allergy value.
        requireView().findViewById<TextView>(R.id.allergy).text = patientInfo.allergies.let {
            if (TextUtils.isEmpty(it)) {
                "无"
            } else {
                patientInfo.allergies
            }
        }
        // Unlike the allergy, the taboo gets no placeholder and shows exactly what is stored.
        requireView().findViewById<TextView>(R.id.taboo).text = patientInfo.taboo
        requireView().findViewById<TextView>(R.id.hospName).text = patientInfo.hospName

        // 如果药品列表中有数据，更新 Adapter
        if (patientInfo.medicineList != null) {
            // A null list leaves the adapter empty and the count label untouched.
            adapter.setNewData(patientInfo.medicineList)
            refreshTotalText()
        }
    }

    /**
     * Reads the view text rather than patientInfo, so it includes a diagnosis picked but not yet
     * sent.
     */
    public fun getDiagnose(): String {
        return requireView().findViewById<TextView>(R.id.diagnose).text.toString()
    }

    /**
     * Returns adapter.data itself; no copy is made here.
     */
    public fun getDataList(): List<Medicine> {
        return adapter.data
    }

    public fun setPos( item: Int){
        tabPos = item
    }

    // 只在第一个标签页时处理
    @Subscriber(tag = "select_template")
    public fun onTemplate(template: TemplateItem) {
        if ( tabPos != 0 )
            return
        if ( template.prescriptionInfoTemplateList != null &&
            template.prescriptionInfoTemplateList.size > 0 ) {
            adapter.setNewData(template.prescriptionInfoTemplateList)
        }
        refreshTotalText()
        onRefrshPrice()
    }

    @Subscriber(tag = "EVENT_MEDICINE")
    public fun onMedicine(medicine: Medicine) {
        var flag = false
        for ( m in adapter.data) {
            if ( m.id.equals( medicine.id ) ){
                flag = true;
                break;
            }
        }
        if ( flag ) {
            Utils.showToast("该药品已存在")
            return
        }else{
            if ( tabPos != 0 )
                return
            // sort5 keeps the previous productId and productId takes the id; productId is what the
            // merge in onActivityResult compares.
            medicine.sort5 = medicine.productId
            medicine.productId = medicine.id
            val intent = Intent(context!!, MedicineInfoListActivity::class.java)
            intent.putExtra("data",Gson().toJson(medicine))
            intent.putExtra("isAdd","YES")
            startActivityForResult(intent, MEDICINE_REQUEST_CODE)
        }
    }

    /**
     * For example, three rows make the label show 3; it is called after each change in row count.
     */
    private fun refreshTotalText() {
        val total = adapter.data.size
        requireView().findViewById<TextView>(R.id.textTotal).text = "共${total}种药"
    }

    public fun getAllergy(): String {
        return requireView().findViewById<TextView>(R.id.allergy).text.toString()
    }

    /**
     * The type is "0" for an in-hospital patient and "2" otherwise, and the view texts are copied
     * into patientInfo first so the fields taken from it below carry the latest edits.
     */
    fun sendPriScrition(needResult: Boolean) {

        // 先将数据数据到详情里，然后再发送到 HTTP 接口
        val prescription = Prescription()
        if (patientInfo.isInHosp) {
            prescription.type = "0"
        } else {
            prescription.type = "2"
        }

        patientInfo.allergies =
            requireView().findViewById<TextView>(R.id.allergy).text.toString()
        patientInfo.taboo =
            requireView().findViewById<TextView>(R.id.taboo).text.toString()
        patientInfo.diagnosis =
            requireView().findViewById<TextView>(R.id.diagnose).text.toString()

        // Round-tripping through Gson yields new Medicine objects, so clearing id and rewriting
        // unitPrice below leave the adapter's rows as they were.
        prescription.prescriptionInfoList =
            Gson().fromJson(Gson().toJson(adapter.data), Array<Medicine>::class.java).toMutableList()
        prescription.prescriptionInfoList.forEach {
            it.id = null
            // The price is parsed as a float and truncated: "12.8" becomes "12" and "5" stays "5";
            // a non-numeric price throws NumberFormatException before any request is made.
            it.unitPrice =
                it.unitPrice.toFloat().toInt().toString()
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
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis
        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        prescription.status = "2"
        // Without a logged-in user or medical info, doctorId and doctorName stay unset.
        if (User.self != null && User.self.userMedicalInfo != null) {
            prescription.doctorId = User.self.userMedicalInfo.userMedicalId
            prescription.doctorName = User.self.userMedicalInfo.name
        }

        Logger.d(prescription.toJson())
        val jsonText = prescription.toJson()

        val progressDialog = Utils.createProgress(activity as Activity)
        ApiService.createPrescription(jsonText,
            object : ProgressDialogCallBack<Prescription?>(progressDialog) {
                // The activity finishes whenever the request succeeds, and only when needResult is
                // true is the created Prescription handed back under EXTRA_DATA_PRESCRIPITION.
                override fun onSuccess(reslut: Prescription?) {
                    Utils.showToast("发送成功")
                    if (needResult) {
                        val intent = Intent()
                        intent.putExtra("EXTRA_DATA_PRESCRIPITION", reslut as Serializable?)
                        activity?.setResult(Activity.RESULT_OK, intent)
                    }
                    activity?.finish()
                }

                // On error the activity stays open, so the rows and texts remain on screen and the
                // send can be tried again.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    Utils.showToast(getString(R.string.service_error))
                }
            })
    }

    /**
     * Builds the same body as sendPriScrition, adds the existing prescriptionId, and posts it
     * through ApiService2, whose reply is a raw string parsed into a ResponseResult.
     */
    fun modifyPriScrition() {
        // 先将数据数据到详情里，然后再发送到 HTTP 接口
        val prescription = Prescription()
        if (patientInfo.isInHosp) {
            prescription.type = "0"
        } else {
            prescription.type = "2"
        }

        // allegry
        patientInfo.allergies =
            requireView().findViewById<TextView>(R.id.allergy).text.toString()
        patientInfo.taboo =
            requireView().findViewById<TextView>(R.id.taboo).text.toString()
        // diagnosis
        patientInfo.diagnosis =
            requireView().findViewById<TextView>(R.id.diagnose).text.toString()

        prescription.prescriptionInfoList =
            Gson().fromJson(Gson().toJson(adapter.data), Array<Medicine>::class.java).toMutableList()
        prescription.prescriptionInfoList.forEach {
            it.id = null
            it.unitPrice =
                it.unitPrice.toFloat().toInt().toString()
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
        if (User.self != null && User.self.userMedicalInfo != null) {
            prescription.doctorId = User.self.userMedicalInfo.userMedicalId
            prescription.doctorName = User.self.userMedicalInfo.name
        }

        val jsonText = prescription.toJson()

        val progressDialog = Utils.createProgress(activity as Activity)
        ApiService2.modifyPrescription(jsonText,
            object : ProgressDialogCallBack<String>(progressDialog) {

                override fun onSuccess(reslut: String?) {
                    val responseResult: ResponseResult = Utils.parseResponseResult(reslut)
                    // Code 0 means success: an empty modify_success event is posted and the
                    // activity closes, while any other code shows the server's message and keeps
                    // the screen open.
                    if (responseResult.responseCode == 0) {
                        Utils.showToast("修改成功")
                        EventBus.getDefault().post("", "modify_success")
                        activity?.finish()
                    } else {
                        Utils.showToast(responseResult.responseMsg)
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    Utils.showToast(getString(R.string.service_error))
                }
            })
    }

    /**
     * The diagnosis branch tests the result code, not the request code, and comes first, so any
     * result carrying SEARCH_DIAGNOSE is treated as a diagnosis.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

       if (resultCode == SearchChiefComplaintAndDiagnoseActivity.SEARCH_DIAGNOSE) {
            val result = data?.getStringExtra("search_result_key")
            requireView().findViewById<TextView>(R.id.diagnose).text = result
        }else if ( requestCode == MEDICINE_REQUEST_CODE) {
           val dataText = data?.getStringExtra("data")
           // If the extra is missing or parses to null, the result is ignored and the list stays
           // as it was.
           val medicine = JSON.parseObject(dataText, Medicine::class.java)?:return
           // For a new medicine, an existing row with the same productId, usages, useRate and
           // useAmout absorbs it, so amounts "2" and "3" become "5"; no row is added, so the count
           // label is not refreshed, and amounts must be integer strings or toInt throws.
           if ( resultCode == MedicineInfoListActivity.ADD_MEDICINE){
               // 同一药品且用法用量相同时合并数量
               adapter.data.forEachIndexed{ index, item ->
                    if (  item.productId == medicine.productId &&
                        item.usages == medicine.usages && item.useRate == medicine.useRate
                        && item.useAmout == medicine.useAmout  ) {
                       (item as Medicine).amount = "" + (item.amount.toInt() + medicine.amount.toInt())
                       adapter.notifyDataSetChanged()
                       onRefrshPrice()
                       // Because forEachIndexed is inline, this return leaves onActivityResult
                       // itself, so only the first matching row is merged and the new medicine is
                       // not also appended.
                       return
                   }
               }
               adapter.addData(medicine)
               refreshTotalText()
               onRefrshPrice()
           }else{
               // Any other result for this request replaces the row at positionEdit, which holds a
               // valid index only after a row has been clicked.
               adapter.data.set(positionEdit, medicine)
               adapter.notifyDataSetChanged()
               onRefrshPrice()
           }

        } else if (requestCode == ALLERY_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            val result = data?.getStringExtra("result_key")

            // A missing or empty result shows the same placeholder that initView uses.
            requireView().findViewById<TextView>(R.id.allergy).text = result.let {
                if (TextUtils.isEmpty(it))
                    "无"
                else
                    it
            }
        } else if (requestCode == TABOO_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            // The taboo result is shown as returned, with no placeholder.
            requireView().findViewById<TextView>(R.id.taboo).text =
                data?.getStringExtra("result_key")

        }
    }
}
