/*
 * Shows one electronic medical record that arrives as a fastjson string extra, parsed in init and
 * drawn by initView. initView fills the patient header, history, exam, prescription list and
 * picture strip, and wires the click handlers. It runs again whenever an event tagged
 * onElecCaseChange delivers a new record, so every list is cleared before it is filled. The
 * buttons lead to the write screens, prescribing, signing or team selection (picked by a
 * team-member request), and chat sessions that use the shared teamId. transformPatientInfo copies
 * record-level fields onto patientInfo before that object is handed to other screens.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.netease.nim.uikit.api.NimUIKit
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.R.layout
import com.dalritix.doctor_hepler.R.string
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Doctor
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.MyTeamItem
import com.dalritix.doctor_hepler.model.PicDataItem
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ElecPrescriptionAdapter
import com.dalritix.doctor_hepler.ui.adapter.PicListAdapter
import com.dalritix.doctor_hepler.ui.dialog.DialogShowCreateMyTeam
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.dalritix.doctor_hepler.ui.sign.DoctorSelectorActivity
import com.dalritix.doctor_hepler.ui.sign.SignContractActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_electric_case.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.jetbrains.anko.startActivity
import org.simple.eventbus.Subscriber

/**
 * 电子病历
 */
open class ElectricCaseActivity : BaseActivity(), CoroutineScope by MainScope() {
    /**
     * Held on the companion, so it is shared by all instances. It is set on every call to start,
     * and cleared when start gets no extra args.
     */
    companion object {
        var teamId: String? = null
        @JvmStatic
        fun start(context: Context, elecMedRecord: ElecMedRecord,vararg args: String) {
            // Only the first extra arg is read and any further ones are ignored; calling start
            // with none drops a team id left from an earlier launch, so chatNowText then takes its
            // one-to-one path.
            if (args.isNotEmpty()) {
                teamId = args[0]
            } else {
                teamId = null
            }
            val intent = Intent(context, ElectricCaseActivity::class.java)
            // The record travels under the "data" key; init reads the same key, and the write
            // screens receive this same JSON text.
            intent.putExtra("data", JSON.toJSONString(elecMedRecord))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return layout.activity_electric_case
    }

    /**
     * elecMedRecord and elecMedRecordString are kept in step: init sets both from the extra and
     * onElecChange replaces both, so writeElectricCase always forwards the current record.
     */
    lateinit var elecMedRecord: ElecMedRecord
    lateinit var elecMedRecordString: String
    val adapter = PicListAdapter()
    val adapterPrescription = ElecPrescriptionAdapter()

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(string.electric_case))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        // The extra is expected to be present, as start always puts it before launching.
        elecMedRecordString = intent.getStringExtra("data").toString()
        elecMedRecord = JSON.parseObject(elecMedRecordString, ElecMedRecord::class.java)
        initView(elecMedRecord)
    }

    open fun initView(item: ElecMedRecord) {
        // The target screen is chosen from the field elecMedRecord at click time rather than from
        // item, so a record swapped in by onElecChange decides which write screen opens.
        writeElectricCase.setOnClickListener {
            val c = if (elecMedRecord.isInHosp) ElectricCaseWriteInHospActivity::class.java else ElectricCaseWriteActivity::class.java
            val intent = Intent(this, c)
            intent.putExtra("data", elecMedRecordString)
            startActivity(intent)
        }

        // Nurses lose the write and sign entry points; the padding step below also treats them
        // like outpatient records.
        if (Entity.isNurse()) {
            writeElectricCase.visibility = View.GONE
            qianyueLayout.visibility = View.GONE
        }

        // Each branch sets both visibilities and the symbol because initView can run again on the
        // same views, where a one-sided change would leave stale state.
        if (item.isInHosp) {
            chatNowText.visibility = View.VISIBLE
            fuction_layout.visibility = View.GONE
            picSym.setImageResource(R.mipmap.zhuyuan_symbol)
        } else {
            chatNowText.visibility = View.GONE
            fuction_layout.visibility = View.VISIBLE
            picSym.setImageResource(R.mipmap.menzhen_symbol)
        }
        //门诊或护士身份时去掉底部内边距
        if ((!elecMedRecord.isInHosp || Entity.isNurse())) {
            scrowView.setPadding(scrowView.paddingLeft, scrowView.paddingTop, scrowView.paddingRight, 0)
        }

        // Only sex "1" gets the man icon; any other value, null included, gets the women icon.
        avatar.setImageResource(if (item.patientInfo.sex == "1") R.mipmap.icon_man else R.mipmap.icon_women)

        patientName.text = item.patientInfo?.name
        // A missing occupation shows the unknown_carrer text rather than an empty field.
        if (item.patientInfo?.occupation != null) {
            career.text = item.patientInfo?.occupation
        } else {
            career.text = getString(string.unknown_carrer)
        }
        // Only isMarry "1" reads as married; null or any other value shows unmarried.
        if (item.patientInfo.isMarry == "1") {
            marry.text = getString(string.married)
        } else {
            marry.text = getString(string.unmarried)
        }
        // Builds nation (or the nation placeholder), then " | sex" if sex is set, then " | " with
        // an age and the age suffix. Example: age 0, brithday "1990-08-15", today on July 1 of
        // 2024: digits "19900815", 701 < 815 so ahead is true, and 2024 - 1990 - 1 gives 33.
        baseInfo.text = ((if (item.patientInfo?.nation == null) getString(string.nation) else item.patientInfo?.nation)
                + (if (!item.patientInfo.sex.isNullOrEmpty()) " | " + Utils.getSexShowString(item.patientInfo.sex) else "")
                + (" | " + if (item.patientInfo.age != 0) item.patientInfo.age.toString() else try {
            // A birthday whose month and day are still ahead this year takes one year off.
            val now = Calendar.getInstance()
            val digits = item.patientInfo.brithday.filter { it.isDigit() }
            // Month and day are compared as MMDD numbers (July 1 becomes 701, digits 4..8 "0815"
            // become 815); with fewer than eight digits no year is taken off.
            val ahead = digits.length >= 8 && (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < digits.substring(4, 8).toInt()
            // The year comes from the first four characters of the raw string, not from the
            // filtered digits; any parse or index failure lands in the catch and leaves the age
            // blank between " | " and the suffix.
            item.patientInfo.brithday.substring(0, 4).toInt().let { now.get(Calendar.YEAR).minus(it).minus(if (ahead) 1 else 0).toString() }
        } catch (e: Exception) {
            ""
        })
                + getString(string.age))
        address.text = item.patientInfo.address
        // Shows only the first ten characters of createTime; a null createTime leaves the text
        // null.
        createTime.text = item.createTime?.substring(0, 10)
        // Without a hospital name on the record, the signed-in user's organisation hospital name
        // is shown.
        inHospName.text = item.hospitalName ?: User.getSelf().userMedicalOrg.yznHosp.hospName
        doctorName.text = item.doctorUserName
        hospNum.text = item.inHospitalNum

        chiefComplaint.text = item.chiefComplaint
        diagnose.text = item.diagnose

        bodyTemp.text = item.healthCheckupInfo?.temperature
        breath.text = item.healthCheckupInfo?.breathing
        pulse.text = item.healthCheckupInfo?.pulse
        // The value is stored as two comma-separated parts, so "120,80" shows "120/80"; any other
        // number of parts, or a null value, shows an empty string.
        bloodPressure.text = item.healthCheckupInfo?.bloodPressure?.split(",")?.let {
            if (it.size == 2) {
                "${it[0]}/${it[1]}"
            } else ""
        } ?: ""

        presentHistoryIllness.text = item.presentHistoryIllness
        personalHistory.text = item.personalHistory
        familyHistory.text = item.familyHistory
        pastHistory.text = item.pastHistory

        diagnosis.text = item.diagnosis
        differentialDiagnosis.text = item.differentialDiagnosis
        remark.text = item.remark

        prescriptionRecyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        prescriptionRecyclerView.adapter = adapterPrescription
        // Clearing before adding keeps a repeated initView from appending a second copy of the
        // list; a null advisingList adds an empty list.
        adapterPrescription.data.clear()
        adapterPrescription.notifyDataSetChanged()
        item.advisingList?.let {
            adapterPrescription.addData(it)
        } ?: let {
            adapterPrescription.addData(ArrayList<Prescription>())
        }
        // The clicked item is modified in place: its advising number and infos are copied into the
        // prescription fields, and the preview opens by that number.
        adapterPrescription.setOnItemChildClickListener { adapter, view, position ->
            val prescription = adapter.getItem(position) as Prescription
            prescription.prescriptionNo = prescription.advisingNum
            prescription.prescriptionInfoList = prescription.advisingInfos
            prescription.setHospitalQueueId(elecMedRecord.inHospitalNum)
            PrescriptionPreActivity.start(this, prescription.prescriptionNo)
        }

        picRecyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        picRecyclerView.adapter = adapter

        // Each picture item is a URL string, wrapped in a PicDataItem of type 0 for the viewer.
        adapter.setOnItemClickListener { picAdapter, view, position ->
            val picItem = PicDataItem()
            picItem.setType(0)
            picItem.setUrl(picAdapter.getItem(position).toString())
            ShowPicActivity.start(this, picItem)
        }

        val pictures: String? = item.imageData?.picture
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        // The picture field holds URLs joined by "|" and empty segments are skipped, so
        // "a.jpg||b.jpg" yields two items.
        pictures?.split("|")?.forEach {
            if (it.isNotEmpty()) {
                adapter.addData(it)
            }
        }
        // transformPatientInfo runs first so the patientInfo handed on carries hospName, emrId,
        // hospNum and diagnosis; nurses go to CreatePrescriptionActivity with 1, everyone else to
        // PrescriptionInWorkActivity1 with 100.
        kaidanLayout.setOnClickListener {
            if (Entity.isNurse()) {
                transformPatientInfo()
                CreatePrescriptionActivity.start(this, elecMedRecord.patientInfo, 1)
            } else {
                transformPatientInfo()
                if (elecMedRecord.isCreateSelf) {
                    PrescriptionInWorkActivity1.start(this, 100, elecMedRecord.patientInfo)
                } else {
                    PrescriptionInWorkActivity1.start(this, 100, elecMedRecord.patientInfo)
                }
            }
        }

        // Fetches the current user's team members: a null or empty list, or a failed request,
        // leads to toSign; a non-empty list leads to toTeam.
        qianyueLayout.setOnClickListener {
            ApiService2.getMyTeamMember(User.getSelf().id,
                    object : ProgressDialogCallBack<ArrayList<Doctor>>(Utils.createProgress(this)) {
                        override fun onSuccess(t: ArrayList<Doctor>?) {
                            if (t == null || t.isEmpty()) {
                                toSign()
                            } else {
                                toTeam()
                            }
                        }

                        override fun onError(e: ApiException) {
                            super.onError(e)
                            toSign()
                        }

                    })
        }

        yaoyueLayout.setOnClickListener {
        }
        // With a teamId the team chat opens and this screen closes; without one, only signType "2"
        // opens a one-to-one chat on chatId, and any other type does nothing.
        chatNowText.setOnClickListener {
            teamId?.let {
                NimUIKit.startTeamSession(this, it)
                finish()
            } ?: let {
                if ("2" == elecMedRecord.signType) {
                    NimUIKit.startP2PSession(this, elecMedRecord.chatId)
                }
            }
        }
    }

    /**
     * Prefers patientInfo.emrId and falls back to the record id; after transformPatientInfo the
     * two hold the same value.
     */
    fun toTeam() {
        if (elecMedRecord.patientInfo.emrId.isNullOrEmpty()) {
            DoctorSelectorActivity.start(this, elecMedRecord.patientInfo.patientId,
                    elecMedRecord.id, elecMedRecord.patientInfo.patientIdcardId)
        } else {
            DoctorSelectorActivity.start(this, elecMedRecord.patientInfo.patientId,
                    elecMedRecord.patientInfo.emrId, elecMedRecord.patientInfo.patientIdcardId)
        }
    }

    /**
     * Chooses the record id exactly as toTeam does, and passes null as the last argument.
     */
    fun toSign() {
        if (elecMedRecord.patientInfo.emrId.isNullOrEmpty()) {
            SignContractActivity.start(this, elecMedRecord.patientInfo.patientId,
                    elecMedRecord.id, elecMedRecord.patientInfo.patientIdcardId, null)
        } else {
            SignContractActivity.start(this, elecMedRecord.patientInfo.patientId,
                    elecMedRecord.patientInfo.emrId, elecMedRecord.patientInfo.patientIdcardId, null)
        }
    }

    // 获取我的团队信息
    open fun getMyTeamInfo() {
        // A result whose userId is null leads to the create-team dialog; any other result leads to
        // the sign dialog. Errors are shown as a toast after the default handling.
        val userMedicalId = User.getSelf().userMedicalInfo.userMedicalId
        ApiService2.getMyTeamInfo(userMedicalId, object : ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(this)) {
            override fun onSuccess(myTeamItem: MyTeamItem) {
                if (myTeamItem.userId == null) {
                    showCreateTeamDialog()
                } else {
                    showSignDialog()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * 显示签约dialog
     */
    fun showSignDialog() {
        // A record that has not been saved has no id, so signing is refused with a toast.
        if (elecMedRecord.id == null) {
            Utils.showToast("请先填写病历")
            return
        }
        SelectedDialog().apply {
            val bundle = Bundle()
            bundle.putString(SelectedDialog.TITTLE_KEY, this@ElectricCaseActivity.getString(string.sign_type))
            bundle.putString(SelectedDialog.SELECT_ONE_KEY, this@ElectricCaseActivity.getString(string.sign_person))
            bundle.putString(SelectedDialog.SELECT_TWO_KEY, this@ElectricCaseActivity.getString(string.sign_team))
            arguments = bundle
            setListener {
                // The listener receives the chosen option index: 0 for the first option
                // (sign_person), any other value for the second (sign_team).
                when (it) {
                    0 -> {
                        transformPatientInfo()
                    }
                    else -> {
                        transformPatientInfo()
                    }
                }
            }
            show(supportFragmentManager, "SelectedDialog")
        }
    }

    /**
     * 创建团队弹窗
     */
    fun showCreateTeamDialog() {
        // The first callback opens the about page in AgentWebActivity; the second creates a team
        // named after the user's medical name plus a suffix, with an empty description and the
        // userMedicalId as userId.
        DialogShowCreateMyTeam({
            startActivity<AgentWebActivity>("url" to "https://mall.example/base/team.html", "title" to "关于")
        }, {
            val params: MutableMap<String, String> = mutableMapOf()
            params["teamName"] = User.getSelf().userMedicalInfo.name + "团队"
            params["description"] = ""
            val userMedicalId = User.getSelf().userMedicalInfo.userMedicalId
            params["userId"] = userMedicalId
            ApiService2.createMyTeamInfo(params, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(t: String?) {
                    Utils.showToast("创建成功")
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast(e!!.message)
                }
            })
        }).show(supportFragmentManager, null)
    }

    /**
     * Mutates the patientInfo held by elecMedRecord in place, so the copied values stay for later
     * clicks until onElecChange replaces the record.
     */
    private fun transformPatientInfo() {
        elecMedRecord.patientInfo.hospName = elecMedRecord.hospitalName
        elecMedRecord.patientInfo.emrId = elecMedRecord.id
        elecMedRecord.patientInfo.deptId?.let {}
        elecMedRecord.patientInfo.patientId?.let {}
        elecMedRecord.patientInfo.processedId = elecMedRecord.patientInfo.patientId
        elecMedRecord.patientInfo.idcardId = elecMedRecord.patientInfo.patientIdcardId
        elecMedRecord.patientInfo.hospNum = elecMedRecord.inHospitalNum
        elecMedRecord.patientInfo.patientName = elecMedRecord.patientInfo.name
        elecMedRecord.patientInfo.age?.let {}
        elecMedRecord.patientInfo.sex?.let {}
        elecMedRecord.patientInfo.diagnosis = elecMedRecord.diagnose
        elecMedRecord.patientInfo.taboo?.let {}
        elecMedRecord.patientInfo.reason?.let {}
    }

    @Subscriber(tag = "onElecCaseChange")
    fun onElecChange(elec: ElecMedRecord) {
        // The JSON string is rebuilt so writeElectricCase forwards the new record; initView then
        // redraws every view and list from it.
        elecMedRecord = elec
        elecMedRecordString = JSON.toJSONString(elecMedRecord)
        initView(elecMedRecord)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines of the MainScope this activity delegates to, after the base class
        // has finished its own teardown.
        this.cancel()
    }
}
