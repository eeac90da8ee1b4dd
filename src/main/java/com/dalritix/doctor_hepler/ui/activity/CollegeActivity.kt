/*
 * Shows a paged list of courses filtered by label tabs, with an optional banner above it, and
 * opens a tapped course in a web page or the import screen. initView builds the RecyclerView with
 * a header that holds a banner and a tab bar, then fetches the banner config and the labels.
 * onResume loads page 1. The label tabs appear twice, in the header and in a separate top bar, and
 * their listeners keep both bars selected at the same position. The header tab listener sets
 * labelId and resets mPageIndex, and findNewsList reads both on every request from a tab, refresh,
 * load-more or the right-hand button.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentLabelModel
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.CourseModel
import com.dalritix.doctor_hepler.model.NewBannerModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ClassifyCourseAdapter
import com.dalritix.doctor_hepler.ui.customView.TopMagnetListener
import com.dalritix.doctor_hepler.ui.widget.SelectBoldTabSelectedListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.textColor

class CollegeActivity : BaseToolbarActivity1() {

    private var mAdapter = ClassifyCourseAdapter(null)
    private var bannerImageAdapter: BannerImageAdapter<ContentModel>? = null
    private var banner: Banner<ContentModel, BannerImageAdapter<ContentModel>>? = null
    /**
     * Label id sent with each course request; it stays null until a header tab is selected, and is
     * then read from that tab's tagged ContentLabelModel.
     */
    var labelId: String? = null
    /**
     * Position of the last selected header tab, used to select the matching tab in the top bar.
     */
    var tabSelectPosition = 0
    var mTabLayout: TabLayout? = null

    override fun initView() {
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout), true, true)
        addRightTextButton("刷新") {v->
            v as Button
            (v as TextView).textColor = resources.getColor(R.color.main_color)
            // Resets to page 1 so the reload passes page 1 to setNewsData, as pull-to-refresh
            // does.
            mPageIndex = 1
            findNewsList()
        }
        val mContext: Context = this
        // The header holds the banner and the in-list tab bar; both views are kept in fields for
        // listBannerConfig and courseLabels.
        mAdapter.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_college_list_header, null).also {v->
            mTabLayout = v.findViewById(R.id.headerTabLayout)
            banner = v.findViewById(R.id.banner)
        })
        // A blank 20dp footer leaves space below the last course.
        mAdapter.addFooterView(View(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 20f))
        })
        mAdapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        // Keeps the header and footer shown while the empty view is displayed, so the tabs stay
        // usable when a label has no courses.
        mAdapter.setHeaderFooterEmpty(true, true)
        //添加空View
        mAdapter.emptyView = Utils.createView(mContext, R.layout.data_empty_view, 400, findViewById<RecyclerView>(R.id.recyclerView), "精彩课程正在努力向您跑来，敬请期待~")
        // Clicks on a model with a null id are ignored. A non-empty linkAddr opens in the web
        // activity; otherwise the import screen gets the title (empty if null) and the id. Each
        // handled click is also logged through courseLog.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.let {model->
                model.id?.let {
                    if (!TextUtils.isEmpty(model.linkAddr)){
                        AgentWebActivity.start(this, model.linkAddr, null)
                    }else {
                        ImportDataActivity.start(mContext, model.title
                                ?: "", it.toString())
                    }
                    courseLog(it.toString())
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Adapter position 0 is the header, so every course row and the footer get a
                    // 20dp gap above them while the header sits flush.
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.top = AutoSizeUtils.dp2px(this@CollegeActivity, 20f)
                    }
                }
            })
        }
        // Only the banner and the labels load here; the course list itself first loads from
        // onResume.
        listBannerConfig()
        courseLabels()
    }

    fun findNewsList() {
        // Requests one page of courses for the current labelId, mPageIndex and mPageSize, and
        // hands the result to setNewsData together with mPageIndex.
        ApiService.discoverCourse(labelId, mPageIndex, mPageSize,
            object : ProgressDialogCallBack<List<CourseModel>>(Utils.createProgress(this)) {
                override fun onSuccess(data: List<CourseModel>) {
                    finishRefresh()
                    mAdapter.setNewsData(mPageIndex, data)
                }

                override fun onError(e: ApiException) {
                    // On failure the page index steps back by one, never below 1, so the failed
                    // page is not counted as loaded; the refresh state ends in both outcomes.
                    if (mPageIndex > 1) mPageIndex--
                    finishRefresh()
                    Utils.toast(e)
                }
            })
    }

    override fun initData() {
        setTitle("领医学院")
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads page 1 for the current label.
        mPageIndex = 1
        findNewsList()
    }

    /**
     * Adds one tab per label and keeps the ContentLabelModel as the tab tag, where the selection
     * listener reads labelId from it. With a null TabLayout the safe calls skip addTab, so tab!!
     * is never evaluated.
     */
    private fun createTabLayoutView(newTabList: List<ContentLabelModel>, tabLayoutView: TabLayout?) {
        for (item in newTabList) {
            val tab = tabLayoutView?.newTab()
            tab?.text = item.labelName
            tab?.tag = item
            tabLayoutView?.addTab(tab!!)
        }

    }
    /**
     * Clears tabs and listeners so a repeated courseLabels result does not duplicate them.
     */
    private fun tabLayoutReset(tabLayoutView: TabLayout?) {
        tabLayoutView?.removeAllTabs()
        tabLayoutView?.clearOnTabSelectedListeners()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        mPageIndex = 1
        findNewsList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        super.onLoadMore(refreshLayout)
        // Leaves mPageIndex unchanged here; the page requested is whatever value the index holds
        // after super.onLoadMore.
        findNewsList()
    }
    /**
     * Builds a fresh image adapter for bannerList; tapping an item opens its bannerJumpUrl only
     * when that is non-empty. rotationTime is in milliseconds, and the lifecycle observer ties the
     * banner's looping to this activity.
     */
    private fun setBanner(banner: Banner<ContentModel, BannerImageAdapter<ContentModel>>, bannerList: List<ContentModel>?, rotationTime: Long) {
        bannerImageAdapter = object : BannerImageAdapter<ContentModel>(bannerList) {
            override fun onBindView(holder: BannerImageHolder, data: ContentModel?, position: Int, size: Int) {
                //图片加载自己实现
                ImageLoader.into(holder.imageView, data?.bannerImageUrl)
            }
        }
        bannerImageAdapter?.setOnBannerListener { data, _ ->
            val bannerJumpUrl = data.bannerJumpUrl ?: ""
            if (!TextUtils.isEmpty(bannerJumpUrl)) {
                AgentWebActivity.start(this, bannerJumpUrl, null)
            }
        }
        banner.setAdapter(bannerImageAdapter)
        banner.setIndicator(RectangleIndicator(this))
        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(15f))
        banner.setLoopTime(rotationTime)
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(9f))
        banner.setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, BannerUtils.dp2px(20f)))
        banner.addBannerLifecycleObserver(this)
    }
    private fun listBannerConfig() {
        ApiService.listBannerConfig("5", "2",
            object : ProgressDialogCallBack<NewBannerModel>(Utils.createProgress(this)) {
                override fun onSuccess(data: NewBannerModel) {
                    val bannerM = data.bannerDetailListVO
                    // With no banner items the banner is hidden and the header tabs are made
                    // invisible while the separate top bar is shown; with items it is the reverse.
                    val empty = bannerM == null || bannerM.isEmpty()
                    banner?.visibility = if (empty) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    // rotationTime arrives in seconds and defaults to "3", so 3 becomes 3000 ms
                    // and "5" becomes 5000 ms.
                    setBanner(banner!!, bannerM, (data.rotationTime ?: "3").toLong() * 1000)
                    mTabLayout?.visibility = if (empty) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.topClassifyLl)?.visibility = if (empty) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                    // Old scroll listeners are removed first so repeated results do not stack
                    // them; TopMagnetListener is attached only when there are banner items, which
                    // is also when the top bar starts invisible.
                    findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
                    if ((bannerM?.size ?: 0) > 0) {
                        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
                            TopMagnetListener(
                                findViewById<LinearLayout>(R.id.topClassifyLl) as View,
                                R.id.headerClassifyLl
                            )
                        )
                    }
                }

                override fun onError(e: ApiException) {
                    Utils.toast(e)
                }
            })
    }
    private fun courseLabels() {
        ApiService.courseLabels(
            object : ProgressDialogCallBack<List<ContentLabelModel>>(Utils.createProgress(this)) {
                override fun onSuccess(data: List<ContentLabelModel>) {
                    // Both tab bars are emptied and stripped of listeners before the new listeners
                    // and tabs are added.
                    tabLayoutReset(findViewById(R.id.topTabLayout))
                    tabLayoutReset(mTabLayout)
                    // Selecting a top-bar tab only selects the header tab at the same position;
                    // the header listener does the loading.
                    findViewById<TabLayout?>(R.id.topTabLayout)?.addOnTabSelectedListener(object : SelectBoldTabSelectedListener() {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            super.onTabSelected(tab)
                            mTabLayout?.getTabAt(tab?.position ?: 0)?.select()
                        }
                    })
                    // Header selection stores the position and label id, restarts at page 1,
                    // mirrors the selection into the top bar and fetches courses. TabLayout does
                    // not fire onTabSelected for a tab that is already selected, so the two
                    // listeners stop after one round trip.
                    mTabLayout?.addOnTabSelectedListener(object : SelectBoldTabSelectedListener() {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            super.onTabSelected(tab)
                            tabSelectPosition = tab?.position ?: 0
                            labelId = (tab?.tag as? ContentLabelModel)?.labelId?.toString()
                            mPageIndex = 1
                            findViewById<TabLayout?>(R.id.topTabLayout)?.getTabAt(tabSelectPosition)?.select()
                            findNewsList()
                            Log.d("BaseActivity", "onTabSelected: ${tab?.position}")
                        }
                    })
                    // Listeners are added before tabs because adding the first tab to an empty
                    // TabLayout selects it. Top-bar tabs come first, while the header has no tab
                    // to select; then the header's first tab fires its listener, which sets
                    // labelId for the first label and loads page 1.
                    createTabLayoutView(data, findViewById(R.id.topTabLayout))
                    createTabLayoutView(data, mTabLayout)
                }

                override fun onError(e: ApiException) {
                    Utils.toast(e)
                }
            })
    }
    /**
     * Sends the opened course id with the user id and the app, OS, device and WebView version
     * details; the response is only logged and errors are ignored.
     */
    private fun courseLog(courseId: String) {
        val versionName = DeviceUtils.getAppVersion(this, "com.dalritix.doctor_hepler")
        val versionRelease = DeviceUtils.getVersionRelease()
        val phoneDetail = DeviceUtils.getPhoneDetail()
        val webViewVersion = DeviceUtils.getWebViewVersion(this)
        val userId = User.getSelf().id
        ApiService.courseLog(courseId, userId, "doctor", versionName, "android", versionRelease, phoneDetail, "android", webViewVersion,
            object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(data: String) {
                    Log.d("BaseActivity", data)
                }

                override fun onError(e: ApiException) {
                }
            })
    }
    override fun getLayoutId(): Int = R.layout.layout_college
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CollegeActivity::class.java))
        }
    }

}
