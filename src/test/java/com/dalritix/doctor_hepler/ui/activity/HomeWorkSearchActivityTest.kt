/*
 * Covers homework search against the seeded backend. Typing a word fetches the server's
 * suggestions into the recommend list. The search button starts the results screen with the word
 * and stores it in the search-history preference as a JSON array. A plan found by search opens its
 * page in TaskWebActivity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.common.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeWorkSearchActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun typedWordsGetTheServersSuggestionsAndASearchIsRememberedAndOpensTheResults() {
        AppHost.click(Home.open(), R.id.search)
        val search = Home.next()
        AppHost.type(search, R.id.edit, "高血压")
        // The run lets the suggestion request answer; 高血压复诊 is the first suggestion for 高血压.
        AppHost.run(1000)
        val suggestions = search.findViewById<RecyclerView>(R.id.recommendRecyclerView)
        val suggestion = suggestions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.content)
        assertEquals("高血压复诊", suggestion.text.toString())

        AppHost.click(search, R.id.searchBtn)
        val opened = AppHost.nextStarted()!!
        assertEquals(HomeWorkSearchResultActivity::class.java.name, opened.component?.className)
        assertEquals("高血压", opened.getStringExtra("data"))
        // History is stored under HOME_WORK_HISTORY as a JSON string array, which holds only this
        // one search here.
        assertEquals("[\"高血压\"]", Preferences.getInstance().getString(HomeWorkSearchActivity.HOME_WORK_HISTORY, ""))
    }

    @Test
    fun aPlanFoundBySearchOpensThePageOfItsOnlyTaskGroupWithTasks() {
        // as the search screen opens the results for a word
        val splash = SignedIn.doctor()
        // Started directly with the word in the data extra, as the search button does in the first
        // test.
        splash.startActivity(Intent(splash, HomeWorkSearchResultActivity::class.java).putExtra("data", "融合随访"))
        val results = Home.next()
        Home.tap(results, "随访融合计划")
        val page = AppHost.nextStarted()!!
        assertEquals(TaskWebActivity::class.java.name, page.component?.className)
        // The URL carries the plan id pd21 and an executorId query whose value is not checked; the
        // plan's only task group means the tap goes straight to this page.
        assertTrue(page.getStringExtra("url")!!, page.getStringExtra("url")!!.startsWith("https://mall.medapp.example/pages/plan?id=pd21&executorId="))
    }
}
