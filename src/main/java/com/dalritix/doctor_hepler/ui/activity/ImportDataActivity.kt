/*
 * Shows the content linked to one course, grouped into tabs by content type. start passes a title
 * and course id, and initData reads them and asks the server for the course's content types.
 * createTabLayoutView turns each type into a tab whose tag is its ContentTypesModel. Picking a
 * tab, refreshing or loading more calls findNewsList, which reads the selected tab's contentType,
 * requests one page using the inherited mPageIndex and mPageSize, and hands the rows to the
 * adapter.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.BasePageModel
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.ContentTypesModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ContentModelAdapter
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
import com.dalritix.doctor_hepler.ui.widget.SelectBoldTabSelectedListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_import_data.*
import me.jessyan.autosize.utils.AutoSizeUtils

class ImportDataActivity : BaseToolbarActivity1() {

    companion object {

        const val COURSE_ID = "courseId"

        @JvmStatic
        fun start(context: Context, title: String, courseId: String) {
            val intent = Intent(context, ImportDataActivity::class.java)
                .putExtra("data", title)
                .putExtra(COURSE_ID, courseId)
            context.startActivity(intent)
        }
    }

    private val mAdapter = ContentModelAdapter(null)
    private var courseId: String? = null

    override fun initView() {
        // 刷新控件
        setRefreshLayout(refreshLayout, true, true)
        // 列表
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.emptyView = Utils.createView(this, R.layout.data_empty_view, recyclerView, "暂无相关内容哦~")
        mAdapter.setOnItemClickListener { _, _, position ->
            jumpUrl(mAdapter.getItem(position))
        }
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                // Clicks on a footerView child open the full list for the type of the tab selected
                // at that moment, read from that tab's tag.
                R.id.footerView -> {
                    val type = tabLayout?.getTabAt(tabLayout.selectedTabPosition)?.tag as? ContentTypesModel
                    jump(type?.contentType)
                }
            }
        }
        // A 20dp blank view added as the adapter's footer, leaving space under the last row.
        val view = View(this)
        val param = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(view.context, 20f)
        )
        view.layoutParams = param
        mAdapter.addFooterView(view)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Adapter position 0 gets no gap, and every later child gets 18dp above it.
                if (position > 0) {
                    outRect.top = AutoSizeUtils.dp2px(this@ImportDataActivity, 18f)
                }
            }
        })
    }

    override fun initData() {
        title = intent.getStringExtra("data")
        courseId = intent.getStringExtra(COURSE_ID)
        // The course id must be read before this request, since it is the request's only input.
        relationContentTypes()
    }

    private fun relationContentTypes() {
        ApiService.relationContentTypes(courseId, object : ProgressDialogCallBack<MutableList<ContentTypesModel>>(null) {
            override fun onSuccess(t: MutableList<ContentTypesModel>?) {
                createTabLayoutView(t, tabLayout)
            }
        })
    }

    private fun jumpUrl(item: ContentModel?) {
        AgentWebActivity.start(this, item?.h5Url, null)
    }

    /**
     * 跳转
     */
    private fun jump(it: String?) {
        // "information" and "pop" both open the information list, while null or any other value
        // does nothing.
        when (it) {
            "information", "pop" -> {
                ContentListActivity.start(this, ContentType.INFORMATION)
            }
            "live" -> {
                ContentListActivity.start(this, ContentType.LIVE)
            }
            "video" -> {
                ContentListActivity.start(this, ContentType.VIDEO)
            }
        }
    }

    /**
     * 创建 TabLayout View
     */
    private fun createTabLayoutView(newTabList: MutableList<ContentTypesModel>?, tabLayoutView: TabLayout?) {
        tabLayoutView?.addOnTabSelectedListener(object : SelectBoldTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // Switching type restarts paging, so the request for the new type asks for page 1.
                mPageIndex = 1
                findNewsList()
            }
        })
        newTabList?.forEach {
            // If tabLayoutView is null, every entry is skipped and no tab is added.
            val tab: TabLayout.Tab = tabLayoutView?.newTab() ?: return@forEach
            tab.text = it.contentName
            tab.tag = it
            tabLayoutView.addTab(tab)
        }
        val size = newTabList?.size ?: 0
        // A null or empty type list hides the tab bar.
        tabLayoutView?.visibility = if (size > 0) View.VISIBLE else View.GONE
        // Loads the list even when no tab exists, in which case findNewsList sends an empty
        // contentType.
        findNewsList()
    }

    override fun pullData() {
        findNewsList()
    }

    private fun findNewsList() {
        val type = tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as? ContentTypesModel
        // With no selected tab, getTabAt receives -1 and returns null, so the request falls back
        // to an empty type string and each row is tagged with that same string.
        val contentType = type?.contentType ?: ""
        val dialog = Utils.createProgress(this)
        ApiService.courseRelationContents(courseId, User.getSelf().id,
            contentType, mPageIndex, mPageSize,
            object : ProgressDialogCallBack<String>(dialog) {

                override fun onSuccess(json: String) {
                    finishRefresh()
                    val model = Utils.parsePageResult(json, ContentModel::class.java) as BasePageModel<MutableList<ContentModel>>
                    val list = model.data
                    list.onEach {
                        it.setItemType(contentType)
                    }
                    // A non-empty page shorter than pageSize is taken as the last one, so a Footer
                    // row is appended and load-more turns off. With pageSize 10, 4 rows become 5
                    // with the footer; a full page of 10, or an empty page, leaves load-more on.
                    if (list.size < model.pageSize && list.size > 0) {
                        val footer = ContentModel()
                        footer.setItemType("Footer")
                        list.add(footer)
                        refreshLayout.setEnableLoadMore(false)
                    } else {
                        refreshLayout.setEnableLoadMore(true)
                    }
                    mAdapter.setNewsData(mPageIndex, list)
                }

                override fun onError(e: ApiException) {
                    // Steps mPageIndex back when it is above 1, so the next load-more asks again
                    // for the page that failed; page 1 is left as it is.
                    if (mPageIndex > 1) mPageIndex--
                    finishRefresh()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_import_data
    }

}
