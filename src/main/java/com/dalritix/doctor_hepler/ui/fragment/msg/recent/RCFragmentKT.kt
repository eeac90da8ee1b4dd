package com.dalritix.doctor_hepler.ui.fragment.msg.recent

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver
import com.netease.nim.uikit.api.model.user.UserInfoObserver
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.badger.Badger
import com.netease.nim.uikit.common.fragment.TFragment
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog
import com.netease.nim.uikit.common.ui.drop.DropCover
import com.netease.nim.uikit.common.ui.drop.DropManager
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.RecentContactNewModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.nim.extention.message.DoctorServiceAttachment
import com.dalritix.doctor_hepler.nim.extention.message.FamilyDoctorAttachment
import com.dalritix.doctor_hepler.nim.extention.message.MedicalRecordAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PatientAgainDagAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PatientConsultingAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PatientServiceAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PhoneConsultAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PhoneRecordAttachment
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorAttachment
import com.dalritix.doctor_hepler.nim.extention.message.TCMAttachment
import com.dalritix.doctor_hepler.nim.extention.message.VideoMsgTypeAttachment
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter.CommonRecentViewBinder
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter.RecentContactAdapter
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter.TeamRecentViewBinder
import com.dalritix.doctor_hepler.ui.widget.SimpleTabSelectedListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.util.Collections

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.MultiTypeAdapter

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

class RCFragmentKT : TFragment(), OnRefreshListener {
    private var mRefreshLayout: SmartRefreshLayout? = null

    private var userInfoObserver: UserInfoObserver? = null
    //未读消息转变通知
    private var callback: RecentContactsCallback? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MultiTypeAdapter? = null

    private var mLlEmpty: LinearLayout? = null
    private var mImStatus: TextView? = null

    private var mDivider: View? = null

    /**
     * Set once a contact query has been merged, and reset when no models are cached.
     */
    private var msgLoaded = false
    private var recentContactModelList: List<RecentContactNewModel> = ArrayList()
    private val gson = Gson()

    // recent contacts data
    internal val items: MutableList<RecentContact> = ArrayList()
    /**
     * The filtered and sorted rows currently shown, rebuilt from items on each refresh.
     */
    private val displayList: MutableList<RecentContact> = ArrayList()

    /**
     * Holds updates that arrive during a drag, at most one per contactId.
     */
    private val cached: MutableMap<String, RecentContact> = HashMap(3)

    private var topbar: QMUITopBarLayout? = null
    private var mAllTab: TabLayout.Tab? = null
    private var mWaitTab: TabLayout.Tab? = null
    private var mConductTab: TabLayout.Tab? = null
    private var mExpireTab: TabLayout.Tab? = null

    /**
     * Index of the selected tab: 0 all, 1 waiting, 2 in progress, 3 expiring.
     */
    private var selectTab: Int = 0
    private val mWaitList: MutableList<RecentContact> = ArrayList()
    private val mConductList:MutableList<RecentContact>  = ArrayList()
    private val mExpireList:MutableList<RecentContact> = ArrayList()
    private val mOtherList:MutableList<RecentContact> = ArrayList()
    private var isCreate: Boolean = false
    private var isDenied: Boolean = false
    private var isRegister: Boolean = false
    private var hasFindRecentContact: Boolean = false

    private val touchListener: SimpleClickListener<RecentContactAdapter> =
        object : SimpleClickListener<RecentContactAdapter>() {
            override fun onItemClick(
                adapter: RecentContactAdapter?,
                view: View,
                position: Int
            ) {
                val recentContact: RecentContact? =
                    if ((adapter == null)) null else adapter.getItem(position)
                if (callback != null) {
                    callback!!.onItemClick(recentContact)
                }
            }

            override fun onItemLongClick(
                adapter: RecentContactAdapter,
                view: View,
                position: Int
            ) {
                showLongClickMenu(adapter.getItem(position), position)
            }

            override fun onItemChildClick(
                adapter: RecentContactAdapter,
                view: View,
                position: Int
            ) {
            }

            override fun onItemChildLongClick(
                adapter: RecentContactAdapter,
                view: View,
                position: Int
            ) {
            }
        }

    private var onlineStateChangeObserver: OnlineStateChangeObserver =
        OnlineStateChangeObserver { notifyDataSetChanged() }

    // matches contacts by id only; any other pair counts as smaller
    private val comparator = Comparator<RecentContact> { o1, o2 ->
        if (o1.contactId == o2.contactId) 0 else -1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered before anything loads, so login and session events are received from the
        // start.
        EventBus.getDefault().register(this)
        findViews()
        initMessageList()
        isCreate = true
        requestMessages(true)
        registerObservers(true)
        registerDropCompletedListener(true)
        registerOnlineStateChangeListener(true)
        setShowMsgForImStatusCode(NIMHelper.getOnlineStatus())
    }

    @Subscriber(tag = "IM_LOGIN_SUCCESS", mode = ThreadMode.MAIN)
    fun imLoginSuccess(tenantId: String?) {
        Entity.getAllSessionListFromIM { getRecentContact(null) }
    }

    @Subscriber(tag = "notice_update_session", mode = ThreadMode.MAIN)
    fun sessionChange( ids: MutableList<String>?) {
        getSessionDetailsForId(ids)
    }

