/*
 * Hosts the app's home screen. On creation it starts the IM SDK if needed and logs out if the SDK
 * still is not ready. Otherwise it registers an observer for IM custom notifications, preloads
 * caches and sends the startup requests. Each notification is handled on the main looper 500 ms
 * after it arrives, in notificationMessage, which branches on pushType. Most branches either cause
 * a side effect (an event-bus post, a toast or a logout) and return, or build a DialogShowModel
 * that is stored in dialogModelMap under a timestamp key. The dialog reports clicks back through
 * event-bus tags carrying that key, and the matching subscriber removes the model and runs its
 * callback; activity and permission results are passed on to every fragment and its children.
 */
package com.dalritix.doctor_hepler.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.fragment.TFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.AppLogRecordUtils
import com.dalritix.doctor_hepler.common.AppSignUtils
import com.dalritix.doctor_hepler.common.CacheManager
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DataHelper
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.MedicalFloatHelper
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.PreferencesFlutter
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.EasyHttpManager
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.DictMedicalModel
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.model.PushNotification
import com.dalritix.doctor_hepler.model.RecentContactModel
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.PdfActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity
import com.dalritix.doctor_hepler.ui.fragment.HomeFragment
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
import com.dalritix.doctor_hepler.ui.utils.MainDialogHelper
import com.dalritix.doctor_hepler.ui.widget.BottomDialogActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 主页面
 */
@DefaultFirstFragment(HomeFragment::class)
class MainActivity : BaseFragmentActivity() {
    /**
     * Every start overload ends in the three-argument version, which puts both extras on a new
     * Intent.
     */
    companion object {
        private const val TAG = "MainActivity"
        const val EXTRA_PAGE = "page"
        /**
         * Only onCreate reads this flag. onNewIntent calls parseIntent alone, so a new intent
         * delivered to a running instance does not show the add dialog.
         */
        private const val EXTRA_SHOW_ADD_DIALOG = "showAddDialog"

        @JvmStatic
        fun start(context: Context, showAddDialog: Boolean) {
            start(context, null, showAddDialog)
        }

        @JvmStatic
        fun start(context: Context, jumpPage: String?, showAddDialog: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            // A null jumpPage is stored as a null extra, and parseIntent then skips the page jump.
            intent.putExtra(EXTRA_PAGE, jumpPage)
            intent.putExtra(EXTRA_SHOW_ADD_DIALOG, showAddDialog)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context) {
            start(context, null, false)
        }

        @JvmStatic
        fun start(context: Context, jumpPage: String?) {
            start(context, jumpPage, false)
        }

        /**
         * 登录有效天数，超过后需重新登录
         */
        const val DEADLINE = 60
    }

    /**
     * Holds the auth notice dialog opened from getCheckDoctor, so the next incoming notification
     * can dismiss it before it handles its own content.
     */
    private var mDialog: Dialog? = null
    /**
     * Runs the delayed notification handling on the main thread. onDestroy clears it so that
     * queued notifications do not run after the activity is gone.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * The steps run in order: intent extras are handled first, then caches and the signature
     * check, then IM setup. Everything after the IM check depends on the SDK being initialised.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MedicalFloatHelper.init(this as Context)
        Log.d(TAG, "onCreate: ")
        Preferences.getInstance().remove("cachePhone")
        if (intent.getBooleanExtra(EXTRA_SHOW_ADD_DIALOG, false)) {
            DialogUtils.showAddDialog(this)
        }
        parseIntent()
        cacheData()
        AppSignUtils.verifyForSHA1(this)
        // Makes one attempt to start the SDK when it is not yet initialised. The check below
        // decides whether that attempt worked.
        if (!NIMHelper.imIsInit()) {
            NIMHelper.initIMSDK()
        }
        // IM 初始化失败时退出登录
        if (!NIMHelper.imIsInit()) {
            Entity.loginOut(this)
            // Returning here skips the observer registration, the dialog helper setup, the task
            // count request and the operation record, because the user is being logged out.
            return
        }
        // Registers only when the current user has an IM account, as checked inside
        // observeNotification.
        observeNotification(true)
        MainDialogHelper.setContext(this)
        MainDialogHelper.update()
        DataHelper.saInitOnline()
        getUnReceivedTaskNum()
        AppLogRecordUtils.getOperateRecord(this)
    }

    /**
     * Fetches the session list for the current user and hands it to Entity for caching. Without a
     * logged-in user it only writes a log line.
     */
    private fun getRecentContact() {
        val self = User.getSelf()
        if (self != null) {
            ApiService.getSessionList(
                self.id,
                null,
                object : ProgressDialogCallBack<List<RecentContactNewModel>>(null) {
                    override fun onSuccess(recentContactNewModels: List<RecentContactNewModel>) {
                        Entity.cacheContactModelCache(recentContactNewModels)
                    }
                })
        } else {
            Log.e(TAG, ">>>>>getRecentContact<<<<< 为空")
        }
    }

