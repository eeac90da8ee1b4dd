/*
 * Searches patients by name in one of three modes (outpatient history, inpatient or signed
 * patients), chosen by an int extra, and shows the results in a RecyclerView. init reads the mode,
 * sets the search hint and sends the keyboard search action to the matching fetch method. It then
 * installs the matching adapter, and only after that does initAdapter attach the tap listeners
 * that cast that adapter. Tapping a row loads or builds a patient record and opens the record or
 * prescription screens. The word field carries the latest key so that the inpatient and signed
 * searches can drop stale replies.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.ElectricCaseOutHospPatient
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.SignTeam
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.InHospAdapter1
import com.dalritix.doctor_hepler.ui.adapter.OutHospAdapter1
import com.dalritix.doctor_hepler.ui.adapter.SignTeamMemberAdapter1
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_search_patient_by_type.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The class is open so that a subclass can override the outpatient fetch and the selection
 * handlers.
 */
open class SearchPatientByTypeActivity : BaseActivity() {
    /**
     * Holds the key of the latest inpatient or signed search; their callbacks ignore a reply whose
     * key differs. For example, after typing "Li" and then "Lin", a late reply for "Li" is
     * dropped. The outpatient search does not set this field.
     */
    var word = ""

    /**
     * Casts recyclerView.adapter to the adapter class for the mode, so it must run after init has
     * assigned that adapter. For an unknown type no branch matches and no listeners are set.
     */
    private fun initAdapter(type: Int) {
        when (type) {
            SIGN_HOSP -> (recyclerView.adapter as SignTeamMemberAdapter1).setOnItemClickListener { adapter, _, position ->
                onSelecteSignPatient(adapter.getItem(position) as SignTeam)
            }
            OUT_HOSP -> (recyclerView.adapter as OutHospAdapter1).setOnItemClickListener { adapter, _, position ->
                onSelecteOutPatient(adapter.getItem(position) as OutHospPatientInfoItem)
            }

            // Inpatient rows get two listeners: a child-view click opens the case-type dialog, and
            // a whole-row click calls onSelecteInPatient, which is empty here.
            IN_HOSP -> {
                (recyclerView.adapter as InHospAdapter1).setOnItemChildClickListener { adapter, view, position ->
                    onSelecteInPatientChild(adapter.getItem(position) as InHospPatientInfoItem)
                }

                (recyclerView.adapter as InHospAdapter1).setOnItemClickListener { adapter, view, position ->
                    onSelecteInPatient(adapter.getItem(position) as InHospPatientInfoItem)
                }
            }
        }
    }

    /**
     * 获取历史门诊病历数据
     */
    open fun getOutHospDataFromNet(key: String) {
        // The progress dialog is handed to the callback, which shows it while the request runs.
        val mDialog = Utils.createProgress(this)
        ApiService2.getOutHospPatienListByName(key, object : ProgressDialogCallBack<ArrayList<OutHospPatientInfoItem>>(mDialog) {
            override fun onSuccess(t: ArrayList<OutHospPatientInfoItem>?) {
                // A null or empty reply only shows the empty background; setNewData is not called,
                // so earlier rows stay in the adapter.
                if (t != null && t.size > 0) {
                    emptyBgPic.visibility = View.INVISIBLE
                    (recyclerView.adapter as OutHospAdapter1).setNewData(t)
                } else emptyBgPic.visibility = View.VISIBLE
            }
        })
    }

