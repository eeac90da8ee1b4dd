/*
 * Holds app-wide state for the signed-in user and the helpers that read it: role and permission
 * checks, ids for team and consult flows, cached recent-contact models, a paged copy of the IM
 * session list, and label mappings for codes from the server. Setters such as saveSignId,
 * setUserRoles and setJoinTeamUserId fill private fields, and getters such as getMedicalId and
 * getBusinessId combine them with fallbacks. getAllSessionListFromIM starts an asynchronous paging
 * loop through getSession that fills allSessionList and then fires the stored callback. loginOut
 * ends the session and calls cleanCache, which resets every piece of this state to its empty
 * value.
 */
package com.dalritix.doctor_hepler.http

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.annimon.stream.Stream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.QueryMySessionOption
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RecentSessionList
import com.umeng.analytics.MobclickAgent
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.common.CacheManager
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DataHelper
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.AppHomeSourceModel
import com.dalritix.doctor_hepler.model.JoinModel
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.model.RoleModel
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.TeamRulerModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.WheelData
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.patient.asq.AsqActivity
import com.dalritix.doctor_hepler.team.activity.InvitationActivity
import com.dalritix.doctor_hepler.team.activity.TeamDoctorActivity
import com.dalritix.doctor_hepler.ui.activity.PatientManageActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RequestMySessionListCallback
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener

import java.util.Calendar

import org.simple.eventbus.EventBus

/**
 * A singleton, so every field below is shared process-wide by all callers, on whatever thread they
 * run, until cleanCache resets it.
 */
object Entity {
    private const val TAG = "Entity"
    /**
     * Keys and tags for use elsewhere; in this object only LAUNCH_ID, MEETING_SEARCH_HISTORY and
     * NEED_AUTH_TIME_OUT are read, as Preferences keys that loginOut removes.
     */
    const val HAS_REQUEST_PERMISSIONS = "has_request_permissions"
    /**
     * Unlike the const keys, this is a mutable var, exposed to Java as a plain static field.
     */
    @JvmField
    var IS_AGREE_PROTOCOL = "agree_protocol"
    const val TEAM_FLAG = "team_flag"
    const val DECODED_BITMAP_KEY = "codedBitmap"
    const val DECODED_CONTENT_KEY = "codedContent"
    const val CHANGE_PHONE = "change_phone"
    const val EMAIL_ADDRESS = "email_address"
    const val MAIN_FIRST_GUID = "MAIN_FIRST_GUID"
    const val GUIDE_H5_PATIENT_CASE = "guide_h5_patient_case"
    const val GUIDE_MINE_PATIENT_CASE = "mine_task_patient_case"
    const val GUIDE_SELECT_TCM = "select_tcm"
    const val GUIDE_PRESCRIPTION = "Prescription"
    const val GUIDE_PRESCRIPTION_TCM = "Prescription_TCM"
    const val GUIDE_MINE = "mine_tob_1.2"
    const val GUIDE_NEWS = "news"
    const val OUT_LOGIN = "OUT_LOGIN"
    const val IS_FIRST_ALERT = "IS_FIRST_ALERT"

    const val KEY = "isFirstIn"

    const val MEETING_SEARCH_HISTORY = "meeting_search_history"

    const val TRAINING_SEARCH_HISTORY = "training_search_history"

    const val INFORMATION_SEARCH_HISTORY = "information_search_history"
    const val LAUNCH_ID = "launch_id"
    const val SERVICE_HIDE_TIP_TAB = "service_hide_tip_tab"
    const val MEDICAL_HELPER_HIDE_TIP_TAB = "medical_helper_hide_tip_tab"
    const val RETURN_VISIT_TYPE = "return_visit_type" //回访任务类型
    const val LAST_LOGIN_TIME = "LAST_LOGIN_TIME"
    const val NEED_AUTH_TIME_OUT = "NEED_AUTH_TIME_OUT"
    /**
     * Push-type identifiers that incoming push payloads are matched against by other code.
     */
    const val PUSH_TYPE_PRESCRIPTION = "prescription"

