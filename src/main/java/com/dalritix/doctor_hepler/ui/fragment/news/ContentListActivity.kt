/*
 * Shows a paged list of one kind of content, whose ContentType arrives as a JSON string in the
 * intent. initView decodes the type, wires the three adapters and picks the first loader to call.
 * Later, tabs, the label row, the drop-down condition panel and pull-to-refresh each update the
 * shared filter fields (code, mLabelModel, selectLabelId and the selected entry of sortedList),
 * reset mPageIndex and call pullData, which dispatches to the same per-type loaders. The condition
 * panel counts as open whenever its height is above zero; invisibleAnimator toggles it, and both
 * back paths test that height before leaving. Item clicks open a web page and add the user's chat
 * details only for two known hosts.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentLabelModel
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentPosition
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.DictModel
import com.dalritix.doctor_hepler.model.NewBannerModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.activity.NewsWebActivity
import com.dalritix.doctor_hepler.ui.adapter.ConditionAdapter
import com.dalritix.doctor_hepler.ui.adapter.ContentModelAdapter
import com.dalritix.doctor_hepler.ui.adapter.NewsTagAdapter
import com.dalritix.doctor_hepler.ui.widget.SelectBoldTabSelectedListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_content_list.*

import me.jessyan.autosize.utils.AutoSizeUtils

import org.simple.eventbus.EventBus

class ContentListActivity : BaseToolbarActivity1() {

    /**
     * Code of the DictModel on the selected tab. The live loader sends it as a filter, and
     * listBannerConfig uses it as the banner position, falling back to "4" while it is null.
     */
    private var code: String? = null
    /**
     * Label id picked in the condition panel, with "" meaning none. This is separate from
     * mLabelModel, the label chosen in the horizontal tag row.
     */
    private var selectLabelId: String? = ""

    /**
     * Header that last opened the panel (typeLayout or sortLayout). invisibleAnimator highlights
     * it only while the panel is opening.
     */
    private var selectView: View? = null

    /**
     * Disease labels stored by getLabelInfoListByPid. It stays null until the first reply arrives
     * and is loaded into the panel when the type header is tapped.
     */
    private var conditionDataList: MutableList<ContentLabelModel>? = null

    /**
     * While the panel is open, the toolbar back button only closes it and stays on the screen.
     */
    override fun onLeftBackPass() {
        if (this.condition.height > 0) {
            invisibleAnimator()
        } else {
            super.onLeftBackPass()
        }
    }


    /**
     * The system back key follows the same rule as the toolbar back button.
     */
    override fun doOnBackPressed() {
        if (this.condition.height > 0) {
            invisibleAnimator()
        } else {
            super.doOnBackPressed()
        }
    }


    /**
     * Main content list; its item clicks and spacing are set up in initAdapter.
     */
    private val mAdapter = ContentModelAdapter(null)
    private val mTagAdapter = NewsTagAdapter()

    /**
     * One panel adapter is shared by the disease list and the sort list; the header handlers swap
     * its data before toggling.
     */
    private val conditionAdapter = ConditionAdapter()
    override fun canDragBack(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_content_list;
    }

    override fun initData() {
    }

    private var mType: ContentType? = null
    private var mLabelModel: ContentLabelModel? = null

    override fun initView() {
        // A missing extra is parsed as "". If that leaves mType null, every when block below falls
        // to its else branch and loads the live list.
        mType = Gson().fromJson(intent.getStringExtra(TYPE) ?: "", ContentType::class.java)
        title = getTitleForType()
        initAdapter()

        // The search screen receives the raw JSON type string, not the decoded enum.
        editView?.setOnClickListener {
            ContentSearchActivity.start(this, intent.getStringExtra(TYPE) ?: "")
        }

        // Fetches the tag row first, so mLabelModel can be matched by labelId once the list
        // arrives.
        labelsWithContentType()

        setRefreshLayout(refreshView, true, true)
        // The panel data is swapped before toggling. Tapping a second header while the panel is
        // open therefore closes it rather than switching lists.
        typeLayout.setOnClickListener { view ->
            selectView = view
            conditionAdapter.setNewData(conditionDataList)
            invisibleAnimator()
        }

        sortLayout.setOnClickListener { view ->
            selectView = view
            conditionAdapter.setNewData(sortedList)
            invisibleAnimator()
        }

        // The dimmed background only exists while the panel is open; tapping it closes the panel.
        bgView.setOnClickListener {
            if (condition.height > 0) {
                invisibleAnimator()
            }
        }

        conditionList.adapter = conditionAdapter

        // Single choice: every entry is cleared, then the tapped one is marked. Only sort entries
        // carry "desc" or "asc", so that field decides which header to relabel. For example,
        // picking the "asc" entry relabels the sort header, and getSort then returns "asc". A
        // disease entry instead stores its labelId as selectLabelId.
        conditionAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                for (raw in adapter.data) {
                    val data = raw as ContentLabelModel
                    data.isSelect = false
                }
                val model = adapter.data[position] as ContentLabelModel
                model.isSelect = true
                adapter.notifyDataSetChanged()
                if (model.sort == "desc" || model.sort == "asc") {
                    sort.text = model.labelName ?: "排序"
                } else {
                    type.text = model.labelName ?: "疾病领域"
                    selectLabelId = model.labelId?.toString()
                }
                invisibleAnimator()
                // Any new filter restarts from the first page.
                mPageIndex = 1
                pullData()
            }

        // Blank 20dp footer, giving space below the last item.
        val footView = View(this)
        footView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(footView.context, 20f)
        )
        mAdapter.addFooterView(footView)

        // A tab change stores that tab's code and restarts paging. Only LIVE and ACTIVITY use
        // tabs, so other types ignore it.
        tabLayout.addOnTabSelectedListener(object : SelectBoldTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                code = (tab?.tag as? DictModel)?.code
                mPageIndex = 1
                when (mType) {
                    ContentType.LIVE -> {
                        contentForLivePageList()
                    }
                    ContentType.ACTIVITY -> {
                        listBannerConfig()
                    }
                    else -> {

                    }
                }
            }
        })
        // First load per type. LIVE and ACTIVITY fetch their tabs first; the content load follows
        // from contentLiveStatus selecting a tab, or from activityTitle calling listBannerConfig.
        when (mType) {
            ContentType.LIVE -> {
                tabLayout.visibility = View.VISIBLE
                contentLiveStatus()
            }
            ContentType.INFORMATION -> {
                contentForInformationPageList()
            }
            ContentType.VIDEO -> {
                contentForVideoPageList()
            }
            ContentType.ACTIVITY -> {
                searchGroup.visibility = View.GONE
                tabLayout.visibility = View.VISIBLE
                tabLayout.tabMode = TabLayout.MODE_FIXED
                activityTitle()
            }
            else -> {
                contentForLivePageList()
            }
        }
    }

    private fun initAdapter() {
        recyclerView.adapter = mAdapter
        tagRecyclerView.adapter = mTagAdapter
        mAdapter.setEmptyView(
            Utils.createView(
                this, R.layout.data_empty_view,
                recyclerView as ViewGroup, "暂无相关内容哦！"
            )
        )
        mAdapter.bindToRecyclerView(recyclerView)
        // Items whose isAuth is "1" show the auth notice instead of opening when Utils.isAuth() is
        // false.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            if ("1" == item.isAuth && !Utils.isAuth()) {
                DialogUtils.showAuthNoticeDialog(this)
                return@setOnItemClickListener
            }
            jumpWebUrl(item)
        }
        // Vertical spacing. Activity items get 10dp above each one. Other types get 18dp, except
        // the first item when the tag row has labels. With labels, position 0 gets 0 and position
        // 1 gets 18dp; without labels, every item gets 18dp.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (mType?.value == ContentType.ACTIVITY.value) {
                    outRect.top = AutoSizeUtils.dp2px(this@ContentListActivity, 10f)
                } else {
                    val position = parent.getChildAdapterPosition(view)
                    if (mTagAdapter.data.size > 0) {
                        //有标签时第一项不加上边距
                        if (position > 0) {
                            outRect.top = AutoSizeUtils.dp2px(this@ContentListActivity, 18f)
                        }
                    } else {
                        outRect.top = AutoSizeUtils.dp2px(this@ContentListActivity, 18f)
                    }
                }
            }
        })
        // Tapping the already selected tag moves the selection to the entry named "全部" and makes
        // it mLabelModel. Tapping any other tag clears all flags and selects the tapped one.
        // Either way, the panel filters are reset and page 1 is reloaded.
        mTagAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as ContentLabelModel
            mLabelModel = model
            if (model.isSelect) {//选择全部
                for (data in adapter.data) {
                    val tabLabelModel = (data as ContentLabelModel)
                    if ("全部" == tabLabelModel.labelName) {
                        tabLabelModel.isSelect = true
                        mLabelModel = tabLabelModel
                    } else {
                        tabLabelModel.isSelect = false
                    }
                }
            } else {//取消其它全部
                for (data in adapter.data) {
                    (data as ContentLabelModel).isSelect = false
                }
                mLabelModel?.isSelect = true
            }
            resetConditionTitle()
            mPageIndex = 1
            pullData()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A new tag wipes the panel filters: no sort, no disease label and default header texts. The
     * panel closes if it is open.
     */
    private fun resetConditionTitle() {
        for (model in sortedList) {
            model.isSelect = false
        }
        type.text = "疾病领域"
        sort.text = "排序"
        selectLabelId = ""
        selectView = null
        if (condition.height > 0) {
            invisibleAnimator()
        }
    }

    /**
     * Activity items with a non-empty bannerJumpUrl open NewsWebActivity; the local named title
     * holds that URL. Every other item needs a non-empty h5Url, or the click does nothing.
     */
    private fun jumpWebUrl(item: ContentModel?) {
        val title = item?.bannerJumpUrl ?: ""
        val isActivity = item?.viewItemType() == ContentType.ACTIVITY.value
        if (isActivity && title.isNotEmpty()) {
            NewsWebActivity.start(
                this@ContentListActivity,
                item, title, null
            )
        } else {
            var h5Url = item?.h5Url

            if (h5Url.isNullOrEmpty()) {
                return
            }

            // The chat details are added only when a current user with an imUser exists and the
            // URL starts with one of the two Api hosts followed by "/".
            val imUser = User.getSelf()?.imUser
            // the chat token, account and phone go only to the app's own pages
            if (imUser != null && (h5Url.startsWith(Api.HOST_MEETING + "/") || h5Url.startsWith(Api.HOST_MEDICAL_PROJECT + "/"))) {
                // Each value goes through Uri.encode so spaces, '&' or '=' in a name or token
                // cannot split the query. Every pair begins with '&' and is appended directly to
                // h5Url.
                val url = "&userType=1" +
                        "&accid=${Uri.encode(imUser.imAccid)}" +
                        "&imAccid=${Uri.encode(imUser.imAccid)}" +
                        "&mobile=${Uri.encode(User.getSelf().phone)}" +
                        "&token=${Uri.encode(imUser.token)}" +
                        "&name=${Uri.encode(imUser.name)}"
                h5Url += url
            }

            AsWebActivity.start(this@ContentListActivity, item, h5Url, null)
        }
    }

    /**
     * Information loader. The local selectLabelId is the tag-row label and shadows the field;
     * this.selectLabelId is the panel label. Both default to "".
     */
    private fun contentForInformationPageList() {
        val selectLabelId = mLabelModel?.labelId?.toString() ?: ""
        ApiService.contentForInformationPageList(
            User.getSelf(), null,
            "LM",
            ContentPosition.DIS_MOD.value,
            mType?.value,
            selectLabelId,
            this.selectLabelId ?: "",
            getSort(),
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<MutableList<ContentModel>>(Utils.createProgress(this)) {
                // After the page is shown, the disease list is refreshed under the current tag-row
                // label, using scope "100010001" and type "information".
                override fun onSuccess(list: MutableList<ContentModel>) {
                    refreshFinish()
                    for (model in list) {
                        model.setItemType(mType?.value ?: "")
                    }
                    mAdapter.setNewsData(mPageIndex, list)
                    getLabelInfoListByPid(selectLabelId, "100010001", "information")
                }

                // A failed later page rolls mPageIndex back so the next load-more asks for the
                // same page; page 1 is never decremented.
                override fun onError(e: ApiException) {
                    if (mPageIndex > 1) mPageIndex--
                    refreshFinish()
                    Utils.toast(e)
                }
            })
    }

    /**
     * The two sort choices offered by the sort header. None are selected at first, so getSort
     * returns "".
     */
    private val sortedList = arrayListOf<ContentLabelModel>(
        ContentLabelModel(labelName = "时间由近到远", sort = "desc"),
        ContentLabelModel(labelName = "时间由远到近", sort = "asc")
    )

    /**
     * Returns the sort of the first selected entry, or "" when nothing is picked.
     */
    private fun getSort(): String {
        return sortedList.firstOrNull {
            it.isSelect
        }?.sort ?: ""
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Marks the entry matching the field selectLabelId (the panel pick, not the labelId argument),
     * so a reopened panel shows the current choice. An empty or null reply stores the list but
     * leaves conditionTitle as it was.
     */
    private fun getLabelInfoListByPid(labelId: String, scopeCode: String, contentType: String) {
        ApiService.getLabelInfoListByPid(User.getSelf().id, labelId, scopeCode
            , "disease", contentType,
            object : ProgressDialogCallBack<MutableList<ContentLabelModel>>(null) {
                override fun onSuccess(list: MutableList<ContentLabelModel>?) {
                    val firstOrNull = list?.firstOrNull {
                        it.labelId.toString() == selectLabelId
                    }
                    firstOrNull?.isSelect = true

                    conditionDataList = list

                    if (!list.isNullOrEmpty()) {
                        conditionTitle.visibility = View.VISIBLE
                    }

                }
            })

    }

    /**
     * Same flow as the information loader, but its disease list uses scope "100010002" and type
     * "video".
     */
    private fun contentForVideoPageList() {
        val selectLabelId = mLabelModel?.labelId?.toString() ?: ""
        ApiService.contentForVideoPageList(
            User.getSelf(), null,
            "LM",
            ContentPosition.DIS_MOD.value,
            mType?.value,
            selectLabelId,
            this.selectLabelId ?: "",
            getSort(),
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<MutableList<ContentModel>>(Utils.createProgress(this)) {
                override fun onSuccess(list: MutableList<ContentModel>) {
                    refreshFinish()
                    for (model in list) {
                        model.setItemType(mType?.value ?: "")
                    }
                    mAdapter.setNewsData(mPageIndex, list)
                    getLabelInfoListByPid(selectLabelId, "100010002", "video")
                }

                override fun onError(e: ApiException) {
                    if (mPageIndex > 1) mPageIndex--
                    refreshFinish()
                    Utils.toast(e)
                }
            })
    }

    /**
     * The live loader sends the tag-row label, which may be null, and the tab code. It sends
     * neither a sort nor a panel label.
     */
    private fun contentForLivePageList() {
        ApiService.contentForLivePageList(
            User.getSelf(), null,
            "LM",
            ContentPosition.DIS_MOD.value,
            mType?.value,
            mLabelModel?.labelId?.toString(),
            code ?: "",
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<MutableList<ContentModel>>(Utils.createProgress(this)) {
                override fun onSuccess(list: MutableList<ContentModel>) {
                    refreshFinish()
                    for (model in list) {
                        model.setItemType(mType?.value ?: "")
                    }
                    mAdapter.setNewsData(mPageIndex, list)
                }

                override fun onError(e: ApiException) {
                    if (mPageIndex > 1) mPageIndex--
                    refreshFinish()
                    Utils.toast(e)
                }
            })
    }

    /**
     * 活动专区
     */
    private fun listBannerConfig() {
        // Banner lists are always loaded as page 1. Without a tab code, position "4" is used.
        mPageIndex = 1
        val positionCd = code ?: "4"
        //广告配置
        ApiService.listBannerConfig(positionCd, "2",
            object : ProgressDialogCallBack<NewBannerModel>(Utils.createProgress(this)) {
                override fun onSuccess(model: NewBannerModel) {
                    val bannerDetailListVO = model.bannerDetailListVO
                    bannerDetailListVO?.forEach {
                        it.setItemType(ContentType.ACTIVITY.value)
                    }
                    mAdapter.setNewsData(mPageIndex, bannerDetailListVO)
                }

                override fun onError(e: ApiException) {
                    Utils.toast(e)
                }
            })
    }

    /**
     * 活动专区
     */
    private fun activityTitle() {
        // Builds one tab per zone type, each tagged with its DictModel. It takes the first code
        // and loads that zone's banners directly.
        ApiService.activityZoneTypeList(object :
            ProgressDialogCallBack<MutableList<DictModel>>(Utils.createProgress(this)) {
            override fun onSuccess(list: MutableList<DictModel>) {
                tabLayout.removeAllTabs()
                for (model in list) {
                    tabLayout.addTab(tabLayout.newTab().also {
                        it.text = model.name
                        it.tag = model
                    })
                }
                if (list.size > 0) {
                    code = list[0].code
                }
                listBannerConfig()
            }

            override fun onError(e: ApiException) {
                Utils.toast(e)
            }
        })
    }

    /**
     * Builds the live-status tabs and selects the first entry whose haveData is true, or the first
     * tab if none has data. For example, with [false, true, true], index 1 is chosen. The tab
     * listener then loads the live list.
     */
    private fun contentLiveStatus() {
        ApiService.contentLiveStatus(
            User.getSelf().id,
            object : ProgressDialogCallBack<MutableList<DictModel>>(Utils.createProgress(this)) {
                override fun onSuccess(list: MutableList<DictModel>) {
                    tabLayout.removeAllTabs()
                    for (model in list) {
                        tabLayout.addTab(tabLayout.newTab().also {
                            it.text = model.name
                            it.tag = model
                        })
                    }

                    //默认选中第一个 haveData 项
                    val indexOfFirst = list.indexOfFirst {
                        it.haveData
                    }
                    if (indexOfFirst >= 0) {
                        code = list[indexOfFirst].code
                        tabLayout.selectTab(tabLayout.getTabAt(indexOfFirst))
                    } else {
                        if (list.isNotEmpty()) {
                            code = list[0].code
                            tabLayout.selectTab(tabLayout.getTabAt(0))
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    Utils.toast(e)
                }
            })
    }

    /**
     * Reloads the tag row. The previous mLabelModel is found again by labelId in the new list and
     * marked selected, so the choice survives a refresh. The row is hidden when the list is empty.
     */
    private fun labelsWithContentType() {
        ApiService.labelsWithContentType(
            User.getSelf(),
            "LM",
            ContentPosition.DIS_MOD.value,
            mType?.value,
            object :
                ProgressDialogCallBack<MutableList<ContentLabelModel>>(null) {
                override fun onSuccess(list: MutableList<ContentLabelModel>?) {
                    refreshFinish()
                    if (list != null) {
                        val model: ContentLabelModel? = list.firstOrNull {
                            mLabelModel?.labelId == it.labelId
                        }
                        if (model != null) {
                            mLabelModel = model
                            model.isSelect = true
                        }
                    }
                    mTagAdapter.setNewData(list)
                    tagRecyclerView.visibility = if (mTagAdapter.data.size > 0) View.VISIBLE else View.GONE
                }

                override fun onError(e: ApiException) {
                    refreshFinish()
                    Utils.toast(e)
                }
            })
    }

    /**
     * Posts "0" under the tag "notice_new_view" on the default EventBus when responseCode is 0;
     * any other code shows responseMsg in a toast.
     */
    private fun meetingRead() {
        val userId = User.getSelf()?.id ?: ""
        ApiService.meetingRead(
            userId,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(data: String) {
                    val parseResponseResult = Utils.parseResponseResult(data)
                    if (parseResponseResult != null) {
                        if (parseResponseResult.responseCode != 0) {
                            Toast.makeText(
                                this@ContentListActivity,
                                parseResponseResult.responseMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            EventBus.getDefault().post("0", "notice_new_view")
                        }
                    }
                }
            })
    }

    /**
     * Ends both refresh and load-more, since callers do not track which gesture started the
     * request.
     */
    private fun refreshFinish() {
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
    }

    /**
     * After the base handling, a pull-to-refresh also reloads the tag row.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        labelsWithContentType()
    }

    /**
     * Per-type dispatch shared by panel, tag and tab reloads. It mirrors the initial when block,
     * but ACTIVITY loads banners here instead of fetching tabs.
     */
    override fun pullData() {
        when (mType) {
            ContentType.LIVE -> {
                contentForLivePageList()
            }
            ContentType.INFORMATION -> {
                contentForInformationPageList()
            }
            ContentType.VIDEO -> {
                contentForVideoPageList()
            }
            ContentType.ACTIVITY -> {
                listBannerConfig()
            }
            else -> {
                contentForLivePageList()
            }
        }
    }

    /**
     * Falls back to "学术会议" when the type or its titleStr is null.
     */
    private fun getTitleForType(): String {
        return mType?.titleStr ?: "学术会议"
    }

    /**
     * 隐藏 或 显示布局
     */
    private fun invisibleAnimator(): Unit {
        val isHidden = condition.height == 0
        val height = if (conditionAdapter.data.size >= 10) {
            //最多显示10个
            500f
        } else {
            conditionAdapter.data.size * 50f
        }
        val toHeight = AutoSizeUtils.dp2px(this, height)
        // A header stays highlighted only if it opened the panel and the panel is now opening;
        // closing clears both headers.
        typeLayout?.isSelected = selectView == typeLayout && isHidden
        sortLayout?.isSelected = selectView == sortLayout && isHidden
        bgView?.visibility = if (isHidden) View.VISIBLE else View.GONE
        val animator = ValueAnimator.ofInt(if (isHidden) 0 else toHeight, if (isHidden) toHeight else 0)
        animator.duration = 200
        animator.addUpdateListener {
            val params = condition.layoutParams
            params.height = (it.animatedValue as Int)
            condition.layoutParams = params
        }
        animator.start()
    }

    companion object {
        const val TAG = "ContentListActivity"
        const val TYPE = "TYPE"

        @JvmStatic
        fun start(context: Context, type: ContentType) {
            // Each type maps to a key checked by JumpHelper.checkJumpForKey; other types use "".
            val key = when (type) {
                ContentType.LIVE -> "science_meeting_source"
                ContentType.INFORMATION -> "information_zone_source"
                ContentType.VIDEO -> "video_zone_source"
                ContentType.ACTIVITY -> "activity_zone_source"
                else -> ""
            }
            // The screen starts only when JumpHelper.checkJumpForKey returns true. The type
            // travels as JSON and is decoded again in initView.
            if (JumpHelper.checkJumpForKey(context, key)) {
                val intent = Intent(context, ContentListActivity::class.java)
                intent.putExtra(TYPE, Gson().toJson(type))
                context.startActivity(intent)
            }
        }
    }
}
