package com.dalritix.doctor_hepler.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.fragment.news.ContentListActivity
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
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeNewsFragment()).commitNow()
        AppHost.run(1000)
        val texts = AppHost.texts(host)
        assertTrue(texts.toString(), texts.containsAll(listOf("资讯专区", "房颤管理指南速递", "心血管频道")))

        val feed = host.findViewById<RecyclerView>(R.id.recyclerView)
        feed.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val article = AppHost.nextStarted()!!
        assertEquals(AsWebActivity::class.java.name, article.component?.className)
        assertEquals(Api.NEWS_DETAILS + "?id=r1", article.getStringExtra("url"))

        host.findViewById<RecyclerView>(R.id.gridView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(ContentListActivity::class.java.name, AppHost.nextStarted()!!.component?.className)
    }
}