    /**
     * 待审核消息推送
     */
    const val PUSH_TYPE_PUSH_NOTICE = "pushNotice"
    const val PUSH_TYPE_SIGN_TEAM_INVITE = "signTeamInvite"
    const val PUSH_TYPE_APPLY_SEAL = "applySeal"
    const val PUSH_TYPE_MEETING_LIVE = "meetingLive"
    const val PUSH_TYPE_LIVE_NOTICE = "liveNotice" //直播到期提醒
    const val PUSH_TYPE_SIGN_SUCCESS = "signSuccess"
    const val PUSH_TYPE_FEEDBACK_1 = "feedback_1"
    const val PUSH_TYPE_IMAGE_TEXT_CONSULT = "imageTextConsult"
    const val PUSH_TYPE_PHONE_CONSULT = "phoneConsult"
    const val PUSH_TYPE_VIDEO_CONSULT = "videoConsult"
    const val PUSH_TYPE_LIVE_CANCEL_NOTICE_PUSH = "liveCancel" //取消直播通知
    const val PUSH_TYPE_TWO_EXAMINE_TIP = "twoExamineTip" //影像检查完成通知
    const val PUSH_TYPE_EXAMINE_TIP = "examineTip" //检查结果完成
    const val PUSH_TYPE_EXAMINE_TIP1 = "examineTip1" //患者取消通知
    const val PUSH_TYPE_MEDICAL_NOTICE_PUSH = "medicalNoticePush" //开通药证通知通知
    const val PUSH_TYPE_MEDICAL_STOP_USE = "medicalStopUse" //停用药证通知通知
    const val PUSH_TYPE_MEDICAL_QUERYCA_SUCESS_PUSH = "medicalQueryCaSucessPush" //CA变更通知
    const val PUSH_TYPE_MEDICAL_MEDICAL_REFRESH_H5_PAGE = "sppDataChangeMesssagePush" //APP刷新通知
    const val PUSH_TYPE_DOCTOR_TEAM_INVITE = "doctorTeamInvite"//诊疗入会邀请

    const val PUSH_TYPE_TEAM_INVITATION_AUTH = "teamInvitationAuth"
    const val PUSH_TYPE_SHOW_SCAN_PATIENT = "showScanPatient"
    const val PUSH_TYPE_PATIENT_APPROVED = "PatientApproved"
    const val PUSH_TYPE_UPDATE_IM_SESSION_INFO = "updateImSessionInfo"
    const val PUSH_TYPE_UPDATE_LOGIN_NAME = "updateLoginName"
    const val PUSH_TYPE_COMM_TOAST_MSG = "commToastMsg"
    const val PUSH_TYPE_REMOVE_IM_SESSION_INFO = "removeImSessionInfo"
    const val PUSH_TYPE_TEAM_MEMBER_FIFTY = "teamMemberFifty" //诊疗队队员达到50%
    const val PUSH_TYPE_DOCKER_YEAR_REPORT = "DockerYearReport" //医生年报提示
    const val PUSH_TYPE_DOCTOR_TEAM_FEED_BACK = "doctorTeamFeedback" //用户申请
    const val PUSH_TYPE_DOCTOR_TEAM_FEED_BACK_LEADER = "doctorTeamFeedbackLeader" //队长接受或者拒绝
    const val PUSH_TYPE_REPRESENT_INVITATION = "representInvitation"//助手诊疗邀请

    const val JUMP_FACE = "jump_face"

    const val TCM_TEMPLE_SHOW = "tcm_temple_show" //判断中医开方配置是否显示


    /** 全局静态变量  */
    //分隔符
    const val SPLIT_SYMBOLS = "split"

    const val CACHE_DOCTOR_FANS_NAME = "cache_doctor_fans"

    /** 待诊患者列表 */
    const val CACHE_PATIENT_LIST_NAME = "cache_patient"

    /** app  */
    const val CACHE_APP_DIR = "App"

    /**
     * 视频问诊
     */
    const val VIDEO_CONSULT = "videoConsult"

    /**
     * 电话问诊
     */
    const val PHONE_CONSULT = "phoneConsult"

    /**
     * 图文问诊
     */
    const val IMAGE_TEXT_CONSULT = "imageTextConsult"


    const val CACHE_IMAGE_DIR = "Image"