    private fun cacheData() {
        // Asks CacheManager to preload all of its cached data when the activity is created.
        CacheManager.getInstance().cacheProLoadAll()
    }

    /**
     * 监听IM透传消息
     */
    private val commandObserver: Observer<CustomNotification> = object : Observer<CustomNotification> {
        override fun onEvent(message: CustomNotification) {
            // The handling is delayed by 500 ms and posted to mHandler. Callbacks still pending
            // when the activity is destroyed are removed in onDestroy.
            mHandler.postDelayed({ notificationMessage(message) }, 500)
        }
    }

    //监听IM透传消息
    fun observeNotification(observe: Boolean) {
        Log.d(TAG, "observeNotification: ")
        val self = User.getSelf()
        // Without a logged-in user or an IM account nothing is registered or unregistered, so
        // onDestroy's call with false also does nothing in that case.
        if (self != null && self.imUser != null) {
            Log.d(TAG, "observeNotification: ")
            //注册/注销通知消息监听
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeCustomNotification(commandObserver, observe)
        }
    }

    /**
     * Other screens can post false on this tag to pause notification handling and true to resume
     * it. Unlike observeNotification, this does not check the current user.
     */
    @Subscriber(tag = "observeNotification")
    fun unNotification(observe: Boolean) {
        Log.d(TAG, "unNotification: ")
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeCustomNotification(commandObserver, observe)
    }

    /**
     * Used to turn serverExt back into JSON for session jumps, and to convert a PushNotification
     * into a MedicalNoticeConfig.
     */
    private val gson = Gson()

