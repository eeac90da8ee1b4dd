/*
 * Drives a home workstation screen: it binds a header, statistics cards, a notice list and a grid
 * of common functions, then fills them from several independent server calls. messageRefresh is
 * the central refresh path. It is reached from initial, onResume, pull-to-refresh and the
 * MSG_REFRESH event, and it fans out to notices, QR data, the team list, patient and task counts
 * and the function list. Each callback writes into views and into cached fields such as
 * mMedicalStaticInfo and mTaskStaticInfo, which later click handling reads. Clicks pass a login
 * check; a few header actions run directly, and the rest need Utils.isAuth before opening pages,
 * dialogs or the scanner, whose result is checked against allowed hosts and routed by URL
 * fragment. A separate 医链通 chain (checkYltIdentify, checkUserAuth, checkYltSign) walks the face
 * identification, ID card, CA seal and agreement steps through three activity-result launchers
 * whose OK results re-enter the chain.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.huawei.hms.ml.scan.HmsScan
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.ui.MedicalKitActivity
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.HomeWorkModel
import com.dalritix.doctor_hepler.model.JoinTeamModel
import com.dalritix.doctor_hepler.model.JsObject
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.NoticeModel
import com.dalritix.doctor_hepler.model.QRInfo
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.TenantModel
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserSignVO
import com.dalritix.doctor_hepler.model.YltSignCheckDATA
import com.dalritix.doctor_hepler.model.YltSignCheckInfo
import com.dalritix.doctor_hepler.notice.NoticeListActivity
import com.dalritix.doctor_hepler.scan.DefinedActivity
import com.dalritix.doctor_hepler.sign.SignFragmentContainerActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.AuthHisLoginActivity
import com.dalritix.doctor_hepler.ui.activity.AuthMeetingActivity
import com.dalritix.doctor_hepler.ui.activity.AuthYLTActivity
import com.dalritix.doctor_hepler.ui.activity.FansActivity
import com.dalritix.doctor_hepler.ui.activity.HelperWebActivity
import com.dalritix.doctor_hepler.ui.activity.PatientManageActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.activity.YLTPreViewActivity
import com.dalritix.doctor_hepler.ui.adapter.CommitFunctionAdapter
import com.dalritix.doctor_hepler.ui.adapter.NewNoticeAdapter
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity
import com.dalritix.doctor_hepler.ui.fragment.msg.SignListFragment
import com.dalritix.doctor_hepler.ui.widget.SpacingDecoration
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import de.hdodenhof.circleimageview.CircleImageView
import me.jessyan.autosize.utils.AutoSizeUtils
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

/**
 * Acts as the single View.OnClickListener for every tappable header and card view and as the
 * OnRefreshListener of the SmartRefreshLayout; mActivity, used throughout, is inherited from
 * BaseFragment.
 */
class HomeWorkFragment1 : BaseFragment(), View.OnClickListener, OnRefreshListener {
    private var mHeadLayout: ConstraintLayout? = null
    private var mScan: ImageView? = null
    private var mSearch: LinearLayout? = null
    private var mHeadPic: CircleImageView? = null
    private var mStatus: TextView? = null
    private var mQrCode: ImageView? = null

    private var mFansNum: TextView? = null
    private var mPatientNum: TextView? = null
    private var mFavorable: TextView? = null
    private var mNoticeView: View? = null
    private var mRecyclerView: RecyclerView? = null

    private var mIvServiceRight: ImageView? = null
    private var mServeCount: TextView? = null
    private var mUnGetTaskCount: TextView? = null
    private var mGetTaskCount: TextView? = null
    private var mJoinTaskCount: TextView? = null
    private var mReceptionCount: TextView? = null
    private var mySigned: TextView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView2: RecyclerView? = null


    /**
     * Shows the notice list returned by findHomeMessage; any item tap opens the full notice list
     * rather than the tapped notice.
     */
    private var mAdapter: NewNoticeAdapter? = null
    private var commitFunctionAdapter: CommitFunctionAdapter? = null
    /**
     * Set together with mImgType by getQrCode and passed to showQRShare when the user is an ECN
     * tenant; both stay null until that request succeeds.
     */
    private var mQrCodeUrl: String? = null
    private var mImgType: String? = null
    private var initial = false
    /**
     * Parsed JSON from getMedicalCardInfo, used by showQRShare2 for non-ECN tenants; a failed
     * request keeps the previous value.
     */
    private var doctorQrCodeInfo: JsObject? = null
    /**
     * Latest patient counts from appHomePatientCount; onClick reads it to choose between the
     * message tab and the QR dialog, treating null as zero.
     */
    private var mMedicalStaticInfo: HomeWorkModel? = null
    /**
     * Latest task counts from appHomeTaskCount; the task cards in onClick read it, so before the
     * first response every task card reports that nothing is available.
     */
    private var mTaskStaticInfo: HomeWorkModel? = null

    /**
     * Filled by getMyJoinTeamListNew and read lazily by the team-management jump, so that jump
     * sees null until the request has returned.
     */
    internal var mMyTeamItemList: MutableList<JoinTeamModel>? = null
    /**
     * Agreement PDF URL cached by checkUserAuth and consumed by continueAutoYltSign; blank or null
     * makes continueAutoYltSign start over from checkUserAuth.
     */
    private var mPdfUrl: String? = null

    /**
     * Order matters: views must be bound before initAdapter attaches adapters to them, and both
     * must exist before the refresh and check requests deliver data into them.
     */
    override fun initial(view: View) {
        initView(view)
        initAdapter()
        initial = true
        messageRefresh()
        checkExistsInvitationInfo()
        checkYltIdentify()
    }

    /**
     * Looks up every view once and routes all clicks to onClick; views missing from the layout are
     * tolerated through the safe calls.
     */
    private fun initView(view: View) {
        mHeadLayout = view.findViewById(R.id.headLayout)
        mScan = view.findViewById(R.id.scan)
        // This numeric id is also matched literally in onClick, so the two values must stay
        // identical for the search entry to respond.
        mSearch = view.findViewById(2131300502)
        mHeadPic = view.findViewById(R.id.headPic)
        mStatus = view.findViewById(R.id.status)
        mQrCode = view.findViewById(R.id.qrCode)
        mFansNum = view.findViewById(R.id.fans_num)
        mPatientNum = view.findViewById(R.id.patient_num)
        mFavorable = view.findViewById(R.id.favorable)
        mNoticeView = view.findViewById(R.id.noticeView)
        mRecyclerView = view.findViewById(R.id.recyclerView1)

        mIvServiceRight = view.findViewById(R.id.iv_service_right)
        mServeCount = view.findViewById(R.id.serveCount)
        mUnGetTaskCount = view.findViewById(R.id.unGetTaskCount)
        mGetTaskCount = view.findViewById(R.id.getTaskCount)
        mJoinTaskCount = view.findViewById(R.id.joinTaskCount)
        mReceptionCount = view.findViewById(R.id.receptionCount)
        mySigned = view.findViewById(R.id.mySigned)
        mRefreshLayout = view.findViewById(R.id.sRefresh)
        mRecyclerView2 = view.findViewById(R.id.recyclerView2)

        view.findViewById<View>(R.id.clUnGet)?.setOnClickListener(this)
        view.findViewById<View>(R.id.clGetTask)?.setOnClickListener(this)
        view.findViewById<View>(R.id.clJoin)?.setOnClickListener(this)
        view.findViewById<View>(R.id.fansCl)?.setOnClickListener(this)
        view.findViewById<View>(R.id.myPatientCl)?.setOnClickListener(this)
        view.findViewById<View>(R.id.mySignedCl)?.setOnClickListener(this)
        view.findViewById<View>(R.id.clReception)?.setOnClickListener(this)
        view.findViewById<View>(R.id.clServe)?.setOnClickListener(this)

        view.findViewById<View>(R.id.taskMore)?.setOnClickListener(this)
        view.findViewById<View>(R.id.icpText)?.setOnClickListener(this)

        // Only pull-down refresh is enabled; load-more is off because none of the lists here page.
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setOnRefreshListener(this)

        mScan?.setOnClickListener(this)
        mSearch?.setOnClickListener(this)
        mQrCode?.setOnClickListener(this)
        mStatus?.setOnClickListener(this)

        mIvServiceRight?.setOnClickListener(this)
        mNoticeView?.setOnClickListener(this)
        mRecyclerView?.setOnClickListener(this)
        setStatusHeight()
    }