    /**
     * Consult and team-flow ids set by the setters below; getMedicalId and getBusinessId read
     * them, and cleanCache sets them back to null.
     */
    private var mAssistantJoinTeam: JoinModel? = null
    private var mJoinTeamUserId: String? = null
    private var mInitiatorId: String? = null
    private var mUserRoles: List<RoleModel>? = null
    private var mSignId: String? = null
    @JvmStatic
    var patientInfo: PatientInfo? = null
    @JvmStatic
    var recentContactModelList: List<RecentContactNewModel>? = ArrayList()
        private set
    /**
     * Gives Java callers the cached list as a MutableList under the name recentContactModels, by
     * casting the same instance rather than copying it.
     */
    @JvmName("recentContactModels") fun getRecentContactModelList() = recentContactModelList as MutableList<RecentContactNewModel>?
    @JvmStatic
    var recentContactModel: RecentContactNewModel? = null
        private set
    @JvmField
    var PAGE_SIZE = 20
    /**
     * Set from each page that getSession receives; true until the first page reports otherwise,
     * and cleanCache sets it to false.
     */
    var isRecentSessionHasMore: Boolean = true
        private set
    /**
     * Accumulates RecentContact items across every page that getSession fetches;
     * getAllSessionListFromIM and cleanCache clear it.
     */
    private val allSessionList = arrayListOf<RecentContact>()
    /**
     * The callback of the latest getAllSessionListFromIM call; getSession fires it when paging
     * ends, fails or throws.
     */
    private var callback: CallbackZ? = null
    @JvmStatic
    var invitedEvent: InvitedEvent? = null

    /**
     * Maps a one-character service code to its display label, returning an empty string for null
     * or any unlisted code.
     */
    fun getTypeText(type: String?): String {
        val answer: String
        when (type) {
            "b" -> answer = "鲜花礼物"
            "c" -> answer = "图文问诊"
            "7" -> answer = "电话咨询"
            "m" -> answer = "科普直播"
            "9" -> answer = "视频问诊"
            "l" -> answer = "服务包"
            "p" -> answer = "价值服务"
            "q" -> answer = "医生服务"
            "6" -> answer = "签约服务"
            "o" -> answer = "科普推荐"
            else -> answer = ""
        }
        return answer
    }

    /**
     *可加入诊疗队列表
     */
    @JvmStatic
    fun getTagList(content: String?): List<TeamGroupModel> {
        // The TypeToken keeps the full generic type, so Gson builds a Result whose data is a List
        // of TeamGroupModel; content must be JSON in that Result envelope.
        val result = Gson().fromJson<Result<List<TeamGroupModel>>>(content, object : TypeToken<Result<List<TeamGroupModel>>>() {
            }.type)
        return result.data
    }

    /**
     * 保存在线问诊流程的SignId
     */
    @JvmStatic
    fun saveSignId(signId: String?) {
        // getBusinessId falls back to this value when no cached contact supplies a business id.
        mSignId = signId
    }

    /**
     * 诊疗流程的 userID
     */
    fun setJoinTeamUserId(joinTeamUserId: String?) {
        mJoinTeamUserId = joinTeamUserId
    }

    @JvmStatic
    fun setAssistantJoinTeam(assistantJoinTeam: JoinModel?) {
        mAssistantJoinTeam = assistantJoinTeam
    }

    @JvmStatic
    fun setUserRoles(roles: List<RoleModel>?) {
        mUserRoles = roles
    }

    @JvmStatic
    fun setInitiatorId(initiatorId: String?) {
        mInitiatorId = initiatorId
    }

    @JvmStatic
    fun getMedicalId(): String? {
        // Priority order: the join-team user id first, then the assistant team's teamMedicalId,
        // then the initiator id, then the signed-in user's own id. With only mInitiatorId set to
        // "x", for example, the result is "x".
        if (!TextUtils.isEmpty(mJoinTeamUserId)) return mJoinTeamUserId
        if (mAssistantJoinTeam != null) {
            val `in` = mAssistantJoinTeam?.teamMedicalId
            if (!TextUtils.isEmpty(`in`)) return `in`
        }
        // This last fallback calls getId on User.getSelf() without a null check.
        return if (!TextUtils.isEmpty(mInitiatorId)) mInitiatorId else User.getSelf().getId()
    }