    @Subscriber(tag = "notice_remove_session", mode = ThreadMode.MAIN)
    fun sessionRemove(id: String) {
        removeSessionForId(id)
    }
    @Subscriber(tag = "notice_im_status_code", mode = ThreadMode.MAIN)
    fun setStatusView(statusCode: StatusCode?) {
        setShowMsgForImStatusCode(statusCode)
    }

    @Subscriber(tag = "MsgTabSwitch", mode = ThreadMode.MAIN)
    fun setMsgSwitchTab(tab: String) {
        switchMsgTab(tab)
    }

    @Subscriber(tag = "tenant_change")
    fun tenantChange(tenantId: String?) {
        getRecentContact(null)
    }

    private fun switchMsgTab(tab: String) {
        val mTb2 = findView<TabLayout>(R.id.tb_2)
        if (null != mTb2) {
            // Selecting a tab fires the tab listener, which refreshes the list. Unknown names
            // change nothing.
            when (tab) {
                "all" -> mTb2.getTabAt(0)?.select()
                "wait" -> mTb2.getTabAt(1)?.select()
                "conduct" -> mTb2.getTabAt(2)?.select()
                "expire" -> mTb2.getTabAt(3)?.select()
                else -> {
                }
            }
        }
    }

    /**
     * Status codes not listed here leave the status view as it is.
     */
    private fun setShowMsgForImStatusCode(statusCode: StatusCode?) {
        if (statusCode == null) return
        when (statusCode) {
            StatusCode.NET_BROKEN -> setStatusMsg(true, "会话网络连接已断开")
            StatusCode.PWD_ERROR -> setStatusMsg(true, "登录会话服务器失败")
            // A successful login hides the status line and reloads the sessions.
            StatusCode.LOGINED -> {
                setStatusMsg(false, "已成功登录会话服务器")
                requestRecentContact()
            }
            StatusCode.CONNECTING -> setStatusMsg(true, "正在连接会话服务器")
            StatusCode.LOGINING -> setStatusMsg(true, "正在登录会话服务器")
            else -> {
            }
        }
    }

    private fun setStatusMsg(isShow: Boolean, msg: String) {
        mImStatus = findView<TextView>(R.id.imStatus)
        mDivider = findView<View>(R.id.divider)
        mImStatus?.visibility = if (isShow) View.VISIBLE else View.GONE
        // The divider is shown only while the status text is hidden.
        mDivider?.visibility = if (isShow) View.GONE else View.VISIBLE
        mImStatus?.text = msg
    }

    private fun removeSessionForId(id: String?) {
        val list = Entity.getRecentContactModelList()
        // Stops at the first model whose id matches; later duplicates stay.
        run breaking@{
            list?.also {
                var iter = it.listIterator()
                while (iter.hasNext()) {
                    if (iter.next().id == id) {
                        iter.remove()
                        return@breaking
                    }
                }
            }

        }
        findRecentContacts(false)
    }