    /**
     * 操作IM透传消息
     */
    private fun notificationMessage(message: CustomNotification) {
        var dialogShowModel: DialogShowModel? = null
        val isShowing = mDialog != null && mDialog!!.isShowing
        if (isShowing) {
            try {
                mDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cleared in finally, so a dismiss that throws still leaves no stale reference
                // behind.
                mDialog = null
            }
        }
        // Posted for every notification before the content is parsed, so sign lists refresh
        // whatever the pushType is.
        EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE")

        //指令透传体
        val backStr = message.content
        // The pass-through body is the notification's JSON content, parsed with fastjson.
        // getCheckDoctor parses the same string again with org.json.
        val notification = JSON.parseObject(backStr, PushNotification::class.java)
        val teamId = notification.pushId
        val updateImSessionIds = notification.updateImSessionIds //更新会话列表id
        Log.d(TAG, "notificationMessage: $backStr")
        // With no pushType, no branch runs and only messageRefresh follows.
        if (notification.pushType != null) {
            // serverExt is serialised once here. Only the signSuccess session jump reads it,
            // rebuilding a RecentContactModel from it.
            val s = gson.toJson(notification.serverExt)
            //消息类型 透传体
            when (notification.pushType) {
                "signTeamInvite" -> {
                    // The confirm button is removed, so this dialog has a single "知道了" button
                    // shown in the main colour.
                    dialogShowModel = getDialogModel(notification.content, null)
                    dialogShowModel.cancelTextColor = R.color.main_color
                    dialogShowModel.cancel = "知道了"
                    dialogShowModel.confirm = null
                }
                "signSuccess" -> {
                    val content = notification.content
                    val btnType = notification.btnType
                    // The confirm callback does nothing unless Utils.isAuth() holds. btnType
                    // chooses the target: "session" rebuilds the contact from s and opens that
                    // session, and "group" opens group management. Any other btnType keeps the
                    // default "查看" label but its callback does nothing.
                    dialogShowModel = getDialogModel(content, object : Callback {
                        override fun call() {
                            if (Utils.isAuth()) {
                                if ("session" == btnType) {
                                    val recentContactModel = gson.fromJson(
                                        s, RecentContactModel::class.java
                                    )
                                    //跳转到会话
                                    IntentHelper.jumpSession(this@MainActivity, recentContactModel)
                                } else if ("group" == btnType) {
                                    //跳转到分组管理
                                    IntentHelper.jumpGroup(this@MainActivity, notification)
                                }
                            }
                        }
                    })
                    if ("session" == btnType) {
                        dialogShowModel.confirm = "去会话"
                    } else if ("group" == btnType) {
                        dialogShowModel.confirm = "去分组"
                    }
                    dialogShowModel.cancel = "暂不处理"
                    // Posted when the notification arrives, not when the dialog is clicked.
                    EventBus.getDefault().post("IM_LOGIN_SUCCESS", "IM_LOGIN_SUCCESS")
                }
                "DockerYearReport" -> {
                    DialogUtils.showConclusionNoticeDialog(
                        this@MainActivity, notification
                    ) {
                        // The jumpUrl is expected to carry a query string already. For example,
                        // "…/report?id=7" becomes "…/report?id=7&type=android".
                        val url = "${notification.jumpUrl}&type=android"
                        AgentWebActivity.start(this@MainActivity, url, "共筑示例“医疗”村庄年终报告")
                    }
                    return
                }
                "teamMemberFifty" -> {
                    // 团队成员到达50人
                    DialogUtils.showTeamNoticeDialog(this@MainActivity, notification, null)
                    // The user record is fetched again and saved. messageRefresh runs only after
                    // that save, because the return below skips the one at the end.
                    getUserStatusById(
                        User.getSelf().id
                    ) { objects: Array<Any> ->
                        (objects[0] as User).saveSelf()
                        messageRefresh()
                    }
                    return
                }
                "teamInvitationAuth" -> {
                    dialogShowModel = getDialogModel(notification.content, null)
                    dialogShowModel.cancel = "暂不处理"
                    dialogShowModel.confirm = "去认证"
                    // This replaces the null callback from getDialogModel, so "去认证" opens the auth
                    // screen.
                    dialogShowModel.confirmFunction = Callback {
                        AuthActivity.start(
                            this@MainActivity
                        )
                    }
                }
                "examineTip1", "twoExamineTip" -> {
                    // Only an "approvedTip" type refreshes the stored user, and neither pushType
                    // shows a dialog.
                    if ("approvedTip" == notification.type) {
                        getUserStatusById(User.getSelf().id, fun(objects: Array<Any> ) {
                            val user = objects[0] as User
                            user.saveSelf()
                            messageRefresh()
                        })
                    }
                    return
                }
                "meetingLive" -> {
                    // This uses the live-notice dialog rather than showIMNoticeDialog. ext carries
                    // the notification to that dialog, and the model is still keyed in
                    // dialogModelMap so the click subscribers can find it.
                    val showModel = DialogShowModel().apply {
                        confirm = "看直播"
                        confirmFunction = Callback { com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity.start(this@MainActivity, com.dalritix.doctor_hepler.model.ContentType.LIVE) }
                        cancel = "暂不处理"
                        cancelTextColor = R.color.color666666

                        ext = arrayOf(notification as Any)
                    }
                    // The key is the current time in milliseconds. Two dialogs keyed within the
                    // same millisecond share a key, and the later model replaces the earlier one
                    // in the map.
                    val key: String = System.currentTimeMillis().toString() + ""
                    dialogModelMap[key] = showModel

                    DialogUtils.showIMNoticeLiveDialog(this@MainActivity, showModel, key)
                    return
                }
                "liveNotice" -> return
                "liveCancel" -> {
                    // 直播取消
                    EventBus.getDefault().post(notification.channelId, "plv_live_cancel")
                    return
                }
                "pushNotice" -> {
                    // Shows the floating message view and nothing else.
                    MedicalFloatHelper.showShowMsgView(true)
                    return
                }
                "representInvitation" -> {
                    // 被委托通知
                    val content: String = if (notification.pushcontent == null) notification.content else notification.pushcontent
                    // A single "知道了" button with no callback.
                    dialogShowModel = DialogShowModel().apply {
                        confirm = "知道了"
                        this.content = content
                    }
                }

                "doctorTeamFeedback" -> {
                    // This branch and the next use the notification's title, not its content. The
                    // boolean passed to jumpTeamManager is false here and true for leader feedback
                    // and invites.
                    dialogShowModel = getDialogModel(notification.title, Callback {
                        IntentHelper.jumpTeamManager(this@MainActivity, false)
                    })
                }

                // 被邀请加入
                "doctorTeamFeedbackLeader", "doctorTeamInvite" -> {
                    dialogShowModel = getDialogModel(notification.title, Callback {
                        IntentHelper.jumpTeamManager(this@MainActivity, true)
                    })
                    // Posted when the notification arrives, so group lists refresh even if the
                    // dialog is ignored.
                    EventBus.getDefault().post("REFRESH_GROUP_LIST", "REFRESH_GROUP_LIST")
                }
                "examineTip" -> {
                    // getCheckDoctor returns a model only for "approvedTip". For other types it
                    // returns null and no dialog is shown.
                    dialogShowModel = getCheckDoctor(backStr)
                }
                "commToastMsg" -> {

                    // A null content shows no toast, but the branch still returns before
                    // messageRefresh.
                    notification.content?.let {
                        Utils.toast(it)
                    }
                    return
                }
                "feedback_1" -> {
                    // The trailing lambda becomes the Callback, so "查看" opens the notification's
                    // url in the web screen.
                    dialogShowModel = getDialogModel(notification.pushcontent) {
                        AgentWebActivity.start(this@MainActivity, notification.url, null)
                    }
                }

                "prescription" -> { // 显示审核未通过的电子处方单
                    dialogShowModel = DialogShowModel().apply {
                        confirm = "知道了"
                        content = "您有处方单审核未通过"
                    }
                }
                "videoConsult" -> {
                    dialogShowModel = getDialogModel("您有新的视频问诊消息", Callback {
                        // Each of the three consult types shows its own text and opens the
                        // consultation by pushId.
                        com.dalritix.doctor_hepler.common.IntentHelper.startConsultationForId(this@MainActivity, notification.pushId)
                    })
                }

                "imageTextConsult" -> {
                    dialogShowModel = getDialogModel("您有新的图文问诊消息", Callback {
                        IntentHelper.startConsultationForId(this@MainActivity, notification.pushId)
                    })
                }
                "phoneConsult" -> {
                    dialogShowModel = getDialogModel("您有新的电话问诊消息", Callback {
                        IntentHelper.startConsultationForId(this@MainActivity, notification.pushId)
                    })
                }
                "removeImSessionInfo" -> {
                    //删除会话列表
                    EventBus.getDefault()
                        .post(teamId, "notice_remove_session")
                    return
                }
                "updateImSessionInfo" -> {
                    //更新会话列表单个item数据
                    EventBus.getDefault().post(updateImSessionIds, "notice_update_session")
                    return
                }
                "PatientApproved" -> return
                "updateLoginName" -> {
                    // The user is logged out unless the phone-change flag is set or the pushed
                    // phone matches the current login name. For example, with the flag false,
                    // loginName "A" and pushPhone "B", logout runs. The flag is removed afterwards
                    // either way, so it covers one notification only. With no logged-in user, no
                    // logout happens.
                    var isChangeP = PreferencesFlutter.getInstance().getBoolean("change_phone", false)
                    val phone = notification.pushPhone
                    val user = User.getSelf()
                    if (!isChangeP && user != null && user.loginName != phone) {
                        Entity.loginOut(this@MainActivity)
                    }
                    PreferencesFlutter.getInstance().remove("change_phone")
                    return
                }
                "showScanPatient" -> {
                    // There is no return here, so after the post this falls through to the dialog
                    // check, which finds null, and to messageRefresh.
                    val patientNum = notification.patientNum
                    EventBus.getDefault()
                        .post(patientNum, "NEW_PATIENT_EVENT")
                }
                "sppDataChangeMesssagePush" -> {
                    // Route URL and refresh type are joined with the literal "split", so receivers
                    // can divide the string on it.
                    EventBus.getDefault().post(notification.routeH5Url + "split" + notification.refreshType, "medical_Query_Ca_data_refresh")
                    return
                }
                "medicalNoticePush" -> { //通知更新
                    if (notification != null) {
                        // The round trip through Gson copies the fields the two classes share.
                        // noticeId is then set directly, and the bottom dialog opens only while a
                        // user is logged in.
                        val config = gson.fromJson(gson.toJson(notification), MedicalNoticeConfig::class.java)
                        if (config != null) {
                            config.noticeId = notification.noticeId
                            if (User.getSelf() != null) {
                                BottomDialogActivity.start(this, config)
                            }
                        }
                    }
                }
                "medicalQueryCaSucessPush" -> {
                    EventBus.getDefault().post(
                        "medical_Query_Ca_data_refresh",
                        "medical_Query_Ca_data_refresh"
                    )
                    return
                }
                "medicalStopUse" -> { //停用页面
                    // Shows the content as a toast, then logs out at once.
                    Utils.toast(notification.content)
                    Entity.loginOut(this@MainActivity)
                    return
                }
                "applySeal" -> { //签章申请失败
                    // Only the "applyFailSeal" type shows a dialog. Its confirm opens the
                    // signature screen with the current user's medical info, and does nothing if
                    // no user is logged in by then.
                    if ("applyFailSeal" == notification.type) {
                        val examineMsg: String = notification.examineMsg
                        dialogShowModel = getDialogModel(examineMsg, null).apply {
                            title = "签章申请失败"
                            cancel = "暂不处理"
                            confirm = "前往修改"
                            confirmFunction = Callback {
                                User.getSelf()?.let { user ->
                                    AutographActivity.start(this@MainActivity, true, user.userMedicalInfo)
                                }
                            }
                        }
                    }
                }
            }
            // The model is stored before the dialog is shown, so a click event carrying this key
            // can find it in the map.
            if (dialogShowModel != null) {
                val key: String = System.currentTimeMillis().toString() + ""
                dialogModelMap[key] = dialogShowModel
                DialogUtils.showIMNoticeDialog(this, dialogShowModel, key)
            }

        }
        // Reached by the branches that do not return, including those that only showed a dialog.
        messageRefresh()
    }