    /**护士*/
    @JvmStatic
    fun isNurse(): Boolean {
        // The four role checks each compare the signed-in user's role string with one code and
        // return false when there is no signed-in user.
        val selfUser = User.getSelf()
        return selfUser != null && "2" == selfUser.role
    }

    /**药剂师*/
    fun isPharmacist(): Boolean {
        val selfUser = User.getSelf()
        return selfUser != null && "3" == selfUser.role
    }

    fun isAssistant(): Boolean {
        val selfUser = User.getSelf()
        return selfUser != null && "6" == selfUser.role
    }

    @JvmStatic
    fun notDoctor(): Boolean {
        return !isDoctor()
    }

    @JvmStatic
    fun isDoctor(): Boolean {
        val selfUser = User.getSelf()
        return if (selfUser == null) {
            false
        } else "1" == selfUser.role
    }

    /**
     * Every has... permission check delegates to hasRoles with a fixed code, so it is true only if
     * setUserRoles has supplied a role carrying that code.
     */
    @JvmStatic
    fun hasPrescriptionPermissions(): Boolean {
        //开方权限
        return hasRoles("10")
    }

    @JvmStatic
    fun hasDoctorAdvicePermissions(): Boolean {
        //开立医嘱权限
        return hasRoles("20")
    }


    @JvmStatic
    fun hasSignPermissions(): Boolean {
        //签名权限
        return hasRoles("60")
    }

    @JvmStatic
    fun hasCreateMRPermissions(): Boolean {
        //编辑病历权限
        return hasRoles("70")
    }

    @JvmStatic
    fun hasCreateEmrPermissions(): Boolean {
        //创建复诊开药病历权限
        return hasRoles("80")
    }

    @JvmStatic
    fun hasManagePatientRoles(): Boolean {
        //管理患者权限
        return hasRoles("90")
    }

    @JvmStatic
    fun hasCreateUtilPermissions(): Boolean {
        //创建检查检验权限
        return hasRoles("100")
    }

    @JvmStatic
    fun hasSessionSendDC(): Boolean {
        //发送处方单和诊断证明权限
        return hasRoles("110")
    }

    @JvmStatic
    fun hasSessionEndDC(): Boolean {
        //结束会话权限
        return hasRoles("120")
    }

    fun hasVideoCallPermissions() //视频问诊接听权限
            : Boolean {
        return hasRoles("140")
    }

    private fun hasRoles(code: String): Boolean {
        // Any single matching RoleModel is enough; a null role list gives false, and an empty list
        // gives false as well, since anyMatch finds nothing.
        return if (null != mUserRoles) Stream.of(mUserRoles!!).anyMatch { roleModel -> roleModel!!.code == code } else false
    }

    @JvmStatic
    fun hasDoctorService(): Boolean {
        return hasRoles("130")
    }

    @JvmStatic
    fun findRulerForCode(mActivity: Context?, vararg objects: Any): TeamRulerModel? {
        // objects must hold, in order, a code String, a doctor id String and an Int total; fewer
        // items or other types throw on these casts.
        val code = objects[0] as String
        val doctorId = objects[1] as String
        val total = objects[2] as Int
        // Only "00", "30" and "90" produce a model. The listed permission codes and any unknown
        // code return null, so the caller gets nothing to show for them.
        when (code) {
            "00" -> {
                val model = TeamRulerModel()
                model.resImage = R.mipmap.icon_team_member
                model.btnResColor = R.color.color333333
                // mActivity is force-unwrapped only when the button is clicked, not when the model
                // is built.
                model.clickListener = OnViewClickListener { TeamDoctorActivity.start(mActivity!!, total.toString()) }
                model.title = "团队成员"
                model.btnStr = "查看医生"
                model.description = "查看团队医生信息"
                return model
            }

            "30" -> {
                val model = TeamRulerModel()
                model.resImage = R.mipmap.icon_team_qr
                model.btnResColor = R.color.color333333
                model.clickListener = OnViewClickListener { InvitationActivity.start(mActivity, 1) }
                model.btnStr = "发起邀请"
                model.title = "邀请患者"
                model.description = "给当前医生团队邀请患者"
                return model
            }

            "10", "20", "60", "70", "80", "100", "120", "110" -> return null
            "90" -> {
                val model = TeamRulerModel()
                model.resImage = R.mipmap.icon_team_patient
                model.btnResColor = R.color.color333333
                model.clickListener = OnViewClickListener { PatientManageActivity.start(mActivity, doctorId) }
                model.title = "团队患者"
                model.btnStr = "管理患者"
                model.description = "查看团队患者，进行患者管理"
                return model
            }
            else -> return null
        }
    }

