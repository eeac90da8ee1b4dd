/*
 * Covers the notice screen: its toolbar and tabs, the team-notice rows with their unread dots, a
 * consult dialog, opening a notice, and a rotation. open() runs before each test and leaves
 * `notices` and `list` pointing at the first pager page. row() and unread() read through `list`,
 * so a test that rebuilds the screen must reassign it first. leave() ends only the screens started
 * through Opened.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.dialog.AdvisoryNoticeDialog
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoticeActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Set by open() before each test.
     */
    private lateinit var notices: FragmentActivity
    private lateinit var list: RecyclerView

    /** Opens the notices as a signed-in doctor and waits for the team notices (seeded n1, read, and n2) to show. */
    @Before
    fun open() {
        val splash = SignedIn.doctor()
        // The cast gives access to supportFragmentManager, which the dialog test needs.
        notices = AppHost.start(Intent(splash, NoticeActivity::class.java)) as FragmentActivity
        val pages = notices.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter
        // Page 0's list holds the team notices, n1 and n2.
        list = pages.getItem(0).requireView().findViewById(R.id.noticeRecyclerView)
        // Polls up to 100 times at 50 ms each, at most 5 s of scheduler time, until two rows
        // exist. Once they do, the remaining rounds do nothing; if they never do, row() later
        // fails on a null holder.
        repeat(100) { if (list.childCount < 2) AppHost.run(50) }
    }

    @After fun leave() = Opened.leaveAll()

    /**
     * Goes by adapter position, not child index; the !! throws if that position is not laid out.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * A row counts as unread only when newNoticeSym is VISIBLE; GONE and INVISIBLE both count as
     * read.
     */
    private fun unread(position: Int) = row(position).findViewById<View>(R.id.newNoticeSym).visibility == View.VISIBLE

    @Test
    fun theScreenItsPagesItsRowsAndADialogInflateWithTheViewsTheirClassesUse() {
        assertEquals(notices.getString(R.string.notice_tittle), notices.findViewById<QMUITopBarLayout>(R.id.toolbar).topBar.title)
        val tabs = notices.findViewById<TabLayout>(R.id.tabLayout)
        // The tab titles must match the string array in both count and order.
        assertEquals(notices.resources.getStringArray(R.array.notice_array).toList(), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("2024-03-01 09:00", "团队邀请", "李医生邀请您加入心内科团队"),
            listOf(R.id.timeTittle, R.id.tittle, R.id.content).map { row(0).findViewById<TextView>(it).text.toString() })
        assertFalse(unread(0))
        assertTrue(unread(1))

        var confirmed = false
        // The lambda is the confirm callback; the flag shows that the confirm button reaches it.
        AdvisoryNoticeDialog("电话咨询") { confirmed = true }.show(notices.supportFragmentManager, null)
        AppHost.run(100)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.contentString).text.contains("电话咨询"))
        dialog.findViewById<View>(R.id.noticeDialogConfirm).tap()
        assertTrue(confirmed)
        // Confirming both calls back and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun lookingUpARowMarksThatNoticeReadAndOpensIt() {
        row(1).findViewById<View>(R.id.lookUp).tap()
        val opened = AppHost.nextStarted()
        assertEquals(NoticeDetailActivity::class.java.name, opened?.component?.className)
        // The notice travels as a JSON string extra under "item"; its id must be n2, the tapped
        // row.
        assertEquals("n2", JSON.parseObject(opened!!.getStringExtra("item")).getString("id"))
        // Row 1 turns read on the tap; row 0 was read from the start.
        assertFalse(unread(1))
        assertFalse(unread(0))
    }

    @Test
    fun aRotationKeepsEachPageOnItsNotices() {
        // notices was started by AppHost.start, not Opened, so it is started again through Opened
        // from its own intent, because recreate needs a controller that Opened holds.
        val rotated = Opened.recreate(Opened.start(notices.intent)) as FragmentActivity
        // The old list belongs to the replaced instance, so row() must read the new one.
        list = rotated.findViewById(R.id.noticeRecyclerView)
        repeat(100) { if (list.childCount < 2) AppHost.run(50) }
        // still the team notices, whose look-up opens the notice itself
        row(1).findViewById<View>(R.id.lookUp).tap()
        // Landing on NoticeDetailActivity shows that page one still holds team notices after the
        // state is restored.
        assertEquals(NoticeDetailActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
