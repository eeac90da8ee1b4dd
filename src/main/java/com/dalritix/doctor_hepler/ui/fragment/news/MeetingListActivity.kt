/*
 * Lists the meetings the signed-in user lectures in, page by page, and opens a chosen meeting's
 * web page in an in-app browser. Loading goes through the base list activity: a refresh or
 * load-more calls pullData, which requests page mPageIndex of 20 and either replaces or extends
 * the adapter, then stops both refresh animations. Every onResume starts an automatic refresh, so
 * the list reloads whenever the screen comes back to the front. Separately, initData marks
 * meetings as read once and, on success, posts an event to the notice_new_view tag.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.base.BaseListActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ImUser
import com.dalritix.doctor_hepler.model.Meeting
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.adapter.MeetingAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import org.simple.eventbus.EventBus

/**
 * function：会议列表
 */
class MeetingListActivity : BaseListActivity() {

    private val mAdapter: MeetingAdapter = MeetingAdapter()

    override fun initView() {
        super.initView()
        hideEmptyView()
        setRefreshLayout(true, true)
        setTitle("会议")
        initAdapter()
    }

    override fun initData() {
        super.initData()
        meetingRead()
    }

    override fun onResume() {
        super.onResume()
        mSmartRefreshLayout.autoRefresh()
    }

    private fun initAdapter() {
        mRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setEmptyView(Utils.createEmptyView(this))
        // Items flagged with isAuth "1" are blocked with a notice dialog while the auth check
        // fails; other items open directly.
        mAdapter.setOnItemClickListener({ _, _, position ->
            val item = mAdapter.getItem(position)
            item?.let {
                if ("1" == it.isAuth) {
                    if (!Utils.isAuth()) {
                        DialogUtils.showAuthNoticeDialog(this@MeetingListActivity)
                        return@setOnItemClickListener
                    }
                }
                it.meetingDetails?.let {
                    if (null != it.h5Path) {
                        // The user's IM account, phone and token are added as query parameters,
                        // each value URI-encoded, and each one starts with '&', so h5Path is
                        // expected to already hold a query string. When there is no IM user, the
                        // bare h5Path is opened.
                        val url: StringBuilder = StringBuilder(it.h5Path)
                        val user: User? = User.getSelf()
                        user?.let {
                            if (null != user.imUser) {
                                val imUser: ImUser = user.imUser
                                url.append("&userType=1")
                                url.append("&accid=").append(Uri.encode(imUser.imAccid))
                                url.append("&imAccid=").append(Uri.encode(imUser.imAccid))
                                url.append("&mobile=").append(Uri.encode(user.phone))
                                url.append("&token=").append(Uri.encode(imUser.token))
                                url.append("&name=").append(Uri.encode(imUser.name))
                            }
                        }

                        AgentWebActivity.start(this@MeetingListActivity, url.toString(), "会议")
                    } else {
                        Utils.showToast("字段h5Path为空")
                    }
                } ?: Utils.showToast("字段meetingDetails为空")
            }
        })
    }

    private fun findMeetingList() {
        val params: MutableMap<String, Any> = HashMap()
        params["page"] = mPageIndex
        // Only meetings where the signed-in user is the lecturer are requested.
        params["lecturerId"] = User.getSelf().id
        params["size"] = 20
        ApiService.findMeetingList(JSON.toJSONString(params), object : ProgressDialogCallBack<List<Meeting>>(Utils.createProgress(this)) {
            override fun onSuccess(meetings: List<Meeting>) {
                // An empty page leaves the adapter as it was, except on page 1, which clears it.
                if (meetings.isNotEmpty()) {
                    // 只保留状态为1、2、3的会议
                    val meetingList = meetings.filter {
                        "1" == it.status || "2" == it.status || "3" == it.status
                    }

                    if (mPageIndex == 1) mAdapter.setNewData(meetingList)
                    else mAdapter.addData(meetingList)
                } else if (mPageIndex == 1) mAdapter.setNewData(null)

                // This uses the unfiltered count: a full page of 20 in which 6 meetings have other
                // statuses still shows 14 rows and still allows another load.
                hasMore = meetings.size == 20

                refreshFinish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                // After a failed load past page 1, the page number is lowered by one; a failure on
                // page 1 leaves it at 1.
                if (mPageIndex > 1) mPageIndex--
                refreshFinish()
            }
        })
    }

    fun meetingRead() {
        val user = User.getSelf()
        ApiService.meetingRead(user.getId(), object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(data: String?) {
                val result = Utils.parseResponseResult(data)
                result?.let {
                    // A nonzero responseCode is shown as a toast, and only code 0 posts the "0"
                    // event; if the reply can't be parsed into a result, nothing happens.
                    if (result.responseCode != 0) {
                        Toast.makeText(this@MeetingListActivity, result.responseMsg, Toast.LENGTH_SHORT).show()
                    } else {
                        EventBus.getDefault().post("0","notice_new_view")
                    }
                }
            }
        })
    }

    private fun refreshFinish() {
        // Both finish calls run whether a pull-to-refresh or a load-more started the request,
        // which stops whichever animation is active.
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
    }

    override fun pullData() {
        super.pullData()
        findMeetingList()
    }

    override fun canDragBack(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MeetingListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
