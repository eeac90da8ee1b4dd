/*
 * Team chat screen built on the chat library's team activity, with a banner for a group video call
 * already in progress. Each onResume asks the server for the video room members of the current
 * business id. It fills the adapter with members who have joined other than the current user and
 * updates the participant count. It shows the tip only when the current user has left while
 * someone is still joined. Tapping the tip expands a panel with a shadow behind it. Tapping the
 * shadow or the action button, or joining, collapses it back. Joining asks for video permissions
 * first, then opens the group video screen for the first listed member's channel.
 */
package com.dalritix.doctor_hepler.consultation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.nertc.ui.base.CallParam
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.VideoRoomModel
import com.dalritix.doctor_hepler.nim.ui.GroupVideoChatActivity
import com.dalritix.doctor_hepler.ui.adapter.VideoCallExpandAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class TeamMessageUIActivity: TeamMessageActivity() {
    /**
     * Holds joined members other than the current user. videoMemberList refreshes it, and
     * joinChannel reads its first item for the channel.
     */
    var videoCallExpandAdapter = VideoCallExpandAdapter()
    override fun findViews() {
        super.findViews()
        // A pivot Y of 0 anchors any scale or rotation of the expanded panel at its top edge.
        findViewById<ConstraintLayout>(R.id.expandView).pivotY = 0F
        findViewById<LinearLayout>(R.id.videoTip).setOnClickListener {
            findViewById<LinearLayout>(R.id.videoTip).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.expandView).visibility = View.VISIBLE
            findViewById<View>(R.id.shadowView).visibility = View.VISIBLE
        }
        // Tapping the shadow collapses back to the tip, like the action button.
        findViewById<View>(R.id.shadowView).setOnClickListener {
            findViewById<LinearLayout>(R.id.videoTip).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.expandView).visibility = View.GONE
            findViewById<View>(R.id.shadowView).visibility = View.GONE
        }
        findViewById<QMUIRoundLinearLayout>(R.id.actionButton).setOnClickListener {
            findViewById<LinearLayout>(R.id.videoTip).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.expandView).visibility = View.GONE
            findViewById<View>(R.id.shadowView).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.callUserList).adapter = videoCallExpandAdapter
        // Converts a 14dp spacing to pixels for the list item decoration.
        findViewById<RecyclerView>(R.id.callUserList).addItemDecoration(SpacingDecoration(dip2Px(14, this), 0, true))
        findViewById<TextView>(R.id.joinChannel).setOnClickListener {
            // joinChannel runs only when the video permissions are granted. On refusal a toast is
            // shown and the panel stays expanded.
            PermissionUtils.requestPermissions(
                this,
                Permissions.VIDEO_PERMISSIONS,
                {
                    joinChannel()
                },
                {
                    Toast.makeText(
                        this,
                        "请先同意权限，否则无法使用会诊功能",
                        Toast.LENGTH_SHORT
                    ).show()
                })
        }
    }

    private fun joinChannel() {
        // With an empty adapter no call starts, but the panel below still collapses back to the
        // tip.
        if (videoCallExpandAdapter.data.size > 0) {
            // The group call parameters carry the current user's id and an empty account list.
            val param =
                CallParam.CREATOR.createGroupCallParam(
                    2,
                    User.getSelf().id,
                    arrayListOf()
                )
            // Only the first member's channel id and name are used, even when several members are
            // listed.
            videoCallExpandAdapter.data[0].let {
                GroupVideoChatActivity.start(
                    this,
                    it.channelId,
                    it.channelName,
                    param
                )
            }
        }
        findViewById<LinearLayout>(R.id.videoTip).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.expandView).visibility = View.GONE
        findViewById<View>(R.id.shadowView).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume updates the banner after returning from the video screen or
        // any other screen.
        videoMemberList()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_nim_team_message
    }

    fun videoMemberList() {
        // With no recent contact or no businessId, no request is made and the banner keeps its
        // current state.
        Entity.recentContactModel?.businessId?.let {
            val dialog = Utils.createProgress(this)
            ApiService.videoMemberList(it, object : ProgressDialogCallBack<List<VideoRoomModel>>(dialog){
                override fun onSuccess(list: List<VideoRoomModel>?) {
                    // A null list passes null to setNewData. Otherwise only members with status
                    // "join" who are not the current user are kept.
                    videoCallExpandAdapter.setNewData(
                        list?.filter {
                            it.memberStatus == "join" && it.userId != User.getSelf().id
                        }
                    )
                    val cList = list?.filter {
                        it.memberStatus == "leave" && it.userId == User.getSelf().id
                    } ?: listOf()
                    // count includes the current user when joined. For example, with self "join",
                    // A "join" and B "leave", the adapter holds [A], count is 2 and cList is
                    // empty, so the tip is hidden.
                    val count = list?.count {
                        it.memberStatus == "join"
                    } ?: 0
                    "${count}人正在视频通话".let {
                        findViewById<TextView>(R.id.videoCallCount).text = it
                        findViewById<TextView>(R.id.videoCallCount1).text = it
                    }
                    // For example, with self "leave" and A "join", cList has 1 entry and count is
                    // 1, so the tip is shown with "1人正在视频通话".
                    if (cList.isNotEmpty() && count > 0) {
                        findViewById<LinearLayout>(R.id.videoTip).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.videoTip).visibility = View.GONE
                    }

                }
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // A null exception shows no toast beyond what the base callback does.
                    if (e != null) {
                        Utils.toast(e.message)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * 启动群聊聊天窗口
         *
         * @param context
         * @param tid    群ID
         * @param customization 定制化item, 可以定制一些按钮着
         * @param anchor 锚点 定位消息
         */
        @JvmStatic
        fun start(context: Context, tid: String, customization: SessionCustomization, anchor: IMMessage?) {
            // The extras use the keys "account", "customization", "type" and an optional "anchor".
            // This activity reads the same keys through its parent class.
            val intent = Intent()
            intent.putExtra("account", tid)
            intent.putExtra("customization", customization)
            intent.putExtra("type", "TEAM")
            if (anchor != null) {
                intent.putExtra("anchor", anchor)
            }
            intent.setClass(context, TeamMessageUIActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing instance of this
            // screen. That instance then receives the intent through onNewIntent instead of a new
            // one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
