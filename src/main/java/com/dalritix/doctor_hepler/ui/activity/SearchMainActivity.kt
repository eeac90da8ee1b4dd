/*
 * A patient search screen that sends the typed keyword to one request and splits the combined
 * result into three lists: the outpatient queue, inpatients and signed-team patients. Each list
 * appears only when it has rows. Tapping a row starts a follow-up request or a dialog, and each of
 * these leads to an electronic record or prescription screen. The alpha of the search-type labels
 * also serves as a mode flag: at 1 the labels are shown, and at 0 search results are shown. The
 * text watcher switches the screen back to label mode when the box is emptied.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.AllPatientItem
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.SignTeam
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.ElectricCaseOutHospPatient
import com.dalritix.doctor_hepler.ui.adapter.InHospAdapter
import com.dalritix.doctor_hepler.ui.adapter.OutHospAdapter
import com.dalritix.doctor_hepler.ui.adapter.SignTeamMemberAdapter
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.alibaba.fastjson.JSON
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_search_main.*

class SearchMainActivity : BaseActivity() {

    // The three adapters are created once and reused for every search; getDataFromNet empties and
    // refills them.
    val inHospAdapter = InHospAdapter()
    val outHospAdapter = OutHospAdapter()
    //签约
    val signHospAdapter = SignTeamMemberAdapter()

    override fun init(savedInstanceState: Bundle?) {
        outHospRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        inHospRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        signHospRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        outHospRecyclerView.adapter = outHospAdapter
        inHospRecyclerView.adapter = inHospAdapter
        signHospRecyclerView.adapter = signHospAdapter

        // Only the IME search action is handled and consumed by returning true; every other editor
        // action returns false, so the default handling still runs.
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The labels fade out only when they are fully shown and there is text, so
                // repeated searches do not restart the animation.
                if(searchTypeLayout.alpha == 1f && searchEdit.text.toString().length > 0) {
                    searchTypeLayout.animate().alpha(0f)
                        .setDuration(300)
                }

                // An empty box shows a prompt instead of sending a request, so getDataFromNet
                // never sends an empty keyword from here.
                if(searchEdit.text.toString().length > 0) {
                    getDataFromNet()
                } else {
                    Utils.showToast(getString(R.string.input_search_key))
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        searchEdit.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // This reverses the fade from the search action: clearing the box while in result
                // mode restores the labels and hides all results. While a fade is still running,
                // alpha is neither 0 nor 1, so clearing the box at that moment changes nothing.
                if(s.toString().length == 0 && searchTypeLayout.alpha == 0f) {
                    searchTypeLayout.animate().alpha(1f)
                        .setDuration(300)

                    dataLayout.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        cancelClick.setOnClickListener {
            finish()
        }


        // Each category label opens the per-type search screen, identified by one of its
        // constants.
        inHospText.setOnClickListener {
            SearchPatientByTypeActivity.start(this, SearchPatientByTypeActivity.IN_HOSP)
        }

        outHospText.setOnClickListener {
            SearchPatientByTypeActivity.start(this, SearchPatientByTypeActivity.OUT_HOSP)
        }

        signHospText.setOnClickListener {
            SearchPatientByTypeActivity.start(this, SearchPatientByTypeActivity.SIGN_HOSP)
        }



        // Outpatient rows react to a click anywhere on the row, while inpatient rows below react
        // to child-view clicks registered inside InHospAdapter.
        outHospAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OutHospPatientInfoItem
            getPatientElectricCaseInfo(item)
        }

        inHospAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as InHospPatientInfoItem
            val dialog = SelectedDialog()
            val bundle = Bundle()
            bundle.putString(SelectedDialog.TITTLE_KEY, getString(R.string.open_case))
            bundle.putString(SelectedDialog.SELECT_ONE_KEY, getString(R.string.medicine_case))
            bundle.putString(SelectedDialog.SELECT_TWO_KEY, getString(R.string.equi_case))
            dialog.arguments = bundle

            // The listener receives the chosen option index. Index 0 passes the converted patient
            // as a JSON extra to WriteInfoForPrescriptionActivity, launched through the dialog
            // fragment; any other index opens CreatePrescriptionActivity with mode 1.
            dialog.setListener {
               val info = inHospPatientInfoItem2PatientInfo(item)
               if(it == 0) {
                   var intent = Intent(this, WriteInfoForPrescriptionActivity::class.java)
                   intent.putExtra("patientInfo", JSON.toJSONString(info))
                   dialog.startActivity(intent)
               } else {
                   CreatePrescriptionActivity.start(this, info, 1)
               }
            }

            dialog.show(supportFragmentManager, "SelectedDialog")
        })

        signHospAdapter.setOnItemClickListener { adapter, view, position ->
            val signTem : SignTeam = adapter.getItem(position) as SignTeam
            onSelecteSignPatient(signTem)
        }

    }

    //搜索
    fun getDataFromNet() {
        // The keyword is read again at request time, so it is whatever the box holds when the
        // search action fires.
        var searchText = searchEdit.text.toString()

        val dialog = Utils.createProgress(this)
        ApiService2.getAllPatienList(searchText, object : ProgressDialogCallBack<AllPatientItem>(dialog) {
            override fun onSuccess(t: AllPatientItem?) {
                // The first successful search reveals the results container; the text watcher
                // hides it again.
                if(dataLayout.visibility == View.GONE) {
                    dataLayout.visibility = View.VISIBLE
                }

                // All three lists are emptied first, so a section missing from this response
                // cannot keep rows from an earlier search.
                outHospAdapter.data.clear()
                outHospAdapter.notifyDataSetChanged()

                inHospAdapter.data.clear()
                inHospAdapter.notifyDataSetChanged()

                signHospAdapter.data.clear()
                signHospAdapter.notifyDataSetChanged()

                // A section is shown only when its list is non-null and non-empty; a null response
                // hides all three sections.
                if(t?.hospitalQueue != null && t.hospitalQueue!!.size > 0) {
                    //门诊就诊
                    outHospLayout.visibility = View.VISIBLE
                    outHospAdapter.setNewData(t.hospitalQueue)
                } else {
                    outHospLayout.visibility = View.GONE
                }

                if(t?.inHospPatient != null && t.inHospPatient!!.size > 0) {
                    //住院患者
                    inHospLayout.visibility = View.VISIBLE
                    inHospAdapter.setNewData(t.inHospPatient)
                } else {
                    inHospLayout.visibility = View.GONE
                }

                if(t?.signTeam != null && t.signTeam!!.size > 0) {
                    //签约
                    signHospLayout.visibility = View.VISIBLE
                    signHospAdapter.setNewData(t.signTeam)
                } else {
                    signHospLayout.visibility = View.GONE
                }

                // When all three sections ended up hidden, the user gets an empty-result toast
                // instead of a blank screen.
                if(inHospLayout.visibility == View.GONE && signHospLayout.visibility == View.GONE && outHospLayout.visibility == View.GONE) {
                    Utils.showToast("暂无内容")
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }


    //门诊记录
    private fun getPatientElectricCaseInfo(item: OutHospPatientInfoItem) {
        //获取病例
        val hospitalId = item.id

        val dialog = Utils.createProgress(this)
        ApiService2.getOutHospPatientElectricCaseInfo(hospitalId, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(t: String?) {
                // This request returns a raw string, which is parsed here into
                // ElectricCaseOutHospPatient.
                val patientRecord = JSON.parseObject<ElectricCaseOutHospPatient>(t, ElectricCaseOutHospPatient::class.java)
                if (patientRecord?.responseBody != null) {
                    // The parsed record lacks visit details, so hospital, age, department and IDs
                    // are copied from the clicked queue row, and the record is marked as not
                    // inpatient before it is opened.
                    patientRecord.responseBody.hospitalName = item.hospName
                    patientRecord.responseBody.patientInfo?.age = item.patientAge.toInt()
                    patientRecord.responseBody.patientInfo.inHosp = false
                    patientRecord.responseBody.patientInfo.hospId = item.hospCode
                    patientRecord.responseBody.patientInfo.patientId = item.userId
                    patientRecord.responseBody.patientInfo.deptId = item.deptCode
                    patientRecord.responseBody.patientInfo.deptName = item.deptName

                    ElectricRecordActivity.start(this@SearchMainActivity, patientRecord.responseBody!!)
                } else {
                    // With no case body in the response, an empty record is built and filled from
                    // a second lookup keyed by the patient's ID card number.
                    val patientRecord = ElecMedRecord()
                    //获取用户基本信息
                    getPatientBaseInfo(item.patientIdcardId, patientRecord, item)
                }

            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e.toString())
            }
        })
    }


    fun getPatientBaseInfo(id: String, record: ElecMedRecord, item: OutHospPatientInfoItem) {
        // No progress dialog is passed here, unlike the other requests in this screen.
        ApiService2.getOutHospPatientBaseInfo(id, object : ProgressDialogCallBack<PatientInfo>(null) {
            override fun onSuccess(t: PatientInfo?) {
                record.patientInfo = t ?: PatientInfo()
                // The queue row's id serves both as the key of the case request and as the
                // record's inpatient number here.
                record.inHospitalNum = item.id
                record.hospitalName = item.hospName
                record.createTime = item.createTime
                // This runs right after assigning the response, and an empty PatientInfo stands in
                // for a null one.
                record.patientInfo.age = item.patientAge.toInt()
                record.patientInfo.hospId = item.hospCode
                record.patientInfo.patientId = item.userId
                record.patientInfo.inHosp = false
                record.patientInfo.deptId = item.deptCode
                record.patientInfo.deptName = item.deptName
                ElectricRecordActivity.start(this@SearchMainActivity, record)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }


    //将病人item格式转换成病例格式
    fun inHospPatientInfoItem2PatientInfo(item: InHospPatientInfoItem) : PatientInfo {
        // The inpatient row is mapped onto PatientInfo: the ward fills the department fields, and
        // processedId fills both processedId and hospNum. The hospital name comes from the
        // logged-in user's organisation and is null when any link in that chain is null.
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


    //选择签约病人
    private fun onSelecteSignPatient(signTeam : SignTeam?) {
        // A null team entry or a missing emrId stops here with a generic error, so the non-null
        // assertion below cannot fail.
        if(signTeam?.emrId == null) {
            Utils.showToast(getString(R.string.un_known_err))
            return
        }

        val dialog = Utils.createProgress(this)
        ApiService.fetchPatientElecMedRecord(signTeam?.emrId!!, object: ProgressDialogCallBack<ElecMedRecord>(dialog){
            override fun onSuccess(elecMedRecord: ElecMedRecord) {
                // The fetched record is flagged as inpatient before it is opened, unlike the
                // outpatient paths above, which set inHosp to false.
                elecMedRecord.inHosp = true
                ElectricRecordActivity.start(this@SearchMainActivity, elecMedRecord)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e!!.toString())
            }
        })
    }

    // BaseActivity uses this layout for the screen, and the synthetic view references in init come
    // from it.
    override fun getLayoutId() = R.layout.activity_search_main

}
