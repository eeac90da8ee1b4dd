/*
 * Pages one doctor's prescriptions for one review status into a PrescriptionStatusAdapter, using
 * ApiService2.getMedicalUsedList. Pull-to-refresh restarts at page 1 and load-more steps pageIndex
 * forward. The shared fields pageIndex and isRefresh tell the network callback whether to replace
 * the list or append to it. A tap on a row child depends on status: pending and checked rows open
 * a preview or recall the prescription, and unpassed rows fetch the rejection log. After a recall
 * or a rejection, a dialog can open OpenOrderActivity in modify mode with a PatientInfo built from
 * the prescription and sent as Gson JSON.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.PrescriptionLogItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.OpenOrderActivity
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity
import com.dalritix.doctor_hepler.ui.adapter.PrescriptionStatusAdapter
import com.dalritix.doctor_hepler.ui.dialog.DialogRecall
import com.dalritix.doctor_hepler.ui.dialog.DialogSHowUnPassReason
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragmnet_prescription_check.*
import org.jetbrains.anko.startActivity

/**
 * Lists prescriptions whose server status matches status, which is one of the constants below.
 * startTime and endTime bound the query. All three are kept in the arguments, so a fragment the
 * system recreates lists the same.
 */
class PrescritionCheckingFragment() : BaseFragmentKt() {

    /**
     * Writes all three values into a new Bundle before it becomes the arguments. A fragment built
     * only with the no-arg constructor has null arguments, so the getters below would throw on
     * their !!.
     */
    constructor(status: Int, startTime: String, endTime: String) : this() {
        val bundle = Bundle()
        bundle.putInt(STATUS_KEY, status)
        bundle.putString(START_TIME_KEY, startTime)
        bundle.putString(END_TIME_KEY, endTime)
        arguments = bundle
    }

    val status: Int get() = arguments!!.getInt(STATUS_KEY)
    /**
     * The setter writes back into the arguments bundle, so a changed range is also what a
     * recreated fragment queries.
     */
    var startTime: String
        get() = arguments!!.getString(START_TIME_KEY)!!
        set(value) = arguments!!.putString(START_TIME_KEY, value)
    var endTime: String
        get() = arguments!!.getString(END_TIME_KEY)!!
        set(value) = arguments!!.putString(END_TIME_KEY, value)

    companion object{
        const val CHECKING = 2
        const val CHECKED  = 3
        const val CHECKED_UN_PASS  = 4
        private const val STATUS_KEY = "status"
        private const val START_TIME_KEY = "startTime"
        private const val END_TIME_KEY = "endTime"
    }

    /**
     * Holds only the most recent list request, since each call overwrites it; onDestroy disposes
     * that one.
     */
    var disPose: Disposable?=null
    val adapter: PrescriptionStatusAdapter = PrescriptionStatusAdapter()
    /**
     * Sent as the last query parameter; within this class it only ever holds this empty initial
     * value.
     */
    var patientName: String = ""
    override fun getLayoutId(): Int{
        return R.layout.fragmnet_prescription_check
    }

    /**
     * isRefresh makes onSuccess replace the list when true and append when false; pageIndex is the
     * 1-based page number, sent as a string.
     */
    var isRefresh: Boolean  = true
    var pageIndex: Int= 1
    override fun initView(view: View) {
        recyclerViewInPrescriptionStatus.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        recyclerViewInPrescriptionStatus.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            when(status){
                // The preview takes a nullable prescriptionNo, but recall unwraps the item with
                // !!, so a missing item throws there.
                CHECKING,CHECKED->{
                    if(view.id == R.id.funInCheck){
                        PrescriptionPreActivity.start(context,adapter.getItem(position)?.prescriptionNo)
                    }else if(view.id == R.id.recallSym){
                        recallPrescription(adapter.getItem(position)!!)
                    }
                }
                CHECKED_UN_PASS->{
                    getUnPassReason(adapter.getItem(position)!!)
                }
            }
        }

        // Pull-to-refresh goes back to page 1 in replace mode and shows no progress dialog,
        // because the refresh header already shows progress.
        refreshLayoutInPrescriptionStatus.setOnRefreshListener {
            pageIndex = 1
            isRefresh = true
            getDataFromNet()
        }

