/*
 * Shows search results for a keyword passed in through the intent, grouped under category tabs
 * that come from the server. init wires the tab listener and list binders first, then initData
 * requests the tab dictionary and fills the keyword field. When the dictionary arrives, tabs are
 * created; each tab selection stores that tab's DictModel in dictModel and re-runs the search with
 * its code. chunkedList flattens each search response into one mixed list of section titles,
 * result models, "more" DictModels and "bottom" markers, and the MultiTypeAdapter picks a binder
 * per item. dictModel decides the category sent to the server, and dictModelList supplies the
 * section titles.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AppHomeSourceModel
import com.dalritix.doctor_hepler.model.DictModel
import com.dalritix.doctor_hepler.model.FusionPlanInfo
import com.dalritix.doctor_hepler.model.HighlightModel
import com.dalritix.doctor_hepler.model.HomeRecommendModel
import com.dalritix.doctor_hepler.model.HomeTabSearchModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.viewholder.SearchResultBottomVB
import com.dalritix.doctor_hepler.ui.adapter.viewholder.SearchResultContentVB
import com.dalritix.doctor_hepler.ui.adapter.viewholder.SearchResultMoreVB
import com.dalritix.doctor_hepler.ui.adapter.viewholder.SearchResultTitleVB
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_home_work_search_result.*

import me.drakeet.multitype.MultiTypeAdapter

class HomeWorkSearchResultActivity : BaseActivity() {

    /**
     * The selected category. Its code is sent as the search filter, and the code "all" turns on
     * the "more" entries in chunkedList. It stays null until the tab dictionary loads, so an
     * earlier search sends an empty code.
     */
    private var dictModel: DictModel? = null

    private var disposable: Disposable? = null

    /**
     * initView must run before initData: the tabs created from the dictionary response depend on
     * the listener registered in initView to start the first search.
     */
    override fun init(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private val multiTypeAdapter = MultiTypeAdapter()

    fun initView() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The non-null cast holds for tabs made by createTab, because each one carries a
                // DictModel tag. dictModel is set before the search so the request uses this tab's
                // code.
                dictModel = tab?.tag as DictModel
                appHomeSearchResultList()
                val titleView = tab?.customView?.findViewById<TextView>(R.id.tv_title)
                // The selected tab's title turns bold, and onTabUnselected sets it back to normal,
                // so only one title is bold at a time.
                titleView?.setTypeface(null, Typeface.BOLD);//设置字体
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val titleView = tab?.customView?.findViewById<TextView>(R.id.tv_title)
                titleView?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Tapping the keyword field closes this screen, just as the back button does, rather than
        // editing the keyword in place.
        edit.setOnClickListener {
            finish()
        }
        back.setOnClickListener {
            finish()
        }
        // Runs the search again with the current keyword and the current category.
        searchBtn.setOnClickListener {
            appHomeSearchResultList()
        }
        recyclerView.adapter = multiTypeAdapter
        // Each binder's click passes a list; the first element is cast safely, so an item of
        // another type becomes null and is ignored by the handler.
        val standardAdapter = SearchResultContentVB {
            itemViewClick(it[0] as? HomeRecommendModel)
        }
        val toPage = SearchResultMoreVB {
            switchTabPage(it[0] as? DictModel)
        }

// Register the item binders.
        multiTypeAdapter.register(HomeRecommendModel::class.java, standardAdapter)
        multiTypeAdapter.register(DictModel::class.java, toPage)
        // Every String item maps to one of two binders. The exact text "bottom" is a section
        // footer, and any other string is a section title.
        multiTypeAdapter.register(String::class.java)
            .to(SearchResultTitleVB(), SearchResultBottomVB())
            .withClassLinker { _, data ->
                if ("bottom" == data) SearchResultBottomVB::class.java else SearchResultTitleVB::class.java
            }
    }

    /**
     * Routes a tapped result first by source.type, then by businessType or task fields. A null
     * source or type, or an unlisted type or businessType, does nothing.
     */
    private fun itemViewClick(model: HomeRecommendModel?) {
        val source = model?.source ?: return
        val type = source.type ?: return
        when (type) {
            "patientConsult" -> {
                when (source.businessType) {
                    "1", "2", "3" -> IntentHelper.jumpConsult(
                        this, User.self, source.patientId
                    )
                    "4", "7" ->
                        ConsultationHelper.startTeam(this, source.sessionId)
                    "5" ->
                        ConsultationHelper.startTeamDoctorConsultation(this, source.sessionId)
                    "6" ->
                        ConsultationHelper.startReturnVisit(this, source.patientId, null)
                    "8" ->
                        ConsultationHelper.startGuide(this, source.patientId)
                }
            }
            "doctorTeam" -> {
                // The second argument is true only when the current user is the team's leader.
                ConsultationHelper.startTeamManager(
                    this, User.self.id == source.leaderId,
                    source.leaderId, "", source.teamChatId, false
                )
            }
            "medicalTask" -> {
                // A plan entry with details but no task loads its plan list through
                // appHomeFusionPlanInfo. Every other task opens its jumpAddress as a web page.
                if (source.taskId == null && source.planDetailsId != null) {
                    /**
                     * 显示列表
                     */
                    appHomeFusionPlanInfo(source.planDetailsId ?: "")
                } else {
                    // When jumpAddress is null, a toast is shown instead of opening a page.
                    source.jumpAddress?.let {
                        // Tasks that are not pop_promotion, qr or patient_recruitment use
                        // HOST_MEDICAL_PROJECT. For pop_promotion, receiveFlag "0" switches the
                        // host to HOST_K8_h5, then the user id and a source parameter are appended
                        // with "&".
                        var url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + it)
                        if ("pop_promotion" == source.taskType) {
                            if ("0" == source.receiveFlag) {
                                url = ApiService.formatExecutorUrl(Api.HOST_K8_h5 + it)
                            } else {
                                url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + it)
                            }
                            url += "&representId=${User.self.id}&source=lead_doctor"
                        } else {
                            // qr and patient_recruitment tasks replace the default host with
                            // HOST_QR_URL.
                            if ("qr" == source.taskType || "patient_recruitment" == source.taskType) {
                                url = ApiService.formatExecutorUrl(Api.HOST_QR_URL + it)
                            }
                        }
                        TaskWebActivity.startPage(this, url, null)
                    } ?: Utils.toast("该内容已不存在")
                }
            }
        }
    }

    fun initData() {
        appHomeSearchTabDict()
        // A missing extra becomes an empty string, so the field is always set and the search reads
        // it from there.
        val extra = intent.getStringExtra("data") ?: ""
        edit.setText(extra)
    }

    /**
     * Builds sample items in the same order chunkedList produces them: a title, results, an
     * optional DictModel for "more", then "bottom". It also creates four sample tabs.
     */
    private fun mockData() {

        val entity = AppHomeSourceModel()
        entity.type = "patientConsult"
        entity.searchTitle = "成吉思汗成吉思汗成吉思汗"
        entity.patientAvatar =
            "https://images.example/group2/avatar.jpg"
        entity.tag = "头痛,发烧,先天性神经衰弱"

        val entity2 = AppHomeSourceModel()
        entity2.type = "doctorTeam"
        entity2.searchTitle = "王小明的团队"
        entity2.leaderName = "王小明"
        entity2.teamAvatar =
            "https://images.example/group2/avatar.jpg"
        entity2.tag = "666团队"

        val entity3 = AppHomeSourceModel()
        entity3.type = "medicalTask"
        entity3.searchTitle = "王小明的团队"
        entity3.tag = "融合计划"

        val mockData = arrayListOf<Any>(
            "患者咨询",
            HomeRecommendModel().apply { source = entity },
            HomeRecommendModel().apply { source = entity },
            HomeRecommendModel().apply { source = entity },
            "bottom",
            "医生团队",
            HomeRecommendModel().apply {
                source = entity2;highlight = HighlightModel(
                    arrayListOf<String>(
                        "<span style='font-size: 16px;'><span style='color:#7167f5'>测试</span></span>会议"
                    )
                )
            },
            HomeRecommendModel().apply {
                source = entity2;highlight = HighlightModel(
                    arrayListOf<String>(
                        "<span style='font-size: 16px;'><span style='color:#7167f5'>测试</span></span>会议"
                    )
                )
            },
            HomeRecommendModel().apply {
                source = entity2;highlight = HighlightModel(
                    arrayListOf<String>(
                        "<span style='font-size: 16px;'><span style='color:#7167f5'>测试</span></span>会议"
                    )
                )
            },
            DictModel(),
            "bottom",
            "医学任务",
            HomeRecommendModel().apply { source = entity3 },
            HomeRecommendModel().apply { source = entity3 },
            HomeRecommendModel().apply { source = entity3 },
            DictModel(),
            "bottom"
        )

        multiTypeAdapter.setItems(mockData)
        multiTypeAdapter.notifyDataSetChanged()
        createTab(
            arrayListOf(
                DictModel().apply {
                    code = ""
                    name = "全部结果"
                },
                DictModel().apply {
                    code = ""
                    name = "患者咨询"
                },
                DictModel().apply {
                    code = ""
                    name = "医生团队"
                },
                DictModel().apply {
                    code = ""
                    name = "医学任务"
                }
            )
        )
    }

    /**
     * The full tab dictionary. getTitleForType uses it to turn a result group's type code into its
     * section title. It stays null until the dictionary loads.
     */
    private var dictModelList: List<DictModel>? = null

    /**
     * 切换 tab 界面
     */
    private fun switchTabPage(dictModel: DictModel?) {
        // Selects the first tab whose tagged code matches the given code. That fires
        // onTabSelected, which runs a new search for that category. When no tab matches, the
        // selection stays as it is.
        val tabCount = tabLayout.tabCount
        for (index in 0..tabCount) {
            val item = tabLayout.getTabAt(index)
            val tagdictModel = item?.tag as? DictModel
            if (tagdictModel != null && tagdictModel.code == dictModel?.code) {
                item.select()
                return
            }
        }
    }

    private fun createTab(dataList: List<DictModel>?) {
        if (dataList != null) {
            for (e in dataList) {
                // Each tab gets its own inflated view. Its tv_title shows the name and is the same
                // view the listener makes bold or normal.
                var view = layoutInflater.inflate(R.layout.layout_tab_text, null)

                view?.findViewById<TextView>(R.id.tv_title)?.let {
                    it.text = e.name
                }
                val tab = tabLayout.newTab()
                tab.setCustomView(view)
                // The tag is the DictModel that onTabSelected reads back.
                tab.tag = e
                tabLayout.addTab(tab)
            }
        }
    }

    /**
     * Example: with the "all" tab selected, a doctorTeam group with totalSize 5 and three results
     * yields a title, the three results, a DictModel(code=doctorTeam, name=title), then "bottom".
     * A group is skipped when it is null, when its type has no dictionary entry, or when its
     * dataList is null. An empty dataList still adds a title and a footer.
     */
    private fun chunkedList(list: List<HomeTabSearchModel?>?) {
        val multiData = ArrayList<Any>()
        if (list != null) {
            for (e in list) {
                if (e == null)
                    continue
                val typeTitle = getTitleForType(e.type) ?: continue
                val data = e.dataList ?: continue
                multiData += typeTitle
                for (d in data) {
                    multiData += d
                }
                // A "more" entry appears only when the server reports more than three results and
                // the "all" tab is selected. A null totalSize counts as 0.
                if ((e.totalSize ?: 0) > 3) {
                    if ("all" == dictModel?.code) {
                        multiData += DictModel().apply {
                            code = e.type
                            name = typeTitle
                        }
                    }
                }
                multiData += "bottom"
            }
        }
        // The empty view shows only when no group produced any items.
        emptyLayout.visibility = if (multiData.isEmpty()) View.VISIBLE else View.GONE
        multiTypeAdapter.setItems(multiData)
        multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the first dictionary name with a matching code. It returns null when the dictionary
     * is not loaded or the code is unknown, and chunkedList then drops that group.
     */
    private fun getTitleForType(type: String?): String? {
        return dictModelList?.firstOrNull { it.code == type }?.name
    }

    private fun appHomeSearchResultList() {
        // The keyword is read from the field each time a search starts, so edits made before
        // pressing search are used.
        val key = edit.text.toString()
        val id = User.self.id
        val dict = dictModel?.code ?: ""
        val progress = Utils.createProgress(this)
        ApiService.appHomeSearchResultList(
            key,
            dict,
            id,
            object : ProgressDialogCallBack<List<HomeTabSearchModel?>?>(progress) {
                override fun onSuccess(list: List<HomeTabSearchModel?>?) {
                    chunkedList(list)
                }

                // On failure the empty view is shown, but the adapter keeps the items it already
                // had.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e)
                    emptyLayout.visibility = View.VISIBLE
                }
            })
    }

    private fun appHomeFusionPlanInfo(planDetailsId: String) {
        val userId = User.self.id
        val progress = Utils.createProgress(this)
        ApiService.appHomeFusionPlanInfo(
            planDetailsId,
            userId,
            object : ProgressDialogCallBack<List<FusionPlanInfo?>?>(progress) {
                override fun onSuccess(list: List<FusionPlanInfo?>?) {
                    // Keeps plans with a positive taskNum and a non-empty jumpAddress; null
                    // entries fail this test too. A null response becomes an empty list.
                    val list = list?.filter { (it?.taskNum ?: 0) > 0 && (it?.jumpAddress?.length ?: 0) > 0 } ?: ArrayList()
                    // Exactly one plan opens directly, and two or more open the bottom sheet.
                    // Zero falls through to the toast.
                    when (list.size) {
                        1 -> {
                            // A single plan always opens on the HOST_MEDICAL_PROJECT host.
                            TaskWebActivity.startPage(
                                this@HomeWorkSearchResultActivity,
                                ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + list[0]?.jumpAddress),
                                null
                            )
                        }
                        in 2..Int.MAX_VALUE -> {
                            // The filter above already removed null entries, so filterNotNull only
                            // narrows the type to match what the dialog accepts.
                            DialogUtilsKt.alertBottomFusionPlanInfo(
                                this@HomeWorkSearchResultActivity,
                                list.filterNotNull()
                            )
                        }
                        else -> {
                            Utils.toast("该内容已不存在")
                        }
                    }
                }
            })
    }

    /**
     * 获取tab
     */
    private fun appHomeSearchTabDict() {
        val progress = Utils.createProgress(this)
        ApiService.appHomeSearchTabDict(object : ProgressDialogCallBack<List<DictModel>?>(progress) {
            override fun onSuccess(list: List<DictModel>?) {
                // A null or empty dictionary creates no tabs, so no search starts and dictModel
                // stays null.
                if ((list?.size ?: 0) > 0) {
                    dictModelList = list
                    // dictModel is set before createTab runs. TabLayout selects the first tab
                    // added, and that selection fires onTabSelected, which starts the first
                    // search.
                    dictModel = list?.get(0)
                    createTab(list)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun getLayoutId() = R.layout.activity_home_work_search_result

    companion object {

        /**
         * workStr is stored under the "data" extra, which initData reads into the keyword field.
         */
        @JvmStatic
        fun start(context: Context, workStr: String) {
            val intent = Intent(context, HomeWorkSearchResultActivity::class.java)
                .putExtra("data", workStr)
            context.startActivity(intent)
        }

    }
}
