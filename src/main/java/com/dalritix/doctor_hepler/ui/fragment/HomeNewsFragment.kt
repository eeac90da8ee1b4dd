/*
 * Builds the Discover home tab: one RecyclerView whose header is assembled from a JSON section
 * config, with a paged content list and native ads below it. The config is first read from a
 * bundled asset and then fetched from the server on every refresh and resume. pareData turns each
 * config entry into a header section (function grid, banners, live preview, patient recruitment)
 * and finally appends the content-type tab bar. Selecting a tab, pulling to refresh or loading
 * more goes through contentForRecPageList, which fills the adapter and then asks loadAd for one ad
 * row. All of these share pageIndex, headerView and the cached tab header, so config reloads reuse
 * the tab header instead of rebuilding it.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ad.AdConstants
import com.dalritix.doctor_hepler.ad.UiUtil
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.common.DataHelper
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.MedicalFloatHelper
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentPosition
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.DiscoverContentModel
import com.dalritix.doctor_hepler.model.DiscoverTabModel
import com.dalritix.doctor_hepler.model.GlobalConfigModel
import com.dalritix.doctor_hepler.model.NewBannerModel
import com.dalritix.doctor_hepler.model.PatientRecruit
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AcademicColumnsActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.activity.CollegeActivity
import com.dalritix.doctor_hepler.ui.activity.NewsWebActivity
import com.dalritix.doctor_hepler.ui.adapter.ContentModelAdapter
import com.dalritix.doctor_hepler.ui.adapter.LivePreViewAdapter
import com.dalritix.doctor_hepler.ui.adapter.NewsTabAdapter
import com.dalritix.doctor_hepler.ui.adapter.PatientRecruitAdapter
import com.dalritix.doctor_hepler.ui.customView.ColorListener
import com.dalritix.doctor_hepler.ui.customView.TopMagnetListener
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
import com.dalritix.doctor_hepler.ui.widget.SelectBoldTabSelectedListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONArray
import org.simple.eventbus.Subscriber
import java.io.InputStreamReader

/**
 * Fragment for the Discover tab; initial must run before any config parsing, because pareData
 * writes into headerView and topHotBarFl, which initial and initView set up.
 */
class HomeNewsFragment : BaseFragment() {
    /**
     * Tab header built once by createNewsTitle and cached here. When pareData clears headerView,
     * this view is detached too, so pareData can append it again at the end without rebuilding the
     * tabs or their listeners.
     */
    private var newsTitleLayout: View? = null//公共View
    /**
     * The adapter's single header container. Config sections are appended to it in the order of
     * the JSON entries, so that order sets their vertical order.
     */
    var headerView: ViewGroup? = null
    private var bannerImageAdapter: BannerImageAdapter<ContentModel>? = null
    /**
     * Empty-state view added as an extra adapter header. showEmptyView removes the previous one
     * before each check, so at most one is attached.
     */
    var emptyView: View? = null
    /**
     * Kept so setScrollListener can remove the earlier instance before adding a new one on each
     * config reload.
     */
    var listener: TopMagnetListener? = null
    var listener1: ColorListener? = null
    var recyclerView: RecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var scrollView: NestedScrollView? = null
    var mTopBtn: QMUITopBarLayout? = null
    /**
     * Starts with no data; initView adds the header and binds it to the list.
     */
    private var mAdapter: ContentModelAdapter = ContentModelAdapter(null)
    /**
     * Pinned copy of the tab bar outside the list. createNewsTitle keeps its tabs and selection
     * mirrored with the tabs in the header.
     */
    var topHotBarFl: View? = null
    /**
     * First task type by sort order that has a positive count, or null. It feeds the "project"
     * jump and sets whether the view tagged "红点" is shown.
     */
    var taskTypeNum: TaskTypeNum? = null
    /**
     * Row index where the most recent ad was inserted.
     */
    private var mAdPosition = 0
    /**
     * Page number, starting at 1. It is reset to 1 on refresh and on tab change, incremented on
     * load-more, and decremented again when that request fails.
     */
    var pageIndex = 1
    var pageSize = 30
    private var mIsLoading = true
    var gson = Gson()
    /**
     * Every NativeAd that loadAd creates, so onResume and onDestroy can resume or destroy all of
     * them.
     */
    private val mNativeAdList = ArrayList<NativeAd?>()
    private var mNativeAd: NativeAd? = null
    /**
     * Records the insertion index for each loaded ad view; it is written in onAdLoaded.
     */
    private val mAdViewPositionMap = HashMap<View, Int>()
    val ITEMS_COUNT = 10
    /**
     * Insertion index used for an ad when the list already holds more than four rows.
     */
    var FIRST_AD_POSITION = 3
    companion object {
        const val TAG = "HomeNewsFragment"
        /**
         * Image used for banner items that have no image URL, and for the placeholder item of an
         * empty top banner.
         */
        const val defImgUrl = "https://images.app.example/default_banner.png"
    }