        // The page is raised before the request is made, e.g. 1 to 2. If page 2 comes back empty
        // or fails, the callback lowers it back to 1, so the next load-more asks for page 2 again.
        refreshLayoutInPrescriptionStatus.setOnLoadMoreListener {
            pageIndex += 1
            isRefresh = false
            getDataFromNet()
        }
        // The first load shows a progress dialog, because no refresh indicator is running yet.
        getDataFromNet(true)
    }

    /**
     * Stores the new range and reloads it from page 1 at once with a progress dialog.
     */
    fun refreshDataByTimeNow(startTime: String, endTime: String) {
        this.startTime = startTime
        this.endTime = endTime
        pageIndex = 1
        isRefresh = true
        getDataFromNet(true)
    }

    /**
     * Only stores the range and sends no request, so the list changes on the next refresh or
     * load-more.
     */
    fun refreshDataByTime(startTime: String, endTime: String) {
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * Types "0" and "1" count as in-hospital and "2" and "3" as not; any other type leaves
     * isInHosp at its PatientInfo default.
     */
    fun getPatientInfoByPrescription(prescription: Prescription): PatientInfo {
        val patientInfo = PatientInfo()
        when(prescription.type){
            "0"->{
                patientInfo.isInHosp = true
            }
            "1"->{
                patientInfo.isInHosp = true
            }
            "2"->{
                patientInfo.isInHosp = false
            }
            "3"->{
                patientInfo.isInHosp = false
            }
        }
        patientInfo.allergies = prescription.allergies
        patientInfo.taboo = prescription.taboo
        patientInfo.diagnosis = prescription.diagnose
        patientInfo.medicineList = prescription.prescriptionInfoList
        patientInfo.prescriptionId = prescription.id

        patientInfo.hospId = prescription.hospId
        patientInfo.hospName = prescription.hospName
        patientInfo.emrId = prescription.emrId
        patientInfo.deptId = prescription.deptId
        patientInfo.deptName = prescription.deptName

        patientInfo.patientId = prescription.patientId
        patientInfo.processedId = prescription.processedId

        patientInfo.idcardId = prescription.idcardId
        patientInfo.hospNum = prescription.hospitalQueueId

        patientInfo.patientName = prescription.patientName
        patientInfo.age = prescription.age.toInt()
        patientInfo.sex = prescription.sex

        patientInfo.diagnosis = prescription.diagnose
        return patientInfo
    }

    private fun getUnPassReason(prescription: Prescription) {
        // Shows a progress dialog while the log loads; only the first entry's log text is used as
        // the reason.
        ApiService2.getUnPassPrescriptionLog(prescription.id, object : ProgressDialogCallBack<ArrayList<PrescriptionLogItem>>(Utils.createProgress(activity)) {
            override fun onSuccess(t: ArrayList<PrescriptionLogItem>?) {
                println("PrescriptionLogItem_,$t")
                if(t!=null&&t.size>0){
                    val reason = t[0].log
                    DialogSHowUnPassReason(reason) {
                        val patientInfo = getPatientInfoByPrescription(prescription)
                        // Medicine orders are types "0" and "2". For example, type "1" is
                        // in-hospital but still gives false.
                        val isMedicine: Boolean = (prescription.type == "0") || (prescription.type == "2")
                        // Opens the order screen in modify mode and passes the whole PatientInfo
                        // as one JSON string extra.
                        context!!.startActivity<OpenOrderActivity>("is_modify" to true, "is_medicine" to isMedicine, "patientInfoString" to Gson().toJson(patientInfo))
                    }.show(childFragmentManager, null)
                }else{
                    Utils.showToast("没有日志")
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                println("PrescriptionLogItem_,$e")
            }
        })
    }

    private fun getDataFromNet(showDai:Boolean = false) {
        // Stays null unless showDai is true, so the callback runs without any dialog.
        var progress : IProgressDialog?=null
        if(showDai){
            progress = Utils.createProgress(activity)
        }
        disPose = ApiService2.getMedicalUsedList(User.getSelf().userMedicalInfo.userMedicalId,pageIndex.toString(),object: ProgressDialogCallBack<ArrayList<Prescription>>(progress){
            override fun onSuccess(t: ArrayList<Prescription>?) {
                // In refresh mode the result replaces the data, even when it is null. In load-more
                // mode each item is appended, and an empty page undoes the earlier pageIndex
                // increment.
                if(isRefresh){
                    adapter.setNewData(t)
                }else{
                    if(t == null || t.size == 0){
                        pageIndex--
                    }else{
                        t.forEach {
                            adapter.addData(it)
                        }
                    }
                }
                // Finishes both the refresh and the load-more indicators, since either one may
                // have started this request.
                stopRefreshAndLoad()
                // The empty view follows the total number of items in the adapter, not the size of
                // this page. For example, an empty load-more page after 10 rows keeps it hidden.
                if(adapter.data.size >0){
                    emptySym.visibility = View.INVISIBLE
                }else{
                    emptySym.visibility = View.VISIBLE
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // the requested page did not load, step back to the previous one
                if(!isRefresh){
                    pageIndex--
                }
                stopRefreshAndLoad()
            }

        },"-1",status.toString(),startTime,endTime,patientName)

    }

    /**
     * Safe to call whichever gesture is active; finishing an indicator that is not running is
     * expected here.
     */
    fun stopRefreshAndLoad() {
        refreshLayoutInPrescriptionStatus.finishRefresh()
        refreshLayoutInPrescriptionStatus.finishLoadMore()
    }

    /**
     * Disposes the pending list request before clearing the rows, so no later callback fills a
     * destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        disPose?.dispose()
        adapter.data.clear()
    }

    private fun recallPrescription(prescription: Prescription) {
        // Shows a progress dialog. On any response it reloads with the current pageIndex and
        // isRefresh, without a dialog, before deciding which dialog to show.
        ApiService2.recallPrescription(prescription.id,object: ProgressDialogCallBack<String>(Utils.createProgress(activity)){
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                getDataFromNet(false)
                // A responseCode of 0 shows the success dialog, which can reopen the order for
                // editing. Any other code shows the failure dialog with no action.
                if(result.responseCode == 0){
                    DialogRecall(true){
                        val patientInfo = getPatientInfoByPrescription(prescription)
                        val isMedicine: Boolean = (prescription.type == "0") || (prescription.type == "2")
                        context!!.startActivity<OpenOrderActivity>("is_modify" to true, "is_medicine" to isMedicine, "patientInfoString" to Gson().toJson(patientInfo))
                    }.show(childFragmentManager, null)
                }else{
                    DialogRecall(false, null).show(childFragmentManager, null)
                }
            }
        })
    }
}