    /**
     * Maps each dialog key to its model. An entry stays until one of the two click subscribers
     * below removes it.
     */
    private val dialogModelMap = mutableMapOf<String, DialogShowModel>()

    @Subscriber(tag = "notice_dialog_click_cancel")
    fun iMNoticeDialogClickCancel(key: String) {
        // remove returns the model, so a key is handled once. A later click with the same key, or
        // an unknown key, does nothing.
        dialogModelMap.remove(key)?.cancelFunction?.call()
    }

    @Subscriber(tag = "notice_dialog_click_confirm")
    fun iMNoticeDialogClickConfirm(key: String) {
        // Same as cancel, but runs confirmFunction. For models whose confirm was set to null, the
        // model is still removed.
        dialogModelMap.remove(key)?.confirmFunction?.call()
    }

    /**
     * 获取二次审核弹窗信息
     */
    private fun getCheckDoctor(msg: String): DialogShowModel? {
        try {
            val data = JSONObject(msg)
            val examineMsg = data.optString("examineMsg")
            val type = data.optString("type")
            val user = User.getSelf() ?: return null
            if ("approvedTip" == type) {
                val dialogShowModel = DialogShowModel()
                if (Utils.isAuth()) {
                    // When the user is authenticated, the phrase "请重新登录！" is removed from the
                    // message.
                    dialogShowModel.content = examineMsg.replace("请重新登录！", "", false)
                } else {
                    dialogShowModel.content = examineMsg
                }
                dialogShowModel.confirm = "知道了"
                dialogShowModel.confirmFunction = null
                getUserStatusById(
                    user.id,
                    getRequestCallback@{ objects: Array<Any> ->
                        val user1 = objects[0] as User

                        // A "1" in needFaceIdentify forces a logout instead of saving the new user
                        // record.
                        if ("1" == user1.needFaceIdentify) {
                            Utils.toast("当前用户需要重新登录")
                            Entity.loginOut(this@MainActivity)
                        } else {
                            user1.saveSelf()
                            messageRefresh()
                        }
                    })
                return dialogShowModel
            }
            if ("auditFailedTip" == type) {
                getUserStatusById(
                    user.id,
                    getRequestCallback@{ objects: Array<Any> ->
                        val user1 = objects[0] as User
                        if ("2" == user1.status) {
                            user1.saveSelf()
                            // Stored in mDialog, so the next incoming notification closes this
                            // dialog before it handles its own content.
                            mDialog = DialogUtils.showAuthNoticeDialog(this as Activity, examineMsg)
                        }
                    })
            }
            // The approvedTip path returns before reaching this line, so only the other types post
            // user_status_changed. The posted user is the one read before the status requests, not
            // their result.
            EventBus.getDefault().post(user, "user_status_changed")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** Puts the fragment in its container, or hands back the one already there. */
    fun addFragment(fragment: TFragment): TFragment {
        (supportFragmentManager.findFragmentById(fragment.containerId) as? TFragment)?.let { return it }
        // If the container holds no fragment, or a fragment that is not a TFragment, the new one
        // is added. commitAllowingStateLoss lets this run even after state has been saved.
        supportFragmentManager.beginTransaction().add(fragment.containerId, fragment).commitAllowingStateLoss()
        return fragment
    }

    private fun messageRefresh() {
        // Uses the same string as both event and tag, so subscribers on the "MSG_REFRESH" tag
        // receive it.
        EventBus.getDefault().post("MSG_REFRESH", "MSG_REFRESH")
    }

    @Subscriber(tag = "START_FRAGMENT")
    private fun messageStartFragment(fragment: QMUIFragment) {
        startFragment(fragment)
    }

    @Subscriber(tag = "VideoPermissionDialog")
    private fun showVideoPermissionDialog(
        activity: Activity,
        permissions: Array<String>,
        eventTag: String
    ) {
        // When the permissions are granted, eventTag is posted as both event and tag so the
        // requester hears about it. The denial callback is empty.
        PermissionUtils.requestPermissions(activity as FragmentActivity, permissions, {
            EventBus.getDefault().post(eventTag, eventTag)
        }) { }
    }

    @Subscriber(tag = "START_WEB_ACTIVITY")
    private fun messageStart(arr: ArrayList<String>) {
        // The list needs at least two elements. The first two are passed to PdfActivity.start in
        // order.
        PdfActivity.start(this@MainActivity, arr[0], arr[1])
    }

    /**
     * Defaults are "知道了" to cancel and "查看" to confirm. Callers that want other labels overwrite
     * them on the returned model.
     */
    private fun getDialogModel(content: String, callback: Callback?): DialogShowModel {
        val dialogShowModel = DialogShowModel()
        dialogShowModel.content = content
        dialogShowModel.cancel = "知道了"
        dialogShowModel.confirm = "查看"
        dialogShowModel.confirmFunction = callback
        return dialogShowModel
    }

    private fun getUserStatusById(userId: String?, callback: CallbackZ) {
        // A null id sends no request, and the callback never runs.
        if (userId == null) return
        ApiService.getUserStatusById(userId, object : SimpleCallBack<User?>() {
            // The callback gets the user as its first argument, which callers read as objects[0].
            // A null user or an ApiException is ignored, so the callback does not run.
            override fun onSuccess(user: User?) {
                if (user != null) {
                    callback.call(user)
                }
            }

            override fun onError(e: ApiException) {
            }
        })
    }

    override fun init(savedInstanceState: Bundle?) {
        // The order is a silent version check, then the tenant config request, then the login age
        // check.
        IntentHelper.checkVersion(this, false)
        // 使用协议说明
        enablePolicyProtocol()
        // 防止token失效
        checkReLogin()
    }

    /**
     * Times are in seconds. The limit is DEADLINE days, and 60 × 86,400 = 5,184,000 s. With a
     * stored time of 1,000,000 and a current time of 6,184,001, the session is expired. On first
     * use the current time is stored. On expiry, the alert's action logs out and resets the stored
     * time.
     */
    private fun checkReLogin() {
        val time = System.currentTimeMillis() / 1000
        // 登录过期处理
        val lastTimeStr = Preferences.getInstance().getString("LAST_LOGIN_TIME", null)
        if (lastTimeStr != null) {
            val lastTime = java.lang.Long.parseLong(lastTimeStr)
            if (lastTime + DEADLINE * 24 * 60 * 60 < time) { // 登出操作
                DialogUtilsKt.alertBottomReLogin(this) {
                    // 登录超过时间，重新登录
                    Entity.loginOut(this@MainActivity)
                    Preferences.getInstance().putString("LAST_LOGIN_TIME", time.toString())
                }
            }
        } else {
            Preferences.getInstance().putString("LAST_LOGIN_TIME", time.toString())
        }
    }

    // 是否开启使用协议隐私
    private fun enablePolicyProtocol() {
        // Only when MEDICAL_FACE_BUS_FLAG is "1" is the current user record fetched again and
        // saved.
        ApiService.tenantConfigs(object : ProgressDialogCallBack<DictMedicalModel>(null) {
            override fun onSuccess(dictMedicalModel: DictMedicalModel) {
                Log.d(
                    TAG,
                    "onSuccess: $dictMedicalModel"
                )
                if (dictMedicalModel.MEDICAL_FACE_BUS_FLAG == "1") {
                    getUserStatusById(
                        User.getSelf().id
                    ) { objects -> (objects[0] as User).saveSelf() }
                }
            }
        })
    }

    private fun getUnReceivedTaskNum() {
        ApiService.getUnReceivedTaskNum(
            User.getSelf().id,
            object : ProgressDialogCallBack<List<TaskTypeNum>>(null) {
                override fun onSuccess(dataModel: List<TaskTypeNum>) {
                    // 按 sort 排序后查找是否有未领取的任务
                    val firstUnreceived = dataModel.asSequence().sortedBy { if (it.sort == null) 0 else Integer.parseInt(it.sort) }.firstOrNull { if (it.num == null) 0 >0 else it.num!! > 0 }

                    val str = if (firstUnreceived == null)
                         "0"
                    else
                        "1"

                    // Posts "1" when any task is waiting and "0" otherwise, on the notice_new_view
                    // tag.
                    EventBus.getDefault()
                        .post(str, "notice_new_view")
                }
            })
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun onDestroy() {
        // Pending notification callbacks are removed first, so none runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Unregisters the custom-notification observer, only if the current user still has an IM
        // account.
        observeNotification(false)
        EasyHttpManager.getInstance().releaseAll()
        MedicalFloatHelper.unInstall()
    }

    /**
     * super is not called, so neither this activity nor its base classes write any state into
     * outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onPermissionAccepted() {}
    override fun onPermissionDenied() {}
    override fun getContextViewId(): Int {
        return R.id.main_container
    }

    /**
     * setIntent makes parseIntent read the new intent instead of the one that first started the
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent()
    }

    /**
     * The IM notification extra takes priority. Its session is opened and true is returned without
     * checking EXTRA_PAGE. Otherwise a page of "meeting" opens the live content list.
     */
    private fun parseIntent(): Boolean {
        // 处理通知栏点击打开的会话
        val intent = intent
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            try {
                // The extra is removed after reading, so parsing this intent again does not reopen
                // the session. A failed cast is caught and printed.
                val message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as IMMessage?
                intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                val sessionType = message?.sessionType
                if (sessionType == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(this, message?.sessionId)
                } else if (sessionType == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(this, message?.sessionId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        val page = intent.getStringExtra(EXTRA_PAGE)
        if ("meeting" == page) {
            com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity.start(
                this@MainActivity,
                com.dalritix.doctor_hepler.model.ContentType.LIVE
            )
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val current = currentFragment
        // While a fragment other than HomeFragment is on top and not being swiped back, any key
        // except DEL is treated as back.
        if (current != null && !current.isInSwipeBack && current.javaClass.simpleName != "HomeFragment" && keyCode != KeyEvent.KEYCODE_DEL) {
            onBackPressed()
            return true
        }
        //点击退出按钮直接退到后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the home fragment, back sends the task to the background instead of finishing the
            // activity.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fm = supportFragmentManager
        val list = fm.fragments
        // Each top-level fragment receives the result, and handleResult passes it on to their
        // children too.
        if (list.size > 0) {
            for (fragment in list) {
                handleResult(fragment, requestCode, resultCode, data)
            }
        }
    }

    override fun onResume() {
        // The join-team user id is cleared every time the activity returns to the foreground.
        Entity.setJoinTeamUserId(null)
        super.onResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fm = supportFragmentManager
        val list = fm.fragments
        for (fragment in list) {
            handlePermissionResult(requestCode, permissions, grantResults, fragment)
        }
    }

    /**
     * Depth-first: each fragment gets the result before its child fragments, down every level of
     * nesting.
     */
    private fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
        fragment: Fragment
    ) {
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragments = fragment.childFragmentManager.fragments
        if (fragments.size > 0) {
            for (fragment1 in fragments) {
                handlePermissionResult(requestCode, permissions, grantResults, fragment1)
            }
        }
    }

    private fun handleResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        // A fragment receives the result before its children, and the recursion visits every
        // nested child fragment.
        fragment.onActivityResult(requestCode, resultCode, data)
        val list = fragment.childFragmentManager.fragments
        for (fragment1 in list) {
            handleResult(fragment1, requestCode, resultCode, data)
        }
    }
}
