/*
 * Lists in-hospital patients page by page, with pull-to-refresh and load-more both going through
 * getDataFromNet, which moves the shared pageIndex. Clicking a child view of a row converts that
 * patient into a PatientInfo and opens OpenOrderActivity with it serialized as JSON. The search
 * bar opens the patient search with type 2.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.InHospAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_out_hosp_list.*

class InHospListActivity : BaseActivity() {

    val adapter = InHospAdapter()
    // The page last requested, starting at 1; onError can set it to 0 after a failed refresh that
    // left the list empty.
    var pageIndex = 1
    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.in_hosp_item))
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        outHospRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        searchLayout.setOnClickListener {
            SearchPatientByTypeActivity.start(this, 2)
        }
        outHospRecyclerView.adapter = adapter
        outHospSmartRefresh.setRefreshFooter(ClassicsFooter(this))
        outHospSmartRefresh.setRefreshHeader(ClassicsHeader(this))

        outHospSmartRefresh.setOnRefreshListener {
            getDataFromNet(true)
        }

        outHospSmartRefresh.setOnLoadMoreListener {
            getDataFromNet(false)
        }

        // The first load is a refresh, so it asks for page 1.
        getDataFromNet(true)

        // Only clicks on a row's child views trigger this, not clicks on the row itself.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val inHospPatientInfoItem = adapter.getItem(position) as InHospPatientInfoItem
            val patientInfo = inHospPatientInfoItem2PatientInfo(inHospPatientInfoItem)
            Log.d("patientInfo_1", JSON.toJSONString(patientInfo))
            // The patient goes to OpenOrderActivity as Gson JSON under the "patientInfoString"
            // extra.
            startActivity(
                Intent(this, OpenOrderActivity::class.java)
                    .putExtra("patientInfoString", Gson().toJson(patientInfo))
            )
        }
    }


    // Maps a list row onto a PatientInfo. The name fills both name and patientName, and
    // processedId fills both processedId and hospNum. The ward's name and id fill the department
    // fields, and inHosp is set true. The hospital name comes from the signed-in user's
    // organization and stays null if any link in that chain is null.
    private fun inHospPatientInfoItem2PatientInfo(item: InHospPatientInfoItem): PatientInfo {
        val patientInfo = PatientInfo().apply {
            this.name = item.name
        }

        patientInfo.patientName = item.name
        patientInfo.hospName = User.getSelf()?.userMedicalOrg?.yznHosp?.hospName
        patientInfo.sex = item.sex
        patientInfo.age = item.age.toInt()
        patientInfo.hospId = item.hospId
        patientInfo.inHosp = true
        patientInfo.deptName = item.wardName
        patientInfo.deptId = item.wardNumId
        patientInfo.processedId = item.processedId
        patientInfo.diagnosis = item.diagResult
        patientInfo.hospNum = item.processedId
        return patientInfo
    }


    // Ends both indicators, since the caller does not track which one is running.
    private fun stopRefreshAndLoad() {
        outHospSmartRefresh.finishRefresh()
        outHospSmartRefresh.finishLoadMore()

    }

    fun getDataFromNet(isRefresh: Boolean) {
        // Kept so onError can restore the page that was in place before this request.
        val lastPage = pageIndex
        if (isRefresh) {
            pageIndex = 1
        } else {
            // Load-more moves to the next page, so 2 becomes 3.
            pageIndex++
        }
        ApiService2.getInHospPatienList(pageIndex.toString(), object :
            ProgressDialogCallBack<ArrayList<InHospPatientInfoItem>>(null) {
            override fun onSuccess(t: ArrayList<InHospPatientInfoItem>?) {
                stopRefreshAndLoad()
                if (isRefresh) {
                    // A refresh replaces the rows, while load-more appends the new page after
                    // them.
                    adapter.setNewData(t!!)
                } else {
                    adapter.addData(t!!)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // Rolls back the page so a failed load-more retries the same page. For example, 3
                // becomes 4, the request fails, and it returns to 3. A failed refresh keeps the
                // pages already shown, or leaves it at 0 when none are, so load-more asks for page 1.
                pageIndex = if (isRefresh && adapter.data.isEmpty()) 0 else lastPage
                Utils.toast(e)
                stopRefreshAndLoad()
            }

        })

    }


    override fun getLayoutId(): Int = R.layout.activity_out_hosp_list
}