    /**
     * Pads the header by the status bar height so its content starts below the bar instead of
     * under it.
     */
    private fun setStatusHeight() {
        val statusHeight = Utils.getStatusBarHeight(mActivity.window, mActivity)
        mHeadLayout?.setPadding(0, statusHeight, 0, 0)
    }

    /**
     * Debounce window in milliseconds for showQRDialog, measured against lastClickTime.
     */
    private val CLICK_INTERVAL = 1000L

    private var lastClickTime: Long = 0

    /**
     * Any running animation is cleared first, so passing false stops the pulse, and passing true
     * restarts it from full opacity. The pulse fades between alpha 1.0 and 0.2 every 2 s and
     * reverses indefinitely.
     */
    private fun viewAnimation(isStart: Boolean, view: View?) {
        view?.clearAnimation()
        if (isStart) {
            // 从不透明渐变到半透明的闪烁动画
            val alphaAnimation = AlphaAnimation(1.0f, 0.2f)
            alphaAnimation.duration = 2000 // 动画持续时间 2秒
            alphaAnimation.fillAfter = true // 动画结束后保持最后一帧的状态
            alphaAnimation.repeatCount = Animation.INFINITE // 无限循环
            alphaAnimation.repeatMode = Animation.REVERSE // 反转模式，即从高到低再从低到高
            view?.startAnimation(alphaAnimation)
        }
    }

