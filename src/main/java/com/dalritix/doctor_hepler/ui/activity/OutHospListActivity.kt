/*
 * Shows a paged list of out-of-hospital patients, with pull-to-refresh and load-more, and opens an
 * electronic case record for the patient the user taps. Refresh and load-more both go through
 * getDataFromNet, which moves pageIndex, then replaces or appends the adapter data and closes both
 * refresh indicators. A tap first fetches the patient's case as a JSON string. If a response body
 * parses, it is filled in from the list item and passed to ElectricRecordActivity; otherwise
 * getPatientBaseInfo loads the patient's base info, builds a new ElecMedRecord from it and the
 * item, and opens the same screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.ElectricCaseOutHospPatient
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.ui.adapter.OutHospAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_out_hosp_list.*

class OutHospListActivity : BaseActivity() {
    // Page number of the last page loaded, 0 before any page has loaded. Refresh resets it to 1
    // and load-more advances it before the request is sent.
    var pageIndex = 0

    // The single adapter shared by the RecyclerView and the paging code; getDataFromNet writes
    // every page into it.
    val adapter = OutHospAdapter()

    override fun getLayoutId(): Int = R.layout.activity_out_hosp_list

    override fun init(savedInstanceState: Bundle?) {
        toolbar.apply {
            setTitle(getString(R.string.out_hosp_item))
            addLeftBackImageButton().setOnClickListener {
                finish()
            }
        }

        outHospRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@OutHospListActivity).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            // Inside apply, a bare adapter would resolve to the RecyclerView's own property, so
            // the activity's field is named explicitly.
            adapter = this@OutHospListActivity.adapter
        }

        outHospSmartRefresh.apply {
            setRefreshFooter(ClassicsFooter(this@OutHospListActivity))
            setRefreshHeader(ClassicsHeader(this@OutHospListActivity))
            setOnRefreshListener {
                getDataFromNet(true)
            }
            setOnLoadMoreListener {
                getDataFromNet(false)
            }
        }

        // The lambda's adapter parameter shadows the field, and the cast expects every item to be
        // an OutHospPatientInfoItem.
        adapter.setOnItemClickListener { adapter, _, position ->
            val mData = adapter.getItem(position) as OutHospPatientInfoItem
            getPatientElectricCaseInfo(mData)
        }

        // The first load runs as a refresh, so pageIndex becomes 1 and the first page replaces
        // whatever the adapter held.
        getDataFromNet(true)

        searchLayout.setOnClickListener {
            SearchPatientByTypeActivity.start(this, SearchPatientByTypeActivity.OUT_HOSP)
        }
    }

    // Both indicators are closed because the same callback serves the refresh and load-more
    // gestures and does not record which one started it.
    private fun stopRefreshAndLoad() {
        outHospSmartRefresh.finishRefresh()
        outHospSmartRefresh.finishLoadMore()
    }

    fun getDataFromNet(isRefresh: Boolean) {
        // Kept so onError can roll back; for example, with pages 1 and 2 loaded, load-more sets 3,
        // a failure restores 2, and the next load-more asks for 3 again.
        val previousIndex = pageIndex
        pageIndex = if (isRefresh) 1 else pageIndex + 1
        ApiService2.getOutHospPatienList(pageIndex.toString(),
                object : ProgressDialogCallBack<ArrayList<OutHospPatientInfoItem>>(null) {
                    override fun onSuccess(t: java.util.ArrayList<OutHospPatientInfoItem>?) {
                        stopRefreshAndLoad()
                        if (isRefresh) {
                            // A refresh replaces the list with page 1, while load-more appends the
                            // new page after the rows already shown.
                            adapter.setNewData(t!!)
                        } else {
                            adapter.addData(t!!)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // Restores the index held before the request, so the next load-more asks
                        // for the same page again.
                        pageIndex = previousIndex
                        Utils.toast(e)
                        stopRefreshAndLoad()
                    }
                }
        )
    }

    private fun getPatientElectricCaseInfo(item: OutHospPatientInfoItem) {
        // The case is looked up by the list item's id, which is also written back as
        // inHospitalNum.
        ApiService2.getOutHospPatientElectricCaseInfo(item.id,
                object : ProgressDialogCallBack<String>(Utils.createProgress(this@OutHospListActivity)) {
                    override fun onSuccess(t: String) {
                        // If parsing yields null, or the model has no responseBody, the run block
                        // below takes the base-info path instead.
                        val responseModel = JSON.parseObject(t, ElectricCaseOutHospPatient::class.java)
                        // Inside apply, this is the parsed record, and fields from the list item
                        // overwrite what the server returned.
                        responseModel?.responseBody?.apply {
                            inHospitalNum = item.id
                            createTime = item.createTime
                            hospitalName = item.hospName
                            // patientAge must be a decimal integer string, because toInt throws on
                            // anything else.
                            patientInfo.age = item.patientAge.toInt()
                            patientInfo.inHosp = false
                            patientInfo.hospId = item.hospCode
                            patientInfo.patientId = item.userId
                            patientInfo.deptId = item.deptCode
                            patientInfo.deptName = item.deptName
                            patientInfo.name = item.patientName

                            // this here is the response body, so the record that is opened is the
                            // server's case with the list values laid over it.
                            ElectricRecordActivity.start(this@OutHospListActivity, this)
                        } ?: run{
                            // No case record yet: build one from the patient's base info
                            val emr = ElecMedRecord()
                            // Base info is fetched by the patient's ID-card id, not by the list
                            // item's id.
                            getPatientBaseInfo(item.patientIdcardId, emr, item)
                        }
                    }
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        Utils.showToast(e.toString())
                    }
                })
    }

    // Fills record from the fetched PatientInfo plus the list item's hospital, department and age
    // fields, then opens ElectricRecordActivity with it.
    fun getPatientBaseInfo(id: String, record: ElecMedRecord, item: OutHospPatientInfoItem) {
        ApiService2.getOutHospPatientBaseInfo(id,
            object : ProgressDialogCallBack<PatientInfo>(null) {
                override fun onSuccess(t: PatientInfo?) {
                    record.apply {
                        // Must be assigned first, because the lines below write into this object;
                        // an empty PatientInfo stands in for a null one.
                        patientInfo = t ?: PatientInfo()
                        inHospitalNum = item.id
                        hospitalName = item.hospName
                        createTime = item.createTime
                        patientInfo.age = item.patientAge.toInt()
                        patientInfo.hospId = item.hospCode
                        patientInfo.patientId = item.userId
                        patientInfo.inHosp = false
                        patientInfo.deptId = item.deptCode
                        patientInfo.deptName = item.deptName
                    }

                    // Runs after the fields are set, so the started screen receives the completed
                    // record.
                    ElectricRecordActivity.start(this@OutHospListActivity, record)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e)
                }
            })
    }
}
