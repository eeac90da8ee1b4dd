/*
 * Shows the current user's sign history as a paged list that supports pull-to-refresh and
 * load-more. initData builds the adapter and list, requests the first page, then hooks the refresh
 * layout so pulling down calls getDataFromNet(true) and pulling up calls getDataFromNet(false).
 * Each response has its records cut to their day, grouped by day, and appended to the adapter as
 * blocks. pageIndex is the only state kept between requests, and lastPage in each request's
 * closure lets a failure put it back.
 */
package com.dalritix.doctor_hepler.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.SignHistoryItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SignOutAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class SignHistoryActivity : BaseToolbarActivity() {
    /**
     * Stays 0 until the first request sets it to 1, so it always holds the page most recently
     * asked for.
     */
    var pageIndex = 0
    lateinit var adapter: SignOutAdapter
    override fun getLayoutId(): Int = R.layout.fragment_sign_history

    override fun initData() {
        setTitle(getString(R.string.signHistory1));
        // The adapter must exist before getDataFromNet runs, because the lateinit property is read
        // in the success callback.
        adapter = SignOutAdapter(R.layout.item_sign_history_out, this)
        findViewById<RecyclerView>(R.id.recyclerviewOut).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.recyclerviewOut).adapter = adapter

        getDataFromNet(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getDataFromNet(true) }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { getDataFromNet(false) }
        hideEmptyView()
    }

    /**
     * Refresh restarts at page 1 and load-more advances the page before requesting. onError puts
     * it back, so after a failed request load-more asks for the page after the last one shown.
     */
    private fun getDataFromNet(isRefresh: Boolean) {
        // For example, with pageIndex at 3, load-more asks for page 4, and a failure sets it back
        // to 3 so the next load-more asks for 4 again.
        val lastPage = pageIndex
        if (isRefresh) {
            pageIndex = 1
        } else pageIndex++
        val userMedicalId = User.getSelf().userMedicalInfo.userMedicalId
        ApiService2.getSignHistory(userMedicalId, pageIndex.toString(),
            object : ProgressDialogCallBack<ArrayList<SignHistoryItem>>(null) {
                override fun onSuccess(t: ArrayList<SignHistoryItem>?) {
                    // The empty view is shown only for an empty first page; an empty later page
                    // adds nothing and just stops the loading indicators.
                    if ((t?.size ?: 0) == 0 && pageIndex == 1) {
                        showEmptyView()
                    }
                    stopRefreshAndLoad()

                    // group the records by day (first 10 chars of createTime)
                    val sign = mutableMapOf<String, ArrayList<SignHistoryItem>>()
                    t?.forEach { item ->
                        item.createTime = item.createTime.substring(0, 10)
                        if (sign[item.createTime] == null) {
                            sign[item.createTime] = arrayListOf()
                        }
                        sign[item.createTime]!!.add(item)
                    }

                    // Old rows are cleared only once a refresh succeeds, so a failed refresh
                    // leaves the previous list on screen.
                    if (isRefresh) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }

                    // mutableMapOf keeps insertion order, so days appear in the order first seen;
                    // records dated A, B, A come out as A, A, B. A day spread over two pages shows
                    // up as two separate blocks.
                    sign.keys.forEach { item ->
                        adapter.addData(sign[item]!!)
                    }


                }

                override fun onError(throwable: ApiException?) {
                    super.onError(throwable)
                    stopRefreshAndLoad()
                    Utils.toast(throwable)
                    // Restores the page held before the request, the last page that loaded.
                    pageIndex = lastPage
                }

            })
    }

    /**
     * Finishes both refresh and load-more, whichever one was running.
     */
    fun stopRefreshAndLoad() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun initView() {

    }
}
