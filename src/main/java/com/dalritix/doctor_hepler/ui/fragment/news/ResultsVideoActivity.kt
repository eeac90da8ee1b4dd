/*
 * Shows a paged list of project results split into tabs, with one tab per project type loaded from
 * the server. Selecting a tab resets paging, clears the list and requests page one for that tab's
 * tag, and refresh or load-more re-requests through pullData for the selected tab. mTab and
 * mPageIndex are shared by the tab listener, the request callbacks and the empty-view message. The
 * first load of list data comes only from the tab listener, which initAdapter registers. Tapping
 * an item opens its info URL in AgentWebActivity.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.MedicalProjectModel
import com.dalritix.doctor_hepler.medical.model.MedicalProjectType
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.adapter.ResultsVideoAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class ResultsVideoActivity : BaseToolbarActivity() {

    override fun canDragBack() = true

    override fun getLayoutId() = R.layout.activity_results_video

    /**
     * The selected tab, set only in onTabSelected. It stays null until a tab is selected, and
     * pullData then does no request of its own.
     */
    var mTab: TabLayout.Tab? = null

    override fun initView() {
        hideEmptyView()
        setTitle(getString(R.string.results_video))
        mSmartRefreshLayout = findViewById(R.id.refreshView)
        // The activity itself is the listener for both load-more and refresh.
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mSmartRefreshLayout.setOnRefreshListener(this)
        setRefreshLayout(true, true)
        initAdapter()
    }

    override fun initData() {
        ApiService.medicalProjectType(object :
            ProgressDialogCallBack<List<MedicalProjectType>>(Utils.createProgress(this)) {
            override fun onSuccess(list: List<MedicalProjectType>) {
                // Each type's name becomes the tab text and its value becomes the tag. Selecting
                // index 0 fires onTabSelected, which loads the first page. An empty list adds no
                // tabs and loads nothing.
                for (i in 0..list.lastIndex) {
                    val data = list[i]
                    val tab = findViewById<TabLayout>(R.id.tabs).newTab()
                    tab.setText(data.name)
                    tab.setTag(data.value)
                    findViewById<TabLayout>(R.id.tabs).addTab(tab)
                    if (i == 0) {
                        tab.select()
                    }
                }
            }
        });
    }

    private val mAdapter = ResultsVideoAdapter()

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            item.getInfoUrl()?.let { url ->
                AgentWebActivity.start(this@ResultsVideoActivity, url, null)
            }
        }
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Paging goes back to page one and the list is emptied, so rows from the previous
                // tab don't stay on screen while the new tab's first page loads.
                mPageIndex = 1
                mAdapter.setNewData(null)
                mTab = tab
                // The tag is the type value set in initData, read back as a String.
                val type = tab.tag as String
                getDataForType(type)
            }
        })
    }

    private fun getDataForType(type: String) {
        // Requests page mPageIndex of mPageSize rows for the given type and the current user's id.
        ApiService.projectWorkList(
            mPageIndex,
            mPageSize,
            type,
            User.getSelf().id,
            object : ProgressDialogCallBack<MutableList<MedicalProjectModel>>(
                Utils.createProgress(
                    this@ResultsVideoActivity
                )
            ) {
                override fun onSuccess(t: MutableList<MedicalProjectModel>?) {
                    refreshFinish()
                    // Only an empty first page shows the empty view. An empty later page takes the
                    // else branch.
                    if (t.isNullOrEmpty() && mPageIndex == 1) {
                        showEmptyViewForType()
                    } else {
                        t?.forEach { medicalProjectModel ->
                            medicalProjectModel.setType(type)
                        }
                        // Page one replaces the list and later pages append to it.
                        if (mPageIndex == 1) {
                            mAdapter.setNewData(t)
                        } else {
                            mAdapter.addData(t)
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    if (mPageIndex == 1) {
                        showEmptyViewForType()
                    }
                    Utils.toast(e.message)
                    refreshFinish()
                    // Steps the page index back after a failed later page, so the next load-more
                    // asks for the same page again. For example, a failure at page 3 leaves the
                    // index at 2.
                    if (mPageIndex > 1) mPageIndex--
                }
            })
    }

    fun showEmptyViewForType() {
        // With a selected tab, the tab's text is placed in the empty message. Otherwise the
        // default empty view is shown.
        if (mTab == null) {
            showEmptyView(mAdapter)
        } else {
            showEmptyView(mAdapter, "您还没有" + mTab!!.getText() + "项目成果哦")
        }
    }

    private fun refreshFinish() {
        // Both are finished because the same callback serves refresh and load-more.
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
    }


    override fun pullData() {
        super.pullData()
        if (mTab != null) {
            val type = mTab!!.tag as String
            getDataForType(type)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, ResultsVideoActivity::class.java)
            context.startActivity(starter)
        }
    }
}
