package com.dalritix.doctor_hepler.consultation

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.dalritix.doctor_hepler.ui.activity.TeamMemberActivity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TeamSignUIActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Ends the screens (the chat hears the event bus) and leaves the IM signed out for the tests that follow. */
    @After
    fun leave() {
        Opened.leaveAll()
        NIMHelper.loginOut()
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun theSignedTeamsChatOpensItsMembersWhereTheInitiatorMayInviteAndRemove() {
        val chat = openSession("13800007203", "tm7203", "壬患者签约团队", SessionTypeEnum.Team)
        all(chat.window.decorView).first { it.javaClass == ImageView::class.java && it.parent is Toolbar }.performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.action1).performClick()
        val opened = AppHost.nextStarted()!!
        assertEquals(TeamMemberActivity::class.java.name, opened.component?.className)

        val members = Opened.start(opened)
        AppHost.run(500)
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.group_name_tv).text.toString() }
        assertEquals(listOf("柳医生", "陶大夫"), names())
        assertEquals(View.VISIBLE, members.findViewById<View>(R.id.flexboxLayout).visibility)
        AppHost.click(members, R.id.btn_ok)
        assertEquals(TeamMemberActivity.Type.ADD_MEMBER_TO_TEAM, AppHost.nextStarted()!!.getSerializableExtra(TeamMemberActivity.EXTRA_TYPE))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).performClick()
        AppHost.run(500)
        assertEquals("移除成功", AppHost.lastToast())
    }
}