    private fun getSessionDetailsForId(ids: MutableList<String>?) {
        ids?.let { list ->
            ApiService.getPatientSession(list, object : ProgressDialogCallBack<MutableList<RecentContactNewModel>?>(null) {
                override fun onSuccess(models: MutableList<RecentContactNewModel>?) {
                    // A model whose id is already present replaces the entry in place; a new one
                    // is inserted at index 0. For example, two new models X then Y end up as [Y,
                    // X, ...].
                    var list = Entity.getRecentContactModelList() ?: ArrayList()
                    models?.also {
                        it.forEach { model ->
                            var index = list.indexOfFirst { model.id == it.id }
                            if (index != -1) {
                                list[index] = model
                            } else {
                                list.add(0, model)
                            }
                        }
                    }
                    if (Entity.getRecentContactModelList() == null) Entity.cacheContactModelCache(list)
                    findRecentContacts(false)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        setStatusBarColor()
        Log.d(TAG, "onResume: ")
        if (!User.checkUserAndReLogin(activity)) return
        checkUserStatus()
    }

    private fun setStatusBarColor() {
        QMUIStatusBarHelper.setStatusBarLightMode(activity)
    }

    /**
     * Rebuilds the empty or auth panel on every call. Status "2" or "3" prompts for
     * authentication, and "4" shows that the submission is under review. Any other status, null
     * included, shows the empty message only when nothing is on screen.
     */
    private fun checkUserStatus() {
        var self = User.getSelf()
        var activity = activity
        if (self == null || activity == null) return
        mLlEmpty?.visibility = View.GONE
        mLlEmpty?.removeAllViews()
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.layout_empty_auth, mLlEmpty, true)

        val mTvAuthTitle: TextView = view.findViewById<View>(R.id.tv_auth_title) as TextView
        val mTvAuthTitleTip: TextView = view.findViewById<View>(R.id.tv_auth_title_tip) as TextView
        val mTvAuthContent: TextView = view.findViewById<View>(R.id.tv_auth_content) as TextView
        val mGoAuth: TextView = view.findViewById<View>(R.id.goAuth) as TextView

        when (self.getStatus() ?: "") {
            "2", "3" -> {
                mLlEmpty?.visibility = View.VISIBLE
                mGoAuth.setOnClickListener {
                    AuthActivity.start(activity as Context)
                }
            }
            "4" -> {
                mLlEmpty?.visibility = View.VISIBLE
                mTvAuthTitle.setVisibility(View.GONE)
                mTvAuthTitleTip.setVisibility(View.GONE)
                mTvAuthContent.setText("您提交的认证信息正在审核中，请耐心等待。")
                mGoAuth.setText("认证信息审核中")
                mGoAuth.setEnabled(false)
            }
            else -> {
                mTvAuthTitle.setVisibility(View.GONE)
                mTvAuthTitleTip.setVisibility(View.GONE)
                mGoAuth.setVisibility(View.GONE)
                // The text tells "no messages" apart from "still loading" by msgLoaded.
                if (displayList.isEmpty()) {
                    if (msgLoaded) {
                        mTvAuthContent.text = "暂无任何消息！"
                    } else {
                        mTvAuthContent.text = "数据正在加载中请稍后"
                    }
                    mLlEmpty?.setVisibility(View.VISIBLE)
                } else {
                    mLlEmpty?.setVisibility(View.GONE)
                }
            }
        }
    }

    private fun requestRecentContact() {
        Entity.getAllSessionListFromIM { getRecentContact(null) }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.nim_recent_contacts_refresh, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "onDetach: ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView: ")
    }

    internal fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
        checkUserStatus()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        EventBus.getDefault().unregister(this)
        registerObservers(false)
        registerDropCompletedListener(false)
        registerOnlineStateChangeListener(false)
        DropManager.getInstance().setDropListener(null)
        super.onDestroy()
    }

    private fun findViews() {
        recyclerView = findView<RecyclerView>(R.id.recycler_view)

        topbar = findView<QMUITopBarLayout>(R.id.topbar)
        topbar?.setTitle("消息")
        mRefreshLayout = findView<SmartRefreshLayout>(R.id.smartRefreshLayout)

        mLlEmpty = findView<LinearLayout>(R.id.ll_empty)
        mImStatus = findView<TextView>(R.id.imStatus)
        var mTb2 = findView<TabLayout>(R.id.tb_2)
        mAllTab = mTb2.getTabAt(0)
        mWaitTab = mTb2.getTabAt(1)
        mConductTab = mTb2.getTabAt(2)
        mExpireTab = mTb2.getTabAt(3)
        mTb2.addOnTabSelectedListener(object : SimpleTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.d(TAG, "onTabSelected: ${tab?.text}")
                // A null tab counts as position 0, and picking the tab already selected does not
                // refresh.
                var position = tab?.position ?: 0
                if (selectTab == position) {
                    return
                }
                selectTab = position
                refreshMessages(true)
            }
        })

        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setOnRefreshListener(this)
    }

    private fun initMessageList() {
        initCallBack()

        // The adapter is bound to displayList, not items.
        adapter = MultiTypeAdapter().apply { items = displayList }

        // 注册ViewHolder
        var constants = CommonRecentViewBinder(callback)
        val teamBinder = TeamRecentViewBinder(callback)
        // Team sessions use TeamRecentViewBinder. Every other session type, SUPER_TEAM included,
        // uses CommonRecentViewBinder.
        adapter?.register(RecentContact::class.java)
            ?.to(constants, teamBinder)?.withClassLinker(ClassLinker<RecentContact> { position, item ->
                when (item.sessionType) {
                    SessionTypeEnum.Team -> TeamRecentViewBinder::class.java
                    else -> CommonRecentViewBinder::class.java
                }
            })
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // Row gestures are ignored while a drag is in progress, so releasing a dragged element
        // does not also click the row.
        DropManager.getInstance().setDropListener(object : DropManager.IDropListener {
            override fun onDropBegin() {
                touchListener.setShouldDetectGesture(false)
            }

            override fun onDropEnd() {
                touchListener.setShouldDetectGesture(true)
            }

        })
    }

    private fun initCallBack() {
        // A callback set earlier through setCallback is kept.
        if (callback != null) return
        callback = object : RecentContactsCallback {
            override fun onUnreadCountChange(unreadCount: Int) {
                Log.d(TAG, "unreadCount->${unreadCount}")
                EventBus.getDefault().post(unreadCount, "TAG_UNREAD_COUNT")
            }

            override fun onItemClick(recent: RecentContact) {
                PermissionUtils.requestPermissions(
                    this@RCFragmentKT,
                    Permissions.MAIN_PERMISSIONS,
                    { itemClick(recent) },{})
            }

            override fun onItemLongClick(recent: RecentContact, position: Int) {
                showLongClickMenu(recent, position)
            }

            // Returns the label shown in the list for custom attachments, and the
            // phone-consultation label for net calls. null leaves the default digest.
            override fun getDigestOfAttachment(
                recentContact: RecentContact?,
                attachment: MsgAttachment?
            ): String? {
                if (attachment is PrescriptionAttachment) {
                    return "[处方单]"
                } else if (attachment is RecommendDoctorAttachment) {
                    return "[导诊]"
                } else if (attachment is PatientConsultingAttachment) {
                    return "[患者咨询]"
                } else if (attachment is MedicalRecordAttachment) {
                    return "[病历]"
                } else if (attachment is PatientAgainDagAttachment) {
                    return "[复诊复方]"
                } else if (attachment is PatientServiceAttachment) {
                    return "[服务包]"
                } else if (attachment is PhoneConsultAttachment) {
                    return "[电话咨询]"
                } else if (attachment is PhoneRecordAttachment) {
                    return "[电话咨询时长]"
                } else if (attachment is DoctorServiceAttachment) {
                    return "[医生量表服务]"
                } else if (attachment is VideoMsgTypeAttachment) {
                    return "[视频咨询]"
                } else if (attachment is FamilyDoctorAttachment) {
                    return "[家庭医生服务]"
                } else if (attachment is TCMAttachment) {
                    return  "[中药配方颗粒处方单]"
                }else if( MsgTypeEnum.nrtc_netcall.getValue() == recentContact?.msgType?.getValue()) {
                    return "[电话咨询]"
                } else {
                    return null
                }
            }

            override fun getDigestOfTipMsg(recent: RecentContact): String? {
                Log.d(TAG, "getDigestOfTipMsg: ")
                // The lookup blocks the calling thread. The digest is the "content" value of the
                // message's remote extension, or null when it is missing.
                val msgId: String = recent.getRecentMessageId()
                val uuids: MutableList<String> = ArrayList(1)
                uuids.add(msgId)
                val msgs: List<IMMessage>? =
                    NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(uuids)
                if (msgs != null && !msgs.isEmpty()) {
                    val msg: IMMessage = msgs.get(0)
                    val attachment = msg.remoteExtension
                    if (null != attachment && !attachment.isEmpty()) {
                        return attachment["content"] as String?
                    }
                }
                return null
            }


            override fun onRecentContactsLoaded() {
            }
        }
    }


    /**
     * Nothing opens until the IM login is complete.
     */
    private fun itemClick(recent: RecentContact) {
        if (NIMHelper.getOnlineStatus() != StatusCode.LOGINED) {
            Utils.toast("正在连接服务中请稍等");
            return
        }
        if (recent.sessionType == SessionTypeEnum.SUPER_TEAM) {
            ToastHelper.showToast(activity, getString(R.string.super_team_impl_by_self))
        } else if (recent.sessionType == SessionTypeEnum.Team) {
            var extension = recent.extension
            var openScreen = CallbackZ { ConsultationHelper.startTeam(activity, recent) }
            if (extension != null) {
                // The model is found by comparing the stored dialogue id with the model id as a
                // string. Without a model or a type, the session starts with no type and the
                // default team screen.
                var type = extension.get(RECENT_CONTACT_TYPE) as String?
                var dialogueId = extension.get(RECENT_CONTACT_ID) as String?
                val model =
                    Entity.getRecentContactModelList()?.find { dialogueId == it.id.toString() }
                if (null != model && !TextUtils.isEmpty(type)) {
                    Entity.setInitiatorId(model.initiatorId)
                    Entity.saveRecentContactModel(model)
                    // Type "5" opens the team doctor consultation instead of the default team
                    // screen.
                    if ("5" == type) {
                        openScreen = CallbackZ { ConsultationHelper.startTeamDoctorConsultation(activity, recent) }
                    }
                    ConsultationHelper.startSession(Entity.getMedicalId(), model.type, openScreen)
                    return
                }
            }
            ConsultationHelper.startSession(Entity.getMedicalId(), openScreen)

        } else if (recent.sessionType == SessionTypeEnum.P2P) {
            var extension = recent.extension
            var openScreen = CallbackZ { ConsultationHelper.jumpDefChat(activity, recent.contactId) }
            if (extension != null) {
                var type = extension.get(RECENT_CONTACT_TYPE) as String?
                var contactId = extension.get(RECENT_CONTACT_CONTACT_ID) as String?
                var dialogueId = extension.get(RECENT_CONTACT_ID) as String?
                val model =
                    Entity.getRecentContactModelList()?.find { dialogueId == it.id.toString() }
                if (null != model && !TextUtils.isEmpty(type)) {
                    Entity.setInitiatorId(model.initiatorId)
                    // A waiting consultation opens by its business id and skips startSession.
                    if ("wait" == model.businessStatus) {
                        IntentHelper.startConsultationForId(activity, model.businessId)
                        return
                    } else {
                        // Types "1", "2" and "3" open a consultation, "8" a guide and "6" a return
                        // visit; any other type keeps the default chat.
                        when (type) {
                            "3", "2", "1" -> {
                                openScreen = CallbackZ { ConsultationHelper.startConsultation(activity, model.businessId, contactId) }
                            }
                            "8" -> {
                                openScreen = CallbackZ { ConsultationHelper.startGuide(activity, recent) }
                            }
                            "6" -> {
                                openScreen = CallbackZ { ConsultationHelper.startReturnVisit(activity, model.businessId, recent) }
                            }
                        }
                    }
                }
            }
            ConsultationHelper.startSession(Entity.getMedicalId(), openScreen)
        }
    }

    private fun showLongClickMenu(recent: RecentContact, position: Int) {
        val alert = CustomAlertDialog(activity)
        alert.setTitle(UserInfoHelper.getUserTitleName(recent.contactId, recent.sessionType))
        alert.addItem(getString(R.string.main_msg_list_delete_chatting)) {
            var model = DialogShowModel().apply {
                content = "是否删除此会话?"
                cancel = "取消"
                confirm = "确定"
                // Removes only the first local item with this contactId, then deletes the contact
                // and its history through the SDK before redrawing.
                confirmFunction = Callback {
                    var iterator = items.iterator()
                    do {
                        if (iterator.hasNext()) {
                            var next = iterator.next()
                            if (next.contactId == recent.contactId) {
                                iterator.remove()
                                break
                            }
                        } else {
                            break
                        }
                    } while (true)
                    NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
                    NIMClient.getService(MsgService::class.java)
                        .clearChattingHistory(recent.contactId, recent.sessionType)
                    refreshMessages(true)
                }
            }
            DialogUtils.showNoticeNewDialog(activity, model)
        }
        alert.show()
    }

    private fun delImSession(recent: RecentContact, position: Int) {
        // Nothing happens when no model has this contact as its imSessionId.
        var model = Entity.getRecentContactModelList()?.find { recent.contactId == it.imSessionId }
        model?.also { model ->
            val id = model.id
            val progress = Utils.createProgress(activity)
            ApiService.delImSession(id, object : ProgressDialogCallBack<String?>(progress) {
                override fun onSuccess(t: String?) {
                    // The local contact, history and row are removed only when the response code
                    // is 200.
                    if (Utils.parseResponseResult(t).responseCode == 200) {
                        NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
                        NIMClient.getService(MsgService::class.java)
                            .clearChattingHistory(recent.contactId, recent.sessionType)
                        this@RCFragmentKT.items.removeAt(position)
                        postRunnable { refreshMessages(true) }
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    Utils.toast("删除失败")
                }
            })
        }
    }

    fun requestMessages(delay: Boolean) {
        // An empty model list forces a reload even after a previous load.
        if (recentContactModelList.isEmpty()) {
            msgLoaded = false
        }
        if (msgLoaded) {
            refreshMessages(true)
            return
        }
        // After 250 ms, or at once when delay is false, loads only if msgLoaded is still false
        // when the task runs, so a load that finished in the meantime is not repeated.
        handler.postDelayed({ if (!msgLoaded) findRecentContacts(false) }, if (delay) 250 else 0)
    }

    fun findRecentContacts(isQueryIM: Boolean) {

        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object :
                RequestCallbackWrapper<MutableList<RecentContact>?>() {
                override fun onResult(code: Int, recents: MutableList<RecentContact>?, e: Throwable?) {
                    Log.d(TAG, "onResult: 1")
                    // A failed or empty query stops the refresh indicator and leaves items
                    // unchanged.
                    if (code != 200 || recents == null) {
                        mRefreshLayout?.finishRefresh()
                        return
                    }
                    recents?.forEach {
                        if (it.sessionType == SessionTypeEnum.Team) updateOfflineContactAited(it)
                    }

                    localRecentContactList.clear()
                    localRecentContactList.addAll(recents!!)
                    // Reads the models at callback time, so models cached just before the query
                    // are included.
                    recentContactModelList = Entity.getRecentContactModelList() ?: ArrayList()
                    recentContactLoad()
                }
            })
    }

    private fun recentContactLoad() {
        msgLoaded = true
        // With items already filled, the merge runs only while the fragment is added.
        if (items.isEmpty() || isAdded) {
            onRecentContactsLoaded()
        }
    }

    private fun onRecentContactsLoaded() {
        // Merges the server session list with the local SDK contacts. A local entry replaces the
        // remote one with the same contactId, and local entries with no remote match are appended.
        // For example, remote [A, B] and local [B', C] become [A, B', C]. An empty remote list
        // means the local list is used as is.
        remoteRecentContactList = Entity.getAllSessionList()
        if (remoteRecentContactList.isEmpty()) {
            remoteRecentContactList = localRecentContactList
        } else {
            val moreRecentContactList: MutableList<RecentContact> = ArrayList()
            for (r in localRecentContactList) {
                var index = remoteRecentContactList.indexOfFirst { r.contactId == it.contactId }
                if (index != -1) {
                    remoteRecentContactList[index] = r
                } else {
                    moreRecentContactList.add(r)
                }
            }
            remoteRecentContactList.addAll(moreRecentContactList)
        }

        items.clear()
        //将会话列表与回话模型合并
        val recentContactModelMap = recentContactModelList.associateBy { it.imSessionId }
        // Only contacts whose contactId matches a model's imSessionId reach items; all others are
        // dropped. The model's id, type, imSessionId and businessStatus are written into the
        // extension, where sorting and click handling read them.
        remoteRecentContactList.forEach { remoteRecent ->
            val model = recentContactModelMap[remoteRecent.contactId]
            if (model == null) {
                return@forEach
            }
            // Works on a mutable copy of the existing extension, or a new map when there is none,
            // so keys already set on the contact are kept next to the four added ones.
            var map = (remoteRecent.extension
                    ?: mutableMapOf()).toMutableMap().apply {
                put(RECENT_CONTACT_ID, model.id.toString())
                put(RECENT_CONTACT_TYPE, model.type)
                put(RECENT_CONTACT_CONTACT_ID, model.imSessionId)
                put(RECENT_CONTACT_BUSINESS_STATUS, model.businessStatus)
            }
            remoteRecent.extension = map
            items.add(remoteRecent)
        }
        val patientIds = recentContactModelList.map { it.patientId to it.patientSex }
        patientIds.forEach { UserInfoHelper.setUserDataMap(it.first, it.second) }
        Log.d(TAG, "onRecentContactsLoaded: size ${items.size}")
        // Cleared after the merge; the next findRecentContacts fills it again.
        localRecentContactList.clear()

        refreshMessages(true)
        if (callback != null) {
            callback!!.onRecentContactsLoaded()
        }
    }

    internal fun refreshMessages(unreadChanged: Boolean) {
        sortRecentContacts()
        notifyDataSetChanged()
        // Only refreshes that pass true update the unread callback and the badge.
        if (unreadChanged) {
            // Counts unread messages over all items, not only the tab on screen.
            val unreadNum = items.sumBy { it.unreadCount }
            if (callback != null) {
                callback!!.onUnreadCountChange(unreadNum)
            }
            Badger.updateBadgerCount(unreadNum)
        }
    }

    /**
     * 排序
     */
    private fun sortRecentContacts() {
        // Rebuilds displayList from items on every refresh. The adapter shows displayList, so
        // items must be re-sorted here before any redraw.
        displayList.clear()
        mWaitList.clear()
        mConductList.clear()
        mExpireList.clear()
        mOtherList.clear()
        items.forEach {
            // A missing extension or status becomes "" and goes to the other group.
            val type = it.extension?.get(RECENT_CONTACT_BUSINESS_STATUS) ?: ""
            when (type.toString()) {
                "wait" -> mWaitList.add(it)
                "conduct" -> mConductList.add(it)
                "expire" -> mExpireList.add(it)
                else -> mOtherList.add(it)
            }
        }

        // The "all" count is items.size, so it includes contacts in the other group.
        setMsgClassifyCount(items.size, mConductList.size, mExpireList.size, mWaitList.size)
        // Tab 1 shows waiting, 2 in-progress, 3 expiring. Any other value shows everything, with
        // waiting contacts first and then in-progress, expiring and other contacts sorted
        // together.
        when (selectTab) {
            1 -> { //待接诊
                Collections.sort(mWaitList, comp)
                displayList.addAll(mWaitList)
            }
            2 -> { //进行中
                Collections.sort(mConductList, comp)
                displayList.addAll(mConductList)

            }
            3 -> { //已过期
                Collections.sort(mExpireList, comp)
                displayList.addAll(mExpireList)
            }
            else -> {
                var sortSecond = mutableListOf<RecentContact>()
                sortSecond.addAll(mConductList)
                sortSecond.addAll(mExpireList)
                sortSecond.addAll(mOtherList)
                Collections.sort(mWaitList, comp)
                Collections.sort(sortSecond, comp)
                displayList.addAll(mWaitList)
                displayList.addAll(sortSecond)
            }
        }
    }

    private fun setMsgClassifyCount(all: Int, conduct: Int, expire: Int, wait: Int) {
        mAllTab?.text = "全部($all)"
        mConductTab?.text = "咨询中($conduct)"
        mExpireTab?.text = "待结束($expire)"
        mWaitTab?.text = "待接诊($wait)"
    }

    /**
     * Finds the contact whose latest message uuid equals the message's uuid and updates its
     * status; -1 means no contact is affected.
     */
    var statusObserver: Observer<IMMessage> = Observer { item ->
        var index = getItemIndex(item.getUuid())
        if (index >= 0 && index < items.size) {
            val contact = items.get(index)
            contact.setMsgStatus(item.getStatus())
            val displayIndex = displayList.indexOf(contact)
            if (displayIndex >= 0) refreshViewHolderByIndex(displayIndex)
        }
    }

    var messageObserver: Observer<List<RecentContact>> =
        Observer { recentContacts ->
            Log.d(TAG, "onEvent: recentContacts ")
            // While a drag is in progress, updates are held in cached by contactId instead of
            // being applied; a later update for the same contact overwrites the earlier one.
            if (!DropManager.getInstance().isTouchable) {
                for (r in recentContacts!!) {
                    val cacheKey: String = r.getContactId()
                    cached.put(cacheKey, r)
                }
            } else {
                onRecentContactChanged(recentContacts)
            }
        }

    /**
     * A null contact means every contact was deleted, so items is cleared.
     */
    var deleteObserver: Observer<RecentContact?> = Observer { recentContact ->
        if (recentContact != null) {
            for (item in items) {
                if (TextUtils.equals(
                        item.getContactId(),
                        recentContact.getContactId()
                    ) && item.getSessionType() == recentContact.sessionType
                ) {
                    // The break is required: removing from items inside a for-each and then
                    // iterating on would throw ConcurrentModificationException. Only the first
                    // match is removed.
                    items.remove(item)
                    refreshMessages(true)
                    break
                }
            }
        } else {
            items.clear()
            refreshMessages(true)
        }
    }

    var teamDataChangedObserver: TeamDataChangedObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: List<Team>) {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }

        override fun onRemoveTeam(team: Team) {
        }
    }

    var teamMemberDataChangedObserver: TeamMemberDataChangedObserver =
        object : TeamMemberDataChangedObserver {
            override fun onUpdateTeamMember(members: List<TeamMember>) {
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onRemoveTeamMember(member: List<TeamMember>) {}
        }

    /**
     * ****************************** 好友资料变更 ***************************
     */

    var friendDataChangedObserver: ContactChangedObserver =
        object : ContactChangedObserver {
            override fun onAddedOrUpdatedFriends(accounts: List<String>) {
                refreshMessages(false)
            }

            override fun onDeletedFriends(accounts: List<String>) {
                refreshMessages(false)
            }

            override fun onAddUserToBlackList(account: List<String>) {
                refreshMessages(false)
            }

            override fun onRemoveUserFromBlackList(account: List<String>) {
                refreshMessages(false)
            }
        }

    /**
     * Runs when a drag ends and flushes any updates held during it.
     */
    var dropCompletedListener: DropCover.IDropCompletedListener =
        DropCover.IDropCompletedListener { `object`, b ->
            if (cached.isEmpty()) {
                return@IDropCompletedListener
            }
            // A successful drop of a contact discards its pending update, and the string "0"
            // discards all of them; whatever remains is applied.
            if (b) {
                if (`object` is RecentContact) {
                    cached.remove(`object`.getContactId())
                } else if (`object` is String) {
                    if (`object`.contentEquals("0")) {
                        cached.clear()
                    }
                }
            }
            if (!cached.isEmpty()) {
                val recents: MutableList<RecentContact> = ArrayList(cached.size)
                recents.addAll(cached.values)
                cached.clear()
                onRecentContactChanged(recents)
            }
        }

    /**
     * Applies incoming contact updates. A contact matched by both contactId and sessionType is
     * moved to the end of items. An unmatched contact is added only when a session model with that
     * imSessionId exists; otherwise it is ignored.
     */
    private fun onRecentContactChanged(recentContacts: List<RecentContact>) {
        var index: Int
        for (r in recentContacts) {
            index = -1
            var i: Int = 0
            val size = items.size
            while (i < size) {
                if (r.contactId == items.get(i).contactId &&
                    r.sessionType == items.get(i).sessionType
                ) {
                    index = i
                    break
                }
                i++
            }

            if (index >= 0) {
                // The incoming object carries the SDK's extension, so the one built at load time
                // is copied over. Without this the business status would be lost and the row would
                // fall into the "other" group.
                r.extension = items.removeAt(index).extension
                items.add(r)
            } else {
                (Entity.getRecentContactModelList())?.find { r.contactId == it.imSessionId }
                    ?.also { model ->
                        var extension: MutableMap<String, Any> =
                            (r.extension ?: HashMap<String, Any>()) as MutableMap<String, Any>
                        extension[RECENT_CONTACT_ID] = model.id.toString()
                        extension[RECENT_CONTACT_TYPE] = model.type
                        extension[RECENT_CONTACT_CONTACT_ID] = model.imSessionId
                        extension[RECENT_CONTACT_BUSINESS_STATUS] = model.businessStatus
                        r.extension = extension
                        items.add(r)
                    }
            }

            // Applies @-mention messages collected by messageReceiverObserver for this team.
            if (r.sessionType == SessionTypeEnum.Team && cacheMessages.get(r.contactId) != null) {
                TeamMemberAitHelper.setRecentContactAited(r, cacheMessages.get(r.contactId))
            }
        }
        // The mention cache lasts one batch; messages for sessions not in this batch are dropped.
        cacheMessages.clear()
        refreshMessages(true)
    }

    private fun getItemIndex(uuid: String?): Int {
        for (i in items.indices) {
            val item: RecentContact = items.get(i)
            if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
                return i
            }
        }
        return -1
    }

    /**
     * Contacts with bit 1 of their tag set come first; within the same group, newer time comes
     * first. For example, tag 1 at time 100 sorts before tag 0 at time 500, and two untagged
     * contacts at times 500 and 100 sort 500 first. Equal bit and equal time compare as 0.
     */
    private val comp = Comparator<RecentContact> { o1, o2 ->
        val tagDiff = (o1.tag and 1L) - (o2.tag and 1L)
        var timeDiff = o1.getTime() - o2.getTime()
        if (tagDiff != 0L) {
            if (tagDiff > 0) -1 else 1
        } else {
            if (timeDiff == 0L) 0 else if (timeDiff > 0) -1 else 1
        }
    }



    /**
     * Runs the update on the UI thread, and does nothing once the fragment has no activity.
     */
    fun refreshViewHolderByIndex(index: Int) {
        activity?.runOnUiThread {
            adapter?.notifyItemChanged(index)
        }
    }

    /**
     * @-mention messages per sessionId waiting for the next contact update.
     */
    private val cacheMessages: MutableMap<String, MutableSet<IMMessage>> = HashMap()

    /**
     * Keeps only @-mention messages, grouped per sessionId in a set, until the next contact update
     * applies them.
     */
    private val messageReceiverObserver: Observer<List<IMMessage>> =
        Observer { imMessages ->
            if (imMessages != null) {
                for (im in imMessages) {
                    if (!com.netease.nim.uikit.business.recent.TeamMemberAitHelper.isAitMessage(im)) {
                        continue
                    }

                    var cache = cacheMessages[im.sessionId]
                    if (cache == null) {
                        cache = HashSet()
                        cacheMessages.put(im.sessionId, cache)
                    }
                    cache.add(im)
                }
            }
        }

    private val localRecentContactList:  MutableList<RecentContact> = ArrayList()

    private var remoteRecentContactList:  MutableList<RecentContact> = ArrayList()

    fun setCallback(callback: RecentContactsCallback?) {
        this.callback = callback
    }

    private fun registerObservers(register: Boolean) {
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeReceiveMessage(messageReceiverObserver, register)
        service.observeRecentContact(messageObserver, register)
        service.observeMsgStatus(statusObserver, register)
        service.observeRecentContactDeleted(deleteObserver, register)
        registerTeamUpdateObserver(register)
        registerTeamMemberUpdateObserver(register)
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register)
        if (register) {
            registerUserInfoObserver()
        } else {
            unregisterUserInfoObserver()
        }
    }

    private fun registerUserInfoObserver() {
        // The observer is created once so that the same instance is passed when unregistering.
        if (userInfoObserver == null) {
            userInfoObserver = UserInfoObserver { refreshMessages(false) }
        }

        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true)
    }

    private fun unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false)
        }
    }

    /**
     * 注册群信息更新监听
     */
    private fun registerTeamUpdateObserver(register: Boolean) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register)
    }

    /**
     * 注册群成员更新监听
     */
    private fun registerTeamMemberUpdateObserver(register: Boolean) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register)
    }

    private fun registerDropCompletedListener(register: Boolean) {
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropCompletedListener)
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropCompletedListener)
        }
    }

    /**
     * 注册/注销在线状态变化观察者
     */
    private fun registerOnlineStateChangeListener(register: Boolean) {
        // When online state is disabled, neither registering nor unregistering happens.
        if (!NimUIKitImpl.enableOnlineState()) {
            return
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register)
    }

    private fun updateOfflineContactAited(recentContact: RecentContact?) {
        // Only team sessions with at least one unread message are scanned.
        if (null == recentContact || recentContact!!.getSessionType() != SessionTypeEnum.Team || recentContact!!.getUnreadCount() <= 0) {
            return
        }

        val uuids: MutableList<String> = ArrayList(1)
        val msgId: String = recentContact!!.getRecentMessageId()
        uuids.add(msgId)
        val msgs: List<IMMessage>? =
            NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(uuids)
        if (msgs == null || msgs.size < 1) {
            return
        }

        val message: IMMessage = msgs.get(0)
        // Asks for unreadCount - 1 messages older than the latest one, so together with the latest
        // they cover every unread message. For example, 5 unread means the latest plus 4 older.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, recentContact.getUnreadCount() - 1, false)
            .setCallback(object : RequestCallbackWrapper<MutableList<IMMessage>?>() {
                override fun onResult(code: Int, result: MutableList<IMMessage>?, exception: Throwable?) {
                    if (code == 200 && result != null) {
                        // Puts the latest message at index 0 so it is checked for @-mentions along
                        // with the older ones.
                        result.add(0, message)
                        var aitMsgs: MutableSet<IMMessage>? = null
                        for (msg: IMMessage in result) {
                            if (com.netease.nim.uikit.business.recent.TeamMemberAitHelper.isAitMessage(msg)) {
                                if (aitMsgs == null) {
                                    aitMsgs = HashSet()
                                }
                                aitMsgs.add(msg)
                            }
                        }

                        if (aitMsgs != null) {
                            com.netease.nim.uikit.business.recent.TeamMemberAitHelper.setRecentContactAited(recentContact, aitMsgs)
                            notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    /**
     * True when any consultation has the same type. An empty list gives false.
     */
    private fun checkConsultationByType(list: List<Consultation>, type: String?): Boolean {
        list.forEach {
            if (type == it.type) return true
        }
        return false
    }

    companion object {
        private const val TAG = "RCFragment"
        const val RECENT_CONTACT_ID = "RECENT_CONTACT_ID"
        const val RECENT_CONTACT_TYPE = "RECENT_CONTACT_TYPE"
        const val RECENT_CONTACT_CONTACT_ID = "RECENT_CONTACT_CONTACT_ID"
        const val RECENT_CONTACT_BUSINESS_STATUS = "RECENT_CONTACT_BUSINESS_STATUS"

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // When not logged in, the pull-to-refresh ends at once without loading.
        if (NIMHelper.isLogin()) {
            Entity.getAllSessionListFromIM { getRecentContact(refreshLayout) }
        } else {
            refreshLayout.finishRefresh()
        }
    }

    private fun getRecentContact(refreshLayout: RefreshLayout?) {
        val self = User.getSelf() ?: return
        ApiService.getSessionList(
            self.id,
            null,
            object : ProgressDialogCallBack<MutableList<RecentContactNewModel>?>(null) {
                override fun onSuccess(recentContactNewModels: MutableList<RecentContactNewModel>?) {
                    refreshLayout?.finishRefresh()
                    // The models must be cached before findRecentContacts, which reads them
                    // through Entity.
                    Entity.cacheContactModelCache(recentContactNewModels)
                    findRecentContacts(true)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    refreshLayout?.finishRefresh()
                    // On error the contacts are still queried, merged with whatever models were
                    // cached before.
                    findRecentContacts(true)
                }
            })
    }
}
