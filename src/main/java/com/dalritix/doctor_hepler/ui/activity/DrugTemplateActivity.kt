/*
 * Shows a searchable, paged list of drug prescriptions and templates for one patient, and returns
 * the one the user taps to the activity that started it. The patient id, search keyword, tab type
 * and page index are kept in fields; each trigger (typing, tab change, pull-to-refresh, load-more)
 * adjusts them and then calls the single request method, which reads them all. A response replaces
 * the list when it is for page 1 and appends to it otherwise. A failed later page rolls the page
 * index back.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.DrugTemplateModel
import com.dalritix.doctor_hepler.model.BasePageModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.DrugTemplateAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_drug_template.*

class DrugTemplateActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    companion object {

        @JvmStatic
        fun start(context: Activity, patientId: String, requestCode: Int) {
            // The patient id travels under the extra key "data", which initData reads back; the
            // picked item comes back under the same key as JSON with RESULT_OK.
            context.startActivityForResult(Intent(context, DrugTemplateActivity::class.java).putExtra("data", patientId), requestCode)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drug_template
    }

    lateinit var mAdapter: DrugTemplateAdapter

    private var mKeyword: String? = null
    private var mPatientId: String? = null
    // Starts as "0", the same code the first tab case sets, so the first load matches it.
    private var mType: String = "0"
    private var mPageIndex = 1

    private var mPageSize = 20

    // Set just before each request by pullData (true) or pull (false); it decides whether a
    // progress dialog is created.
    var mIsShowLoading = true

    override fun init(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    fun initView() {

        refreshView.setOnLoadMoreListener(this)
        refreshView.setOnRefreshListener(this)

        refreshView.setEnableLoadMore(true)
        refreshView.setEnableRefresh(true)

        initAdapter()

        back.setOnClickListener {

            finish()

        }

        // Returning false leaves editor actions such as the keyboard's search key to their default
        // handling; searching is driven by the text watcher instead.
        editView.setOnEditorActionListener { v, actionId, event -> false }

        editView.addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                // Each change restarts at page 1 and reloads without a dialog, so typing does not
                // pop one up per keystroke.
                mKeyword = editView?.text.toString().trim()

                mPageIndex = 1

                pull()
            }


        })

    }

    fun initData() {

        mPatientId = intent.getStringExtra("data")

        pullData()

    }

    private fun initAdapter() {

        mAdapter = DrugTemplateAdapter({

            val item = mAdapter.getItem(it[0] as Int) ?: true
            val intent = Intent()
            intent.putExtra("data", Gson().toJson(item))
            setResult(Activity.RESULT_OK, intent)
            finish()

        })

        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)

        mAdapter.setOnItemClickListener { adapter, view, position ->

            val document = mAdapter.getItem(position) ?: return@setOnItemClickListener

            val intent = Intent()
            intent.putExtra("data", Gson().toJson(document))
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {

                // Tab text that matches none of the cases leaves mType unchanged, yet page 1 is
                // still reloaded.
                when (tab.text) {

                    "全部" -> mType = "0"
                    "历史处方" -> mType = "1"
                    "处方模板" -> mType = "2"

                }

                mPageIndex = 1
                pullData()

            }
        })

    }

    fun pullData() {

        mIsShowLoading = true

        getTcmPrescriptionAndTemplateList()

    }

    fun pull() {

        mIsShowLoading = false

        getTcmPrescriptionAndTemplateList()

    }

    fun getTcmPrescriptionAndTemplateList() {


        // The body is built from the fields at call time, so callers must set mPageIndex, mKeyword
        // and mType before calling.
        val json = JsonObject()

        json.addProperty("pageIndex", mPageIndex)
        json.addProperty("pageSize", mPageSize)
        // mKeyword stays null until the user first types.
        json.addProperty("keyword", mKeyword)
        json.addProperty("doctorId", User.getSelf().id)
        json.addProperty("patientId", mPatientId)
        json.addProperty("type", mType)

        val content = json.toString()

        val progressDialog = if (mIsShowLoading) Utils.createProgress(this) else null
        // The page and keyword are captured here so the callbacks can compare against what was
        // asked for, not what the fields hold by then.
        val requestedPage = mPageIndex
        val keyword = mKeyword

        ApiService.getTcmPrescriptionAndTemplateList(content, object : ProgressDialogCallBack<String>(progressDialog) {

            override fun onSuccess(t: String?) {
                // A response sent for an older keyword is dropped, so a slow reply cannot
                // overwrite results for newer text.
                if (keyword != mKeyword) return

                val result = Utils.parsePageResult(t, DrugTemplateModel::class.java)

                // The page number in the reply decides the branch; for example pageIndex 3 appends
                // its rows, while pageIndex 1 replaces the list and updates the empty view.
                if (result.pageIndex > 1) {
                    mAdapter.addData(result.data)
                } else {
                    mAdapter.setNewData(result.data)
                    showEmptyView(result)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)

                // The failure message is toasted. The list stays as it was, and a failed later
                // page steps the page index back so it is requested again.
                if (requestedPage > 1 && mPageIndex == requestedPage) {
                    mPageIndex = requestedPage - 1
                }
                e?.let {
                    Utils.toast(it.message)
                }
            }
        })

    }

    private fun showEmptyView(data: BasePageModel<MutableList<DrugTemplateModel>>?) {

        // A null result counts as page 0 and so takes the first-page branch, where a null or empty
        // list shows the empty tip.
        if ((data?.pageIndex ?: 0) > 1) {

            if (mAdapter.data.size > 0) {
                emptyContainer.visibility = View.GONE
            }

        } else {
            val size = data?.data?.size ?: 0

            if (size == 0) {

                emptyContainer.visibility = View.VISIBLE
                tipView.text = "暂无数据"
            } else {
                emptyContainer.visibility = View.GONE
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        mPageIndex = 1
        // The indicator is closed without waiting for the request; the dialog from pullData shows
        // progress instead.
        refreshLayout.finishRefresh(5)

        pullData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The index is advanced before the request; onError steps it back if this page fails.
        mPageIndex++
        refreshLayout.finishLoadMore(5)

        pullData()
    }
}
