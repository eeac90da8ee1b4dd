/*
 * Shows the doctor-side questionnaire list, with search, paging and pull-to-refresh, and opens a
 * tapped questionnaire as a web page. initView connects the adapter, the refresh layout and the
 * search box. Both pullData and a search end by reading coupeQueryList, a property whose getter
 * sends one request for the current word and page each time it is read. The response replaces the
 * list on page 1 and appends to it on later pages. Responses for a search word that has since
 * changed are dropped. An event-bus post tagged refresh_asq starts a new refresh.
 */
package com.dalritix.doctor_hepler.patient.asq

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.patient.asq.model.AsqModel
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.adapter.AsqAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.simple.eventbus.Subscriber

/**
 *
 * 医生端问卷调研
 */

class AsqActivity : BaseToolbarActivity() {

    var titleText: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_asq
    }

    override fun rootViewColor(): Int {
        return R.color.colorF5F5F5
    }

    override fun initView() {
        // The title comes from the extra that start puts under TITLE, so other launch paths that
        // leave it out get a null title.
        titleText = intent.getStringExtra(TITLE)
        setTitle(titleText)
        hideEmptyView()

        asqAdapter.setEmptyView(Utils.createEmptyView(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = asqAdapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        // Only the keyboard's search action runs a query, with the trimmed text. Returning true
        // consumes that action, and any other action returns false and keeps its default handling.
        findViewById<EditText>(R.id.search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData(v.text.toString().trim())
                true
            } else false
        }
    }

    /**
     * The new word is stored before the query runs, because the getter reads word and the callback
     * compares against it. The base-class reset runs first, so the request uses the page state as
     * it is after that reset.
     */
    private fun searchData(word: String) {
        this.word = word
        reSetLoadMore()
        coupeQueryList
    }

    /**
     * This is the current search term, empty until the first search, and every request sends it.
     */
    var word = ""

    override fun initData() {
        asqAdapter.setOnItemClickListener { adapter, _, position ->
            val asqModel = adapter.getItem(position) as AsqModel
            // A query string is appended with "?", so asqModel.url must not already carry one. The
            // id, current user id, URL-encoded name and a fixed sourceType=1 are added.
            val newUrl = asqModel.url + "?id=" + asqModel.id + "&feedbackId=" + User.getSelf().id + "&feedbackName=" + java.net.URLEncoder.encode(User.getSelf().realName ?: "", "UTF-8") + "&sourceType=1"
            AgentWebActivity.start(this, newUrl, null)
        }
    }

    /**
     * A post tagged refresh_asq reloads the list from the top. The string payload is ignored.
     */
    @Subscriber(tag = "refresh_asq")
    fun refresh(str: String) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * This one adapter is shared by the list view, the click handler and both request callbacks.
     */
    val asqAdapter = AsqAdapter()
    /**
     * Left empty because the request callback ends the refresh and load-more animations itself.
     */
    override fun finishRefresh(refreshLayout: RefreshLayout, size: Int) {
    }

    override fun pullData() {
        // An exception thrown while starting the request is swallowed here. Failures reported by
        // the server arrive in onError instead.
        try {
            coupeQueryList
        } catch (e: Exception) {
        }

    }

    /**
     * A getter with side effects: each read fires a network call and returns Unit.
     */
    val coupeQueryList: Unit
        get() {

            // This snapshot of word is taken when the request is sent. For example, if the user
            // searches "a" and then "ab" before the first reply arrives, the reply for "a" is
            // ignored.
            val requestWord = word
            ApiService.getCoupeQueryList(User.getSelf().id, word, mPageIndex, mPageSize, object : ProgressDialogCallBack<List<AsqModel>>(null) {
                override fun onSuccess(t: List<AsqModel>?) {
                    if (requestWord != word) return
                    if (t != null) {
                        setHasMore(t)
                        // Page 1 replaces the items and closes the refresh header. Any later page
                        // appends its items and closes the load-more footer.
                        if (mPageIndex == 1) {
                            asqAdapter.setNewData(t)
                            findViewById<SmartRefreshLayout?>(R.id.refreshLayout).finishRefresh()
                        } else {
                            asqAdapter.addData(t)
                            findViewById<SmartRefreshLayout?>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // This steps the page back by one but never below 1. For example, a failed
                    // request for page 3 leaves mPageIndex at 2.
                    if (mPageIndex > 1) mPageIndex--
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                    // Shows the exception's message, or a fixed fallback text when there is none.
                    Toast.makeText(this@AsqActivity, e?.message ?: "服务器打盹了", Toast.LENGTH_SHORT).show()
                }
            })
        }

    companion object {
        private const val TITLE = "title"
        private const val TYPE_DOCTOR_ASQ = "doctor_asq"

        @JvmStatic
        fun start(context: Context) {
            // Besides the title, this also sets the "data" extra to TYPE_DOCTOR_ASQ.
            val starter = Intent(context, AsqActivity::class.java)
                    .putExtra("data", TYPE_DOCTOR_ASQ)
                    .putExtra(TITLE, "问卷调研")
            context.startActivity(starter)
        }
    }
}
