/*
 * Reuses the NIM UI kit team chat screen with its own layout and a TeamManageMessageFragment as
 * the message view. The toolbar and title are suppressed: setTitle only logs, and both setToolBar
 * overloads do nothing. onCreate colors the status bar once the parent has set up. onclick hides a
 * guide overlay, stores team_flag, shows the message container and recolors the status bar. The
 * two start overloads launch this screen, either bare or with a set of team-session extras.
 */
package com.dalritix.doctor_hepler.team

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import com.netease.nim.uikit.business.session.fragment.MessageFragment
import com.netease.nim.uikit.common.activity.ToolBarOptions
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.team.fragment.TeamManageMessageFragment
import java.io.Serializable

class TeamManagerActivity1 : TeamMessageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarColor()
        initView()
    }


    /**
     * The listener hides flGuideContainer, saves team_flag as true in Preferences, reveals
     * message_fragment_container and sets the status bar back to main_color.
     */
    val onclick = View.OnClickListener {
        val guideContainer = findViewById<FrameLayout>(R.id.flGuideContainer)
        guideContainer.visibility = View.GONE
        Preferences.getInstance().putBoolean("team_flag", true)
        findViewById<LinearLayout>(R.id.message_fragment_container).visibility = View.VISIBLE
        setStatusBarColor(R.color.main_color, false)
    }


    /**
     * The launch extras are used as the fragment arguments, or an empty Bundle when the intent has
     * none, with the session type forced to Team. The fragment is stored in the parent's fragment
     * field and also returned. For example, the no-argument start yields arguments that hold only
     * "type".
     */
    override fun fragment(): MessageFragment {
        var args = intent.extras
        if (args == null) {
            args = Bundle()
        }
        args!!.putSerializable("type", SessionTypeEnum.Team)
        fragment = TeamManageMessageFragment()
        fragment!!.arguments = args
        // The container id must match the view in activity_team_manager1, because onclick toggles
        // that same view.
        fragment!!.setContainerId(R.id.message_fragment_container)
        return fragment!!
    }

    /**
     * Titles set by the parent are only logged and never displayed.
     */
    override fun setTitle(title: CharSequence?) {
        Log.d(TAG, "setTitle: $title")
    }

    override fun setToolBar(toolbarId: Int, titleId: Int, logoId: Int) {

    }

    override fun setToolBar(toolBarId: Int, options: ToolBarOptions?) {

    }


    override fun getContentViewId(): Int {
        return R.layout.activity_team_manager1
    }

    private fun initView() {

    }

    fun setBarColor() {
        setStatusBarColor(R.color.main_color, false)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    companion object {
        const val TAG = "TeamManagerActivity1"
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, TeamManagerActivity1::class.java)
            context.startActivity(starter)
        }

        /**
         * 启动聊天室
         *
         * @param context          上下文
         * @param tid              聊天室id
         * @param customization    定制化UIAIT_MESSAGE
         * @param backToClass      跳回到的页面，null则默认回到主界面
         * @param anchor           跳转到的聊天记录
         * @param isOpenTeamMember 云信带过来
         */
        fun start(context: Context, tid: String?, isMyTeam: Boolean?, uid: String?, teamId: String?, customization: SessionCustomization?, backToClass: Class<out Activity>?, anchor: IMMessage?, isOpenTeamMember: Boolean?) {
            // Boolean and Class values are cast to Serializable so that putExtra takes its
            // Serializable overload, and a null stays null. A non-null customization that is not
            // Serializable makes its cast throw ClassCastException.
            val extras = Intent()
            extras.putExtra("account", tid)
            extras.putExtra("customization", customization as Serializable?)
            extras.putExtra("backToClass", backToClass as Serializable?)
            extras.putExtra("type", "TEAM")
            extras.putExtra("is_my_team", isMyTeam as Serializable?)
            extras.putExtra("userId", uid)
            extras.putExtra("EXTRA_TEAM_ID", teamId)
            extras.putExtra("isOpenTeamMember", isOpenTeamMember as Serializable?)
            // The anchor extra is added only when an anchor is given, and it must be Serializable
            // at runtime.
            if (anchor != null) {
                extras.putExtra("anchor", anchor as Serializable)
            }
            extras.setClass(context, TeamManagerActivity1::class.java)
            context.startActivity(extras)
        }
    }
}