    private fun initTopBar() {
        mTopBtn?.setTitle("发现")
    }

    /**
     * Views are looked up before initView runs, because initView parses the bundled config, and
     * the parsing uses recyclerView, topHotBarFl and mTopBtn.
     */
    override fun initial(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        scrollView = view.findViewById(R.id.scrollView)
        mTopBtn = view.findViewById(R.id.topBar)
        topHotBarFl = view.findViewById<View>(R.id.topHotBarFl)
        initTopBar()
        initView()
    }

    /**
     * Configures the list, header, click handlers and refresh handlers, then renders the bundled
     * default config so the header appears before the network config arrives.
     */
    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val index = parent.getChildAdapterPosition(view)
                // Adds an 18dp top gap to every adapter position above 1; positions 0 and 1 get
                // none. For example, index 2 gets dp2px(18) and index 1 gets nothing.
                if (index > 1) {
                    outRect.top = AutoSizeUtils.dp2px(mActivity, 18f)
                }
            }
        })
        headerView = layoutInflater.inflate(R.layout.fragment_home_find_header, recyclerView, false) as ViewGroup
        // Keeps the header shown even when the adapter has no data, so the config sections stay
        // visible on an empty list.
        mAdapter.setHeaderFooterEmpty(true, false)
        mAdapter.addHeaderView(headerView)
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableLoadMore(true)
        mAdapter.bindToRecyclerView(recyclerView)
        // Positions from this listener index the data; a null item falls through every branch of
        // jumpUrl, so nothing opens.
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                val item = mAdapter.getItem(position)
                jumpUrl(item)
                DataHelper.saViewClickEvent(
                    "内容中心内容列表的内容",
                    "内容中心内容列表的内容",
                    item?.contentId, item?.title
                )
            }
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
                if (view.id == R.id.footerView) {
                    // the pinned tab bar holds the currently selected content type
                    val topTabLayout = topHotBarFl?.findViewById<TabLayout>(R.id.tabLayout1)
                    // The non-null cast relies on createNewsTitle having set a ContentType tag on
                    // every tab.
                    val value = topTabLayout?.getTabAt(topTabLayout.selectedTabPosition)?.tag as ContentType
                    jump(value.value)
                }
            }
        // Resets to page 1, reloads the config (which may rebuild the header), then reloads the
        // list for the selected tab. A missing tab passes a null type, which means no type filter.
        refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            queryDiscoverIndexCfg()
            val value = getSelectedTab()?.tag as? ContentType
            contentForRecPageList(value)
        }
        refreshLayout?.setOnLoadMoreListener {
            // onError undoes this increment, so a failed load-more retries the same page next
            // time.
            pageIndex++
            val value = getSelectedTab()?.tag as? ContentType
            contentForRecPageList(value)
        }
        // The asset is read synchronously on the main thread; use closes the reader even if
        // reading throws.
        pareData(InputStreamReader(mActivity.assets.open("discover_def.json")).use { it.readText() })
    }

    /**
     * Searches the RecyclerView's current child views for the header's tab layout. It returns null
     * when that header is not attached, and callers then request with a null type.
     */
    private fun getSelectedTab() : TabLayout.Tab? {
        val tabLayout = recyclerView?.findViewById<TabLayout>(R.id.tabLayout1)
        return tabLayout?.run { this.getTabAt(this.selectedTabPosition) }
    }

    /**
     * Inflates a banner section, sets the banner's height from a dp value (for example 150 becomes
     * dp2px(150) pixels), wires it through setBanner and appends it to headerView.
     */
    private fun createBanner(height: Int, list: List<ContentModel>?, layout: Int, autoPlayTime: Long, scope: String, eventId: Pair<String, String>?) {
        val view = LayoutInflater.from(activity).inflate(layout, headerView, false)
        val banner: Banner<ContentModel, BannerImageAdapter<ContentModel>> = view.findViewById(R.id.banner)
        val layoutParams = banner.layoutParams
        layoutParams.height = AutoSizeUtils.dp2px(activity, height.toFloat())
        banner.layoutParams = layoutParams
        setBanner(banner, list, autoPlayTime, scope, eventId)
        headerView?.addView(view)
    }

    /**
     * Function-button grid. A click sends the matching analytics event when findFunctionEvent
     * knows the key, opens the module through jump, and records the module name as a click event.
     */
    private fun createTab(list: List<DiscoverTabModel>, scope: String /*SA*/) {
        val headerView2 =
            LayoutInflater.from(activity).inflate(R.layout.layout_news_header_tab, headerView, false)
        val gridView = headerView2.findViewById<RecyclerView>(R.id.gridView)
        val adapter = NewsTabAdapter()
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view1: View?, position: Int ->
                val model = adapter.data[position] as DiscoverTabModel
                val findFunctionEvent = findFunctionEvent(model.moduleKey)
                findFunctionEvent?.let {
                    UmHelper.sendEvent(
                        findFunctionEvent?.first,
                        findFunctionEvent?.second
                    )
                }
                // A null moduleKey becomes "", which matches no branch in jump, so nothing opens.
                jump(model.moduleKey ?: "")
                DataHelper.saViewClickEvent(
                    scope,
                    model.moduleName,
                    model.moduleName,
                    model.moduleName
                )
            }
        gridView.adapter = adapter
        adapter.setNewData(list)
        headerView?.addView(headerView2)
    }


    /**
     * Live preview section: "more" opens the live list, and an item click routes the ContentModel
     * through jumpUrl like a normal list item.
     */
    private fun createLiveLayout(list: List<ContentModel>, scope: String) {
        val headerView2 = LayoutInflater.from(activity).inflate(R.layout.layout_news_header_live, headerView, false)
        val gridView = headerView2.findViewById<RecyclerView>(R.id.liveList)

        headerView2.findViewById<View>(R.id.moreTv).setOnClickListener {
            UmHelper.sendEvent("info_live_preview_view_more_click", "发现-直播预告查看更多")
            jump("live")
            DataHelper.saViewClickEvent(
                "直播预告查看更多按钮",
                "查看更多",
                "直播预告查看更多按钮",
                "直播预告查看更多按钮"
            )
        }

        val adapter = LivePreViewAdapter()
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view1: View?, position: Int ->
                val model = adapter.data[position] as? ContentModel
                UmHelper.sendEvent("info_live_preview_content_click", "发现-直播预告内容")
                jumpUrl(model)
                DataHelper.saViewClickEvent(
                    scope,
                    scope,
                    model?.contentId,
                    model?.title
                )
            }

        gridView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item gets a 14dp left gap, including the first one.
                outRect.left = AutoSizeUtils.dp2px(mActivity, 14f)
            }
        })
        gridView.adapter = adapter
        adapter.setNewData(list)
        // Only the inner list is hidden when empty; the section with its "more" button is still
        // added.
        gridView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE;
        headerView?.addView(headerView2)
    }

    /**
     * Builds two mirrored TabLayouts: tabLayout1 in the header and tabLayout2 in the pinned bar.
     * Selecting a pinned tab only selects the same position in the header. The header's listener
     * then loads content and selects the pinned tab. Selecting a tab that is already selected
     * reports a reselection rather than onTabSelected, so the mirroring stops after one round and
     * each selection loads once.
     */
    private fun createNewsTitle(list: List<ContentType>, scope: String): View {
        val headerView2 = LayoutInflater.from(activity).inflate(R.layout.layout_news_header_view, headerView, false)
        val tabLayout2 = topHotBarFl?.findViewById<TabLayout>(R.id.tabLayout1)
        val tabLayout1 = headerView2.findViewById<TabLayout>(R.id.tabLayout1)
        val topTabLayoutListener = object : SelectBoldTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                pageIndex = 1
                val tabAt = tabLayout1.getTabAt(tab?.position ?: 0)
                tabAt?.select()
            }
        }
        val listener = object : SelectBoldTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                pageIndex = 1
                val value = tab?.tag as? ContentType
                contentForRecPageList(value)
                val tabAt = tabLayout2?.getTabAt(tab?.position ?: 0)
                tabAt?.select()
                DataHelper.saViewClickEvent(scope, value?.description,value?.description,value?.description)
            }
        }
        // Listeners are cleared and re-added so repeated calls do not stack handlers on the pinned
        // bar.
        tabLayout1?.clearOnTabSelectedListeners()
        tabLayout2?.clearOnTabSelectedListeners()
        tabLayout2?.addOnTabSelectedListener(topTabLayoutListener)
        tabLayout1.addOnTabSelectedListener(listener)
        tabLayout1?.removeAllTabs()
        tabLayout2?.removeAllTabs()
        // TabLayout selects the first tab added to an empty layout, so the header loop below fires
        // the header listener for the first type. That selection is what triggers the first
        // content load. The pinned tabs are added first, so their auto-select finds no header tab
        // yet at position 0.
        for (ll in list) {
            if(tabLayout2 == null){
                continue
            }
            val tab = tabLayout2.newTab()
            tab.text = ll.description
            tab.tag = ll
            tabLayout2.addTab(tab)
        }
        for (ll in list) {
            val tab = tabLayout1.newTab()
            tab.text = ll.description
            tab.tag = ll
            tabLayout1.addTab(tab)
        }
        return headerView2
    }

    /**
     * Opens an item by its contentType. An ACTIVITY item with a jump URL opens in NewsWebActivity.
     * VIDEO and INFORMATION items open in AsWebActivity, and LIVE items open in AgentWebActivity.
     * An ACTIVITY item with an empty jump URL, any other type, or a null item opens nothing.
     */
    private fun jumpUrl(item: ContentModel?) {
        val bannerJumpUrl = item?.bannerJumpUrl ?: ""
        val emplyBanner = item?.contentType == ContentType.ACTIVITY.value
        if (emplyBanner && bannerJumpUrl.isNotEmpty()) {
            NewsWebActivity.start(
                mActivity,
                item,
                bannerJumpUrl,
                null
            )
        } else if (item?.contentType == ContentType.VIDEO.value) {
            var h5Url = item.h5Url
            val self = User.getSelf()
            // the chat token, account and phone go only to the app's own pages
            if (self?.imUser != null && (h5Url?.startsWith(Api.HOST_MEETING + "/") == true || h5Url?.startsWith(Api.HOST_MEDICAL_PROJECT + "/") == true)) {
                // Values are percent-encoded and joined with '&', so they extend an existing query
                // string on h5Url. The user type, chat account, phone, token and name are added
                // only when the user has chat credentials.
                h5Url = h5Url + "&userType=1" +
                        "&accid=" + Uri.encode(self.imUser.imAccid) +
                        "&imAccid=" + Uri.encode(self.imUser.imAccid) +
                        "&mobile=" + Uri.encode(User.getSelf().phone) +
                        "&token=" + Uri.encode(self.imUser.token) +
                        "&name=" + Uri.encode(self.imUser.name)
            }
            AsWebActivity.start(
                mActivity,
                item,
                h5Url,
                null
            )
        } else if (item?.contentType == ContentType.INFORMATION.value) {
            val busTaskId = item.busTaskId
            // Defaults to the news detail page keyed by contentId, for example id 42 gives
            // NEWS_DETAILS?id=42. A non-empty busTaskId switches to the item's own h5Url, or ""
            // when that is null.
            var h5Url:String =Api.NEWS_DETAILS + "?id=" + item.contentId
            if (!busTaskId.isNullOrEmpty()){
                h5Url = item.h5Url ?: ""
            }
            AsWebActivity.start(
                mActivity,
                item,
                h5Url,
                null
            )
        } else if (item?.contentType == ContentType.LIVE.value) {
            var h5Url = item.h5Url
            val self = User.getSelf()
            // the chat token, account and phone go only to the app's own pages
            if (self?.imUser != null && (h5Url?.startsWith(Api.HOST_MEETING + "/") == true || h5Url?.startsWith(Api.HOST_MEDICAL_PROJECT + "/") == true)) {
                h5Url = h5Url + "&userType=1" +
                        "&accid=" + Uri.encode(self.imUser.imAccid) +
                        "&imAccid=" + Uri.encode(self.imUser.imAccid) +
                        "&mobile=" + Uri.encode(User.getSelf().phone) +
                        "&token=" + Uri.encode(self.imUser.token) +
                        "&name=" + Uri.encode(self.imUser.name)
            }
            AgentWebActivity.start(
                mActivity,
                h5Url,
                null
            )
        }
    }

    /**
     * Opens a module by key. "activity", "project" and "college" require authentication; otherwise
     * the notice dialog is shown and nothing else happens. "pop" and "information" both open the
     * information list, and unknown keys do nothing.
     */
    private fun jump(key: String) {
        if (key == "activity" || key == "project" || key == "college") {
            if (!Utils.isAuth()) {
                DialogUtils.showAuthNoticeDialog(mActivity)
                return
            }
        }
        when (key) {
            "live" -> {
                ContentListActivity.start(mActivity, ContentType.LIVE)
            }
            "video" -> {
                ContentListActivity.start(mActivity, ContentType.VIDEO)
            }
            "pop", "information" -> {
                ContentListActivity.start(mActivity, ContentType.INFORMATION)
            }
            "activity" -> {
                ContentListActivity.start(mActivity, ContentType.ACTIVITY)
            }
            "project" -> {
                // taskTypeNum is null until getUnReceivedTaskNum has returned a type with a
                // positive count, so the task type passed here can be null.
                MedicalProjectJumpUtils.jump(mActivity,taskTypeNum?.taskType,null)
            }
            "college" -> {
                if (JumpHelper.checkJumpForKey(mActivity, "leading_doctor_college_source")) {
                    CollegeActivity.start(mActivity)
                }
            }
        }
    }


    /**
     * Maps the same keys that jump handles to an analytics event id and label pair. A null or
     * unknown key returns null, so createTab sends no event for it.
     */
    private fun findFunctionEvent(key: String?): Pair<String, String>? {
        return when (key ?: return null) {
            "live" -> {
                "info_function_science_meeting_click" to "发现-功能栏学术会议"
            }
            "activity" -> {
                "info_function_activity_zone_click" to "发现-功能栏活动专区"
            }
            "video" -> {
                "info_function_video_zone_click" to "发现-功能栏视频专区"
            }
            "pop", "information" -> {
                "info_function_information_zone_click" to "发现-功能栏资讯专区"
            }
            "college" -> {
                "info_function_leading_doctor_college_click" to "发现-功能栏领医学院"
            }
            "project" -> {
                "info_function_medical_project_click" to "发现-功能栏医学项目"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Fetches unreceived task counts for the current user. It keeps the first type, by ascending
     * sort value (null counts as 0), whose num is above zero. For example, [sort 2 num 3, sort 1
     * num 0] keeps the sort-2 entry. The let runs even when the result is null, so the red dot is
     * hidden again when no type has tasks.
     */
    private fun getUnReceivedTaskNum() {
        ApiService.getUnReceivedTaskNum(User
                .getSelf().id, object : ProgressDialogCallBack<List<TaskTypeNum>>(null) {
                override fun onSuccess(arr: List<TaskTypeNum>) {
                    arr.sortedBy {
                        it.sort?.toInt() ?: 0
                    }.filter {
                        it.num?.let { num -> num > 0 } ?: false
                    }.getOrNull(0).let {
                        taskTypeNum = it
                        recyclerView?.findViewWithTag<View>("红点")?.visibility = if(taskTypeNum == null){
                            View.GONE
                        }else{
                            View.VISIBLE
                        }
                    }
                }
            })
    }

    /**
     * Wires one banner. The shared bannerImageAdapter field ends up holding the adapter of the
     * last banner built. Images fall back to defImgUrl. The loop time is in milliseconds, and the
     * lifecycle observer ties playback to this fragment.
     */
    private fun setBanner(
        banner: Banner<ContentModel, BannerImageAdapter<ContentModel>>,
        bannerList: List<ContentModel>?,
        autoPlayTime: Long,
        scope: String,
        eventId: Pair<String, String>?
    ) {
        bannerImageAdapter = object : BannerImageAdapter<ContentModel>(bannerList) {
            override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_image_round, parent, false)
                return BannerImageHolder(view)
            }

            override fun onBindView(
                holder: BannerImageHolder,
                data: ContentModel?,
                position: Int,
                size: Int
            ) {
                Glide.with(holder.itemView)
                    .load(data?.bannerImageUrl ?: defImgUrl)
                    .into(holder.imageView)
            }
        }
        // Clicks need authentication. A banner with a jump URL gets the doctor id, encoded real
        // name and login name appended, then opens in AgentWebActivity. Without a URL, only the
        // "学术专栏" scope opens the academic column page, when JumpHelper allows it. The analytics
        // events are sent in either case.
        val listener: OnBannerListener<ContentModel> = OnBannerListener<ContentModel> { data, position ->
            if (!Utils.isAuth()) {
                DialogUtils.showAuthNoticeDialog(mActivity)
                return@OnBannerListener
            }
            var eventName = data.title
            var jumpUrl = data.bannerJumpUrl
            if (!TextUtils.isEmpty(jumpUrl)) {
                val self = User.getSelf()
                jumpUrl = ApiService.addParam(
                    jumpUrl, "doctorId=" + self.id + "&doctorName=" + Uri.encode(self.realName)
                            + "&doctorPhone=" + self.loginName
                )
                AgentWebActivity.start(
                    activity,
                    jumpUrl,
                    null
                )
            } else if (scope == "学术专栏") {
                if (JumpHelper.checkJumpForKey(mActivity, "academic_column_source")) {
                    AcademicColumnsActivity.start(mActivity)
                }
                eventName = "学术专栏"
            }
            if (eventId != null) {
                UmHelper.sendEvent(eventId?.first, eventId?.second)
            }
            DataHelper.saViewClickEvent(scope, scope, data.bannerImageUrl, eventName)
        }
        bannerImageAdapter?.setOnBannerListener(listener)
        banner.setAdapter(bannerImageAdapter)
        banner.setIndicator(RectangleIndicator(mActivity))
        banner.setIndicatorSpace(BannerUtils.dp2px(4f))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(14f))
        banner.setLoopTime(autoPlayTime)
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(8f))
        banner.setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, BannerUtils.dp2px(9f)))
        banner.addBannerLifecycleObserver(this)
    }

    /**
     * Requests the Discover section config for the current user. Only success is handled, so a
     * failed request leaves the current header in place.
     */
    private fun queryDiscoverIndexCfg() {
        ApiService.queryDiscoverIndexCfg(
            "discover_index",
            "lywl",
            "app",
            User
                .getSelf().id,
            object : ProgressDialogCallBack<GlobalConfigModel>(null) {
                override fun onSuccess(glbCfg: GlobalConfigModel) {
                    pareData(glbCfg.configData!!)
                }
            })
    }

    /**
     * Renders one config array into headerView. A non-empty array first clears the header, which
     * also detaches the cached tab header so it can be re-added at the end. Entries with an
     * unknown type are skipped. Section order follows array order.
     */
    private fun pareData(configData: String) {
        val jsonArray = JSONArray(configData)
        val size = jsonArray.length()
        if(size > 0){
            headerView?.removeAllViews()
        }
        for (i in 0..size) {
            val optJSONObject = jsonArray.optJSONObject(i)
            // The height is a string; if it does not parse as an int, each branch falls back to
            // its own default (150 for the top banner, 80 for the others).
            val height = optJSONObject?.optString("height")
            val dataJson = optJSONObject?.optString("data")
            val h5Url = optJSONObject?.optString("h5Url")
            when(optJSONObject?.optString("type")){
                "indexMoudle" -> {
                    val mDiscoverTabList: List<DiscoverTabModel?> = gson.fromJson(
                        dataJson,
                        object : TypeToken<List<DiscoverTabModel?>?>() {}.type
                    )
                    createTab(
                        mDiscoverTabList as List<DiscoverTabModel>,
                        "金刚区按钮"
                    )
                }
                "topBanner" -> {
                    val bannerModel = gson.fromJson<NewBannerModel>(
                        dataJson,
                        NewBannerModel::class.java
                    )
                    val list = bannerModel.bannerDetailListVO
                    // rotationTime is in seconds, default "3", so the banner loop time becomes 3 ×
                    // 1000 = 3000 ms.
                    val value = bannerModel.rotationTime ?: "3"
                    val layoutId: Int = R.layout.layout_news_header_top_banner
                    // An empty top banner gets one placeholder item with the default image so the
                    // slot is never blank. A null list is passed through unchanged.
                    if ((list?.size ?: 0) == 0 && list != null) {
                        val model = ContentModel()
                        model.bannerImageUrl =defImgUrl
                        (list as MutableList<ContentModel>).add(model)
                    }
                    createBanner(
                        height?.toIntOrNull() ?: 150,
                        list,
                        layoutId,
                        value.toLong() * 1000,
                        "顶部Banner",
                        "info_top_banner_click" to "发现-顶部Banner"
                    )
                }
                "advertPosition" -> {
                    val bannerModel = gson.fromJson<NewBannerModel>(
                        dataJson,
                        NewBannerModel::class.java
                    )
                    val list = bannerModel.bannerDetailListVO
                    val value = bannerModel.rotationTime ?: "3"
                    val layoutId: Int = R.layout.layout_news_header_banner
                    // Ad and science-column banners are added only when they have at least one
                    // item; otherwise the section is left out.
                    if ((list?.size ?: 0) > 0) {
                        createBanner(
                            height?.toIntOrNull() ?: 80,
                            bannerModel.bannerDetailListVO,
                            layoutId,
                            value.toLong() * 1000,
                            "中部广告位",
                            "info_advert_position_click" to "发现-中部广告位"
                        )
                    }
                }
                "scienceColumn" -> {
                    val bannerModel = gson.fromJson<NewBannerModel>(
                        dataJson,
                        NewBannerModel::class.java
                    )
                    val list = bannerModel.bannerDetailListVO
                    val value = bannerModel.rotationTime ?: "3"
                    val layoutId: Int = R.layout.layout_news_header_banner
                    if ((list?.size ?: 0) > 0) {
                        createBanner(
                            height?.toIntOrNull() ?: 80,
                            bannerModel.bannerDetailListVO,
                            layoutId,
                            value.toLong() * 1000,
                            "学术专栏",
                            "info_science_column_click" to "发现-学术专栏"
                        )
                    }
                }
                "livePreview" -> {
                    val live: List<ContentModel> = gson.fromJson(
                        dataJson,
                        object : TypeToken<List<ContentModel>>() {}.type
                    )
                    createLiveLayout(live, "直播预告内容")
                }
                "patientRecruit" -> {
                    val patientRecruit: List<PatientRecruit>? = gson.fromJson(
                        dataJson,
                        object : TypeToken<List<PatientRecruit?>?>() {}.type
                    )
                    createPatientRecruitLayout(patientRecruit, "招募专区内容", h5Url)
                }
            }
        }
        // The tab header is created only on the first call. After it is appended, the scroll
        // listeners are reset for the new header and the task badge is refreshed.
        val headerView1 = newsTitleLayout ?: createNewsTitle(listOf(ContentType.HOT, ContentType.INFORMATION,ContentType.VIDEO,ContentType.LIVE,ContentType.ACTIVITY), "内容中心TAB按钮")
        newsTitleLayout = headerView1
        headerView?.addView(headerView1)
        setScrollListener()
        getUnReceivedTaskNum()
    }

    /**
     * Patient recruitment section: "more" opens the h5Url of the config entry, an item opens its
     * own detail URL, and the list's parent container is hidden when the list is null or empty.
     */
    private fun createPatientRecruitLayout(
        patientRecruit: List<PatientRecruit>?,
        scope: String /*SA*/,
        h5Url: String?
    ) {
        val headerView2 =
            LayoutInflater.from(activity).inflate(R.layout.layout_news_header_patient_recruit, headerView, false)
        val gridView = headerView2.findViewById<RecyclerView>(R.id.recyclerView)

        headerView2.findViewById<View>(R.id.moreTv).setOnClickListener {
            UmHelper.sendEvent("info_patient_recruit_view_more_click", "发现-患者招募查看更多")
            AgentWebActivity.start(
                activity,
                h5Url,
                null
            )
            DataHelper.saViewClickEvent(
                "招募专区查看更多按钮",
                "查看更多",
                "招募专区查看更多按钮",
                "招募专区查看更多按钮"
            )
        }

        val adapter = PatientRecruitAdapter()
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view1: View?, position: Int ->
                val model = adapter.data[position] as? PatientRecruit
                UmHelper.sendEvent("info_patient_recruit_content_click", "发现-患者招募内容")
                AgentWebActivity.start(
                    activity,
                    model?.detailH5Url,
                    null
                )
                DataHelper.saViewClickEvent(
                    scope,
                    scope,
                    model?.taskId,
                    model?.taskName
                )
            }
        gridView.adapter = adapter
        adapter.setNewData(patientRecruit)
        (gridView.parent as ViewGroup).visibility = if (patientRecruit.isNullOrEmpty()) View.GONE else View.VISIBLE;
        headerView?.addView(headerView2)
    }

    /**
     * Removes any earlier listener before adding a new one, so repeated config reloads leave
     * exactly one TopMagnetListener and one ColorListener on the list.
     */
    private fun setScrollListener() {
        listener?.let {
            recyclerView?.removeOnScrollListener(it)
        }
        listener = TopMagnetListener(topHotBarFl, R.id.newsLl)
        recyclerView?.addOnScrollListener(listener!!)

        listener1?.let {
            recyclerView?.removeOnScrollListener(it)
        }
        listener1 = ColorListener(mTopBtn, R.id.holdView)
        recyclerView?.addOnScrollListener(listener1!!)
    }

    /**
     * Loads one page of content for a type. A null type sends "" and labels items with the default
     * tab name. A non-zero result code clears the list.
     */
    private fun contentForRecPageList(contentType: ContentType?) {
        val ct = contentType?.value ?: ""
        val name = contentType?.description ?: "精选"
        ApiService.contentForRecPageList(User
            .getSelf(), "LM", ContentPosition.DIS_MOD.value, pageIndex, pageSize, ct, object : ProgressDialogCallBack<String>(
            Utils.createProgress(mActivity)
        ) {
            override fun onSuccess(data: String) {
                val cbModel = Utils.parsePageResult(data, DiscoverContentModel::class.java)
                finishRefresh()
                if (cbModel.code != 0) {
                    mAdapter.setNewData(null)
                    showEmptyView()
                    return
                }

                val list = cbModel.data
                list.forEach {
                    it.tabName = name
                }
                // Only a typed tab on page 1 with results gets a trailing "Footer" row, and
                // load-more is then turned off. For example, VIDEO page 1 with 10 items gives 11
                // rows and no further paging. Otherwise load-more stays on unless the result's
                // pages is -1.
                var addFooter = list.isNotEmpty() && ct != "" && pageIndex == 1
                if (addFooter) {
                    val data = DiscoverContentModel().apply {
                        this.contentType = "Footer"
                        tabName = name
                    }
                    list.add(data)
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    addFooter = cbModel.pages == -1
                    refreshLayout?.setEnableLoadMore(!addFooter)
                }
                finishRefresh()
                mAdapter.setNewsData(pageIndex, list)

                showEmptyView()
                // Each successful load requests another ad row.
                loadAd()
            }

            override fun onError(e: ApiException) {
                // Rolls back the load-more increment and clears the list.
                if (pageIndex > 1) pageIndex--
                finishRefresh()
                mAdapter.setNewData(ArrayList())
                showEmptyView()
            }
        })
    }

    /**
     * Always detaches the previous empty view, then adds a new one only when the data is empty. Ad
     * and footer rows count as data.
     */
    private fun showEmptyView() {
        val empty = mAdapter.data.size == 0
        mAdapter.removeHeaderView(emptyView)
        if (empty) {
            emptyView = Utils.createView(
                mActivity,
                R.layout.data_empty_view,
                400,
                recyclerView,
                "暂无相关内容哦！"
            )
            mAdapter.addHeaderView(emptyView)
        }
    }

    /**
     * Ends both indicators, because the same request serves refresh and load-more.
     */
    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_news
    }

    /**
     * Ads are resumed before the base call. Each resume reloads the config and the task count,
     * which is why header rebuilding reuses the cached tab header and replaces the scroll
     * listeners.
     */
    override fun onResume() {
        for (ad in mNativeAdList) {
            ad?.resume()
        }
        super.onResume()
        Log.d(TAG, "news onResume: ")
        MedicalFloatHelper.show()
        setStatusBarColor()
        queryDiscoverIndexCfg()
        getUnReceivedTaskNum()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: news")
        MedicalFloatHelper.hide()
    }

    /**
     * 设置状态栏颜色
     */
    private fun setStatusBarColor() {
        val topBar = mTopBtn
        if (topBar != null) {
            if (topBar.visibility == View.VISIBLE) {
                QMUIStatusBarHelper.setStatusBarLightMode(mActivity)
            }
            if (topBar.visibility == View.GONE) {
                QMUIStatusBarHelper.setStatusBarDarkMode(mActivity)
            }
        }
    }

    override fun onDestroy() {

        // Destroys every ad created during this fragment's life, not only the last one.
        for (ad in mNativeAdList) {
            ad?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Creates a new native ad on every call and keeps it in mNativeAdList. The request is sent
     * only when the fragment is attached to an activity, using the screen width in dp.
     */
    private fun loadAd() {
       mNativeAd = NativeAd(
            mActivity, AdConstants.SPACE_ID_NATIVE_TYPE_1,
            object : NativeAdListener {
                override fun onAdFailed(code: Int) {
                    Log.i("BeiZis", "Native ad onAdFailed $code")
                    mIsLoading = false
                }

                /**
                 * 接收请求广告物料数据返回结果数据
                 */
                override fun onAdLoaded(adView: View) {
                    Log.i("BeiZis", "Native ad onAdLoaded")
                    mIsLoading = false
                    // More than four rows puts the ad at FIRST_AD_POSITION (3); otherwise it goes
                    // at the last index, never below 0. For example, 3 rows gives index 2, before
                    // the last row, and 0 rows gives index 0.
                    mAdPosition = if (mAdapter.data.size > 4) {
                        FIRST_AD_POSITION
                    } else {
                        maxOf(mAdapter.data.size - 1, 0)
                    }
                    mAdViewPositionMap[adView] = mAdPosition
                    mAdapter.addData(mAdPosition, ContentModel().apply {
                        this.adView = adView
                        this.setItemType("ad")
                    })
                }

                /**
                 * 展示广告回调
                 */
                override fun onAdShown() {
                    Log.i("BeiZis", "Native ad onAdShown")
                }

                /**
                 * 广告关闭回调
                 */
                override fun onAdClosed() {
                    Log.i("BeiZis", "Native ad onAdClosed")
                }

                override fun onAdClosed(adView: View) {
                    // Finds the row that holds the closed ad view and removes it; nothing happens
                    // when the row is already gone.
                    val index = mAdapter.data.indexOfFirst { it?.adView == adView }
                    if (index >= 0) {
                        mAdapter.remove(index)
                    }
                }

                /**
                 * 点击广告回调
                 */
                override fun onAdClick() {
                    Log.i("BeiZis", "Native ad onAdClick")
                }
            }, 5000, 1
        )
        mNativeAdList.add(mNativeAd)
        activity?.let {

            mNativeAd?.loadAd(UiUtil.getScreenWidthDp(it), 0F)
        }


    }

    @Subscriber(tag = "notice_new_view")
    fun showNewNotice(str: String) {
    }
}
