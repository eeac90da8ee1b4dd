/*
 * Screen where a doctor writes a prescription for one patient. It reads the patient, and
 * optionally an existing prescription, from the launching intent, then lets the doctor set
 * diagnosis, allergies, taboo, disease class and medicine rows through child screens. Those
 * screens report back either through onActivityResult or through the EventBus subscribers below.
 * Both paths fill the shared state that send later reads: patientInfo, allergicList, iCDModel and
 * the adapter rows. Submitting runs getLackString, then checkAllergic, then send,
 * createPrescription and sendPrescriptionData, in that order; on success the server's Prescription
 * goes back to the caller with RESULT_OK.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.medical.ui.SearchMedicalActivity
import com.dalritix.doctor_hepler.model.AllergicHistoryModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.ICDModel
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.PharmacyInfoBean
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter1
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.utils.GuideUtils
import com.dalritix.doctor_hepler.ui.widget.calendarview.utils.setTextColorRes
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.io.Serializable

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_prescription_in_work1.*

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

class PrescriptionInWorkActivity1 : BaseActivity() {

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        const val EXTRA_DATA_PRESCRIPTION = "EXTRA_DATA_PRESCRIPTION"

        const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * Request code for the TCM screen; onActivityResult closes this screen when that request
         * returns RESULT_OK.
         */
        const val TCM_PRESCRIPTION_CODE = 10004

        /**
         * Same as the four-argument start, with no existing prescription, so init fills the form
         * from the patient alone.
         */
        @JvmStatic
        fun start(context: FragmentActivity, requestCode: Int, patientInfo: PatientInfo?) {
            start(context, requestCode, patientInfo, null)
        }

        /**
         * The caller gets the result in onActivityResult under requestCode, carrying the created
         * Prescription under the "EXTRA_DATA_PRESCRIPITION" key.
         */
        @JvmStatic
        fun start(
            context: FragmentActivity, requestCode: Int, patientInfo: PatientInfo?,
            prescription: Prescription?,
        ) {
            Intent(context, PrescriptionInWorkActivity1::class.java).also {
                it.putExtra(EXTRA_DATA, patientInfo)
                it.putExtra(EXTRA_DATA_PRESCRIPTION, prescription)
                context.startActivityForResult(it, requestCode)
            }
        }
    }

    /**
     * Index of the row opened in MedicineInfoListActivity1 from the list; onActivityResult
     * overwrites this row when the editor returns MOD_MEDICINE.
     */
    var editPos = 0

    /**
     * Holds the current medicine rows; getLackString, checkAllergic, createPrescription and
     * refreshTotalPrice all read adapter.data.
     */
    val adapter = MedicineListAdapter1()

    var patientInfo: PatientInfo? = null
    var prescription: Prescription? = null
    val gson = Gson()
    /**
     * Stays null until medicalTcmPermissions succeeds, and the TCM button treats null as no
     * permission.
     */
    private var mPharmacyInfoBean: PharmacyInfoBean? = null
    var tcmButton: Button? = null
    /**
     * Null until an ALLERGY_LIST event arrives; onEvent turns a null list into an empty one, so
     * null and empty mean different things in send.
     */
    var allergicList: ArrayList<AllergicHistoryModel>? = null
    /**
     * Set only by illnessClassify; getLackString requires it for isYK users when the taboo text is
     * not empty.
     */
    var iCDModel: ICDModel? = null

    /**
     * Builds the toolbar, loads the intent data into the views, wires the click handlers, then
     * starts two requests: one refreshing the patient's bizTypes and one for the TCM permission.
     */
    override fun init(savedInstanceState: Bundle?) {
        toolbarInPrescriptionWork1.setTitle("开具处方")
        toolbarInPrescriptionWork1.addLeftBackImageButton().setOnClickListener { finish() }
        tcmButton = toolbarInPrescriptionWork1.addRightTextButton("开中药", QMUIViewHelper.generateViewId()).apply {
            setTextColorRes(R.color.main_color)
            // The elvis binds tighter than ==, so a missing bean or status compares as "0" and
            // only a status of exactly "1" opens the TCM screen.
            setOnClickListener {
                //中药处方
                //先判断是否有权限
                if (mPharmacyInfoBean?.prescriptionStatus ?: "0" == "1") {
                    PrescriptionTCMActivity.start(
                        this@PrescriptionInWorkActivity1,
                        patientInfo?.idcardId,
                        patientInfo?.patientId,
                        mPharmacyInfoBean?.pharmacyInfo?.pharmacyId,
                        TCM_PRESCRIPTION_CODE
                    )
                } else {
                    Utils.toast("暂无开中药处方权限")
                }

            }
        }
        // The patient shown on screen here is also the object that send and createPrescription
        // fill in and submit.
        patientInfo = intent.getSerializableExtra(EXTRA_DATA) as PatientInfo
        patientInfo?.let { info ->
            info.hospName = User.getSelf().userMedicalOrg.yznHosp.hospName
            patientName.text = patientInfo?.patientName
            deptName.text = patientInfo?.deptName
            diagnose.text = patientInfo?.diagnose
            taboo.text = patientInfo?.taboo ?: "无"
            allergy.text = patientInfo?.allergies ?: "无"
            // When an existing prescription is passed in, its allergies, diagnosis, taboo and
            // medicine rows replace the patient's values on screen.
            intent?.getSerializableExtra(EXTRA_DATA_PRESCRIPTION)?.let { data ->
                prescription = data as Prescription
                // A non-empty allergy string shows as is, and the count label is hidden because no
                // allergicList exists yet.
                if (prescription?.allergies.isNullOrEmpty()) {
                    allergy.text = "无"
                } else {
                    allergy.text = prescription?.allergies
                    allergy.visibility = View.VISIBLE
                    allergy_num.visibility = View.GONE
                }
                diagnose.text = prescription?.diagnose
                taboo.text = prescription?.taboo ?: "无"
                // An empty row list leaves the adapter and the empty image as they are.
                prescription?.prescriptionInfoList?.let { l ->
                    if (l.size > 0) {
                        emptyImage.visibility = View.GONE
                        adapter.setNewData(l)
                        adapter.notifyDataSetChanged()
                        refreshTotalPrice()
                    }
                }
            }
        }

        // Any child click on a row opens it for editing under request 10086, sending the row as
        // JSON.
        adapter.setOnItemChildClickListener { _, _, position ->
            editPos = position
            val item = adapter.data[editPos]
            Intent(this, MedicineInfoListActivity1::class.java).also {
                it.putExtra("data", gson.toJson(item))
                startActivityForResult(it, 10086)
            }
        }
        diagnoseLayout1.setOnClickListener {
            if (Utils.isAuth())
                StateTextActivity.startToDiagnosis(this)
            else Utils.showToast(Utils.authText())
        }
        allergyLayout1.setOnClickListener {
            if (Utils.isAuth())
                // Passes the codes of the currently selected allergies so the allergy screen can
                // preselect them.
                AllergyActivity.start(
                    this,
                    ArrayList(allergicList?.filter { it.selected == true }
                        ?.map { it.code } ?: listOf())
                )
            else Utils.showToast(Utils.authText())
        }
        tabooLayout1.setOnClickListener {
            if (Utils.isAuth())
                StateTextActivity.startToTaboo(this)
            else Utils.showToast(Utils.authText())
        }

        LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
            medicineRecyclerView.layoutManager = this
            medicineRecyclerView.adapter = adapter
        }
        addMedicineImage.setOnClickListener {
            // The five-row limit is enforced here, before searching; duplicate medicines are
            // rejected later in onMedicine.
            if (adapter.data.size >= 5) {
                Utils.showToast("最多只能选5个药品")
            } else {
                SearchMedicalActivity.start(
                    this,
                    gson.toJson(allergicList),
                    SearchMedicalActivity.MY_PRESCRIPTION_MEDICAL_TYPE,
                    patientInfo
                )
            }
        }
        findViewById<TextView>(R.id.useTemplateText).setOnClickListener {
            // isInterrupt blocks templates for patients and doctors who both carry the QY flag, or
            // both carry the SW flag.
            if (isInterrupt()) {
                return@setOnClickListener
            }
            SelectEquOrMedicineTemplateActivity.start(
                this, SelectEquOrMedicineTemplateActivity.SELECT_MEDICINE, patientInfo?.patientId
            )
        }
        submitButton.setOnClickListener { submitData() }

        // Only bizTypes is copied from the fetched patient; every other field keeps the value from
        // the intent.
        ApiService.getPatientById(patientInfo?.patientId, object : ProgressDialogCallBack<PatientInfo>(null) {
            override fun onSuccess(t: PatientInfo?) {
                if(t != null){
                    patientInfo?.bizTypes = t.bizTypes
                }
            }
        });
        // Must finish before the TCM button can open its screen; until then the button only shows
        // a toast.
        medicalTcmPermissions()

        // Posted to the button's message queue so the guide runs after init returns and the
        // toolbar button exists; any error from it is only logged.
        submitButton.post {
            try {
                GuideUtils.showTcmGuidePage(this, containerTopView, tcmButton)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The disease-class row is hidden unless the user is a YK user, which matches the YK-only
        // requirement in getLackString.
        if (User.getSelf().isYK){
            iCLayout.visibility= View.VISIBLE
            iCLine.visibility= View.VISIBLE
        }
        iCLayout.setOnClickListener {
            // This route opens a Flutter page; the illnessClassify subscriber below stores an
            // ICDModel that arrives on the illnessClassify tag.
            IntentHelper.startFlutterActivity(this, "/prescription/illnessClassify")
        }

    }

    /**
     * Loads the doctor's pharmacy and TCM prescription status into mPharmacyInfoBean behind a
     * progress dialog; on failure it toasts the message and the bean stays as it was.
     */
    private fun medicalTcmPermissions() {
        val doctorId = User.getSelf().id

        val progressDialog = Utils.createProgress(this)
        ApiService.medicalTcmPermissions(
            doctorId,
            object : ProgressDialogCallBack<PharmacyInfoBean>(progressDialog) {
                override fun onSuccess(pharmacyInfoBean: PharmacyInfoBean) {
                    mPharmacyInfoBean = pharmacyInfoBean
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let {
                        Utils.toast(e.message)
                    }
                }
            }
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prescription_in_work1
    }

    /**
     * getLackString returns the first missing item, so only one hint shows per tap; an empty
     * string means the form may go on to the allergy check.
     */
    private fun submitData() {
        val msg = getLackString()
        if (msg.isNotEmpty()) {
            Utils.showToast(msg)
            return
        }
        checkAllergic {
            send()
        }
    }

    // 有过敏史时先提交过敏校验，校验无提示信息才继续
    private fun checkAllergic(f: () -> Unit) {
        // No recorded allergies, which covers both never set and emptied, means there is nothing
        // to check, so the prescription goes straight to f.
        if ((allergicList?.size ?: 0) <= 0) {
            f.invoke()
            return
        }

        // The four arrays are index-aligned in pairs: the code and name of each allergy, and the
        // id and generic name of each medicine row, in list order.
        val allergicMap = HashMap<String, Array<String>>()
        allergicMap["allergicCodeArr"] = allergicList?.map { it.code }?.toTypedArray() ?: arrayOf()
        allergicMap["allergicArr"] = allergicList?.map { it.name }?.toTypedArray() ?: arrayOf()
        adapter.data.let {
            allergicMap["drugIdArr"] = it.map { it.id }.toTypedArray()
            allergicMap["drugArr"] = it.map { it.genericName }.toTypedArray()
        }


        val progressDialog = Utils.createProgress(this);
        ApiService.postAllergicHistory(
            gson.toJson(allergicMap),
            object : ProgressDialogCallBack<String>(progressDialog) {
                // An answer without data counts as a pass and continues to send, as in
                // SearchMedicalActivity. Data marks a conflict: its msg shows in a dialog, and the
                // prescription is not sent.
                override fun onSuccess(bean: String?) {
                    val result = gson.fromJson(bean, Result::class.java)
                    // A reply that does not parse to a Result, or one that carries no data, is
                    // treated as a pass.
                    if (result?.data == null) {
                        f?.invoke()
                    } else {
                        var dialog: AlertDialog? = null
                        val view = LayoutInflater.from(this@PrescriptionInWorkActivity1)
                            .inflate(R.layout.dialog_alert_msg_dialog, null)
                        val text = view.findViewById<TextView>(R.id.msg)
                        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
                            dialog?.dismiss()
                        }
                        text.text = result.msg
                        dialog = AlertDialog.Builder(this@PrescriptionInWorkActivity1)
                            .setView(view)
                            .show()
                    }

                }
            }
        )
    }

    /**
     * Returns true and shows a toast when patient and doctor share the QY flag or share the SW
     * flag; QY is checked first.
     */
    private fun isInterrupt(): Boolean {
        if (patientInfo?.isQY == true && User.getSelf().isQY) {
            Utils.toast("权益患者暂不支持非权益药品")
            return true
        }
        if (patientInfo?.isSW == true && User.getSelf().isSW) {
            Utils.toast("神威患者暂不支持非神威药品")
            return true
        }
        return false
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "ALLERGY_LIST")
    fun onEvent(list: ArrayList<AllergicHistoryModel>?) {
        // A null list is stored as an empty one, which makes send write "无" as the allergies.
        allergicList = list ?: arrayListOf()
        Log.d("TAG", "onEvent: ${allergicList?.toTypedArray().contentToString()}")

        if (allergicList!!.size > 0) {
            allergy.text = allergicList!![0].name
            allergy.visibility = View.VISIBLE

            val l = allergicList!!.size
            // For example, three allergies show the first name with the count label "等3个"; exactly
            // one hides the count label.
            if (l > 1) {
                allergy_num.text = "等${l}个"
                allergy_num.visibility = View.VISIBLE
            } else {
                allergy_num.visibility = View.GONE
            }
        } else {
            allergy_num.text = "无"
            allergy.visibility = View.INVISIBLE
        }
    }

    fun send() {
        //收集数据

        //过敏史
        var allergies = ""
        // Only allergicList is joined here, and only once the allergy list has been used (an
        // emptied list gives "无"). Until then the allergies passed in, or set through onAllergy
        // or onStateText, are kept.
        allergicList?.forEach {
            // For example, names A and B build "A,B,", and the substring then drops the trailing
            // comma to give "A,B".
            allergies += "${it.name},"
        }

        if (TextUtils.isEmpty(allergies))
            allergies = "无"
        else
            allergies = allergies.substring(0, allergies.length - 1)
        // Leaves patientInfo.allergies alone while allergicList is null, so the existing comment's
        // rule applies.
        if (allergicList != null) patientInfo?.allergies = allergies

        patientInfo?.diagnose = diagnose.text.toString()
        patientInfo?.taboo = taboo.text.toString()
        // Diagnosis and taboo are taken from the views, which onStateText, onDiagnose and onTaboo
        // keep in step with patientInfo.
        createPrescription(patientInfo!!)
        return
    }

    /**
     * Copies the patient, the doctor and the medicine rows into a new Prescription, serializes it
     * and sends it; the success callback hands the server's result back to the caller and closes
     * the screen.
     */
    fun createPrescription(patientInfo: PatientInfo) {
        val prescription = Prescription()
        // Type "0" marks an inpatient prescription and "2" any other; status is always set to "2"
        // below.
        if (patientInfo.isInHosp) {
            prescription.type = "0"
            //住院病历
        } else {
            prescription.type = "2"
        }
        //药品列表

        prescription.prescriptionInfoList =
            Gson().fromJson(Gson().toJson(adapter.data), Array<Medicine>::class.java).toMutableList()
        // The rows are sent as copies, so clearing id and truncating unitPrice leave the rows on
        // screen as they are.
        prescription.prescriptionInfoList.forEach {
            it.id = null
            // The price is cut, not rounded: for example "12.8" becomes 12.8f, then 12, then "12",
            // and "abc" would throw NumberFormatException.
            it.unitPrice = it.unitPrice.toFloat().toInt().toString()
        }

        // The hospital id comes from the logged-in user's organization, while the hospital name
        // comes from the patient, which init set from that same organization.
        prescription.hospId = User.getSelf().userMedicalOrg.yznHosp.hospCode
        prescription.hospName = patientInfo.hospName

        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName

        prescription.emrId = patientInfo.emrId

        prescription.patientId = patientInfo.patientId
        // processedId is filled with the patient id, the same value as patientId.
        prescription.processedId = patientInfo.patientId
        prescription.idcardId = patientInfo.idcardId
        prescription.hospitalQueueId = patientInfo.hospNum


        prescription.patientName = patientInfo.patientName

        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex

        prescription.diagnose = patientInfo.diagnose
        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason

        prescription.icdCode = iCDModel?.icdCode

        // An empty allergy string is sent as "无", never as blank.
        prescription.allergies = if (TextUtils.isEmpty(patientInfo.allergies)) {
            "无"
        } else {
            patientInfo.allergies
        }
        prescription.status = "2"

        // Doctor id and name stay unset when the user has no userMedicalInfo.
        User.getSelf()?.let {
            it.userMedicalInfo?.let { info ->
                prescription.doctorId = info.userMedicalId
                prescription.doctorName = info.name

            }
        }



        val json = prescription.toJson()
        Log.d("TAG", "createPrescription: " + json)
        // it[0] is the responseBody JSON string passed by sendPrescriptionData; it is parsed into
        // the Prescription that is returned to the caller.
        sendPrescriptionData(json, CallbackZ {
            val result: Prescription? =
                Gson().fromJson(it[0] as String, Prescription::class.java)
            val intent = Intent()
            prescription.prescriptionNo=result?.prescriptionNo
            intent.putExtra(
                "EXTRA_DATA_PRESCRIPITION",
                result as java.io.Serializable?
            )
            setResult(RESULT_OK, intent)

            // Broadcasts a refresh event on the same tag string before the screen closes.
            EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD");

            finish()
        })
        return
    }

    /**
     * Posts the JSON and only calls call when responseCode is 0; every other outcome shows a toast
     * or a dialog and keeps the screen open.
     */
    private fun sendPrescriptionData(toJson: String, call: CallbackZ) {
        val progressDialog = Utils.createProgress(this)
        ApiService.createPrescription1(
            toJson,
            object : ProgressDialogCallBack<String>(progressDialog) {
                override fun onSuccess(json: String?) {
                    try {
                        val jsonObject = JSONObject(json)
                        val code = jsonObject.optInt("responseCode")
                        val msg = jsonObject.optString("responseMsg")
                        // optInt gives 0 when responseCode is missing, so a reply without that
                        // field also counts as success.
                        if (code == 0) {
                            val body = jsonObject.optJSONObject("responseBody")
                            Utils.showToast("发送成功")
                            call.call(body?.toString())
                        } else {
                            // This exact body string marks a doctor whose status blocks
                            // prescribing: confirming opens AuthActivity and closes this screen,
                            // and the return skips the plain toast.
                            if ("PRESCRIPTION_STATUS_DTO" == jsonObject.optString("responseBody")) {
                                val dialogShowModel = DialogShowModel()
                                dialogShowModel.content = msg
                                dialogShowModel.confirm = "确定"
                                dialogShowModel.cancel = "取消"
                                dialogShowModel.confirmFunction = Callback {
                                    AuthActivity.start(this@PrescriptionInWorkActivity1)
                                    finish()
                                }
                                DialogUtils.showNoticeNewDialog(this@PrescriptionInWorkActivity1, dialogShowModel)
                                return
                            }
                            Utils.showToast(msg)
                        }
                    } catch (e: Exception) {
                        // A reply that is not valid JSON is only logged, so the user sees no
                        // message.
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let {
                        Utils.showToast(e.message)
                    }
                }
            }
        )
    }

    /**
     * Replaces all rows with the template's list, discarding rows already added.
     */
    @Subscriber(tag = "select_template")
    public fun onSelectedMedicineTemplate(templateItem: TemplateItem) {
        adapter.setNewData(templateItem.prescriptionInfoTemplateList)
        refreshTotalPrice()
    }

    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {

        // Rows are matched by productId; adding the same product twice is refused before the
        // editor opens.
        if (adapter.data.find { it.productId == medicine.productId } != null) {
            Utils.showToast("该药品已存在")
            return
        }
        // sort5 carries the productId into the editor, and the row comes back through
        // onActivityResult as ADD_MEDICINE.
        medicine.sort5 = medicine.productId
        Intent(this, MedicineInfoListActivity1::class.java).also {
            it.putExtra("data", Gson().toJson(medicine))
            it.putExtra("isAdd", "YES")
            startActivityForResult(it, 10086)
        }
    }

    @Subscriber(tag = "delete_sym")
    fun onDeleteMedicine(id: String) {
        // Removes only the first row with a matching productId; the total is refreshed even when
        // nothing matched.
        val index = adapter.data.indexOfFirst { data -> data.productId == id }
        if (index != -1)
            adapter.remove(index)
        refreshTotalPrice()
    }

    @Subscriber(tag = "onStateText")
    fun onStateText(data: StateTextActivity.StateText) {
        // Type 1 is diagnosis, 2 allergies and 3 taboo; any other type changes neither the view
        // nor patientInfo.
        when (data.type) {
            1 -> diagnose.text = data.text
            2 -> allergy.text = data.text
            3 -> taboo.text = data.text
        }

        when (data.type) {
            1 -> patientInfo?.diagnose = data.text
            2 -> patientInfo?.allergies = data.text
            3 -> patientInfo?.taboo = data.text
        }
    }

    @Subscriber(tag = "on_diagnose")
    fun onDiagnose(data: String) {
        diagnose.text = data
        patientInfo?.diagnose = data
    }

    @Subscriber(tag = "on_allery")
    fun onAllergy(data: String) {
        allergy.text = data
        patientInfo?.allergies = data
    }

    @Subscriber(tag = "on_taboo")
    fun onTaboo(data: String) {
        taboo.text = data
        patientInfo?.taboo = data
    }

    @Subscriber(tag = "illnessClassify")
    fun illnessClassify(data:ICDModel){
        iCDModel=data
        illnessClassify.text=data.icdName
    }



    /**
     * Checks patient name, diagnosis, at least one medicine and then the disease class, in that
     * order, returning the first hint that applies or "" when all pass.
     */
    private fun getLackString(): String {
        if (patientName.text.toString().length == 0) {
            return "请选择病人"
        }

        if (diagnose.text.toString().isEmpty()) {
            return "请输入临床诊断"
        }

        if (adapter.data.size <= 0) {
            return "请选择药品"
        }
        // The disease class is required only when the taboo text is not empty and the user is a YK
        // user.
        if (taboo.text.toString().isNotEmpty() && User.getSelf().isYK) {
            if (iCDModel == null) {
                return "请选择疾病分类"
            }
        }
        return ""
    }

    /**
     * Dispatches on requestCode for the 456 and TCM results, but the medicine branch matches on
     * resultCode alone, whatever request produced it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A prescription returned under request 456 is passed straight on to this screen's caller,
        // and this screen closes.
        if (requestCode == 456 && resultCode == RESULT_OK) {
            val prescription =
                data?.getSerializableExtra("EXTRA_DATA_PRESCRIPITION") as Prescription
            val intent = Intent()
            intent.putExtra("EXTRA_DATA_PRESCRIPITION", prescription as java.io.Serializable)
            setResult(RESULT_OK, intent)
            finish()
        } else if (resultCode == MedicineInfoListActivity1.MOD_MEDICINE || resultCode == MedicineInfoListActivity1.ADD_MEDICINE) {
            val string: String? = data?.getStringExtra("data")
            // A missing or empty string gives a null medicine, which leaves the rows and the total
            // untouched.
            val medicine = JSON.parseObject(
                string,
                Medicine::class.java
            )
            if (medicine != null) {
                // MOD_MEDICINE replaces the row at editPos, while ADD_MEDICINE appends a new row.
                if (resultCode == MedicineInfoListActivity1.MOD_MEDICINE) {
                    adapter.data[editPos] = medicine
                    adapter.notifyItemChanged(editPos)
                } else {
                    adapter.addData(medicine)
                }
                refreshTotalPrice()
            }
        } else if (requestCode == TCM_PRESCRIPTION_CODE && resultCode == RESULT_OK) {
            // A finished TCM prescription also closes this screen, without setting a result.
            finish()
        }
    }

    /**
     * Sums unitPrice, treated as hundredths of a yuan, then redraws the total, the empty image and
     * the item count from adapter.data.
     */
    private fun refreshTotalPrice() {
        var prePrice = 0.0f
        adapter.data.forEach {
            prePrice += it.unitPrice.toFloat()
        }
        // For example, rows priced "1250" and "300" sum to 1550, which divided by 100 formats as
        // "15.50".
        var rePrice = String.format("%.2f", (prePrice / 100))
        var textSpannable = SpannableString("参考合计：${rePrice}元")
        var end = textSpannable.length - 1
        // "参考合计：" is five characters, so the span runs from index 5 to before the final "元" and
        // colours only the amount red.
        textSpannable.setSpan(
            ForegroundColorSpan(Color.RED),
            5, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textTotal.text = textSpannable
        if (adapter.data.size > 0) {
            emptyImage.visibility = View.GONE
        } else {
            emptyImage.visibility = View.VISIBLE
        }

        medicineCountText1.text = "共${adapter.data.size}种药品"
    }

}