    open fun onSelecteOutPatient(item: OutHospPatientInfoItem) {
        val id = item.id
        val mDialog = Utils.createProgress(this)
        // The reply arrives as a raw String and is parsed with fastjson below.
        ApiService2.getOutHospPatientElectricCaseInfo(id, object : ProgressDialogCallBack<String>(mDialog) {

            override fun onSuccess(t: String?) {
                val electricCaseOutHospPatient = JSON.parseObject(t, ElectricCaseOutHospPatient::class.java)
                // If the reply has a record body, fields from the tapped list item overwrite its
                // hospital and patient fields, and the record opens at once. Otherwise an empty
                // ElecMedRecord is filled from a second request for base info.
                if (electricCaseOutHospPatient?.responseBody != null) {
                    val responseBody = electricCaseOutHospPatient.responseBody
                    responseBody.hospitalName = item.hospName
                    responseBody?.patientInfo?.age = item.patientAge.toInt()
                    responseBody.patientInfo.inHosp = false
                    responseBody.patientInfo.hospId = item.hospCode
                    responseBody.patientInfo.patientId = item.userId
                    responseBody.patientInfo.deptId = item.deptCode
                    responseBody.patientInfo.deptName = item.deptName
                    ElectricRecordActivity.start(this@SearchPatientByTypeActivity, responseBody)
                } else {
                    val elecMedRecord = ElecMedRecord()
                    getPatientBaseInfo(item.patientIdcardId, elecMedRecord, item)
                }
            }

            // super.onError runs first, so the callback handles the progress dialog before the
            // toast appears.
            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * Fills record from the base-info reply plus the list item, then opens it. This request passes
     * null to the callback, so no progress dialog is shown.
     */
    fun getPatientBaseInfo(s: String, record: ElecMedRecord, item: OutHospPatientInfoItem) {
        ApiService2.getOutHospPatientBaseInfo(s, object : ProgressDialogCallBack<PatientInfo>(null) {
            override fun onSuccess(t: PatientInfo?) {
                // An empty PatientInfo stands in for a null one.
                record.patientInfo = t ?: PatientInfo()
                // The list item's id becomes the record's inHospitalNum, the same id used to fetch
                // the case in onSelecteOutPatient.
                record.inHospitalNum = item.id
                record.hospitalName = item.hospName
                record.createTime = item.createTime
                record.patientInfo.age = item.patientAge.toInt()
                record.patientInfo.hospId = item.hospCode
                record.patientInfo.patientId = item.userId
                record.patientInfo.inHosp = false
                record.patientInfo.deptId = item.deptCode
                record.patientInfo.deptName = item.deptName
                ElectricRecordActivity.start(this@SearchPatientByTypeActivity, record)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The error is shown as a short toast of the exception's text.
                val toast = Toast.makeText(this@SearchPatientByTypeActivity, e.toString(), Toast.LENGTH_SHORT)
                toast.show()
            }

        })
    }

    /**
     * 获取签约患者数据
     */
    fun getSignHospDataFromNet(key: String) {
        // word is set before the request is sent, so the reply can be checked against the newest
        // key.
        word = key
        ApiService2.getSignPatientByName(key, object : ProgressDialogCallBack<ArrayList<SignTeam>>(null) {
            override fun onSuccess(list: ArrayList<SignTeam>?) {
                // A reply for an older key is ignored, so slow responses cannot overwrite newer
                // results.
                if (key != word) return
                if (list != null && list.size > 0) {
                    emptyBgPic.visibility = View.INVISIBLE
                    (recyclerView.adapter as SignTeamMemberAdapter1).setNewData(list)
                } else emptyBgPic.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Without an emrId no request is made; the user sees the unknown-error toast.
     */
    open fun onSelecteSignPatient(signTeam: SignTeam) {
        val emrId = signTeam.emrId
        if (emrId == null) {
            Utils.showToast(getString(R.string.un_known_err))
            return
        }
        val mDialog = Utils.createProgress(this)
        ApiService.fetchPatientElecMedRecord(emrId, object : ProgressDialogCallBack<ElecMedRecord>(mDialog) {
            // The fetched record is flagged inHosp = true before the record screen opens.
            override fun onSuccess(elecMedRecord: ElecMedRecord) {
                elecMedRecord.inHosp = true
                ElectricRecordActivity.start(this@SearchPatientByTypeActivity, elecMedRecord)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e.toString())
            }
        })
    }

    /**
     * Builds a PatientInfo from an inpatient row. hospName comes from the logged-in user's
     * organisation and is null if any link in that chain is null. processedId fills both
     * processedId and hospNum.
     */
    private fun inHospPatientInfoItem2PatientInfo(item: InHospPatientInfoItem): PatientInfo {
        val info = PatientInfo()
        info.patientName = item.name
        info.hospName = User.getSelf()?.userMedicalOrg?.yznHosp?.hospName
        info.sex = item.sex
        info.age = item.age.toInt()
        info.hospId = item.hospId
        info.inHosp = true
        info.deptName = item.wardName
        info.deptId = item.wardNumId
        info.processedId = item.processedId
        info.diagnosis = item.diagResult
        info.hospNum = item.processedId
        return info
    }

    /**
     * 通过姓名获取住院病人列表
     */
    fun getInHospPatientByName(name: String) {
        word = name
        ApiService2.getInHospPatienListByName(name, object : ProgressDialogCallBack<ArrayList<InHospPatientInfoItem>>(null) {
            override fun onSuccess(t: ArrayList<InHospPatientInfoItem>?) {
                if (name != word) return
                if (t != null && t.size > 0) {
                    emptyBgPic.visibility = View.INVISIBLE
                    (recyclerView.adapter as InHospAdapter1).setNewData(t)
                } else emptyBgPic.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Asks which kind of case to open. Position 0 starts WriteInfoForPrescriptionActivity with the
     * PatientInfo as a JSON string under "patientInfo". Any other position calls
     * CreatePrescriptionActivity.start with mode 1.
     */
    private fun onSelecteInPatientChild(item: InHospPatientInfoItem) {
        val dialog = SelectedDialog()
        val bundle = Bundle()
        bundle.putString(SelectedDialog.TITTLE_KEY, getString(R.string.open_case))
        bundle.putString(SelectedDialog.SELECT_ONE_KEY, getString(R.string.medicine_case))
        bundle.putString(SelectedDialog.SELECT_TWO_KEY, getString(R.string.equi_case))
        dialog.arguments = bundle
        // The PatientInfo is built inside the listener, so it is only built when the user picks an
        // option.
        dialog.setListener { position ->
            val patientInfo = inHospPatientInfoItem2PatientInfo(item)
            if (position == 0) {
                val inten = Intent(this, WriteInfoForPrescriptionActivity::class.java)
                inten.putExtra("patientInfo", JSON.toJSONString(patientInfo))
                dialog.startActivity(inten)
            } else {
                CreatePrescriptionActivity.start(this, patientInfo, 1)
            }
        }
        dialog.show(supportFragmentManager, SelectedDialog::class.java.simpleName)
    }

    /**
     * Empty hook for the whole-row tap on inpatients; subclasses may override it.
     */
    open fun onSelecteInPatient(item: InHospPatientInfoItem) {
    }

    companion object {
        const val TYPE_KEY = "typeKey"
        const val DATA_KEY = "data"
        const val TITTLE_KEY = "tittle_key"
        const val REQUEST_CODE = 10

        /**
         * These three values are the modes compared in init and initAdapter.
         */
        const val OUT_HOSP = 1/*院外*/
        const val IN_HOSP = 2/*院内*/
        const val SIGN_HOSP = 3/*签约*/

        /**
         * Launches this screen with the mode stored under TYPE_KEY, which init reads back.
         */
        fun start(context: Context, type: Int) {
            AnkoInternals.internalStartActivity(context, SearchPatientByTypeActivity::class.java, arrayOf(
                    TYPE_KEY to type
            ))
        }
    }

    override fun getLayoutId() = R.layout.activity_search_patient_by_type

    override fun init(savedInstanceState: Bundle?) {
        // A missing extra falls back to OUT_HOSP, so a bare launch searches outpatient history.
        val type = intent?.getIntExtra(TYPE_KEY, OUT_HOSP)
        // An unknown mode gets an empty hint.
        val searchTittle =
                when (type) {
                    OUT_HOSP -> "搜索历史患者"
                    IN_HOSP -> "搜索住院患者"
                    SIGN_HOSP -> "搜索签约患者"
                    else -> ""
                }
        val mSearchEt = findViewById<EditText>(R.id.searchPatientKey)
        mSearchEt.hint = searchTittle
        // Handles only the keyboard search action and returns true to consume it. Empty text shows
        // a prompt toast and no request is sent. Other actions return false, so default handling
        // continues.
        mSearchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
                if (mSearchEt.text.toString().length > 0)/*正在搜索中*/
                    when (type) {
                        IN_HOSP -> getInHospPatientByName(mSearchEt.text.toString())
                        OUT_HOSP -> getOutHospDataFromNet(mSearchEt.text.toString())
                        SIGN_HOSP -> getSignHospDataFromNet(mSearchEt.text.toString())
                    }
                else {
                    Utils.showToast(getString(R.string.input_search_key))
                }
                true
            } else {
                false
            }
        }

        mSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear button is visible only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                val hasKey = s.toString().length > 0
                clearEditText.visibility = if (hasKey) View.VISIBLE else View.INVISIBLE
            }

        })

        findViewById<ImageView>(R.id.clearEditText).setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides the button; the listed results
            // stay.
            mSearchEt.setText("")
        }

        findViewById<TextView>(R.id.cancelClick).setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // An unknown mode leaves the list with a null adapter.
        recyclerView.adapter = when (type) {
            IN_HOSP -> InHospAdapter1()
            OUT_HOSP -> OutHospAdapter1()
            SIGN_HOSP -> SignTeamMemberAdapter1()
            else -> null
        }
        // initAdapter is called last because its casts need the adapter assigned just above.
        initAdapter(type!!)
    }
}
