/*
 * Checks the discover feed, HomeNewsFragment, built from the test backend's discoverIndexCfg
 * records. The first test hosts the fragment alone in a plain FragmentActivity, then checks its
 * tiles and picks and where tapping them leads. The other two tests open it as the news tab and
 * count the banners the config yields. Both banner tests change the shared discoverIndexCfg list
 * before the screen loads. The height test puts its change back in a finally block, since the
 * backend is started once for the whole class.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
import com.youth.banner.Banner
import me.jessyan.autosize.utils.AutoSizeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeNewsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theDiscoverFeedShowsTheServersTilesAndPicksAndOpensThemWhereTheyLead() {
        SignedIn.doctor()
        // A bare FragmentActivity keeps the test to the fragment alone; setup() takes it through
        // create, start and resume before the fragment is added.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views exist before the run lets the feed's
        // requests answer.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeNewsFragment()).commitNow()
        AppHost.run(1000)
        val texts = AppHost.texts(host)
        assertTrue(texts.toString(), texts.containsAll(listOf("资讯专区", "房颤管理指南速递", "心血管频道")))

        val feed = host.findViewById<RecyclerView>(R.id.recyclerView)
        // The row at position 1 must be article r1, which opens AsWebActivity on NEWS_DETAILS with
        // ?id=r1.
        feed.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        val article = AppHost.nextStarted()!!
        assertEquals(AsWebActivity::class.java.name, article.component?.className)
        assertEquals(Api.NEWS_DETAILS + "?id=r1", article.getStringExtra("url"))

        // The first grid tile must open the content list screen.
        host.findViewById<RecyclerView>(R.id.gridView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        assertEquals(ContentListActivity::class.java.name, AppHost.nextStarted()!!.component?.className)
    }

    @Test
    fun aConfigWithATopBannerAndABannerBlockShowsBothOverTheTilesAndATopBannerOpensItsPage() {
        // a config that names no doctor serves every doctor: this doctor's own goes before it
        AppHost.server.records("discoverIndexCfg").apply { add(0, first { it["userId"]?.asString == "1515" }.also { remove(it) }) }
        val news = Home.tab(R.id.tabNews, "13800001515")
        AppHost.run(1000)
        // Flattens the view tree depth first, each view before its children, so the banners come
        // out in view-tree order.
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val banners = all(news.window.decorView).filterIsInstance<Banner<*, *>>()
        // realCount is the number of pages each banner holds: one in the top banner and two in the
        // banner block.
        assertEquals(listOf(1, 2), banners.map { it.realCount })
        assertTrue(AppHost.texts(news).toString(), AppHost.texts(news).contains("资讯专区"))

        // The clickable view inside the top banner is an ImageView, and the tap waits until its
        // image has loaded a drawable.
        val banner = all(banners[0]).first { it.hasOnClickListeners() }
        AppHost.runUntil { (banner as ImageView).drawable != null }
        banner.tap()
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        // The opened URL must carry this doctor's id, 1515, as doctorId.
        assertTrue(page.getStringExtra(AgentWebActivity.EXTRA_URL)!!.startsWith("https://content.example/free-clinic?doctorId=1515"))
    }

    @Test
    fun bannersWhoseConfigGivesNoHeightShowAtTheDefaultHeight() {
        val configs = AppHost.server.records("discoverIndexCfg")
        val own = configs.first { it["userId"]?.asString == "1515" }
        // Deep-copies this doctor's config and removes every "height":"<digits>", entry from its
        // configData JSON text, so no banner has a height; the original record is left unchanged.
        val noHeights = own.deepCopy().apply { addProperty("configData", get("configData").asString.replace(Regex("\"height\":\"\\d+\","), "")) }
        // The stripped copy goes in front of the original.
        configs.add(0, noHeights)
        try {
            val news = Home.tab(R.id.tabNews, "13800001515")
            AppHost.run(1000)
            fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
            val banners = all(news.window.decorView).filterIsInstance<Banner<*, *>>()
            assertEquals(listOf(1, 2), banners.map { it.realCount })
            // With no height in the config, the top banner is laid out at 150 dp, converted to
            // pixels for this screen.
            assertEquals(AutoSizeUtils.dp2px(news, 150f), banners[0].layoutParams.height)
        } finally {
            // Takes the copy back out even if an assertion failed, leaving the shared config list
            // as it was for the other tests.
            configs.remove(noHeights)
        }
    }
}
