/*
 * Checks the content lists started through ContentListActivity for the information and live types,
 * and the activity zone reached from the discover tab. The list screens are built from queued
 * intents and given time to load their server data. The information test shows that an article on
 * the app's own host gets the doctor's identity appended to its URL, while an article on another
 * host opens with its URL unchanged.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.activity.NewsWebActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theInformationListShowsTheServersArticlesAndOpensTheAppsOwnPagesSignedForTheDoctor() {
        // start only queues the intent; AppHost.start builds the screen from it.
        ContentListActivity.start(SignedIn.doctor(), ContentType.INFORMATION)
        val list = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(listOf("高血压诊疗新进展", "心内科学会")))

        // Row 0 is an article on the app's own host, so it opens AsWebActivity.
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val opened = AppHost.nextStarted()!!
        assertEquals(AsWebActivity::class.java.name, opened.component?.className)
        // startsWith is used because the doctor's parameters, appended after accid, go on beyond
        // this prefix.
        assertTrue(opened.getStringExtra("url")!!.startsWith("https://mall.medapp.example/article?id=c1&userType=1&accid=doc1001"))
        // a page on another host opens without the doctor's chat token, account and phone
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.tap()
        // Comparing the whole URL shows that nothing was appended to it.
        assertEquals("https://content.example/article?id=c2", AppHost.nextStarted()!!.getStringExtra("url"))
    }

    @Test
    fun theMeetingListOpensOnTheFirstStatusWithLivesAndBadgesALiveMeeting() {
        ContentListActivity.start(SignedIn.doctor(), ContentType.LIVE)
        val list = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertEquals("学术会议", list.title.toString())
        val tabs = list.findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 is preselected: the list opens on the first status that has live meetings, not on
        // tab 0.
        assertEquals(1, tabs.selectedTabPosition)
        val row = list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // The row's texts have to appear in this order: title, date, viewers and the live badge.
        assertEquals(listOf("心衰直播课", "2024-05-01", "30人观看", "直播中"), AppHost.texts(row))
    }

    @Test
    fun theActivityZoneFromTheDiscoverTabShowsItsTabsBannerAndOpensIt() {
        val discover = Home.tab(R.id.tabNews, "13810017651")
        Home.tap(discover, "活动专区")
        // Home.next gives the screen the zone entry started.
        val zone = Home.next()
        assertTrue(AppHost.texts(zone).contains("学术活动"))
        zone.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val opened = AppHost.nextStarted()!!
        assertEquals(NewsWebActivity::class.java.name, opened.component?.className)
    }
}
