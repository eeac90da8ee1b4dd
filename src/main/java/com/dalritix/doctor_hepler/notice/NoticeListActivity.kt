/*
 * Shows the signed-in user's notices in a paged, pull-to-refresh list split into category tabs,
 * and routes a tapped notice to the screen its business type names. initData marks notices read,
 * then loads the categories: the first category becomes dictModel, tabs are built from the list
 * and the first page is pulled. Selecting another tab replaces dictModel, resets load-more and
 * pulls again. pullData replaces the adapter data on page 1 and appends on later pages. The
 * companion's jump dispatch needs only a notice and any Activity, and its helpers read the
 * notice's businessId, serverExt and attach fields.
 */
package com.dalritix.doctor_hepler.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.ui.ServiceInfoActivity
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.DictModel
import com.dalritix.doctor_hepler.model.NoticeAttachItem
import com.dalritix.doctor_hepler.model.NoticeItem
import com.dalritix.doctor_hepler.model.NoticeModel
import com.dalritix.doctor_hepler.model.RecentContactModel
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.PatientManageActivity
import com.dalritix.doctor_hepler.ui.adapter.NoticeListAdapter
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 公告
 */
class NoticeListActivity : BaseToolbarActivity() {
    var adapter = NoticeListAdapter()
    /**
     * Currently selected notice category; its code filters noticeListForType, and it stays null
     * until the category request returns at least one entry.
     */
    var dictModel: DictModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_list
    }

    override fun rootViewColor(): Int {
        return R.color.colorF5F5F5
    }

    override fun initView() {
        setTitle("消息通知")
        // Ten notices per page, used with mPageIndex for paging in pullData.
        mPageSize = 10
        hideEmptyView()
        mSmartRefreshLayout = findViewById(R.id.rfView)
        mSmartRefreshLayout.run {
            setOnLoadMoreListener(this@NoticeListActivity)
            setOnRefreshListener(this@NoticeListActivity)
            setRefreshLayout(true, true)
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = this@NoticeListActivity.adapter
        }
        adapter.setHeaderView(LayoutInflater.from(this).inflate(R.layout.view_header, null))
        // Taps on a child view first request Permissions.MAIN_PERMISSIONS and jump only once they
        // are granted; the denial callback is empty, so a refusal does nothing.
        adapter.setOnItemChildClickListener { adapter, child, position ->
            val item = adapter.getItem(position) as NoticeModel
            PermissionUtils.requestPermissions(this, Permissions.MAIN_PERMISSIONS, {
                jump(
                    item,
                    this
                )
            }, {

            })
        }
    }

    override fun initData() {
        var progressDialog = Utils.createProgress(this)
        // Marks all notices read; an empty body is ignored, and only a non-zero responseCode is
        // reported, as a toast of responseMsg.
        ApiService.noticeOneClickRead(object : ProgressDialogCallBack<String>(progressDialog) {
            override fun onSuccess(t: String?) {
                if (TextUtils.isEmpty(t))
                    return
                val responseResult = Utils.parseResponseResult(t)
                if (responseResult.responseCode != 0) {
                    Toast.makeText(this@NoticeListActivity, responseResult.responseMsg, Toast.LENGTH_SHORT).show()
                }
            }
        })

        progressDialog = Utils.createProgress(this)
        ApiService.getMessageNotice(object : ProgressDialogCallBack<List<DictModel>>(progressDialog) {
            override fun onSuccess(t: List<DictModel>?) {
                // An empty or null category list builds no tabs and loads no notices, so the list
                // stays as initView left it.
                if ((t?.size ?: 0) > 0) {
                    dictModel = t?.get(0)
                    createTab(t)
                    pullData()
                }
            }

        })
    }

    private fun createTab(list: List<DictModel>?) {
        list?.forEach {
            findViewById<TabLayout>(R.id.tabLayout).run {
                var tabItem = this.newTab()
                tabItem.text = it.name
                tabItem.tag = it
                this.addTab(tabItem)
            }

        }
        // The listener is attached after all tabs are added, so TabLayout's automatic selection of
        // the first added tab does not trigger a second load; initData pulls the first category
        // itself.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // reSetLoadMore runs before pullData so the new category starts from a fresh
                // paging state instead of continuing the previous tab's pages.
                this@NoticeListActivity.dictModel = tab?.tag as DictModel
                reSetLoadMore()
                pullData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun pullData() {
        super.pullData()
        val progressDialog = Utils.createProgress(this)
        ApiService.noticeListForType(dictModel?.code,
            User.getSelf().id,
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<List<NoticeModel>>(progressDialog) {
                override fun onSuccess(t: List<NoticeModel>?) {
                    // Page 1 replaces the whole list and shows the empty view when nothing came
                    // back; later pages append, with null treated as an empty page.
                    setHasMore(t)
                    if (mPageIndex == 1) {
                        adapter.setNewData(t)
                        if (t == null || t.size == 0) {
                            showEmptyView(adapter, this@NoticeListActivity)
                        }
                    } else {
                        adapter.addData(t ?: ArrayList())
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    var errMsg: String? = e.message
                    if (errMsg != null) {
                        Toast.makeText(this@NoticeListActivity, errMsg, Toast.LENGTH_SHORT).show()
                    }
                    if (isRefresh()) {
                        showEmptyView(adapter, this@NoticeListActivity)
                    }
                    // Rolls the page index back after a failed later page so the next load-more
                    // asks for the same page again.
                    if (mPageIndex > 1) mPageIndex--
                }
            })
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, NoticeListActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Dispatches on the string businessType; any value outside "0" to "10" does nothing.
         */
        fun jump(item: NoticeModel, activity: Activity) {
            when (item.businessType) {
                "0" -> {
                    ContentListActivity.start(activity, ContentType.LIVE)
                }

                "1" -> {
                    IntentHelper.jumpGroup(activity, item as NoticeItem)
                }

                "2" -> {
                    jumpSession(item, activity)
                }

                "3" -> {
                    jumpTeam(item, activity)
                }

                "4" -> {

                    // Status "1" and "4" only show a toast; every other status, including a null
                    // user status, opens the authentication screen.
                    if (User.getSelf()?.status == "1") {
                        Utils.toast("认证已通过")
                    } else if (User.getSelf()?.status == "4") {
                        Utils.toast("正在审核中")
                    } else {
                        AuthActivity.start(activity)
                    }
                }

                "5" -> {
                    jumpPatientManage(activity)
                }

                "6" -> {
                    val url = getWebUrl(item)
                    if (url != null) {
                        AgentWebActivity.start(activity, url, null)
                    } else {
                        Utils.toast("服务器开小差了，请稍后试")
                    }
                }

                "7" -> {
                    //电子签名
                    User.getSelf()?.userMedicalInfo?.apply {
                        // Skipped silently when the user has no userMedicalInfo.
                        AutographActivity.start(activity, true, this)
                    }
                }

                "8" -> {
                    val userId = User.getSelf().id
                    // The real name is URI-encoded because it goes into the query string, while
                    // the user id is inserted as is.
                    val realName = Uri.encode(User.getSelf().realName)
                    val url = getWebUrl(item)
                    if (url != null) {
                        val jumpUrl =
                            url + "&executorId=${userId}&feedbackId=${userId}&executorName=${realName}&feedbackName=${realName}&representId=${userId}&source=lead_doctor"
                        // The medical-project page starts only after the unreceived task counts
                        // come back, and the chosen task type decides where checkAndStart goes.
                        getUnReceivedTaskNum { taskNum ->
                            val taskTypeNum: TaskTypeNum? = taskNum?.get(0) as? TaskTypeNum
                            MedicalProjectJumpUtils.checkAndStart(activity, taskTypeNum?.taskType, jumpUrl)
                        }
                    } else {
                        Utils.toast("服务器开小差了，请稍后试")
                    }
                }


                "9" -> {
                    // attach holds a JSON object that fastjson maps onto NoticeAttachItem to read
                    // the serviceId.
                    var noticeAttach: NoticeAttachItem =
                        JSON.parseObject(item.attach, NoticeAttachItem::class.java)
                    ServiceInfoActivity.start(activity, noticeAttach.serviceId, true)
                }

                "10" -> {
                    IntentHelper.startFlutterActivity(activity, "/setting/bankCardManage")
                }
            }
        }

        private fun jumpPatientManage(activity: Activity) {
            PatientManageActivity.start(activity)
        }

        /**
         * Fetches per-type counts with no progress dialog and reports the first type that still
         * has tasks. Types are ordered by sort parsed as an Int, with null treated as 0. For
         * example, [B(sort "2", num 3), A(sort "1", num 0)] orders to A, B; A is skipped because
         * num is 0, so B is passed on. If no type has tasks, or the request fails, the callback
         * receives null.
         */
        private fun getUnReceivedTaskNum(callbackZ: CallbackZ) {
            ApiService.getUnReceivedTaskNum(User.getSelf().id, object :
                ProgressDialogCallBack<List<TaskTypeNum>>(null) {
                override fun onSuccess(arr: List<TaskTypeNum>) {
                    var arrCount = arr
                    val sortedBy = arrCount.sortedBy { it.sort?.toInt() ?: 0 }
                    Log.d("BaseActivity", "onSuccess: $sortedBy")
                    var taskNum: TaskTypeNum? = null
                    for (item in sortedBy) {
                        if ((item.num ?: 0) > 0) {
                            taskNum = item
                            break
                        }
                    }
                    callbackZ.call(taskNum)
                }

                override fun onError(e: ApiException?) {
                    callbackZ.call(null)
                }
            })
        }

        /**
         * Opens team management when serverExt is set, or when both serverExt and businessId are
         * empty; only an empty serverExt with a businessId present shows a toast instead.
         */
        private fun jumpTeam(item: NoticeModel, activity: Activity) {
            if (TextUtils.isEmpty(item.serverExt)) {
                if (TextUtils.isEmpty(item.businessId)) {
                    IntentHelper.jumpTeamManager(activity, true)
                } else {
                    Utils.toast("您已经退出当前团队")
                }
            } else {
                IntentHelper.jumpTeamManager(activity, true)
            }
        }

        const val FUSION_TASK = "/pages/task/fusion/plan"
        const val POPULARIZE_TASK = "/pages/popularize/index/index"
        const val DOCTOR_PROJECT = "pages/medical-project/index"

        /**
         * Treats businessId as a URL and appends type=android with the separator the URL needs:
         * "/page" becomes "/page?type=android", "/page?" becomes "/page?type=android", and
         * "/page?a=1" becomes "/page?a=1&type=android". A null businessId returns null, which
         * callers report with a toast.
         */
        private fun getWebUrl(item: NoticeModel): String? {
            var url = item.businessId
            if (url != null) {
                var i = url!!.indexOf("?")
                if (i == -1) {
                    url += "?type=android"
                } else if (i == url!!.length - 1) {
                    url += "type=android"
                } else {
                    url += "&type=android"
                }
            }
            return url
        }

        /**
         * serverExt is parsed with Gson into the contact to open a chat session with; an empty
         * serverExt does nothing.
         */
        private fun jumpSession(item: NoticeModel, activity: Activity) {
            if (!TextUtils.isEmpty(item.serverExt)) {
                var gson = Gson()
                var recentContactModel =
                    gson.fromJson(item.serverExt, RecentContactModel::class.java)
                IntentHelper.jumpSession(activity, recentContactModel)
            }
        }
    }
}
