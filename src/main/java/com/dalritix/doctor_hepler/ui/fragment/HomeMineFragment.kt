/*
 * Builds the doctor's personal ("mine") page. It has a top bar that turns white and shows a title
 * once the scroll view moves, a header with the current user's avatar, name and authentication
 * state, rows of tab buttons, and a four-column grid of task entries. Every click goes through one
 * of three listeners. Each listener first sends an analytics event from findViewClickEvent.
 * Depending on the group, it may then require authentication and runtime permissions before
 * opening a Flutter route, a native activity or a web page. onResume and the MSG_REFRESH event
 * both call bindUserInfo, so the header is redrawn from User.getSelf() whenever the page comes
 * back or a refresh is posted.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.app.hubert.guide.util.ViewUtils
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.ServerPackageSettingActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.activity.TreatmentTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.MyTaskAdapter
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity3
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity
import com.dalritix.doctor_hepler.ui.utils.GuideUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import de.hdodenhof.circleimageview.CircleImageView
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import org.simple.eventbus.Subscriber
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor.lib.Permissions

class HomeMineFragment : BaseFragment() {
    companion object {
        private const val TAG = "HomeMineFragment"
        /**
         * Vertical pixel distance showGuidePage scrolls the page before measuring guide targets,
         * so the task grid is in view when the guide opens.
         */
        private const val PAGE_SCROLL_DY = 600
    }

    /**
     * Set in initOnclick and read again by showGuidePage to find task cells by their tag. It stays
     * null until initial has run.
     */
    var myTaskRecyclerView: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_mine_1
    }

    /**
     * Wires the top bar, the scroll-driven colour change and all click handlers, then offsets the
     * bar and the scroll view for the status bar height.
     */
    override fun initial(view: View) {
        val topBarConstraintLayout = view.findViewById<RelativeLayout>(R.id.topBar)
        val topBarRL = view.findViewById<RelativeLayout>(R.id.topBarRL)
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val settingIv = view.findViewById<ImageView>(R.id.settingIv)
        // The settings icon needs no authentication; it only logs an event and opens the settings
        // route.
        settingIv.setOnClickListener {
            UmHelper.sendEvent("my_top_setting_click", "我的-顶部设置")
            IntentHelper.startFlutterActivity(mActivity, "/setting/settingMain")
        }
        topBarConstraintLayout.setBackgroundColor(resources.getColor(R.color.transparent))
        // Captured by the scroll listener so the background and title are only rewritten when the
        // threshold is crossed, not on every scroll tick.
        var isWhite = false
        val scrollView = view.findViewById<ScrollView>(R.id.scrollView)
        // View.setOnScrollChangeListener exists only from API 23. On older devices the bar stays
        // transparent with an empty title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
                //滚动超过阈值时顶部栏变白并显示标题
                val alpha = scrollY / 100f * 255
                // alpha passes 20 once scrollY reaches 8 px. For example, scrollY 8 gives 8 / 100
                // × 255 = 20.4, which turns the bar white. scrollY 7 gives 17.85, which switches
                // it back to transparent with no title.
                if (alpha > 20f) {
                    if (!isWhite) {
                        topBarConstraintLayout.setBackgroundColor(
                            resources.getColor(
                                R.color.white
                            )
                        )
                        titleTv.text = "我的"
                        isWhite = true
                    }
                } else {
                    if (isWhite) {
                        topBarConstraintLayout.setBackgroundColor(
                            resources.getColor(
                                R.color.transparent
                            )
                        )
                        titleTv.text = ""
                        isWhite = false
                    }
                }
            }
        }
        initOnclick(view)
        // The status bar height is applied twice: as the bar's top margin and as part of the
        // scroll view's top margin.
        val statusBarHeight = Utils.getStatusBarHeight(mActivity.window, mActivity)
        Log.d(TAG, "statusBarHeight: $statusBarHeight")
        //顶部栏让出状态栏高度
        val params = topBarRL.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = statusBarHeight
        //设置scrollView的边距
        val scrollViewLayoutParams = scrollView.layoutParams as FrameLayout.LayoutParams
        // The scroll content starts below both the status bar and the bar itself. For example, a
        // bar height of 44 px plus a status bar of 24 px gives a top margin of 68 px. This assumes
        // the layout gives topBarRL a fixed pixel height.
        scrollViewLayoutParams.topMargin = params.height + statusBarHeight
    }

    private fun initOnclick(view: View) {
        // These five tabs need authentication and MAIN_PERMISSIONS before tabJump routes them.
        view.findViewById<View>(R.id.mine_tab_sign_record).setOnClickListener(onViewClickCheckRole)
        view.findViewById<View>(R.id.mine_tab_order_record).setOnClickListener(onViewClickCheckRole)
        view.findViewById<View>(R.id.mine_tab_model_setting).setOnClickListener(onViewClickCheckRole)
        view.findViewById<View>(R.id.mine_tab_my_live).setOnClickListener(onViewClickCheckRole)
        view.findViewById<View>(R.id.mine_tab_interact_live).setOnClickListener(onViewClickCheckRole)
        // These tabs need authentication only; handleViewClick routes them.
        view.findViewById<View>(R.id.rl_head).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_wallet).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_gift).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_consult_record).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_doctor_service).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_consult_setting).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_drug_setting).setOnClickListener(onViewClick)
        view.findViewById<View>(R.id.mine_tab_sign_setting).setOnClickListener(onViewClick)
        // These tabs skip the authentication check. Ids without a branch in handlePublicClick and
        // without an entry in findViewClickEvent, such as mine_tab_operational, produce no action.
        view.findViewById<View>(R.id.mine_tab_about).setOnClickListener(publicClickView)
        view.findViewById<View>(R.id.mine_tab_operational).setOnClickListener(publicClickView)

        myTaskRecyclerView =
            view.findViewById(R.id.my_task_recycler_view)
        // getGridAdapter configures the grid and returns its adapter. The adapter is then filled
        // once with the server-provided tasks plus the two local entries.
        getGridAdapter(myTaskRecyclerView!!).setNewData(getMyTaskData())
    }

    /**
     * These are property initialisers, so the listeners exist before initial() calls initOnclick.
     */
    private val onViewClickCheckRole = View.OnClickListener { v: View -> handleCheckRoleClick(v) }
    private val onViewClick = View.OnClickListener { v: View -> handleViewClick(v) }
    var publicClickView = View.OnClickListener { v: View -> handlePublicClick(v) }

    /**
     * Attaches a 4-column grid, an 8 dp spacing decoration and a new MyTaskAdapter to the given
     * list. Each call adds another decoration, so it is meant to run once per RecyclerView.
     */
    private fun getGridAdapter(recyclerView: RecyclerView): MyTaskAdapter {
        //创建4列的格子布局管理器
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(mActivity, 4)
        recyclerView.layoutManager = layoutManager
        //创建Adapter
        val adapter = MyTaskAdapter()
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            SpacingDecoration(
                0,
                AutoSizeUtils.dp2px(mActivity, 8f),
                false
            )
        )
        recyclerView.adapter = adapter
        // A click always logs its event. It navigates only when jumpFlag is 1 and the user is
        // authenticated; a failed authentication check shows the notice dialog.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            val medicalAssetModel = item as MedicalAssetModel
            trackMyTaskClick(medicalAssetModel)
            // checkUserPermissions is evaluated only when jumpFlag is 1, so entries with another
            // flag do not trigger the authentication dialog.
            if (medicalAssetModel.jumpFlag == 1 && checkUserPermissions()) {
                //核对相应权限放开
                if (JumpHelper.checkJumpForKey(mActivity, medicalAssetModel.sourceKey)) {
                    // Questionnaire and case-collection tasks request the camera permission set;
                    // every other task requests MAIN_PERMISSIONS.
                    val permissions = if (medicalAssetModel.taskTypeDesc == "问卷任务"
                        || medicalAssetModel.taskTypeDesc == "病例征集"
                    )
                        Permissions.CAMERA_PERMISSIONS
                    else
                        Permissions.MAIN_PERMISSIONS
                    PermissionUtils.requestPermissions(this, permissions, {
                        //进入相应界面
                        if (null === medicalAssetModel.jumpH5Url) {
                            medicalAssetModel.jumpNative.invoke()
                        } else {
                            val executorUrlDetail =
                                ApiService.formatExecutorUrl(medicalAssetModel.jumpH5Url)
                            TaskWebActivity.startPage(mActivity, executorUrlDetail, null)
                        }
                    }, {
                        //nothing
                    })
                }
            }
        }

        return adapter
    }

    /**
     * Returns false and shows the authentication notice when Utils.isAuth() is false. Callers then
     * stop before requesting permissions or navigating.
     */
    private fun checkUserPermissions(): Boolean {
        if (!Utils.isAuth()) {
            DialogUtils.showAuthNoticeDialog(mActivity)
            return false
        }
        return true
    }

    /**
     * Maps a tab's view id to its analytics event id and label. Ids not listed return null, and
     * callers then skip tracking.
     */
    private fun findViewClickEvent(viewId: Int): Pair<String, String>? {
        return when (viewId) {
            R.id.rl_head -> {
                Pair("my_top_edit_profile_click", "我的-编辑个人资料")
            }
            R.id.mine_tab_about -> {
                Pair("my_tool_about_leaderdoctor_click", "我的-关于领医")
            }
            R.id.mine_tab_consult_record -> {
                Pair("my_service_record_consultation_click", "我的-咨询记录")
            }
            R.id.mine_tab_consult_setting -> {
                Pair("my_service_setting_consultation_click", "我的-咨询设置")
            }
            R.id.mine_tab_doctor_service -> {
                Pair("my_service_record_doctor_service_click", "我的-医生服务")
            }
            R.id.mine_tab_drug_setting -> {
                Pair("my_service_setting_medication_click", "我的-用药设置")
            }
            R.id.mine_tab_gift -> {
                Pair("my_top_my_gift_click", "我的-我的礼物")
            }
            R.id.mine_tab_interact_live -> {
                Pair("my_common_interaction_live_click", "我的-互动直播")
            }
            R.id.mine_tab_model_setting -> {
                Pair("my_service_setting_template_click", "我的-模板设置")
            }
            R.id.mine_tab_my_live -> {
                Pair("my_common_ordinary_live_click", "我的-普通直播")
            }
            R.id.mine_tab_order_record -> {
                Pair("my_service_record_prescription_click", "我的-开单记录")
            }
            R.id.mine_tab_sign_record -> {
                Pair("my_service_record_sign_click", "我的-签约记录")
            }
            R.id.mine_tab_sign_setting -> {
                Pair("my_service_setting_sign_click", "我的-签约设置")
            }
            R.id.mine_tab_wallet -> {
                Pair("my_top_my_wallet_click", "我的-我的钱包")
            }
            else -> null
        }
    }

    /**
     * Sends one analytics event per known task source key. Keys not listed here send nothing and
     * do not block the click.
     */
    private fun trackMyTaskClick(item: MedicalAssetModel) {
        when (item.sourceKey) {
            "study_record_source" -> {
                UmHelper.sendEvent("my_task_study_record_click", "我的-学习记录")
            }
            "project_result_source" -> {
                UmHelper.sendEvent("my_task_project_achievement_click", "我的-项目成果")
            }
            "pop_consult_source" -> {
                UmHelper.sendEvent("my_task_news_click", "我的-资讯任务")
            }
            "live_source" -> {
                UmHelper.sendEvent("my_task_live_click", "我的-直播任务")
            }
            "pop_promotion_source" -> {
                UmHelper.sendEvent("my_task_promotion_click", "我的-推广任务")
            }
            "video_source" -> {
                UmHelper.sendEvent("my_task_video_click", "我的-视频任务")
            }
            "fusion_task_source" -> {
                UmHelper.sendEvent("my_task_fusion_plan_click", "我的-融合计划")
            }
            "qr_source" -> {
                UmHelper.sendEvent("my_task_questionnaire_click", "我的-问卷任务")
            }
            "case_source" -> {
                UmHelper.sendEvent("my_task_case_collection_click", "我的-病例征集")
            }
            "custom_source" -> {
                UmHelper.sendEvent("my_task_other_click", "我的-其他任务")
            }
            "online_meeting_source" -> {
                UmHelper.sendEvent("my_task_meeting_click", "我的-会议任务")
            }
        }
    }

    /**
     * Appends two locally defined entries, project results and study records, after whatever
     * Entity.getMyTaskData returns. They always occupy the last grid cells. Both open Flutter
     * routes through jumpNative.
     */
    private fun getMyTaskData(): MutableList<MedicalAssetModel> {
        val myTaskData = Entity.getMyTaskData(mActivity)
        val myTaskCollectionData = arrayListOf(
            MedicalAssetModel(
                "项目成果",
                null,
                R.mipmap.icon_mine_tab_task_project,
                "project_result_source",
                jumpNative = {
                    IntentHelper.startFlutterActivity(
                        mActivity,
                        "/mine/myProjectOutcome",
                    )
                }
            ),
            MedicalAssetModel(
                "学习记录",
                null,
                R.mipmap.icon_mine_tab_task_study_record,
                "study_record_source",
                jumpNative = {
                    IntentHelper.startFlutterActivity(
                        mActivity,
                        "/mine/studyRecord",
                    )
                }
            )
        )
        // This requires the list from Entity.getMyTaskData to be mutable.
        myTaskData.addAll(myTaskCollectionData)

        return myTaskData

    }

    private fun handleCheckRoleClick(v: View) {
        // Tracking happens before the authentication check, so clicks by unauthenticated users are
        // still logged.
        findViewClickEvent(v.id)?.let {
            UmHelper.sendEvent(it.first, it.second)
        }
        if (checkUserPermissions()) {
            PermissionUtils.requestPermissions(this, Permissions.MAIN_PERMISSIONS, {
                tabJump(v)
            }, {
                //nothing
            })
        }
    }

    /**
     * Called only after authentication and MAIN_PERMISSIONS have passed. Ids with no branch do
     * nothing.
     */
    private fun tabJump(v: View) {
        when (v.id) {
            R.id.mine_tab_sign_record -> {
                IntentHelper.startFlutterActivity(mActivity, "/mine/signHistory")
            }
            R.id.mine_tab_order_record -> {
                IntentHelper.startFlutterActivity(mActivity, "/mine/prescriptionRecord")
            }
            R.id.mine_tab_model_setting -> {
                startActivity(Intent(context, TreatmentTemplateActivity::class.java))
            }
            // The live tabs first ask JumpHelper whether their source key may be opened. If it may
            // not, nothing happens here.
            R.id.mine_tab_my_live -> {
                if (JumpHelper.checkJumpForKey(
                        mActivity,
                        "ordinary_live_source"
                    )
                ) {
                    val executorUrlDetail =
                        ApiService.formatExecutorUrl(Api.MY_LIVE)
                    AgentWebActivity.start(mActivity, executorUrlDetail, null)
                }
            }
            R.id.mine_tab_interact_live -> {
                //互动直播
                if (JumpHelper.checkJumpForKey(
                        mActivity,
                        "interaction_live_source"
                    )
                ) {
                    // Interactive live asks for VIDEO_PERMISSIONS in a second request on top of
                    // the MAIN_PERMISSIONS already granted. Only then does it open the formatted
                    // INTERACT_LIVE URL.
                    PermissionUtils.requestPermissions(this, Permissions.VIDEO_PERMISSIONS, {
                        val executorUrlDetail =
                            ApiService.formatExecutorUrl(Api.INTERACT_LIVE)
                        AgentWebActivity.start(mActivity, executorUrlDetail, null)
                    }, {
                        //no thing
                    })
                }
            }
        }
    }


    private fun handleViewClick(v: View) {
        findViewClickEvent(v.id)?.let {
            UmHelper.sendEvent(it.first, it.second)
        }
        // This is the same check as checkUserPermissions, written inline so the method can return
        // early.
        if (!Utils.isAuth()) {
            DialogUtils.showAuthNoticeDialog(mActivity)
            return
        }
        when (v.id) {
            R.id.rl_head -> {
                IntentHelper.startFlutterActivity(mActivity, "/mine/myInfoMain")
            }
            R.id.mine_tab_wallet -> {
                // The wallet does not open directly. It first asks the server whether a wallet
                // password exists.
                walletPassIsSet()
            }
            R.id.mine_tab_gift -> {
                IntentHelper.startFlutterActivity(mActivity, "/mine/myGift")
            }
            R.id.mine_tab_consult_record -> {
                IntentHelper.startFlutterActivity(mActivity, "/mine/consultationRecord")
            }
            R.id.mine_tab_doctor_service -> {
                IntentHelper.startFlutterActivity(context, "/mine/myDoctorService")
            }
            R.id.mine_tab_consult_setting -> {
                mActivity.startActivity(
                    Intent(
                        mActivity,
                        ServerPackageSettingActivity::class.java
                    )
                )
            }
            // These two tabs are wired up but only show a "feature not available" toast.
            R.id.mine_tab_drug_setting, R.id.mine_tab_sign_setting -> {
                val toast = Toast.makeText(requireActivity(), "功能未开放", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
    }

    /**
     * The only group handled without authentication. Only the about tab has a destination.
     */
    private fun handlePublicClick(v: View) {
        findViewClickEvent(v.id)?.let {
            UmHelper.sendEvent(it.first, it.second)
        }
        when (v.id) {
            R.id.mine_tab_about -> {
                IntentHelper.startFlutterActivity(mActivity, "/setting/about")
            }
        }

    }

    /**
     * Runs on every return to the page, so profile or authentication changes made in other screens
     * show up here.
     */
    override fun onResume() {
        super.onResume()
        setStatusBarColor()
        bindUserInfo()
    }

    /**
     * Redraws the header from the current user. It returns early when checkUserAndReLogin reports
     * no valid session. Views are reached through requireView, so the fragment's view must exist.
     */
    private fun bindUserInfo() {
        if (!User.checkUserAndReLogin(mActivity)) {
            return
        }
        val user: User? = User.getSelf()
        val isAuth = Utils.isAuth()
        val avatar = requireView().findViewById<CircleImageView>(R.id.avatar)
        ImageLoader.loadSelfAvatar(avatar)
        if (user != null) {
            // The job title is written only when medical info is present. Otherwise the role text
            // keeps its previous value.
            user.userMedicalInfo?.let {
                requireView().findViewById<TextView>(R.id.role).visibility =
                    if (isAuth) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<TextView>(R.id.role).text = it.jobTitle
            }
            // Authenticated users see their real name and no status link. Others see their phone
            // number and a visible authentication status.
            if (isAuth) {
                requireView().findViewById<ImageView>(R.id.authLabel)
                    .setImageResource(R.mipmap.icon_mine_tag_auth)
                requireView().findViewById<TextView>(R.id.name).text = user.realName
                requireView().findViewById<TextView>(R.id.authStatus).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.authLabel)
                    .setImageResource(R.mipmap.icon_mine_tag_auth_1)
                requireView().findViewById<TextView>(R.id.name).text = user.phone
                requireView().findViewById<TextView>(R.id.authStatus).visibility = View.VISIBLE
            }
            if (!isAuth) {
                // Statuses other than "2", "3" and "4" leave the status text unchanged.
                when (user.status) {
                    "2" -> requireView().findViewById<TextView>(R.id.authStatus).text = "认证失败"
                    "3" -> requireView().findViewById<TextView>(R.id.authStatus).text = "去认证"
                    "4" -> requireView().findViewById<TextView>(R.id.authStatus).text = "审核中"
                }
                // The listener is replaced on each bind. Status "2" opens the status screen and
                // "3" opens authentication; other statuses, including "4", do nothing on click.
                requireView().findViewById<TextView>(R.id.authStatus).setOnClickListener {
                    UmHelper.sendEvent("my_top_certification_click", "我的-认证状态")
                    if (user.status == "2") {
                        AuthStatusActivity.start(mActivity)
                    } else if (user.status == "3") {
                        AuthActivity.start(mActivity)
                    }
                }
            }
            // The three checks run in order, so the last match wins. Both flags set gives the
            // combined icon. With neither flag set, tagLabel is not touched.
            if (user.isFiftyTag) {
                requireView().findViewById<ImageView>(R.id.tagLabel)
                    .setImageResource(R.mipmap.icon_team_50)
            }
            if (user.isHY) {
                requireView().findViewById<ImageView>(R.id.tagLabel)
                    .setImageResource(R.mipmap.icon_hy_avatar_tag)
            }
            if (user.isHY && user.isFiftyTag) {
                requireView().findViewById<ImageView>(R.id.tagLabel)
                    .setImageResource(R.mipmap.icon_hy_avatar_tag_50)
            }
        }
    }

    /**
     * Asks the server whether authentication must be prompted. Body "1" gives an optional prompt
     * and body "2" gives a forced one.
     */
    private fun checkUserAuth() {
        ApiService.getNeedAuthSwitch(
            User.getSelf().id,
            object : ProgressDialogCallBack<String?>(null) {
                override fun onSuccess(responseString: String?) {
                    val responseBody = Utils.parseResponseResult(responseString).responseBody
                    if (responseBody == "1") {
                        val preferences = Preferences.getInstance()
                        // NEED_AUTH_TIME_OUT holds the seconds timestamp of the last dismissal,
                        // with 0 meaning never dismissed. The optional prompt appears again only
                        // when Utils.isWithin7Days rejects that stored time.
                        val i = preferences.getInt("NEED_AUTH_TIME_OUT", 0)
                        if (i == 0 || i > 0 && !Utils.isWithin7Days(i)) {
                            showAlertBottomNeedAuth(false)
                        }
                    } else if (responseBody == "2") {
                        showAlertBottomNeedAuth(true)
                    }
                }
            })
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    private fun showAlertBottomNeedAuth(isForce: Boolean) {
        activity?.let {
            DialogUtilsKt.alertBottomNeedAuth(
                it, isForce
            ) { params ->
                if (params[0] as Boolean) {
                    AuthActivity3.start(it)
                } else {
                    val preferences = Preferences.getInstance()
                    val currentTimeMillis = System.currentTimeMillis()
                    // Milliseconds are divided by 1000 before the Int conversion, so the stored
                    // value is whole seconds, matching what checkUserAuth reads back.
                    preferences.putInt("NEED_AUTH_TIME_OUT", (currentTimeMillis / 1000).toInt())
                }
            }
        }
    }

    private fun setStatusBarColor() {
        // Light mode makes status bar icons dark, so they stay readable over the transparent or
        // white top bar.
        QMUIStatusBarHelper.setStatusBarLightMode(mActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
    }

    /**
     * Any string posted with tag MSG_REFRESH triggers a full header redraw; the message content is
     * ignored.
     */
    @Subscriber(tag = "MSG_REFRESH")
    fun messageRefresh(message: String) {
        bindUserInfo()
    }

    /**
     * 检查钱包密码是否已设置
     */
    private fun walletPassIsSet() {
        // Nothing happens when there is no current user.
        val user = User.getSelf()
        if (user != null) {
            val userId = user.id
            // The progress dialog is handed to the callback, which manages it for the duration of
            // the request.
            val mSetPasswordDialog = Utils.createProgress(mActivity)
            com.dalritix.doctor_hepler.http.ApiService.walletPassIsSet(
                userId,
                object : ProgressDialogCallBack<String?>(mSetPasswordDialog) {
                    override fun onSuccess(s: String?) {
                        val responseResult: ResponseResult? =
                            JSON.parseObject(s, ResponseResult::class.java)
                        if (responseResult == null) {
                            return
                        }
                        // responseCode 0 with a null body sends the user to the security
                        // verification route. Any non-null body leads to the lock-status query. A
                        // non-zero code shows the server message as a toast.
                        if (responseResult.responseCode == 0) {
                            when (responseResult.responseBody) {
                                null -> {
                                    IntentHelper.startFlutterActivity(
                                        mActivity,
                                        "/mine/walletSecurityVerificationPage"
                                    )
                                }
                                else -> {
                                    queryMoneyBagLockStatus()
                                }
                            }
                        } else {
                            Utils.showToast(responseResult.responseMsg)
                        }
                    }
                })
        }
    }

    /**
     * 查询钱包是否被锁
     */
    private fun queryMoneyBagLockStatus() {
        val user = User.getSelf()
        com.dalritix.doctor_hepler.http.ApiService.queryMoneyBagLockStatus(
            user.id,
            object : ProgressDialogCallBack<String?>(null) {
                override fun onSuccess(json: String?) {
                    // The body is force-unwrapped, so a null response string throws here.
                    // optBoolean yields false when responseBody is missing or not a boolean, which
                    // opens the main wallet.
                    val jsonObject = JSONObject(json!!)
                    val responseBody = jsonObject.optBoolean("responseBody")
                    // A true body routes to the password page with setPassword=0; false opens the
                    // wallet home.
                    if (responseBody) {
                        IntentHelper.startFlutterActivity(
                            mActivity,
                            "/mine/walletPwd?setPassword=0"
                        )
                    } else {
                        IntentHelper.startFlutterActivity(mActivity, "/mine/walletMain")
                    }
                }

                // The base handler runs first, then the error is shown to the user as a toast.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    com.dalritix.doctor_hepler.common.Utils.toast(e)
                }
            })
    }

    /**
     * Shows the task guide only when the stored counter for mine_task_patient_case is 0 or
     * missing. A missing preferences object also counts as 0.
     */
    private fun showGuidePage() {
        //判断用户是否看过
        val sharedPreferences: SharedPreferences? =
            activity?.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        val mineTaskPatientCaseShowTimes =
            sharedPreferences?.getInt("mine_task_patient_case", 0) ?: 0
        if (mineTaskPatientCaseShowTimes == 0) {
            // Scrolling first and measuring inside post lets the scroll and layout settle, so the
            // measured positions match what is on screen.
            requireView().findViewById<ScrollView>(R.id.scrollView).scrollBy(0, PAGE_SCROLL_DY)
            //准备好就可以弹出了
            requireView().findViewById<ScrollView>(R.id.scrollView).post {
                // All three positions are measured relative to mine_view. The two task cells are
                // found by their tag strings in the grid, and both lookups give null when
                // myTaskRecyclerView has not been set.
                val getLocationInView = ViewUtils.getLocationInView(
                    requireView().findViewById(R.id.mine_view),
                    requireView().findViewById<View>(R.id.contentGroupStart)
                )
                val locationInView1 = ViewUtils.getLocationInView(
                    requireView().findViewById<View>(R.id.mine_view),
                    myTaskRecyclerView?.findViewWithTag("问卷任务")
                )

                val locationInView2 = ViewUtils.getLocationInView(
                    requireView().findViewById(R.id.mine_view),
                    myTaskRecyclerView?.findViewWithTag("病例征集")
                )
                GuideUtils.showMyTaskGuidePage(
                    mActivity,
                    getLocationInView,
                    locationInView1,
                    locationInView2
                )
            }
        }
    }
}
