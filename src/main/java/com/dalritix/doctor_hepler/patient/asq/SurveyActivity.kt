/*
 * Shows the patient-side case survey list and opens a tapped survey in AgentWebActivity. initData
 * sets the click handler, then loads the list once through caseInvestList for the current user.
 * There is no paging, search or pull-to-refresh, and this file adds no error handling beyond the
 * callback's own.
 */
package com.dalritix.doctor_hepler.patient.asq

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.patient.asq.model.AsqModel
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.adapter.SurveyAsqAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 *
 * 病人端问卷调研
 */

class SurveyActivity : BaseToolbarActivity() {

    var titleText: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_asq_survey
    }

    override fun rootViewColor(): Int {
        return R.color.colorF5F5F5
    }

    override fun initView() {
        // This reads the title that start supplies under TITLE. The click handler later passes the
        // same title to the web page.
        titleText = intent.getStringExtra(TITLE)
        setTitle(titleText)
        hideEmptyView()

        asqAdapter.setEmptyView(Utils.createEmptyView(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = asqAdapter
    }

    override fun initData() {
        asqAdapter.setOnItemClickListener { adapter, _, i ->
            val starter = Intent(this, AgentWebActivity::class.java)
            val asqModel = adapter.getItem(i) as AsqModel
            starter.putExtra("title", titleText)
            starter.putExtra("url", asqModel.url)
            startActivity(starter)
        }
        // This dialog is handed to the request callback for the duration of the call.
        val loadingDialog = Utils.createProgress(this)
        ApiService.caseInvestList(User.getSelf().id, object : ProgressDialogCallBack<List<AsqModel>>(loadingDialog) {
            override fun onSuccess(t: List<AsqModel>?) {
                // Each successful load replaces the adapter's items with the full result.
                asqAdapter.setNewData(t)
            }
        })
    }

    val asqAdapter = SurveyAsqAdapter()

    companion object {
        private const val TITLE = "title"
        private const val TYPE_PATIENT_ASQ = "patient_asq"

        @JvmStatic
        fun start(context: Context) {
            // This sets the "data" extra to TYPE_PATIENT_ASQ and uses a fixed title.
            val starter = Intent(context, SurveyActivity::class.java)
                    .putExtra("data", TYPE_PATIENT_ASQ)
                    .putExtra(TITLE, "病例调研")
            context.startActivity(starter)
        }
    }
}