    /**
     * Runs only when the current user has a non-empty id and fires three independent requests. The
     * first only surfaces errors as a toast, the second's result goes to a separate callback
     * class, and the third can log the user out.
     */
    private fun checkExistsInvitationInfo() {
        val userId = User.getSelf()?.id
        val loginName = User.getSelf()?.loginName
        if (!TextUtils.isEmpty(userId)) {
            ApiService.checkExistsInvitationInfo(
                userId,
                object : ProgressDialogCallBack<String?>(null) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        Toast.makeText(mActivity, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(data: String?) {
                    }
                })

            // The launch id comes from stored preferences; handling of the response lives entirely
            // in HomeWorkFragment1CheckExistsInvitationInfoCallback.
            ApiService.getPrescriptionStatus(
                Preferences.getInstance().getString("launch_id"),
                userId,
                HomeWorkFragment1CheckExistsInvitationInfoCallback()
            )
            ApiService.checkMedicalLoginName(
                loginName,
                userId,
                object : ProgressDialogCallBack<String?>(null) {
                    override fun onSuccess(t: String?) {
                        val handleResult = Utils.parseResponseResult(t)
                        if (handleResult.responseCode == 0) {
                            val responseBody = handleResult.responseBody
                            // A successful parse whose body is exactly "0" logs the user out; any
                            // other body or a non-zero response code leaves the session alone.
                            if ("0" == responseBody) {
                                Entity.loginOut(mActivity)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Sets up the notice list and the four-column function grid, and installs a local default list
     * of two functions that appHomePatientCount later replaces with the server's list.
     */
    private fun initAdapter() {
        mAdapter = NewNoticeAdapter()
        // Shown by the adapter when setNewData receives an empty or null notice list.
        mAdapter?.emptyView = Utils.createView(
            this.mActivity,
            R.layout.layout_empty_new,
            mRecyclerView,
            "暂无相关内容哦！",
            80F
        )
        mRecyclerView?.adapter = mAdapter
        // Position and view are ignored: every notice row leads to the same list page after
        // logging the analytics event.
        mAdapter?.setOnItemClickListener { _, _, _ ->
            UmHelper.sendEvent("home_notice_view_more_click", "首页-消息通知查看更多")
            jumpNoticeListPage()
        }


        // The grid lives inside a scrolling page, so nested scrolling is disabled and items are
        // spaced by a 28 dp decoration.
        commitFunctionAdapter = CommitFunctionAdapter()
        mRecyclerView2?.adapter = commitFunctionAdapter
        val spacing: Int = AutoSizeUtils.dp2px(mActivity, 28F)
        mRecyclerView2?.addItemDecoration(SpacingDecoration(0, spacing, false))
        mRecyclerView2?.layoutManager = GridLayoutManager(mActivity, 4)
        mRecyclerView2?.isNestedScrollingEnabled = false

        // 每个item的跳转逻辑 有H5 和本地处理两种
        commitFunctionAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // Items that are not MedicalAssetModel make itemData null, so every check below is
            // false for them and the tap does nothing.
            val itemData = item as? MedicalAssetModel
            val isOnLineSign = itemData?.taskTypeDesc == "医链通签约"

            // 医链通签约：用户状态为 2、3 时提示认证
            if (isOnLineSign && User.getSelf()?.status in arrayOf("2", "3")) {
                DialogUtils.showAuthNoticeDialog(mActivity)
                return@setOnItemClickListener
            }
            // 医链通签约拦截弹窗后走原生逻辑
            if (itemData?.taskTypeDesc == "医链通签约") {
                itemData.jumpNative.invoke()
                return@setOnItemClickListener
            }

            // All remaining entries require authentication before any jump.
            if (!Utils.isAuth()) {
                DialogUtils.showAuthNoticeDialog(mActivity)
                return@setOnItemClickListener
            }


            // Only items with jumpFlag 1 react. If the source key is allowed and an H5 URL exists,
            // it opens that URL with userId appended; otherwise it falls back to the item's native
            // action.
            if (itemData?.jumpFlag == 1) {
                val jump = JumpHelper.checkJumpForKey(mActivity, itemData.sourceKey)
                if (jump) {
                    itemData.jumpH5Url?.let { jumpUrl ->
                        val formatExecutorUrl = ApiService.formatExecutorUrl(jumpUrl)
                        val url = ApiService.addParam(
                            formatExecutorUrl,
                            "userId=" + User.getSelf().id
                        )
                        TaskWebActivity.startPage(mActivity, url, null)
                        // The analytics event is chosen by the item's title; titles without a
                        // listed event open the page without logging.
                        when (itemData.taskTypeDesc) {
                            "AI科普" -> {
                                UmHelper.sendEvent("home_common_ai_science_click", "首页-AI科普")
                            }

                            "人脸识别" -> {
                                UmHelper.sendEvent(
                                    "home_common_face_recognition_click",
                                    "首页-人脸识别"
                                )
                            }

                            "腾讯会议" -> {
                                UmHelper.sendEvent(
                                    "home_common_tencent_meeting_click",
                                    "首页-腾讯会议"
                                )
                            }

                            else -> {

                            }
                        }
                        return@setOnItemClickListener
                    }
                    // Reached only when jumpH5Url is null, because the branch above returns.
                    itemData.jumpNative.invoke()
                }
            }

        }

        // Default entries shown until appHomeCommonFunction answers; both carry their behaviour in
        // the jumpNative lambda.
        val list = arrayListOf(
            MedicalAssetModel(
                "团队管理",
                null,
                R.mipmap.icon_home_work_team_manage,
                "pop_promotion_source",
                jumpNative = {
                    IntentHelper.jumpTeamManager(mMyTeamItemList, User.getSelf().id, mActivity, false)
                }
            ),


            MedicalAssetModel(
                "我的药箱",
                null,
                R.mipmap.icon_home_work_my_medical,
                "pop_promotion_source",
                jumpNative = {
                    if (Entity.isAssistant()) {
                        Utils.toast("您的账号无此权限！")
                    } else {
                        MedicalKitActivity.start(mActivity)
                    }
                }
            )
        )

        commitFunctionAdapter?.setNewData(list)
    }

    private fun jumpNoticeListPage() {
        NoticeListActivity.start(mActivity)
    }

    /**
     * Subscribed to the same "user_status_changed" tag as onUserChanged; the payload type decides
     * which of the two handlers receives a posted event.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "user_status_changed")
    fun userInfoRefresh(s: String?) {
        userInfoRefresh()
    }

    /**
     * Stops silently when no user is logged in; otherwise it refreshes QR data and redraws the
     * online-status header from the cached user.
     */
    private fun userInfoRefresh() {
        User.getSelf() ?: return
        val self = User.getSelf()
        getQrCode(self)
        onlineStatus()
    }

    /**
     * Only stores the URL and image type; nothing is drawn until showQRDialog uses them.
     */
    private fun getQrCode(user: User) {
        ApiService.getQrCode(
            user.id,
            object : ProgressDialogCallBack<QRInfo?>(null) {
                override fun onSuccess(t: QRInfo?) {
                    mQrCodeUrl = t?.url
                    mImgType = t?.imgType
                }
            })
    }

    /**
     * Event-bus entry point for the "MSG_REFRESH" tag; the payload is ignored.
     */
    @Subscriber(tag = "MSG_REFRESH")
    fun messageRefresh(s: String?) {
        messageRefresh()
    }

    /**
     * Central refresh: with a logged-in user it reloads notices, user info, team list, home
     * counts, the function grid and the doctor QR card in parallel, with no ordering between their
     * callbacks.
     */
    private fun messageRefresh() {
        val self = User.getSelf() ?: return
        findHomeMessage(self)
        userInfoRefresh()
        getMyJoinTeamListNew()
        appHomePatientCount()
        getDoctorQrCodeInfo()
    }

    /**
     * Despite its name this fires three requests: patient counts, the function grid and task
     * counts, each updating its own part of the screen when it returns.
     */
    private fun appHomePatientCount() {
        ApiService.appHomePatientCount(
            User.getSelf()?.id,
            object : ProgressDialogCallBack<HomeWorkModel?>(null) {
                override fun onSuccess(t: HomeWorkModel?) {
                    mMedicalStaticInfo = t
                    // Missing counts become 0 so the labels read "0个…" rather than "null个…".
                    val todoReceptionTotal: Int = t?.todoReceptionTotal ?: 0
                    val receptioningTotal: Int = t?.receptioningTotal ?: 0

                    mReceptionCount?.text = "${todoReceptionTotal}个待接诊"
                    mServeCount?.text = "${receptioningTotal}个服务中"

                    // These four values are shown as strings from the server, with "0" and "0.0%"
                    // as defaults.
                    mFansNum?.text = t?.myfansTotal ?: "0"
                    mPatientNum?.text = t?.myPatientTotal ?: "0"
                    mySigned?.text = t?.signPatientTotal ?: "0"
                    mFavorable?.text = t?.evaluateRate ?: "0.0%"

                    val handlerReception = todoReceptionTotal > 0
                    val handlerServe = receptioningTotal > 0

                    // Buttons are looked up through the fragment's view each time; if the view is
                    // already gone these calls become no-ops.
                    val toInviteBnt: TextView? = view?.findViewById(R.id.toInviteBnt)
                    val toServeBnt: TextView? = view?.findViewById(R.id.toServeBnt)

                    toInviteBnt?.text = if (handlerReception) "去接诊" else "去邀请"
                    toServeBnt?.text = if (handlerServe) "去服务" else "去邀请"

                    viewAnimation(handlerReception, view?.findViewById(R.id.iconReception))
                    viewAnimation(handlerServe, view?.findViewById(R.id.iconServe))
                }
            })

        ApiService.appHomeCommonFunction(
            User.getSelf()?.id,
            object : ProgressDialogCallBack<MutableList<MedicalAssetModel>?>(null) {
                override fun onSuccess(t: MutableList<MedicalAssetModel>?) {
                    // Server items get their native action by title; titles not listed keep
                    // whatever jumpNative the model already had.
                    t?.forEach {
                        when (it.taskTypeDesc) {
                            "团队管理" -> {
                                it.jumpNative = HomeWorkFragment1AppHomePatientCountTeamManage(this@HomeWorkFragment1)
                            }

                            "医链通签约" -> {
                                it.jumpNative = HomeWorkFragment1AppHomePatientCountYltSign(this@HomeWorkFragment1)
                            }

                            "个税计算器" -> {
                                it.jumpNative = HomeWorkFragment1AppHomePatientCountTaxCalculator(this@HomeWorkFragment1)
                            }

                            "我的药箱" -> {
                                it.jumpNative = HomeWorkFragment1AppHomePatientCountDrugChest(this@HomeWorkFragment1)
                            }

                            else -> {}
                        }
                    }
                    // Replaces the local default list from initAdapter with the server list; a
                    // null response is handed to the adapter as well.
                    commitFunctionAdapter?.setNewData(t)
                    Log.d(
                        "HomeWorkFragment1",
                        "adapter count = ${commitFunctionAdapter?.itemCount}"
                    )
                }
            })


        // Counts default to 0, and each count drives the icon pulse, the red spot and the button
        // opacity of its card.
        ApiService.appHomeTaskCount(
            User.getSelf()?.id,
            object : ProgressDialogCallBack<HomeWorkModel?>(null) {
                override fun onSuccess(t: HomeWorkModel?) {
                    mTaskStaticInfo = t
                    val unGetTask: Int = t?.todoReceiveTotal ?: 0
                    val gotTask: Int = t?.receivedTotal ?: 0
                    val joinTask: Int = t?.joinMeetTotal ?: 0

                    mUnGetTaskCount?.text = "${unGetTask}个待领取"
                    mGetTaskCount?.text = "${gotTask}个已领取"
                    mJoinTaskCount?.text = "${joinTask}个可参加"

                    // Example: unGetTask 3 pulses iconUnGet, shows spot1 and sets toGetBnt to full
                    // opacity; 0 stops the pulse, hides the spot and dims the button to 0.5.
                    viewSetValue(unGetTask > 0, R.id.iconUnGet, R.id.spot1, R.id.toGetBnt)
                    viewSetValue(gotTask > 0, R.id.iconHandle, R.id.spot2, R.id.toHandleBnt)
                    viewSetValue(joinTask > 0, R.id.iconJoin, R.id.spot3, R.id.toJoinBnt)

                }
            })


    }

    /**
     * INVISIBLE rather than GONE keeps the spot's space in the layout, so cards do not shift when
     * counts change.
     */
    private fun viewSetValue(hasTask: Boolean, iconViewId: Int, spotViewId: Int, btnViewId: Int) {

        viewAnimation(hasTask, view?.findViewById(iconViewId))

        view?.findViewById<View?>(spotViewId)?.visibility = if (hasTask) View.VISIBLE else View.INVISIBLE

        view?.findViewById<View>(btnViewId)?.alpha = if (hasTask) 1f else 0.5f
    }

    /**
     * Two-stage dispatch: the first when handles actions that need only a logged-in user and
     * returns; everything after it also requires Utils.isAuth.
     */
    override fun onClick(v: View) {
        if (!User.checkUserAndReLogin(mActivity)) {
            return
        }
        when (v.id) {
            R.id.icpText -> {
                // The platform qualification page gets the user id and the URL-encoded real name
                // as query parameters.
                val jumpUrl =
                    Api.PLATFORM_QUALIFICATION + "?userId=" + User.getSelf().id + "&userName=" + Uri.encode(User.getSelf().realName)
                AgentWebActivity.start(activity, jumpUrl, null)
                return
            }
            R.id.iv_service_right -> {
                UmHelper.sendEvent("home_top_service_click", "首页-顶部客服")
                HelperWebActivity.startPage(mActivity, Api.HELPER_CENTER, null)
                return
            }

            R.id.noticeView -> {
                UmHelper.sendEvent("home_notice_view_more_click", "首页-消息通知查看更多")
                // The notice list opens only if JumpHelper allows this source key; the analytics
                // event is sent either way.
                if (JumpHelper.checkJumpForKey(mActivity, "message_notification_source")) {
                    jumpNoticeListPage()
                }
                return
            }
            R.id.status -> {
                UmHelper.sendEvent("home_top_receive_status_click", "首页-接诊状态")
                selectDoctorStatusDialog()
                return
            }
            else -> {}
        }

        // Gate for all remaining cards; unauthenticated users see the auth notice and nothing else
        // happens.
        if (!Utils.isAuth()) {
            DialogUtils.showAuthNoticeDialog(mActivity)
            return
        }


        when (v.id) {

            R.id.clGetTask -> {
                UmHelper.sendEvent("home_medical_task_received_click", "首页-已领取任务")
                // Reads the cached task counts, so a card tapped before appHomeTaskCount returns
                // shows the "none" toast.
                val gotTask: Int = mTaskStaticInfo?.receivedTotal ?: 0
                if (gotTask == 0) {
                    Utils.toast("暂无已领取的任务")
                    return
                }
                DialogUtilsKt.alertBottomTaskList(mActivity)
            }
            R.id.clJoin -> {
                UmHelper.sendEvent("home_medical_task_join_meeting_click", "首页-可参加会议")
                val joinMeetTotal = mTaskStaticInfo?.joinMeetTotal ?: 0
                if (joinMeetTotal == 0) {
                    Utils.toast("暂无可参加的会议")
                    return
                }
                // Opens the in-progress meetings page only when the count is non-zero and the
                // online meeting source key is allowed.
                if (JumpHelper.checkJumpForKey(mActivity, "online_meeting_source")) {
                    var jumpUrl = ApiService.formatExecutorUrl(Api.MY_TASK_MEETINGING)
                    TaskWebActivity.startPage(mActivity, jumpUrl, null)
                }
            }
            R.id.clReception -> {
                UmHelper.sendEvent("home_patient_service_waiting_click", "首页-待接诊患者")

                // With pending patients it switches to the waiting tab; with none it offers the QR
                // dialog, so the doctor can invite patients instead.
                val todoReceptionTotal: Int = mMedicalStaticInfo?.todoReceptionTotal ?: 0
                if (todoReceptionTotal > 0) {
                    jumpMsgWaitPatient()
                } else {
                    showQRDialog()
                }
            }

            R.id.clServe -> {
                UmHelper.sendEvent("home_patient_service_in_service_click", "首页-服务中的患者")
                val receptioningTotal: Int = mMedicalStaticInfo?.receptioningTotal ?: 0
                if (receptioningTotal > 0) {
                    jumpMsgConductPatient()
                } else {
                    showQRDialog()
                }
            }

            R.id.clUnGet -> {
                UmHelper.sendEvent("home_medical_task_todo_receive_click", "首页-待领取任务")
                // After the non-zero check, the server's list of unreceived task types is fetched
                // and the first entry's taskType decides where MedicalProjectJumpUtils goes.
                val unGetTask: Int = mTaskStaticInfo?.todoReceiveTotal ?: 0
                if (unGetTask == 0) {
                    Utils.toast("暂无可领取的任务")
                    return
                }
                getUnReceivedTaskNum { t ->
                    activity?.let { MedicalProjectJumpUtils.jump(it, (t?.get(0) as? TaskTypeNum)?.taskType, null) }
                }
            }

            R.id.fansCl -> {
                UmHelper.sendEvent("home_patient_service_my_fans_click", "首页-我的粉丝")
                // The fan count shown on screen is passed as text, so it carries whatever the
                // label currently displays.
                FansActivity.start(mActivity, "${mFansNum?.text}")
            }
            R.id.myPatientCl -> {
                UmHelper.sendEvent("home_patient_service_my_patients_click", "首页-我的患者")
                PatientManageActivity.start(context, User.getSelf().id)
            }
            R.id.mySignedCl -> {
                UmHelper.sendEvent("home_patient_service_signed_patients_click", "首页-签约患者")
                // Non-doctor accounts are refused before the signed-patient list opens.
                if (Entity.notDoctor()) {
                    Utils.toast("您的账号无此权限！")
                    return
                }
                SignFragmentContainerActivity.start(context, SignListFragment::class.java, null)
            }
            R.id.qrCode -> {
                UmHelper.sendEvent("home_top_qrcode_click", "首页-顶部二维码")
                showQRDialog()
            }
            R.id.scan -> {  //扫码
                UmHelper.sendEvent("home_top_scan_click", "首页-顶部扫描")
                // Needs both phone-state and camera permission; the scanner starts only when both
                // are granted, and a denial does nothing.
                PermissionUtils.requestPermissions(this, arrayOf(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA), {
                    goScan()
                }, {})
            }
            // Matches the literal id bound in initView; the search opens only if the source key is
            // allowed and the server switch callback then runs the open action.
            2131300502 -> {  //搜索
                val fragmentActivity = activity ?: return
                UmHelper.sendEvent("home_top_search_click", "首页-顶部搜索")
                if (JumpHelper.checkJumpForKey(mActivity, "es_search_source")) {
                    getHomeWorkSearchSwitch(HomeWorkFragment1OpenSearchAction(fragmentActivity))
                }
            }

            R.id.taskMore -> {
                UmHelper.sendEvent("home_medical_task_view_data_click", "首页-医学任务查看数据")
                // Opens a Flutter route rather than a native screen.
                IntentHelper.startFlutterActivity(activity, "/home/workstation")
                return
            }
            else -> {}
        }

    }

    /**
     * Debounced to one dialog per second using elapsedRealtime. Example: taps at 10000 and 10600
     * ms differ by 600 ms, so the second is ignored; a tap at 11200 ms passes.
     */
    private fun showQRDialog() {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val timeDiff = elapsedRealtime - lastClickTime
        if (timeDiff >= CLICK_INTERVAL) {
            lastClickTime = elapsedRealtime
            activity?.let {
                // ECN tenants get the QR built from getQrCode's URL and image type; others get the
                // card built from doctorQrCodeInfo.
                if (User.getSelf().isECNTenant) {
                    DialogUtilsKt.showQRShare(it, mQrCodeUrl, mImgType, isHYDoctor())
                } else {
                    DialogUtilsKt.showQRShare2(it, doctorQrCodeInfo)
                }
            }
        }
    }

    /**
     * The server switch is evaluated inside the callback class, which is handed the action to run.
     */
    private fun getHomeWorkSearchSwitch(function: () -> Unit) {
        ApiService.homeWorkSearchSwitch(HomeWorkFragment1SearchSwitchCallback(function))
    }

    /**
     * Stores the parsed card only on a successful result; an unparsable body leaves
     * doctorQrCodeInfo unchanged.
     */
    private fun getDoctorQrCodeInfo() {
        val user = User.getSelf()
        ApiService.getMedicalCardInfo(
            user.tenantId,
            user.id,
            object : ProgressDialogCallBack<String?>(null) {
                override fun onSuccess(t: String?) {
                    val result = Utils.parseResponseResult(t)
                    if (result.isSuccess) {
                        doctorQrCodeInfo = Gson().fromJson(result.responseBody, JsObject::class.java)
                    }

                }
            })
    }

    /**
     * These two helpers do not navigate themselves; they post to the "homeTabSwitch" tag with
     * "msg|wait" or "msg|conduct" for a subscriber to switch tabs.
     */
    private fun jumpMsgWaitPatient() {
        EventBus.getDefault().post("msg|wait", "homeTabSwitch")
    }

    private fun jumpMsgConductPatient() {
        EventBus.getDefault().post("msg|conduct", "homeTabSwitch")
    }

    /**
     * Reads the accept status before the request, then shows the status dialog even when the
     * tenant request fails, with an empty tenant list.
     */
    private fun selectDoctorStatusDialog() {
        val userMedicalStatus = User.getSelf().userMedicalStatus
        val signAccepted = userMedicalStatus?.acceptSignStatus == "1"
        ApiService.getTenantList(
            User.getSelf().id,
            object : ProgressDialogCallBack<MutableList<TenantModel>?>(null) {

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    DialogUtils.selectDoctorStatus(
                        getActivity(),
                        signAccepted,
                        arrayListOf()
                    ) { selectTenant(it) }
                }

                override fun onSuccess(list: MutableList<TenantModel>?) {
                    DialogUtils.selectDoctorStatus(
                        getActivity(),
                        signAccepted,
                        list ?: arrayListOf()
                    ) { selectTenant(it) }
                }
            })
    }

    /**
     * Selecting the tenant already in use is a no-op. Otherwise the server switches tenants first,
     * and only after that success is the user status refetched.
     */
    fun tenantChecked(tenantId: String) {
        if (User.getSelf().tenantId == tenantId) return
        ApiService.tenantChecked(
            User.getSelf().id,
            tenantId,
            object : ProgressDialogCallBack<String?>(null) {
                override fun onSuccess(t: String?) {
                    ApiService.getUserStatusById(
                        User.getSelf().id,
                        HomeWorkFragment1TenantCheckedCallback(this@HomeWorkFragment1, tenantId)
                    )
                }
            })
    }

    /**
     * The result returns through onActivityResult under REQUEST_CODE_SCAN.
     */
    private fun goScan() {
        startActivityForResult(
            Intent(mActivity, DefinedActivity::class.java),
            REQUEST_CODE_SCAN
        )
    }

    /**
     * Only successful scans with this request code are handled; the whole routing sits inside a
     * try so parsing errors end in a printed stack trace instead of a crash.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            try {
                // Null intent or null scan value both become "", which the emptiness check below
                // turns into the invalid-code toast.
                var text: String? = ""
                if (data != null) {
                    val hmsScan: HmsScan? =
                        data.getParcelableExtra("scanResult")
                    text = hmsScan?.originalValue
                }
                if (text == null) {
                    text = ""
                }
                val self: User? = User.getSelf()
                if (!TextUtils.isEmpty(text) && self != null) {
                    var content: String = text
                    val uri = Uri.parse(text)
                    val host = uri.host

                    Log.d(TAG, "onActivityResult: $content")

                    Log.d(TAG, "onActivityResult:uri  $host")

                    // Only hosts passing allowHost are routed; anything else, including a URI
                    // without a host, falls through to "此二维码无效".
                    if ((host?.let { allowHost(it) } == true)) {
                        // Fragment markers are tested in this order, so a URL containing both
                        // #/register and #/tobInvitation is treated as a registration link.
                        if (content.contains("#/register") || content.contains("#/invitation")) {
                            Utils.toast("识别二维码成功")
                            jumpWebPage(content, "")
                            return
                        }else if(content.contains("#/medicalProjectShare")){
                            content+="&executorId=" + User.getSelf().id + "&sourceType=app-h5"
                        }else if (content.contains("#/tobInvitation")) {
                            // Relation is confirmed with the server first; on responseCode 0 the
                            // path /tobInvitation becomes /infoSubmitApp before opening, otherwise
                            // the server message is shown.
                            scanQRCodeRelation(uri) { args ->
                                val result = args?.get(0) as ResponseResult
                                if (result.responseCode == 0) {
                                    content = content.replace("/tobInvitation", "/infoSubmitApp")
                                    jumpWebPage(content, "")
                                } else {
                                    Utils.toast(result.responseMsg ?: "")
                                }
                            }
                            return
                        } else if (content.contains("#/codeResult")) {
                            scanQRCodeAuthLogin(uri.toString())
                            return
                        }else if (content.contains("/authMeeting")) {
                            val uriText = uri.toString()
                            authMeeting(uriText)
                            return
                        }
                        // Any allowed host without a special marker opens as a plain web page.
                        Utils.toast("识别二维码成功")
                        jumpWebPage(content, "")
                        return
                    }
                }
                Utils.toast("此二维码无效")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Expects a query part of key=value pairs after the first '?'. userType defaults to "lywl",
     * and all five values must be present and non-empty before the meeting screen opens.
     */
    private fun authMeeting(uri: String) {

        val map = hashMapOf<String, String>()
        val split = uri.split("?")
        val parameters = split[1].split("&")
        parameters.forEach {
            val keyValue = it.split("=")
            map[keyValue[0]] = keyValue[1]
        }
        val mdtId = map["mdtId"]
        val userId = map["userId"]
        val userType = map["userType"] ?: "lywl"
        val authCode = map["authCheckCode"]
        val deliveryId = map["deliveryId"]

        if (mdtId.isNullOrEmpty() || userId.isNullOrEmpty() || userType.isEmpty() || authCode.isNullOrEmpty() || deliveryId.isNullOrEmpty()
        ) {
            Utils.toast("服务器打盹了，请稍后重试~")
            return
        }
        val myId = User.getSelf().id
        // The code is bound to one doctor: a userId that differs from the logged-in id is refused
        // with a toast.
        if (myId != userId) {
            Utils.toast("医生本人专属二维码,您无法扫码入会")
            return
        }
        AuthMeetingActivity.start(mActivity, mdtId, userType, authCode, deliveryId)

    }

    /**
     * @param url 跳转链接
     * @param title 页面标题
     */
    private fun jumpWebPage(url: String, title: String) {
        // Appends userMedicalId with the right separator. Example: "x#/register" becomes
        // "x#/register?userMedicalId=42", while "x?a=1" becomes "x?a=1&userMedicalId=42".
        val urls = if (!url.contains("?")) {
            "$url?userMedicalId=${User.getSelf().id}"
        } else {
            "$url&userMedicalId=${User.getSelf().id}"
        }
        val intent = Intent(activity, AgentWebActivity::class.java)
        intent.putExtra("url", urls)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * Forwards the scanned query string unchanged, plus medicalId, and passes a progress dialog
     * and the caller's callback to the response handler.
     */
    private fun scanQRCodeRelation(uri: Uri, callback: CallbackZ) {
        val urlStr = uri.toString()
        var params = urlStr.split("?")[1]
        params += "&medicalId=" + User.getSelf().id
        run {
            val progressDialog = Utils.createProgress(mActivity)
            ApiService.scanQRCodeRelation(params, HomeWorkFragment1ScanQRCodeRelationCallback(callback, progressDialog))
        }
    }

    /**
     * 扫码登陆HIS
     */
    private fun scanQRCodeAuthLogin(urlStr: String) {
        // Splits the query into a map, then rebuilds a new parameter string that keeps only
        // qrCodeId and sourceType and adds the current user id; a missing key is concatenated as
        // the text "null".
        val map = hashMapOf<String, String>()
        val split = urlStr.split("?")
        val array = split[1].split("&")
        array.forEach {
            val keyValue = it.split("=")
            map[keyValue[0]] = keyValue[1]
        }

        /**
         * 重新构建参数
         */
        val params =
            "qrCodeId=" + map["qrCodeId"] + "&sourceType=" + map["sourceType"] + "&userId=" + User.getSelf().id
        val progressDialog = Utils.createProgress(mActivity)
        ApiService.scanCloudHisQrCode(
            params,
            object : ProgressDialogCallBack<String?>(progressDialog) {
                override fun onSuccess(t: String?) {
                    val responseResult = Utils.parseResponseResult(t)
                    // On responseCode 0 the HIS login screen opens with the scanned qrCodeId; any
                    // other code shows the server message.
                    if (responseResult.responseCode == 0) {
                        AuthHisLoginActivity.start(
                            mActivity,
                            map["qrCodeId"] ?: ""
                        )
                    } else {
                        Utils.toast(responseResult.responseMsg)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let {
                        Utils.toast(it.message)
                    }
                }
            })
    }

    /**
     * Accepts a host when its second-to-last label is one of two fixed site labels, when it equals
     * the guard host or ends with it as a subdomain, or when it is a 192.168. address that matches
     * the IP pattern.
     */
    private fun allowHost(host: String): Boolean {
        val guardHost = Uri.parse("https://guard.examplehealth.example").host ?: ""
        val labels = host.split(".")
        // Example: "a.b.c" splits into [a, b, c], so siteLabel is "b"; a single-label host yields
        // "".
        val siteLabel = if (labels.size >= 2) labels[labels.size - 2] else ""
        return (!TextUtils.isEmpty(host)
                && (siteLabel == "examplehealth" || siteLabel == "yzn" || host == guardHost
                || host.endsWith(".$guardHost")
                || (host.startsWith("192.168.") && Patterns.IP_ADDRESS.matcher(host).matches())))
    }

    /**
     * Called both from the status dialog and from the "select_tenant" event; the payload must be
     * an array whose first element is an action code 1, 2 or 3.
     */
    @Subscriber(tag = "select_tenant")
    fun selectTenant(it: Any) {
        // Code 3 also requires a tenant id String at index 1; other codes ignore the rest of the
        // array.
        val result = it as Array<Any?>
        when (result[0]) {
            1 -> {// 取消在线接诊
                onlineServerClick(false)
            }
            2 -> {// 开启在线接诊
                onlineServerClick(true)
            }
            3 -> {// 切换租户
                tenantChecked(result[1] as String)

            }
            else -> {}
        }
    }

    /**
     * Reloads the user's view, notices and home counts after a tenant switch; a missing user stops
     * it.
     */
    @Subscriber(tag = "tenant_change")
    fun tenantChange(tenantId: String) {
        val self = User.getSelf() ?: return
        userInfoRefresh()
        findHomeMessage(self)
        appHomePatientCount()
    }

    /**
     * Returns early without a user or medical status.
     */
    private fun onlineServerClick(isOnline: Boolean) {
        val self = User.getSelf() ?: return
        self.userMedicalStatus ?: return
        val signAccepted = "1" == self.userMedicalStatus.acceptSignStatus
        // Requesting the state the doctor is already in does nothing. Example: accept status "1"
        // with isOnline true returns here.
        if (signAccepted == isOnline) {
            return
        }
        // Going offline needs confirmation through a dialog; going online is sent straight away.
        if (signAccepted) {
            DialogUtilsKt.selectDoctorStatus(requireActivity()) {
                changeOnlineServer(
                    false,
                    self.userMedicalStatus.userMedicalId
                )
            }
        } else {
            changeOnlineServer(true, self.userMedicalStatus.userMedicalId)
        }
    }

    private fun changeOnlineServer(open: Boolean, userMedicalId: String) {
        // The callback gets this fragment and the requested state, so it can update the screen
        // after the server responds.
        ApiService.changeOnlineServer(open, userMedicalId, HomeWorkFragment1ChangeOnlineServerCallback(open, this))
    }

    /**
     * Accept status "1" shows "接诊中" with the online avatar; any other value, including a missing
     * status, shows "离线中" with the offline avatar.
     */
    internal fun onlineStatus() {
        val userMedicalStatus = User.getSelf().userMedicalStatus
        val accept = "1" == userMedicalStatus?.acceptSignStatus


        mStatus?.text = if (accept) "接诊中" else "离线中"
        mHeadPic?.let {
            if (accept) {
                ImageLoader.load(it, R.mipmap.icon_home_work_online)
            } else {
                ImageLoader.load(it, R.mipmap.icon_home_work_offline)
            }
        }
    }

    /**
     * Every return to the screen reapplies the dark status bar and refreshes user and home data,
     * so counts reflect actions taken on other screens.
     */
    override fun onResume() {
        super.onResume()
        setStatusBarColor()
        findPatientUserNumberByMedicalId()
        userInfoRefresh()
        messageRefresh()
    }

    private fun setStatusBarColor() {
        QMUIStatusBarHelper.setStatusBarDarkMode(mActivity)
    }

    /**
     * 检测是否开通并签约医链通
     * @param isInitialCheck 是否为首次检测（true: 触发弹窗+跳转；false: 仅提示，由回调流程触发跳转）
     */
    internal fun checkYltSign(isInitialCheck: Boolean, extendStatus : String = "") {
        // Without a user id nothing is checked; a progress dialog is shown only for the initial
        // check and is passed to the callback.
        val userId = User.getSelf()?.id ?: return
        // 首次检测显示加载框
        val progress = if (isInitialCheck) Utils.createProgress(mActivity) else null
        ApiService.checkYltSign(
            userId, extendStatus,
            HomeWorkFragment1CheckYltSignCallback(progress, this@HomeWorkFragment1, isInitialCheck))
    }

    //医链通
    private val autoIdentifyYltResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Launcher for the face step started from checkYltIdentify; an OK result continues
                // with checkUserAuth, and any other result ends the chain.
                checkUserAuth()
            }
        }

    /**
     * Launcher for the automatic path; an OK result re-enters continueAutoYltSign.
     */
    private val autoYltResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                continueAutoYltSign()
            }
        }

    /**
     * Launcher for the manual steps and the CA application; an OK result reruns checkYltSign as an
     * initial check.
     */
    private val manualYltResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                checkYltSign(true)
            }
        }

    /**
     * Dispatches on the server's sign status. The describe text is preferred for toasts when it is
     * not blank, otherwise a built-in message is used.
     */
    internal fun handleYltSignStatus(info: YltSignCheckInfo, isInitialCheck: Boolean) {
        when (info.signStatus) {
            "to_need" -> handleYltNeedStatus(info, isInitialCheck)
            "to_sign" -> {
                val url = info.agreementUrl
                // A "to_sign" status without an agreement URL cannot open the preview, so only a
                // toast is shown.
                if (url.isNullOrBlank()) {
                    Utils.toast(info.describe?.takeIf { it.isNotBlank() } ?: "未获取到签约协议")
                    return
                }
                YLTPreViewActivity.start(mActivity, url)
            }
            "sign_fail" -> showYltSignFailedDialog(info.describe)
            "sign_ok" -> Utils.toast(info.describe?.takeIf { it.isNotBlank() } ?: "已完成签约")
            else -> Utils.toast(info.describe?.takeIf { it.isNotBlank() } ?: "未知签约状态，请稍后重试")
        }
    }

    /**
     * On the initial check, dialogs explain the missing item. On later checks a toast explains it
     * and the step starts immediately.
     */
    private fun handleYltNeedStatus(info: YltSignCheckInfo, isInitialCheck: Boolean) {
        if (!isInitialCheck) {
            val message = when (info.needStatus) {
                "need_ca" -> "请先完成CA印章申请"
                "need_id_card" -> "请先补充身份证信息"
                "need_face_identify" -> "请先完成人脸识别"
                else -> "请先完善签约所需信息"
            }
            Utils.toast(info.describe?.takeIf { it.isNotBlank() } ?: message)
        }

        // The ID card step opens directly in both modes; CA and face steps show a dialog first
        // only on the initial check.
        when (info.needStatus) {
            "need_ca" -> {
                if (isInitialCheck) showYltCaDialog() else startYltCaApply()
            }
            "need_id_card" -> startYltIdCard()
            "need_face_identify" -> {
                if (isInitialCheck) showYltFaceIdentifyDialog(info) else startYltFaceIdentify()
            }
            else -> if (isInitialCheck) Utils.toast(info.describe?.takeIf { it.isNotBlank() } ?: "未知资料补充类型")
        }
    }

    /**
     * Stages are strings here: "0" and "2" force the update, while "1" and "2" use the update
     * title. Example: "1" gives a dismissible "人脸信息需更新" dialog, and "0" gives a non-cancelable
     * "需要完成人脸识别" dialog.
     */
    private fun showYltFaceIdentifyDialog(info: YltSignCheckInfo) {
        val isForceUpdate = mutableListOf("0", "2").contains(info.faceIdentifyStage)

        val content = info.describe ?: "检测到您尚未完成人脸识别，请完成身份识别后，继续使用领医未来App。"

        // For a non-forced stage other than "1", the left button only closes the dialog.
        val showTitle = mutableListOf("1", "2").contains(info.faceIdentifyStage)
        val dialogTitle = if (showTitle) "人脸信息需更新" else "需要完成人脸识别"
        DialogUtilsKt.dialogBottom(
            mActivity,
            title = dialogTitle,
            content = content,
            leftButtonText = if (isForceUpdate) "不识别并退出登录" else "暂不更新",
            rightButtonText = "人脸识别",
            leftClick = {
                if (isForceUpdate) {
                    val model = DialogShowModel().apply {
                        this.content = "是否退出应用并清除账号信息？"
                        this.confirm = "确定"
                        this.cancel = "取消"
                        confirmFunction = Callback {
                            Entity.loginOut(mActivity)
                        }
                    }
                    DialogUtils.showNoticeNewDialog(mActivity, model)
                } else {
                    if (showTitle) {
                        checkYltSign(true, "need_face_identify")
                    }
                }
            },
            rightClick = {
                startYltFaceIdentify(isForce = isForceUpdate)
            }
        ).apply {
            // Forced updates cannot be dismissed by touching outside or pressing back, so the user
            // must identify or confirm logging out.
            if (isForceUpdate) {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }
    }

    private fun showYltCaDialog() {
        DialogUtilsKt.dialogBottom(
            mActivity,
            title = "CA印章缺失提示",
            content = "医链通签约需要CA印章，系统检测到暂无可用CA印章，请先完成申请。",
            leftButtonText = "我知道了",
            rightButtonText = "去申请",
            leftClick = {},
            rightClick = {
                startYltCaApply()
            }
        )
    }

    private fun showYltIdCardDialog() {
        DialogUtilsKt.alertBottomNeedAuth(mActivity, true) { result ->
            if (result.firstOrNull() == true) {
                startYltIdCard()
            }
        }
    }

    /**
     * Retrying from the failure dialog reruns the initial check with "sign_fail" as the extend
     * status.
     */
    private fun showYltSignFailedDialog(describe: String?) {
        DialogUtilsKt.dialogBottomYltSignFailed(
            mActivity,
            describe = describe?.takeIf { it.isNotBlank() } ?: "未知原因"
        ) {
            checkYltSign(true,"sign_fail")
        }
    }

    /**
     * The face page URL carries the executor id, tenant id and bizType=yltSign; the flow picks
     * which launcher receives the result.
     */
    private fun startYltFaceIdentify(flow: YltSignFlow = YltSignFlow.MANUAL, isForce : Boolean = false) {
        val user = User.getSelf() ?: return
        val url = "${Api.FACE_DETECTION}?executorId=${user.id}&tenantId=${user.tenantId}&bizType=yltSign"
        launchYltStep(TaskWebActivity.createIntent(mActivity, url, null, isForce), flow)
    }

    /**
     * CA application needs the cached medical info and always reports back through the manual
     * launcher.
     */
    private fun startYltCaApply() {
        val userMedicalInfo = User.getSelf()?.userMedicalInfo
        if (userMedicalInfo == null) {
            Utils.toast("未获取到医生信息，请稍后重试")
            return
        }
        manualYltResultLauncher.launch(AutographActivity.createIntent(mActivity, true, userMedicalInfo))
    }

    internal fun startYltIdCard(flow: YltSignFlow = YltSignFlow.MANUAL) {
        launchYltStep(AuthYLTActivity.createIntent(mActivity), flow)
    }

    /**
     * Maps each flow to its launcher, so the step's OK result re-enters the chain at the matching
     * point.
     */
    private fun launchYltStep(intent: Intent, flow: YltSignFlow) {
        when (flow) {
            YltSignFlow.AUTO_IDENTIFY -> autoIdentifyYltResultLauncher.launch(intent)
            YltSignFlow.AUTO -> autoYltResultLauncher.launch(intent)
            YltSignFlow.MANUAL -> manualYltResultLauncher.launch(intent)
        }
    }

    /**
     * 检测用户人脸识别状态
     */
    private fun checkYltIdentify() {
        // Checks face identification status at startup. A false flag goes straight to
        // checkUserAuth, a true flag shows a dialog first, and a null flag does nothing.
        val user = User.getSelf() ?: return
        ApiService.checkYltIdentify(
            user.id,
            object : ProgressDialogCallBack<YltSignCheckDATA>(null) {
                override fun onSuccess(data: YltSignCheckDATA?) {
                    data ?: return
                    if (data.identifyFlag == false) {
                        // 未人脸识别，走签名检测
                        checkUserAuth()
                    } else if (data.identifyFlag == true) {
                        // 提示更新人脸信息，弹窗，完成后走签名检测

                        /**
                         * 标识人脸识别阶段 0:未识别 1:识别过期未到期 2:强制过期
                         */
                        val isForceUpdate = mutableListOf(0, 2).contains(data.identifyStage)

                        // Stage is an Int here, unlike faceIdentifyStage; 0 and 2 force the
                        // update, while 1 shows the 160-day text with a dismissible dialog.
                        val content: String
                        val title: String
                        when (data.identifyStage) {
                            0 -> {
                                title = "需要完成人脸识别"
                                content = "检测到您尚未完成人脸识别，请完成身份识别后，继续使用领医未来App。"
                            }
                            // “距离上一次人脸识别已超过160天，为确保签约有效性，请重新完成人脸核验。”
                            1 -> {
                                title = "人脸信息需更新"
                                content = "距离上一次人脸识别已超过160天，为确保签约有效性，请重新完成人脸核验。"
                            }
                            // “距离上一次人脸识别已超过180天，为确保签约有效性，请重新完成人脸核验。”
                            2 -> {
                                title = "人脸信息需更新"
                                content = "距离上一次人脸识别已超过180天，为确保签约有效性，请重新完成人脸核验。"
                            }
                            else -> {
                                // Unknown stages still show the dialog, with an empty title and
                                // content.
                                title = ""
                                content = ""
                            }
                        }

                        DialogUtilsKt.dialogBottom(
                            mActivity,
                            title = title,
                            content = content,
                            leftButtonText = if (isForceUpdate) "不识别并退出登录" else "暂不更新",
                            rightButtonText = "人脸识别",
                            leftClick = {
                                if (isForceUpdate) {
                                    // When enforceAppQuit is true, a forced refusal logs out at
                                    // once, without the confirmation dialog.
                                    if (data.enforceAppQuit == true) {
                                        Entity.loginOut(mActivity)
                                    } else {
                                        val model = DialogShowModel().apply {
                                            this.content = "是否退出应用并清除账号信息？"
                                            this.confirm = "确定"
                                            this.cancel = "取消"
                                            confirmFunction = Callback {
                                                Entity.loginOut(mActivity)
                                            }
                                        }
                                        DialogUtils.showNoticeNewDialog(mActivity, model)
                                    }
                                } else {
                                    checkUserAuth()
                                }
                            },
                            rightClick = {
                                startYltFaceIdentify(
                                    flow = YltSignFlow.AUTO_IDENTIFY,
                                    isForce = isForceUpdate
                                )
                            }
                        ).apply {
                            // Forced stages make the dialog non-cancelable, for the same reason as
                            // in showYltFaceIdentifyDialog.
                            if (isForceUpdate) {
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)
                            }
                        }
                    }
                }
            }
        )
    }


    /**
     * Without a non-blank yltSignUrl the chain stops here. Otherwise the URL is cached in mPdfUrl
     * before the need-auth switch is queried, because continueAutoYltSign reads it later.
     */
    private fun checkUserAuth() {
        val userId = User.getSelf()?.id ?: return
        ApiService.getSignInfo(
            userId,
            object : ProgressDialogCallBack<UserSignVO?>(null) {
                override fun onSuccess(t: UserSignVO?) {
                    val pdfUrl = t?.yltSignUrl?.takeIf { it.isNotBlank() } ?: return
                    mPdfUrl = pdfUrl
                    getNeedAuthSwitch(HomeWorkFragment1CheckUserAuthAction(this@HomeWorkFragment1))
                }
            })
    }

    /**
     * Result handling is in HomeWorkFragment1NeedAuthSwitchCallback, which receives the caller's
     * Boolean callback.
     */
    private fun getNeedAuthSwitch(callback: (Boolean) -> Unit) {
        ApiService.getNeedAuthSwitch(User.getSelf().id, HomeWorkFragment1NeedAuthSwitchCallback(callback))
    }

    /**
     * Uses the cached PDF URL, fetching it again if it is missing. getBizLog then decides: true
     * runs face identification on the AUTO flow, whose OK result comes back here, and false opens
     * the agreement preview.
     */
    internal fun continueAutoYltSign() {
        val pdfUrl = mPdfUrl
        if (pdfUrl.isNullOrBlank()) {
            checkUserAuth()
            return
        }
        getBizLog { isCheck ->
            if (isCheck) {
                startYltFaceIdentify(YltSignFlow.AUTO)
            } else {
                mPdfUrl?.let { url ->
                    YLTPreViewActivity.start(mActivity, url)
                }
            }
        }
    }

    /**
     * Wraps the request so callers receive only a Boolean through the callback class.
     */
    private fun getBizLog(callback: (Boolean) -> Unit) {
        ApiService.getBizLog(User.getSelf().id, HomeWorkFragment1BizLogCallback(callback))
    }

    @Subscriber(tag = "DEL_PATIENT")
    fun patientTagDel(s1: String?) {
        findPatientUserNumberByMedicalId()
    }

    private fun findPatientUserNumberByMedicalId() {
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "NEW_PATIENT_EVENT")
    fun newPatientEvent(patientCount: String) {
        try {
            Integer.parseInt(patientCount)
        } catch (e: Exception) {
        }
    }

    /**
     * The callback receives the server's task-type list as its arguments; onClick reads only the
     * first element.
     */
    private fun getUnReceivedTaskNum(callbackZ: CallbackZ) {
        ApiService.getUnReceivedTaskNum(User.getSelf().id, HomeWorkFragment1UnReceivedTaskNumCallback(callbackZ))
    }

    /**
     * Fetches notices of type "0" for the user and replaces the adapter's data; errors are only
     * printed.
     */
    private fun findHomeMessage(user: User) {
        ApiService.noticeListForType(
            "0",
            user.id,
            1,
            3,
            object : ProgressDialogCallBack<List<NoticeModel>?>(null) {
                override fun onSuccess(noticeModels: List<NoticeModel>?) {
                    mAdapter?.setNewData(noticeModels)
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    e.printStackTrace()
                }
            })

    }


    /**
     * Receives "user_status_changed" events that carry a User; the String variant is handled by
     * userInfoRefresh(s).
     */
    @Subscriber(tag = "user_status_changed")
    fun onUserChanged(user: User?) {
        userInfoRefresh()
    }

    /**
     * False when no user is logged in, so the QR share treats that case as not HY.
     */
    private fun isHYDoctor(): Boolean {
        val user: User? = User.getSelf()
        return user != null && user.isHY
    }

    companion object {
        private const val TAG = "home_work_fragment"

        private const val REQUEST_PERMISSION_PHONE = 1001
        private const val REQUEST_PERMISSION_VIDEO = 1002
        /**
         * Request code that onActivityResult matches to recognise the scanner's result.
         */
        private const val REQUEST_CODE_SCAN = 2500
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_work1
    }

    private fun onPermissionDenied() {
        Utils.toast("请同意必要权限，否则部分功能将会受限")
        Permissions.jumpPermissionPage(mActivity)
    }

    /**
     * Stores the joined-team list for the team-management jump and toasts the error on failure,
     * leaving the previous list in place.
     */
    fun getMyJoinTeamListNew() {
        ApiService.getMyJoinTeamListNew(User.getSelf().id,
                object : ProgressDialogCallBack<ArrayList<JoinTeamModel>?>(null) {

                    override fun onSuccess(myTeamItem: ArrayList<JoinTeamModel>?) {
                        mMyTeamItemList = myTeamItem
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        Utils.toast(e)
                    }
                })
    }

    /**
     * Reloads everything through messageRefresh, but the spinner is closed after a fixed 5000 ms
     * delay rather than when the requests finish.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        messageRefresh()
        refreshLayout.finishRefresh(5000)
    }

    /**
     * Selects which result launcher a step reports to: AUTO_IDENTIFY continues with checkUserAuth,
     * AUTO with continueAutoYltSign, and MANUAL with checkYltSign(true).
     */
    enum class YltSignFlow {
        AUTO_IDENTIFY,
        AUTO,
        MANUAL
    }

}
