/*
 * Shows the current doctor's refund requests as a paged list with pull-to-refresh and load-more.
 * pullData builds a JSON body from the base class's page index and size plus the user id. It then
 * replaces or appends adapter data depending on isRefresh. A "service_purchase_refresh" event
 * reloads through the same path, and tapping a row opens ServiceInfoActivity for that row's
 * purchaseId.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.ui.ServiceInfoActivity
import com.dalritix.doctor_hepler.model.RefundModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.RefundListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_refund_activity.*
import org.simple.eventbus.Subscriber

/**
 * 退款申请
 */
class RefundListActivity : BaseToolbarActivity() {

    private var adapter = RefundListAdapter()

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RefundListActivity::class.java))
        }
    }

    override fun initView() {
        setTitle("退款申请")
        hideEmptyView()
        showEmptyView(adapter)
        // This activity is passed as both the refresh and the load-more listener of the layout
        // found by id.
        mSmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.rfView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        setRefreshLayout(true, true)

        adapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as RefundModel
            ServiceInfoActivity.start(this, model.purchaseId, true)

        }
    }

    @Subscriber(tag = "service_purchase_refresh")
    fun refresh(event: String) {
        pullData()
    }

    override fun initData() {
        recyclerView.adapter = adapter
        pullData()
    }


    override fun pullData() {
        // super.pullData runs before mPageIndex is read for the request body.
        super.pullData()

        val jsonObject = JsonObject()
        jsonObject.addProperty("pageIndex", mPageIndex)
        jsonObject.addProperty("pageSize", mPageSize)
        jsonObject.addProperty("doctorId", User.getSelf().id)
        val json = jsonObject.toString()

        val createProgress = com.dalritix.doctor_hepler.common.Utils.createProgress(this)
        ApiService.getServiceRefundList(json, object : ProgressDialogCallBack<List<RefundModel>>(createProgress) {
            override fun onSuccess(list: List<RefundModel>) {

                // Both indicators are stopped whichever gesture started the request.
                finishRefresh()
                finishLoadMore()
                // Refresh results replace the list and load-more results are appended, so pages
                // must arrive in order to keep the list in sequence.
                if (isRefresh) {
                    adapter.setNewData(list)
                } else {
                    adapter.addData(list)
                }


            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // Stepping the index back after a failed load lets the next load-more ask for the
                // same page again; for example a failed page 3 returns the index to 2. Page 1 is
                // never decremented.
                if (mPageIndex > 1) mPageIndex--
                finishRefresh()
                finishLoadMore()
                e?.let {
                    Utils.toast(it.message)
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_activity
    }

}