    @JvmStatic
    fun loginOut(mActivity: Activity) {
        // Logout order: close activities and open the login screen, sign off analytics, post false
        // on the "observeNotification" tag, remove three stored keys, log out of NIM, delete the
        // stored user, then reset this object's state.
        AppManager.getAppManager().exitApp()
        DLoginActivity.start(mActivity)
        MobclickAgent.onProfileSignOff()
        EventBus.getDefault().post(false, "observeNotification")
        Preferences.getInstance().remove(LAUNCH_ID)
        Preferences.getInstance().remove(MEETING_SEARCH_HISTORY)
        Preferences.getInstance().remove(NEED_AUTH_TIME_OUT)
        NIMHelper.loginOut()
        User.deleteSelf()
        // cleanCache also clears the tenant id, uuid, login flag and preload cache held outside
        // this object.
        cleanCache()

        DataHelper.saLogout()
    }


    @JvmStatic
    fun getBusinessId(sessionId: String?): String {
        var businessId: String? = null
        // Takes the first cached contact whose imSessionId matches; null sessionId matches only a
        // contact whose imSessionId is null.
        val recentContactNewModel = recentContactModelList?.firstOrNull { sessionId == it.imSessionId }
        if (recentContactNewModel != null) {
            businessId = recentContactNewModel.businessId
        }
        // The sign id is used only when no contact matched or its businessId is null; an empty
        // businessId from the contact is returned as it is. With neither available the result is
        // "".
        if (businessId == null) {
            businessId = if (!TextUtils.isEmpty(mSignId)) mSignId!! else ""
        }
        return businessId
    }

    @JvmStatic
    fun getSessionIdCardId(sessionId: String?): String {
        var idcardId = ""
        // Returns "" both when no contact matches and when the matching contact has no idcardId.
        val recentContactNewModel = recentContactModelList?.firstOrNull { sessionId == it.imSessionId }
                ?: return idcardId

        val it = recentContactNewModel.idcardId
        if (it != null) {
            idcardId = it
        }
        return idcardId
    }

    @JvmStatic
    fun getRecentContact(imSessionId: String?): RecentContactNewModel? {
        // Returns the first match in list order, or null when nothing matches or the list is null.
        recentContactModelList?.forEach {
            if (imSessionId == it.imSessionId)
                return it
        }
        return null
    }

    /**
     * Accepts either the code ("0", "1") or the label itself, so already-converted values pass
     * through unchanged; anything else, null included, becomes the unknown label.
     */
    fun getSex(sex: String?): String {
        return when (sex) {
            "0", "女" -> "女"
            "1", "男" -> "男"
            else -> "未知"
        }
    }

    @JvmStatic
    fun getSexAndAge(sex: String?, age: String?): String {
        val stringBuilder = StringBuilder()
        // getSex never returns an empty string, so the sex label always leads the result; for
        // example sex "1" with age "30" gives "男 | 30岁", and a null age gives just "男".
        val sex1 = getSex(sex)
        if (!TextUtils.isEmpty(sex1)) {
            stringBuilder.append(sex1)
        }
        val age1 = getAge(age)
        if (!TextUtils.isEmpty(age1)) {
            stringBuilder.append(" | ")
            stringBuilder.append(age1)
        }
        val s = stringBuilder.toString()
        return if (TextUtils.isEmpty(s)) "" else s
    }

