/*
 * Robolectric tests drive the signed-patient screens against a backend started once for the class
 * from test-data.json, and check both the screens' text and the server's stored records. The first
 * test follows one path in order: the signed list, a long-press menu, the group picker, the group
 * manager and its edit screens. Each step's activity is taken from AppHost.nextStarted after the
 * action that launches it. The second test replays a signing push twice and checks that each save
 * reaches the record found by its sign id.
 */
package com.dalritix.doctor_hepler.sign

import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.Opened
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignGroupManageActivityTest {
    companion object {
        /**
         * Runs once before all tests of the class, not before each one, so both tests run against
         * the backend started here.
         */
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After fun leave() = Opened.leaveAll()

    /**
     * Pre-order, depth-first walk that lists a view and then every descendant in child order; a
     * view that is not a ViewGroup yields only itself.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun aSignedPatientMovesToAnotherGroup_aGroupIsRenamedCreatedAndDeleted() {
        // 签约患者: long-press the patient in 未分组 -> 分组 -> 随访组
        val home = Home.open("13810017371")
        AppHost.click(home, R.id.mySignedCl)
        val signed = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(1000) }
        val groups = signed.findViewById<ExpandableListView>(R.id.expandableListView)
        // A packed group position is turned into a flat position first, because performItemClick
        // indexes the visible flat rows, which shift as groups expand.
        fun open(group: Int) = groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        open(0)
        val patient = ExpandableListView.getPackedPositionForChild(0, 0)
        // The long-click listener is called directly for the first child of group 0. That child
        // only has a flat row because open(0) has already expanded the group.
        groups.onItemLongClickListener.onItemLongClick(groups, null, groups.getFlatListPosition(patient), patient)
        AppHost.run(100)
        val menu = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The first entry of the dialog's list is the grouping action this test follows.
        menu.listView.performItemClick(menu.listView.getChildAt(0), 0, 0)
        val pick = Home.next()
        Home.tap(pick, "随访组")
        SignedIn.clickText(pick, "确定")
        AppHost.run(1000)
        assertTrue(pick.isFinishing)
        assertEquals("分组修改成功", AppHost.lastToast())
        // The group-user record gu17371 must now point at g17372. single fails if zero records or
        // several records match that id.
        assertEquals("g17372", AppHost.server.records("contractedPatientGroupUser").single { it["id"].asString == "gu17371" }["groupId"].asString)
        // Expanding group 1 must show the moved patient under the new group.
        open(1)
        AppHost.run(500)
        assertTrue(AppHost.texts(signed).toString(), AppHost.texts(signed).contains("窦患者"))

        // the top bar's manage button -> 分组管理
        all(signed.window.decorView).last { it is ImageButton }.tap()
        val manage = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(500) }
        val list = manage.findViewById<RecyclerView>(R.id.recyclerView)
        // Asks for a view holder at each adapter position, so a row that is not laid out fails on
        // !!. Each row's texts are flattened into one list of names.
        fun names() = (0 until list.adapter!!.itemCount).flatMap { AppHost.texts(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("未分组", "随访组"), names())

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.edit).tap()
        val edit = Opened.start(AppHost.nextStarted()!!)
        // A name made only of spaces is refused with a toast, and the edit screen stays open.
        AppHost.type(edit, R.id.edit, "  ")
        AppHost.click(edit, R.id.ok)
        assertEquals("请输入分组名称", AppHost.lastToast())
        assertFalse(edit.isFinishing)
        AppHost.type(edit, R.id.edit, "复诊组")
        AppHost.click(edit, R.id.ok)
        AppHost.run(500)
        assertTrue(edit.isFinishing)
        assertEquals(listOf("未分组", "复诊组"), names())

        SignedIn.clickText(manage, "新增")
        val create = Opened.start(AppHost.nextStarted()!!)
        AppHost.type(create, R.id.edit, "慢病组")
        AppHost.click(create, R.id.ok)
        AppHost.run(500)
        assertTrue(create.isFinishing)
        assertEquals(listOf("未分组", "复诊组", "慢病组"), names())

        // Row 1 is now 复诊组. Deleting it through the confirm dialog leaves the default group and
        // the new one.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.delete).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        AppHost.run(500)
        assertEquals("删除成功", AppHost.lastToast())
        assertEquals(listOf("未分组", "慢病组"), names())
    }

    @Test
    fun aSigningPushLeadsToTheGroupsAndThePatientsNewGroupIsSaved() {
        Home.open("13800002316")
        Home.pushTarget()
        // moved to 复诊组 and back: the second move starts from the group the first one saved, as findUserIdAndSignId reads it back
        for ((name, group) in listOf("复诊组" to "g2316b", "初诊组" to "g2316a")) {
            // The push carries signTeamId st2316. That is the signId the server record is looked
            // up by below.
            Home.push("""{"pushType":"signSuccess","content":"韦患者已与您签约","btnType":"group","signTeamId":"st2316",
                "patientName":"韦患者","patientSex":"0","patientAge":"45"}""")
            Home.tap(Home.next(), "去分组")
            val groups = Home.next()
            assertTrue(AppHost.texts(groups).toString(), AppHost.texts(groups).containsAll(listOf("韦患者", "初诊组", "复诊组")))
            Home.tap(groups, name)
            Home.tap(groups, "保存")
            AppHost.run(500)
            assertEquals("分组修改成功", AppHost.lastToast())
            // Checked after each save: first g2316b, then g2316a. A second save that wrote nothing
            // would fail here.
            assertEquals(group, AppHost.server.records("userId").single { it["signId"].asString == "st2316" }["groupId"].asString)
        }
    }
}
