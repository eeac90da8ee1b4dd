/*
 * Tests the team member screens. One test opens a group's members and then the invite card; the
 * other changes a member's role and group through a long-press menu and checks the result after
 * reopening. Menus are found through Robolectric's latest dialog or popup window. The second test
 * rebuilds the screens from the workspace each round, so its checks read what the server kept
 * rather than what an open screen held.
 */
package com.dalritix.doctor_hepler.team.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TeamMemberActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Pre-order walk that lists a view and then every descendant in child order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun aGroupOpensToItsMembersAndTheInviteCardCarriesTheDoctorsCode() {
        TeamMemberActivity.start(SignedIn.doctor("13800003901"))
        val members = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        // The list's first two texts are the first group's name and its member count.
        assertEquals(listOf("随访组", "(1人)"), AppHost.texts(members.findViewById<View>(R.id.recyclerView)).take(2))
        // Tapping the group row shows its members in the same RecyclerView.
        members.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
        AppHost.run(500)
        assertTrue(AppHost.texts(members.findViewById<View>(R.id.recyclerView)).containsAll(listOf("李护士", "主管护师", "【随访护士】")))

        // The top bar's menu button is the last ImageButton in a pre-order walk of the window.
        all(members.window.decorView).last { it is ImageButton }.tap()
        // The invite entry lives in a popup window, not a dialog, so it is found through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.llInvalid).tap()
        val invite = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertNotNull(invite.findViewById<ImageView>(R.id.qrCode).drawable)
        // 保存 and 分享 render the card (ll_page)
        shadowOf(invite.application).grantPermissions(*Permissions.CAMERA_PERMISSIONS)
        invite.findViewById<View>(R.id.save).tap()
        AppHost.run(300)
        assertEquals("保存成功", AppHost.lastToast())
        invite.findViewById<View>(R.id.share).tap()
        AppHost.run(300)
        val page = invite.findViewById<View>(R.id.ll_page)
        // A non-zero size shows the card was laid out. The text check below then reads the card's
        // own views.
        assertTrue(page.width > 0 && page.height > 0)
        assertTrue(AppHost.texts(page).containsAll(listOf("钱医生", "市三院", "您好，我是钱医生，邀请你加入我的患者管理团队，共同管理患者。请尽快扫码加入")))
        assertTrue(AppHost.texts(invite).containsAll(listOf("微信", "朋友圈")))
    }

    @Test
    fun aMembersNewRoleAndGroupShowWhenTheTeamIsReopenedAndOnceDeletedHeIsGone() {
        // 团队管理 -> 团队成员 -> 随访组 -> long-press the member -> 设置角色 / 设置分组 / 删除
        fun members(): Activity {
            // Each call signs in as the same doctor and opens a new team screen from the
            // workspace.
            Home.tap(Home.open("13800055010"), "团队管理")
            val team = Home.next()
            // The guide is tapped only while it is shown.
            team.findViewById<View>(R.id.flGuideContainer).takeIf { it.isShown }?.tap()
            Home.tap(team, "团队成员")
            return Home.next()
        }
        // Long-presses the single row that shows 柏护士, then picks menu entry item: 0 sets the role,
        // 1 sets the group and 2 deletes the member.
        fun press(members: Activity, item: Int) {
            val list = members.findViewById<RecyclerView>(R.id.recyclerView)
            (0 until list.childCount).map { list.getChildAt(it) }.single { AppHost.texts(it).contains("柏护士") }.longTap()
            AppHost.run(100)
            // single fails if the latest dialog holds no ListView, or more than one.
            val menu = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
            menu.performItemClick(menu.getChildAt(item), item, item.toLong())
            AppHost.run(500)
        }
        // A var, because members is replaced by a freshly opened screen after each round of edits.
        var members = members()
        Home.tap(members, "随访组")
        press(members, 0)
        Home.tap(members, "责任护士")
        Home.tap(members, "确定")
        press(members, 1)
        Home.tap(members, "护理组")
        Home.tap(members, "确定")
        AppHost.run(500)

        members = members()
        Home.tap(members, "护理组")
        AppHost.run(500)
        val texts = AppHost.texts(members.findViewById<View>(R.id.recyclerView))
        // Each group's count is the text that follows its name. After the move, 随访组 reads (0人) and
        // 护理组 reads (1人).
        assertEquals(texts.toString(), listOf("(0人)", "(1人)"), listOf("随访组", "护理组").map { texts[texts.indexOf(it) + 1] })
        assertTrue(texts.toString(), texts.containsAll(listOf("柏护士", "【责任护士】")))

        press(members, 2)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        AppHost.run(1000)
        // The deleted member's teamGroupUser record 550104 must be gone from the server.
        assertTrue(AppHost.server.records("teamGroupUser").none { it["id"].asString == "550104" })
        members = members()
        Home.tap(members, "护理组")
        AppHost.run(500)
        assertEquals("(0人)", AppHost.texts(members).let { it[it.indexOf("护理组") + 1] })
        assertFalse(AppHost.texts(members).contains("柏护士"))
    }
}