    fun getAge(age: String?): String {
        // Null, empty or the unknown label give "", so getSexAndAge then adds no separator;
        // otherwise the age text gets the years suffix.
        if (TextUtils.isEmpty(age)) return ""
        return if ("未知" == age) "" else "${
        age ?: "0"
        }岁"
    }

    @JvmStatic
    fun getSexAndAge(sex: String?, age: Int?): String {
        // A null age becomes a null string, which getAge turns into "", leaving only the sex
        // label.
        return getSexAndAge(sex, age?.toString())
    }


    @JvmStatic
    fun cacheContactModelCache(models: List<RecentContactNewModel>?) {
        // An empty or null input clears the current list in place, so anyone holding that same
        // instance sees it empty; after cleanCache the field is null and nothing happens.
        if (models.isNullOrEmpty()) {
            recentContactModelList?.let {
                (it as MutableList).clear()
            }
        } else {
            // A non-empty input replaces the reference, so later changes to the caller's list show
            // through here.
            recentContactModelList = models
        }

        Log.d(TAG, "cacheContactModelCache: size ${models?.size}")
    }

    @JvmStatic
    fun getAllSessionListFromIM(callbackZ: CallbackZ) {
        // The callback is stored before paging starts, because getSession's asynchronous handlers
        // read the field rather than a parameter.
        callback = callbackZ
        // Clearing first lets each call rebuild the list from scratch instead of appending to the
        // previous result.
        allSessionList.clear()
        try {
            // Starts from the current time so the first page holds the newest sessions.
            getSession(System.currentTimeMillis())
        } catch (e: Exception) {
            // This catch only sees exceptions thrown while the first request is set up; errors
            // that arrive later go to onFailed or onException.
            callbackZ.call()
        }
    }

    fun getSession(maxTimestamp: Long?) {
        val queryMySessionOption = QueryMySessionOption().apply {
            // A null maxTimestamp throws here, before any request is made.
            this.maxTimestamp = maxTimestamp!!
        }
        NIMClient.getService(MsgService::class.java).queryMySessionList(queryMySessionOption).setCallback(object : RequestMySessionListCallback() {
            override fun onSuccess(list: RecentSessionList) {
                // Each page overwrites the flag, so after the last page it holds that page's
                // answer.
                isRecentSessionHasMore = list.hasMore()
                val sessionList = list.sessionList
                Log.d(TAG, "onSuccess: list size ${sessionList.size} hasMore $isRecentSessionHasMore")
                // Pages are appended in arrival order, newest first, after conversion to
                // RecentContact.
                allSessionList.addAll(list.sessionList.map {
                    it.toRecentContact()
                }.toList())
                if (isRecentSessionHasMore) {
                    // continue paging from the oldest session of this page
                    val minTimeStamp = sessionList.minOfOrNull { it.updateTime }
                    // The next request reuses this page's smallest updateTime as its upper bound,
                    // so the recursion walks back in time until a page reports no more.
                    if (minTimeStamp != null) getSession(minTimeStamp)
                } else {
                    Log.d(TAG, "mySessionList: ${allSessionList.size}")
                    // Success, failure and exception each fire the same callback, so the caller
                    // cannot tell a complete list from a partial one except by
                    // isRecentSessionHasMore.
                    callback?.call()
                }
            }

            override fun onFailed(code: Int) {
                Log.d(TAG, "onFailed: $code")
                callback?.call()
            }

            override fun onException(exception: Throwable) {
                Log.d(TAG, "onException: ${exception.message}")
                callback?.call()
            }
        })
    }

    @JvmStatic
    fun getAllSessionList(): MutableList<RecentContact> {
        // Returns the live backing list, not a copy; a caller that changes it changes this
        // object's state.
        return allSessionList
    }

    @JvmStatic
    fun saveRecentContactModel(recentContactNewModel: RecentContactNewModel?) {
        this.recentContactModel = recentContactNewModel
    }

    fun cleanCache() {
        mAssistantJoinTeam = null
        mJoinTeamUserId = null
        mInitiatorId = null
        mUserRoles = null
        mSignId = null
        // Set to null rather than emptied, so getBusinessId, getRecentContact and
        // getSessionIdCardId then find no contact at all.
        recentContactModelList = null
        allSessionList.clear()
        isRecentSessionHasMore = false
        invitedEvent = null
        DApplication.getInstance().tenantId = null
        DApplication.getInstance().isLoginInto = false
        DApplication.setUuid(null)
        CacheManager.getInstance().clearProLoadCache()
        // The same string as PUSH_TYPE_PUSH_NOTICE, used here as a Preferences key.
        Preferences.getInstance().remove("pushNotice")
    }

    @JvmStatic
    fun getMyTaskData(activity: Activity): java.util.ArrayList<MedicalAssetModel> {
        // Builds nine task entries in a fixed order; the first three open native flows through
        // jumpNative, the rest carry an H5 url.
        val data = arrayListOf<MedicalAssetModel>()
        //融合计划
        data.add(MedicalAssetModel("融合计划"
                , icon = R.mipmap.icon_mine_tab_task_fusion
                , sourceKey = "fusion_task_source"
                , jumpNative = {
            IntentHelper.checkJobAndIdNumber(activity) {
                // Each native entry runs only after IntentHelper.checkJobAndIdNumber invokes its
                // block.
                TaskWebActivity.startPage(activity, ApiService.formatExecutorUrl(Api.FUSION_TASK), null, false)
            }
        }))
        //病例征集
        data.add(MedicalAssetModel("病例征集"
                , icon = R.mipmap.icon_mine_tab_task_patient_case_history
                , sourceKey = "case_source"
                , jumpNative = {
            IntentHelper.checkJobAndIdNumber(activity) {
                TaskWebActivity.startPage(activity, ApiService.formatExecutorUrl(Api.PATIENT_CASE_HISTORY), null, false)
            }
        }))

        //问卷任务
        data.add(MedicalAssetModel(
                "问卷任务"
                , icon = R.mipmap.icon_mine_tab_task_asq
                , sourceKey = "qr_source"
                , jumpNative = {
            JumpHelper.findJumpAsqModel {
                // The questionnaire entry first waits for JumpHelper.findJumpAsqModel, then the
                // job and id-number check, and only then picks a screen.
                IntentHelper.checkJobAndIdNumber(activity) {
                    // When isCanJumpAsq is false the native questionnaire screen opens; otherwise
                    // the url from findJumpAsqUrl loads in the web page.
                    if (!JumpHelper.isCanJumpAsq()) {
                        AsqActivity.start(activity)
                    } else {
                        TaskWebActivity.startPage(activity, JumpHelper.findJumpAsqUrl(), null, false)
                    }
                }
            }
        })
        )

        //推广任务
        data.add(MedicalAssetModel(
                "推广任务"
                , icon = R.mipmap.icon_mine_tab_task_popularize
                , sourceKey = "pop_promotion_source"
                , jumpH5Url = Api.POPULARIZE_TASK + "&representId=" + User.getSelf().id
        ))

        //会议任务
        data.add(MedicalAssetModel(
                "会议任务"
                , icon = R.mipmap.icon_mine_tab_task_meeting
                , sourceKey = "online_meeting_source"
                , jumpH5Url = Api.MY_TASK_MEETING)
        )

        //直播任务
        data.add(MedicalAssetModel(
                "直播任务"
                , icon = R.mipmap.icon_mine_tab_task_live
                , sourceKey = "live_source"
                , jumpH5Url = Api.MY_TASK_LIVE)
        )

        //资讯任务
        data.add(MedicalAssetModel(
                "资讯任务"
                , icon = R.mipmap.icon_mine_tab_task_information
                , sourceKey = "pop_consult_source"
                , jumpH5Url = Api.MY_TASK_NEWS)
        )

        //视频任务
        data.add(MedicalAssetModel(
                "视频任务"
                , icon = R.mipmap.icon_mine_tab_task_video
                , sourceKey = "video_source"
                , jumpH5Url = Api.MY_TASK_VIDEO)
        )

        //其他任务
        data.add(MedicalAssetModel(
                "其他任务"
                , icon = R.mipmap.icon_mine_tab_task_other
                , sourceKey = "custom_source"
                , jumpH5Url = Api.MY_TASK_OTHER)
        )
        return data
    }

    @JvmStatic
    fun getTypeText(type: String?, isMySign: Boolean): String {
        val answer: String
        // Only code "4" depends on isMySign, choosing between two sign-up labels; unlisted codes
        // give "".
        when (type) {
            "1" -> answer = "图文咨询"
            "2" -> answer = "电话咨询"
            "3" -> answer = "视频咨询"
            "4" -> answer = if (isMySign) "我的签约" else "签约"
            "5" -> answer = "会诊"
            "6" -> answer = "复诊复方"
            "7" -> answer = "用药咨询"
            "8" -> answer = "导诊"
            else -> answer = ""
        }
        return answer
    }

    @JvmStatic
    fun getBusinessStatus(status: String?): String {
        val answer: String
        when (status) {
            "wait" -> answer = "待接诊"
            "conduct" -> answer = "咨询中"
            "end" -> answer = "已结束"
            "expire" -> answer = "待结束"
            else -> answer = ""
        }
        return answer
    }

    @JvmStatic
    fun getTaskTypeText(model: AppHomeSourceModel?): String? {
        var str: String?
        //请求类型
        val requestType = model?.planType
        val type = model?.taskType
        val subType = model?.subTaskType
        // The base text comes from taskType and subTaskType alone; planType then decides whether
        // it is kept, prefixed or dropped.
        str = taskTypeText(type, subType)


        // For planType "fusion_task" with a task type, the base gets a "融合计划-" prefix, so
        // online_meeting with meeting_online gives "融合计划-会议任务-线上会议"; an unknown task type gives
        // just "融合计划".
        if ("fusion_task" == requestType && type != null) {
            str = "融合计划" + if (str != null) {
                "-$str"
            } else ""
        } else if ("integration_task" == requestType && type != null) {
            str = str
        } else if (model?.taskId == null && model?.planDetailsId != null) {
            str = "融合计划"
        } else {
            str = null
        }

        val tag = model?.taskTag
        // A "CRF" tag appends its label, or supplies the whole text when nothing came before.
        if ("CRF" == tag)
            str = if (str == null) "真实世界研究" else "$str-真实世界研究"

        return str
    }

    @JvmStatic
    fun isTask(model: AppHomeSourceModel?): Boolean {
        //请求类型
        val requestType = model?.planType
        val subType = model?.taskType
        if ("fusion_task" == requestType && subType != null) return true
        if ("integration_task" == requestType && subType != null) return true
        return false
    }

    @JvmStatic
    private fun taskTypeText(taskType: String?, subTaskType: String?): String? {
        // A null taskType gives null; unlisted types fall through the when to the null at the end.
        taskType ?: return null
        when (taskType) {
            "fusion_task" -> return "融合任务"
            "online_meeting" -> {
                // Only the meeting and promotion types look at subTaskType; an unrecognized
                // subtype leaves just the base label, with no trailing dash.
                val subString = if (subTaskType == "meeting_online") "-线上会议"
                else if (subTaskType == "meeting_offline") "-线下会议"
                else ""
                return "会议任务" + subString
            }
            "live" -> return "直播任务"
            "video" -> return "视频任务"
            "case" -> return "病例征集"
            "qr" -> return "问卷任务"
            "pop_consult" -> return "资讯任务"
            "pop_promotion" -> {
                val subString = if (subTaskType == "pop_vp") "-视频"
                else if (subTaskType == "pop_ip") "-资讯"
                else ""
                return "推广任务" + subString
            }
            "custom" -> return "其他任务"
        }
        return null
    }

    @JvmStatic
    fun getYearList(minYear: Int): java.util.ArrayList<WheelData> {
        val years = java.util.ArrayList<WheelData>()
        // Always four entries, from minYear through minYear + 3; each WheelData pairs a display
        // label with the numeric value.
        for (i in 0..3) {
            val year = minYear + i
            years.add(WheelData("${year}年", year))
        }
        return years
    }

    @JvmStatic
    fun getMonthList(): java.util.ArrayList<WheelData> {
        val months = java.util.ArrayList<WheelData>()
        // Values run from 1 to 12 and match the labels.
        for (i in 1..12) {
            months.add(WheelData("${i}月", i))
        }
        return months
    }

    @JvmStatic
    fun getDayList(year: Int, month: Int): java.util.ArrayList<WheelData> {
        val days = java.util.ArrayList<WheelData>()
        val calendar = Calendar.getInstance()
        // month goes straight to Calendar.set, where January is 0, so month 1 means the second
        // month: in a leap year that gives 29 entries. The day is set to 1 before the maximum is
        // read.
        calendar.set(year, month, 1)
        // getActualMaximum gives the length of the month selected above, which sets the upper
        // bound of the loop.
        val max = calendar.getActualMaximum(Calendar.DATE)
        for (i in 1..max) {
            days.add(WheelData("${i}日", i))
        }
        return days
    }

}
