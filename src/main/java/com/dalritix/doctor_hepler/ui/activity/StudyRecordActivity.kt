/*
 * Shows the current user's study records as a paged list, relying on the base activity for the
 * page state (mPageIndex, mPageSize, isRefresh) and for the refresh and load-more listeners.
 * initView wires the refresh layout and list and opens a record's URL when it is tapped. initData
 * sets the page size and starts the first load through pullData. Every load goes through
 * listPopRecords, which either replaces or appends the adapter's data and stops both indicators on
 * success or on error.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.StudyRecordModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.StudyRecordAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 学习记录
 */
class StudyRecordActivity : BaseToolbarActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, StudyRecordActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_record
    }

    override fun initView() {
        setTitle("学习记录")
        hideEmptyView()
        mSmartRefreshLayout = findViewById(R.id.refreshView)
        setRefreshLayout(true, true)
        // The activity itself is passed as the listener, so the base class must implement the
        // refresh and load-more callbacks.
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // mAdapter is set up when the object is constructed, before initView runs, so it can be
        // attached here.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(Utils.createView(this, "暂无数据"))
        mAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as StudyRecordModel).apply {
                // A record whose taskStatus is "finish" only shows a toast and is never opened.
                if (this.taskStatus == "finish") {
                    Utils.toast("内容已下线")
                    return@setOnItemClickListener
                }
                AgentWebActivity.start(this@StudyRecordActivity, this.url, "详情")
            }
        }
    }

    override fun initData() {
        // Set before pullData so the first request already asks for 10 items.
        mPageSize = 10
        pullData()
    }

    var mAdapter = StudyRecordAdapter()

    fun listPopRecords() {
        val self = User.getSelf()
        ApiService.listPopRecords(self.id, self.realName, mPageIndex, mPageSize, object :
            ProgressDialogCallBack<MutableList<StudyRecordModel>>(Utils.createProgress(this)) {
            override fun onSuccess(list: MutableList<StudyRecordModel>) {
                // A refresh replaces all rows, while load-more appends to them.
                if (isRefresh()) {
                    mAdapter.setNewData(list)
                } else {
                    mAdapter.addData(list)
                }
                finishRefresh()
                finishLoadMore()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // A failed load-more steps the page back so the next attempt asks for the same
                // page; the check keeps the index from dropping below 1.
                if (mPageIndex > 1) mPageIndex--
                e?.let { Utils.toast(it.message) }
                finishRefresh()
                finishLoadMore()
            }
        })
    }

    override fun pullData() {
        super.pullData()
        // Runs after super.pullData, so it reads the page state as the base class has just left
        // it.
        listPopRecords()
    }
}
