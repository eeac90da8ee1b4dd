/*
 * Runs a paged hospital search and returns the tapped HospModel to its caller as the "data"
 * result. A query submitted with the keyboard search action becomes the current word, and its
 * first page is fetched. When the screen is opened with an area JobModel, it auto-refreshes with
 * an empty word limited to that area's code. findHospByName is the one request path, shared by
 * searchData and pullData. Its replies are applied only while they still match the current word
 * and page index, so late replies cannot overwrite newer results.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.HospModel
import com.dalritix.doctor_hepler.model.JobModel
import com.dalritix.doctor_hepler.ui.adapter.SearchHospAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.simple.eventbus.Subscriber

class SearchHospActivity : BaseToolbarActivity() {

    /**
     * The current query. findHospByName sends it and later compares it with the word it captured
     * when the request started.
     */
    var word = ""
    val adapter = SearchHospAdapter()

    override fun getLayoutId() = R.layout.activity_hosp_search
    override fun initView() {
        setTitle("选择医院")
        hideEmptyView()
        mSmartRefreshLayout = findViewById(R.id.refreshLayout)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        findViewById<EditText>(R.id.search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData(v.text.toString().trim())
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }

        }
        findViewById<EditText>(R.id.search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                showCleanBtn(s)
            }

        })
        findViewById<ImageView>(R.id.clean).setOnClickListener {
            findViewById<EditText>(R.id.search).text = null
        }
        val extra = getExtra()
        if (extra != null) {
            // With an area given, loading starts at once with the word as it stands, which is
            // still empty here. Without an area, the list stays empty until a search is submitted.
            refresh("")
            findViewById<LinearLayout>(R.id.ll_area).visibility = View.VISIBLE
            findViewById<TextView>(R.id.area_name).text = "${extra.parentName} > ${extra.name}"
        }
        adapter.emptyView = Utils.createEmptyView(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun showCleanBtn(s: Editable?) {
        findViewById<ImageView>(R.id.clean).visibility =
            if (!TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
    }

    private fun searchData(s: String) {
        // Setting word before the request matters, because the reply check in findHospByName
        // compares against it.
        word = s
        reSetLoadMore()
        findHospByName()
    }

    override fun initData() {
        adapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as HospModel
            setResult(Activity.RESULT_OK,Intent().putExtra("data",model))
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchHospActivity::class.java))
        }
    }

    /**
     * The event bus may call this for posts tagged "refresh_asq". The string is ignored, and the
     * refresh layout's own refresh is triggered instead.
     */
    @Subscriber(tag = "refresh_asq")
    fun refresh(s: String) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun pullData() {
        // Exceptions from starting the request are swallowed, so a failed pull shows nothing.
        try {
            findHospByName()
        } catch (e: Exception) {
        }
    }

    fun findHospByName() {

        val extra = getExtra()
        // Captured now so the reply can tell whether the user searched again in the meantime. For
        // example, a reply for "a" that arrives after "ab" was submitted is dropped.
        val requestWord = word
        ApiService.findHospByName(
            word,
            "",
            "",
            extra?.areaCode ?: "",
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(json: String?) {
                    if (requestWord != word) return
                    val model = Utils.parsePageResult(json, HospModel::class.java)
                    // The has-more state is updated from every reply for the current word, even
                    // one that is dropped below.
                    setHasMore(model)
                    // A reply whose pageIndex is missing, or differs from the current page, is
                    // ignored. For example, a page-2 reply that arrives when mPageIndex is already
                    // 3 adds nothing.
                    if (model.pageIndex != null && model.pageIndex == mPageIndex) {
                        if (mPageIndex == 1) {
                            adapter.setNewData(model.data)
                        } else {
                            adapter.addData(model.data)
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // A failure past the first page steps the index back by one, e.g. 3 becomes 2.
                    // Page 1 stays at 1.
                    if (mPageIndex > 1) mPageIndex--
                    Toast.makeText(
                        this@SearchHospActivity, e?.message ?: "服务器打盹了",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    /**
     * Null when the screen is opened without an area, as from the search button or start(). Both
     * initView and findHospByName read it afresh each time.
     */
    private fun getExtra(): JobModel? =
        intent?.getSerializableExtra("data")?.let { it as JobModel }

}
