/*
 * Searches the content by an exact title, starting from the first tile of the discover tab and
 * going through its list screen. It checks the one result row, the signed article URL it opens,
 * and that the searched word is kept in the history shown when the field is empty. Screens are
 * started through Opened, and leaveAll after each test finishes them.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.activity.Opened
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentSearchActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun searchingByTitleListsTheArticleKeepsTheWordInTheHistoryAndOpensTheArticleSigned() {
        val news = Home.tab(R.id.tabNews)
        // The first grid tile opens a content list, whose search field in turn opens the search
        // screen.
        news.findViewById<RecyclerView>(R.id.gridView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val list = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        AppHost.click(list, R.id.editView)
        val search = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        val edit = search.findViewById<EditText>(R.id.editView)
        edit.setText("高血压诊疗新进展")
        AppHost.run(500)
        // The search runs on the keyboard's search action, not on text change.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.run(500)
        val results = search.findViewById<RecyclerView>(R.id.recyclerView)
        // The exact title matches only one seeded article.
        assertEquals(1, results.adapter!!.itemCount)
        val row = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("高血压诊疗新进展", "心内科学会", "2024-03-01", "12人阅读"), AppHost.texts(row))

        row.tap()
        val opened = AppHost.nextStarted()!!
        assertEquals(AsWebActivity::class.java.name, opened.component?.className)
        // The opened URL carries the doctor's account, phone and chat token; startsWith allows
        // further parameters.
        assertTrue(opened.getStringExtra("url")!!.startsWith("https://mall.medapp.example/article?id=c1&userType=1&accid=doc1001&imAccid=doc1001&mobile=13800000001&token=tok1001"))

        // Clearing the field brings back the label view, which has to list the word just searched.
        edit.setText("")
        AppHost.run(300)
        assertTrue(AppHost.texts(search.findViewById<android.view.View>(R.id.labelView)).contains("高血压诊疗新进展"))
    }
}
