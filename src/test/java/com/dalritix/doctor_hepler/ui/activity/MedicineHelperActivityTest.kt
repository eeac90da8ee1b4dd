package com.dalritix.doctor_hepler.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MedicineHelperActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theButlerShowsMessagesOldestFirstUnderTimeHeadersAndAnArticleOpensAndIsLogged() {
        MedicineHelperActivity.start(SignedIn.doctor("13800002601"))
        val butler = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val list = butler.findViewById<RecyclerView>(R.id.recyclerView)
        // A header before a message more than five minutes after the one before it; other years show the full date.
        assertEquals(listOf("2023年01月15日 08:00", "欢迎使用学术管家", "2023年03月01日 10:00", "房颤抗凝要点", "第三条"),
            (0 until list.childCount).mapNotNull { AppHost.texts(list.getChildAt(it)).firstOrNull() })
        assertEquals("2601", AppHost.server.records("accessRecord").last()["userId"].asString)

        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        assertEquals("https://science.example/a/3001", page.getStringExtra(AgentWebActivity.EXTRA_URL))
        AppHost.run(300)
        assertEquals("b3001", AppHost.server.records("visit").last()["businessId"].asString)
    }
}
