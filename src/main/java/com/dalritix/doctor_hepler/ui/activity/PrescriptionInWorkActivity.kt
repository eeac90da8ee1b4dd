/*
 * Builds a medicine or equipment prescription for a chosen patient and sends it to the server. A
 * ViewPager2 holds two fragment pages, one per prescription kind; the selected tab decides which
 * page's list is edited, priced, checked and sent. The patient comes back from
 * SearchMainAllPatientForPrescription through onActivityResult, which sets sendType and one of the
 * three patient fields. The confirm button then checks getLackString, turns the patient into a
 * PatientInfo (out-hospital and sign-team patients need a network call first), and passes it to
 * sendPriScrition. Template picks arrive through EventBus, so register in init and unregister in
 * onDestroy must stay paired.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.SignTeam
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.fragment.work.EquipmentPrescriptionFragment
import com.dalritix.doctor_hepler.ui.fragment.work.MedicinePrescriptionFragment
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import kotlinx.android.synthetic.main.activity_prescription_in_work.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class PrescriptionInWorkActivity : BaseActivity() {
    /**
     * Holds the in-hospital patient, set only when sendType is SEARCH_IN_HOSP; the confirm handler
     * unwraps it with !! under that condition.
     */
    var senInHospData: InHospPatientInfoItem? = null
    /**
     * Holds the out-hospital patient, set only when sendType is SEARCH_OUT_HOSP.
     */
    var senOutHospData: OutHospPatientInfoItem? = null
    /**
     * Holds the sign-team patient, set only when sendType is SEARCH_SIGN_HOSP.
     */
    var sendSignHospData: SignTeam? = null
    /**
     * Only this class can replace the fragment, and init may swap it for a restored instance;
     * other code can read it but not reassign it.
     */
    var medicinePrescriptionFragment = MedicinePrescriptionFragment()
        private set
    private var equipmentPrescriptionFragment = EquipmentPrescriptionFragment()
    /**
     * Which patient source was chosen last; -1 means none yet, and getLackString refuses to send
     * in that state.
     */
    var sendType: Int = -1
    /**
     * Listeners are attached to the fragment instances only after the restored fragments have been
     * looked up, so they land on the pages actually shown.
     */
    override fun init(savedInstanceState: Bundle?) {
        (supportFragmentManager.findFragmentByTag("f0") as? MedicinePrescriptionFragment)?.let { medicinePrescriptionFragment = it }
        (supportFragmentManager.findFragmentByTag("f1") as? EquipmentPrescriptionFragment)?.let { equipmentPrescriptionFragment = it }
        EventBus.getDefault().register(this)
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.setTitle(getString(R.string.open_medicine))
        // Tapping the diagnosis area on either page opens the patient search; its answer returns
        // through onActivityResult.
        medicinePrescriptionFragment.setOnDiagnoseLayoutListener {
            SearchMainAllPatientForPrescription.start((this))
        }
        equipmentPrescriptionFragment.setOnDiagnoseLayoutListener {
            SearchMainAllPatientForPrescription.start((this))
        }
        // The add button opens the picker for the selected tab. Both pickers use the same request
        // code, because onActivityResult dispatches on resultCode only.
        toolbar.addRightTextButton(
            getString(R.string.add),
            QMUIViewHelper.generateViewId()
        ).setOnClickListener {
            // The else if further down belongs to this outer if, so it handles tab 1. A size above
            // 4 means the list already has 5 items, which is the cap.
            if (tabLayout.selectedTabPosition == 0)
                if (medicinePrescriptionFragment.adapter.data.size > 4) {
                    Utils.showToast("最多只能选择5种药品")
                    return@setOnClickListener
                } else {
                    startActivityForResult(
                        Intent(this, MedicineInfoListActivity::class.java),
                        10086
                    )
                } else if (equipmentPrescriptionFragment.adapter.data.size > 4) {
                Utils.showToast("最多只能选择5种器械")
                return@setOnClickListener
            } else {
                startActivityForResult(
                    Intent(this, EquipmentInfoListActivity::class.java),
                    10086
                )
            }
        }
        // Tab titles are read by position, so this array's order must match the fragment list
        // below: medicine first, equipment second.
        val medTab = resources.getStringArray(R.array.prescription_type)
        tabLayout.apply {
            val list = listOf<Fragment>(
                medicinePrescriptionFragment,
                equipmentPrescriptionFragment
            )
            // createFragment returns the already built instances instead of new ones, so the
            // fields and the pages stay the same objects.
            viewPager.adapter = object : FragmentStateAdapter((this@PrescriptionInWorkActivity)) {
                override fun getItemCount(): Int {
                    return list.size
                }

                override fun createFragment(position: Int): Fragment {
                    return list[position]
                }
            }
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = medTab[position]
            }.attach()
            // Switching tabs reprices, because the total only covers the selected tab's list.
            addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    //体现价格
                    refreshTotalPrice()
                }
            })
        }
        // Sets the initial total, which is 0.00 while both lists are empty.
        refreshTotalPrice()
        // Sends only when getLackString returns an empty string. Each sendType unwraps the patient
        // field that onActivityResult set for that type, and -1 is already rejected by
        // getLackString.
        confirmButtons.setOnClickListener {
            val lackString = getLackString()
            if (lackString.isEmpty()) {
                when (sendType) {
                    SearchMainAllPatientForPrescription.SEARCH_OUT_HOSP -> {
                        senOut(senOutHospData!!)
                    }
                    SearchMainAllPatientForPrescription.SEARCH_IN_HOSP -> {
                        sendIn(senInHospData!!)
                    }
                    SearchMainAllPatientForPrescription.SEARCH_SIGN_HOSP -> {
                        sendSign(sendSignHospData!!)
                    }
                    else -> {
                    }
                }
            } else {
                Utils.showToast(lackString)
            }

        }
        // 护士只能开器械 不能选择tab
        if (Entity.isNurse()) {
            // Nurses are locked to page 1, the equipment page. The tab strip is hidden and swiping
            // is disabled, so selectedTabPosition stays on equipment for the checks and the send.
            tabLayout.visibility = View.GONE
            viewPager.setCurrentItem(1, false);
            viewPager.isUserInputEnabled = false;
        }
    }


    /**
     * Receives a template posted on the "select_template" tag. The whole list of the matching page
     * is replaced rather than appended to, and the template's own item count is not limited to 5.
     */
    @Subscriber(tag = "select_template")
    fun onSelectedMedicineTemplate(templateItem: TemplateItem) {
        // Type "1" fills the medicine page; every other type fills the equipment page.
        if (templateItem.type == "1") {
            medicinePrescriptionFragment.adapter.setNewData(templateItem.prescriptionInfoTemplateList)
            medicinePrescriptionFragment.refreshTotalMediciSize()
        } else {
            equipmentPrescriptionFragment.adapter.setNewData(templateItem.prescriptionInfoTemplateList)
            equipmentPrescriptionFragment.refreshTotalMediciSize()
        }
        refreshTotalPrice()

    }

    /**
     * Sums unitPrice over the selected tab's items and divides by 100 for display. For example,
     * items priced "1250" and "300" give 1550, shown as 15.50.
     */
    private fun refreshTotalPrice() {
        val medAdapter =
            if (tabLayout.selectedTabPosition == 0) medicinePrescriptionFragment.adapter
            else equipmentPrescriptionFragment.adapter
        var totalPrice = 0f
        medAdapter.data.forEach {
            totalPrice += it.unitPrice.toFloat()
        }
        // Uses the default-locale String.format with two decimals.
        val showTxt = String.format("%.2f", totalPrice / 100)
        val fakeMoneyStr = SpannableString("参考合计：${showTxt}元")
        // The prefix before the number is 5 characters, so the span from 5 to length-1 colors only
        // the number red and leaves the final currency character out.
        fakeMoneyStr.setSpan(
            ForegroundColorSpan(Color.RED),
            5,
            fakeMoneyStr.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        showPrice.text = fakeMoneyStr

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prescription_in_work
    }

    /**
     * Dispatches on resultCode, not requestCode. Patient search returns the SEARCH_* codes, and
     * the two pickers return their ADD or MOD codes, with the payload as JSON in the "data" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            SearchMainAllPatientForPrescription.SEARCH_OUT_HOSP -> {
                // sendType is assigned before the extra is read. If the extra is missing, the
                // method returns after this assignment and the patient field is left as it was.
                sendType = SearchMainAllPatientForPrescription.SEARCH_OUT_HOSP;val json = data?.getStringExtra("data")?:return
                senOutHospData = JSON.parseObject(
                    json,
                    OutHospPatientInfoItem::class.java
                )
                // The patient name is shown only on the page selected at the time the result comes
                // back.
                if (tabLayout.selectedTabPosition==0){
                    medicinePrescriptionFragment.setPatientName(senOutHospData!!.patientName)
                }else{
                    equipmentPrescriptionFragment.setPatientName(senOutHospData!!.patientName)
                }
            }
            SearchMainAllPatientForPrescription.SEARCH_IN_HOSP -> {
                sendType = SearchMainAllPatientForPrescription.SEARCH_IN_HOSP;val json = data?.getStringExtra("data")?:return
                senInHospData =
                    JSON.parseObject(json, InHospPatientInfoItem::class.java)
                if (tabLayout.selectedTabPosition==0){
                    medicinePrescriptionFragment.setPatientName(senInHospData!!.name)
                }else{
                    equipmentPrescriptionFragment.setPatientName(senInHospData!!.name)
                }
            }
            SearchMainAllPatientForPrescription.SEARCH_SIGN_HOSP -> {
                sendType = SearchMainAllPatientForPrescription.SEARCH_SIGN_HOSP;val json = data?.getStringExtra("data")?:return
                sendSignHospData =
                    JSON.parseObject(json, SignTeam::class.java)
                if (tabLayout.selectedTabPosition==0){
                    medicinePrescriptionFragment.setPatientName(sendSignHospData!!.patientIdcard.name)
                }else{
                    equipmentPrescriptionFragment.setPatientName(sendSignHospData!!.patientIdcard.name)
                }
            }
            // ADD appends the parsed medicine. MOD overwrites the row the fragment recorded in
            // selectPostion, which must still be a valid index in the list.
            MedicineInfoListActivity.ADD_MEDICINE, MedicineInfoListActivity.MOD_MEDICINE -> {
                val medicineEntity = JSON.parseObject(
                    data?.getStringExtra("data") ?: return,
                    Medicine::class.java
                ) ?: return
                if (resultCode == MedicineInfoListActivity.MOD_MEDICINE) {
                    medicinePrescriptionFragment.adapter.data[medicinePrescriptionFragment.selectPostion] =
                        medicineEntity
                    medicinePrescriptionFragment.adapter.notifyDataSetChanged()
                } else {
                    medicinePrescriptionFragment.adapter.addData(medicineEntity)
                }
                refreshTotalPrice()
            }
            // Equipment rows are parsed with the same Medicine type and follow the same ADD and
            // MOD handling as medicines.
            EquipmentInfoListActivity.ADD_MEDICINE, EquipmentInfoListActivity.MOD_MEDICINE -> {
                val equipmentEntity = JSON.parseObject(
                    data?.getStringExtra("data") ?: return,
                    Medicine::class.java
                )
                if (resultCode == EquipmentInfoListActivity.MOD_MEDICINE) {
                    equipmentPrescriptionFragment.adapter.data[equipmentPrescriptionFragment.selectPostion] =
                        equipmentEntity
                    equipmentPrescriptionFragment.adapter.notifyDataSetChanged()
                } else {
                    equipmentPrescriptionFragment.adapter.addData(equipmentEntity)
                }
                refreshTotalPrice()
            }
        }
    }

    /**
     * Fetches base info for the out-hospital patient, merges it with the list item and the
     * medicine page inputs, and only then sends. The hospNum is built inside the callback.
     */
    fun senOut(item: OutHospPatientInfoItem) {
        val sRandom = Random(5)
        // Four random digits, each from 0 to 9, are appended to the hospNum timestamp below.
        var nums = ""
        for (i in 0..3) {
            nums += "${sRandom.nextInt(10)}"
        }
        sRandom.nextInt(9)
        ApiService2.getOutHospPatientBaseInfo(item.patientIdcardId, object :
            ProgressDialogCallBack<PatientInfo>(null) {
            @SuppressLint("SimpleDateFormat")
            override fun onSuccess(info: PatientInfo?) {
                // An empty PatientInfo stands in for a null one. Age falls back to 0 when the
                // out-hospital item has none.
                val t = info ?: PatientInfo()
                t.age = item.patientAge?.toInt() ?: 0
                t.hospId = item.hospCode
                t.patientId = item.userId
                t.isInHosp = false
                t.deptId = item.deptCode
                t.deptName = item.deptName
                t.hospName = item.hospName
                t.emrId = t.emrId
                t.deptId = t.deptId
                t.patientId = t.patientId
                t.processedId = t.patientId
                t.idcardId = t.patientIdcardId
                // A 14-digit yyyyMMddHHmmss timestamp plus the 4 digits above gives an
                // 18-character queue number.
                t.hospNum =
                    SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis())) + nums
                t.patientName = item.patientName
                t.age = t.age
                t.sex = t.sex
                // Diagnosis, allergies and taboo always come from the medicine page, even when the
                // equipment tab is selected.
                t.diagnosis = medicinePrescriptionFragment.getDiagnose()
                t.allergies = medicinePrescriptionFragment.allergy
                t.taboo = medicinePrescriptionFragment.taboo
                t.isInHosp = false
                sendPriScrition(t)
            }

            // On failure nothing is sent, and the activity stays open.
            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * The in-hospital path needs no network call: the conversion happens at once and the
     * prescription is sent.
     */
    fun sendIn(item: InHospPatientInfoItem) {
        sendPriScrition(inHospPatientInfoItem2PatientInfo(item))
    }

    /**
     * The hospital name comes from the signed-in user's organisation, not from the patient item,
     * and is null if there is no signed-in user. hospNum reuses processedId.
     */
    private fun inHospPatientInfoItem2PatientInfo(item: InHospPatientInfoItem): PatientInfo {
        val info = PatientInfo()
        info.patientName = item.name
        info.hospName = User.getSelf()?.userMedicalOrg?.yznHosp?.hospName
        info.sex = item.sex;info.age = item.age.toInt();info.hospId =
            item.hospId;info.isInHosp = true;info.deptName =
            item.wardName;info.deptId = item.wardNumId;info.processedId =
            item.processedId;info.diagnosis =
            item.diagResult;info.hospNum = item.processedId
        // This replaces the diagnosis copied from item.diagResult just above with the one typed on
        // the medicine page.
        info.diagnosis = medicinePrescriptionFragment.getDiagnose()
        info.allergies = medicinePrescriptionFragment.allergy
        info.taboo = medicinePrescriptionFragment.taboo
        info.isInHosp = true
        return info
    }

    /**
     * Loads the patient's electronic medical record by emrId. The PatientInfo is filled and sent
     * only after that call succeeds.
     */
    private fun sendSign(signTeam: SignTeam) {
        val info = PatientInfo()
        val emrId = signTeam.emrId
        val dialog = Utils.createProgress(this)
        ApiService.fetchPatientElecMedRecord(
            emrId,
            object : ProgressDialogCallBack<ElecMedRecord>(dialog) {
                override fun onSuccess(elecMedRecord: ElecMedRecord) {
                    // Hospital, department, queue number and patient name come from the record.
                    // Ids, sex and age come from the sign-team entry. isInHosp is false, so this
                    // patient gets the out-hospital prescription types.
                    info.hospId = elecMedRecord.hospitalCode;info.hospName = elecMedRecord.hospitalName;info.emrId =
                        signTeam.emrId;info.deptId = elecMedRecord.deptCode;info.deptName =
                        elecMedRecord.deptName;info.patientId =
                        signTeam.signPatientId;info.processedId =
                        signTeam.signPatientId;info.idcardId =
                        signTeam.patientIdcardId;info.hospNum =
                        elecMedRecord.inHospitalNum;info.patientName =
                        elecMedRecord.patientInfo.name;info.sex =
                        signTeam.patientIdcard.sex;info.age =
                        signTeam.patientIdcard.age.toInt();info.diagnosis = elecMedRecord.diagnose;info.isInHosp =
                        false
                    sendPriScrition(info)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast(e!!.toString())
                }
            })
    }

    /**
     * The type code depends on the tab and the patient: medicine in-hospital "0", equipment
     * in-hospital "1", medicine out-hospital "2", equipment out-hospital "3".
     */
    fun sendPriScrition(patientInfo: PatientInfo) {
        //获取当前选择的类型
        val index = tabLayout.selectedTabPosition
        val prescription = Prescription()
        //判断当前选择的类型
        if (index == 0) {
            if (patientInfo.isInHosp) {
                prescription.type = "0"
            } else {
                prescription.type = "2"
            }
            prescription.prescriptionInfoList = medicinePrescriptionFragment.adapter.data
            // On each item of the list taken from the adapter, the id is cleared and the price is
            // cut to a whole number string. For example, "1250.7" becomes 1250.7f, then 1250, then
            // "1250".
            for (medicine in prescription.prescriptionInfoList) {
                medicine.id = null
                medicine.setUnitPrice(medicine.unitPrice.toFloat().toInt().toString())
            }
        } else {
            if (patientInfo.isInHosp) {
                prescription.type = "1"
            } else {
                prescription.type = "3"
            }
            prescription.prescriptionInfoList = equipmentPrescriptionFragment.adapter.data
            for (medicine in prescription.prescriptionInfoList) {
                medicine.id = null
                medicine.setUnitPrice(medicine.unitPrice.toFloat().toInt().toString())
            }
        }
        //所选医院
        prescription.hospId = patientInfo.hospId
        prescription.hospName = patientInfo.hospName
        //电子病历ID
        prescription.emrId = patientInfo.emrId
        //科室id
        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName
        //所选患者
        prescription.patientId = patientInfo.patientId
        prescription.processedId = patientInfo.processedId
        prescription.idcardId = patientInfo.idcardId
        // The queue id is whatever each path put in hospNum: the timestamp with 4 digits, the
        // processedId, or the record's in-hospital number.
        prescription.hospitalQueueId = patientInfo.hospNum

        prescription.patientName = patientInfo.patientName
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis
        prescription.taboo = patientInfo.taboo
        // reason is never assigned by any of the three paths in this class.
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        // Every prescription is created with status "2".
        prescription.status = "2"
        //医生
        if (User.getSelf() != null && User.getSelf()!!.userMedicalInfo != null) {
            prescription.doctorId = User.getSelf()!!.userMedicalInfo.userMedicalId
            prescription.doctorName = User.getSelf()!!.userMedicalInfo.name
        }
        val json = prescription.toJson()
        val dialog = Utils.createProgress(this@PrescriptionInWorkActivity)
        ApiService.createPrescription(
            json,
            object : ProgressDialogCallBack<Prescription?>(dialog) {
                // On success the activity closes. On error it stays open with its inputs, so the
                // user can retry.
                override fun onSuccess(reslut: Prescription?) {
                    Utils.showToast("发送成功")
                    finish()
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast(getString(R.string.service_error))
                }
            })
    }

    /**
     * Returns the first problem found, in a fixed order: no patient, an empty list on the selected
     * tab, then a missing allergy history (medicine tab only). An empty string means the
     * prescription is ready to send.
     */
    private fun getLackString(): String {
        var str: String = ""
        if (sendType == -1) {
            str = "请选择患者"
            return str

        }
        if (tabLayout.selectedTabPosition == 0 && medicinePrescriptionFragment.adapter.data.size == 0) {
            str = "请选择药品"; return str
        }
        if (tabLayout.selectedTabPosition == 1 && equipmentPrescriptionFragment.adapter.data.size == 0) {
            str = "请选择器械"; return str
        }
        if (tabLayout.selectedTabPosition == 0 && medicinePrescriptionFragment.allergyString.isEmpty()) {
            str = "请输入过敏史"; return str
        }
        return str
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so this activity stops receiving template events
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
