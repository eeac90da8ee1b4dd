/*
 * Opens the academic butler from the floating button on the discover tab, checks its messages and
 * time headers, then opens an article. The float is installed by hand with MedicalFloatHelper.init
 * and uninstalled in finally whether or not the tap works. Opening the butler logs an access
 * record with the doctor's userId. Tapping an article starts AgentWebActivity with its address and
 * logs a visit with the article's businessId.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.common.MedicalFloatHelper
import com.dalritix.doctor_hepler.tap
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
        // The discover tab shows the butler's float (MainActivity.onCreate installs it); a tap opens the butler.
        val host = Home.open("13800002601")
        MedicalFloatHelper.init(host)
        val butler = try {
            AppHost.click(host, R.id.tabNews)
            // The touchable float is the parent of its animation view.
            val float = MedicalFloatHelper.animationView!!.parent as View
            // A down and an up at the same point, 50 ms apart, make a short tap that must open the
            // butler.
            val t = SystemClock.uptimeMillis()
            float.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            float.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            Home.next()
        } finally {
            MedicalFloatHelper.unInstall()
        }
        // Only the first text of each laid-out row is read, so header rows give their times and
        // message rows their titles, in adapter order.
        val list = butler.findViewById<RecyclerView>(R.id.recyclerView)
        // A header before a message more than five minutes after the one before it; other years show the full date.
        assertEquals(listOf("2023年01月15日 08:00", "欢迎使用学术管家", "2023年03月01日 10:00", "房颤抗凝要点", "第三条"),
            (0 until list.childCount).mapNotNull { AppHost.texts(list.getChildAt(it)).firstOrNull() })
        assertEquals("2601", AppHost.server.records("accessRecord").last()["userId"].asString)

        // Position 3 is 房颤抗凝要点: header, 欢迎使用学术管家, header, then this message.
        list.findViewHolderForAdapterPosition(3)!!.itemView.tap()
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        assertEquals("https://science.example/a/3001", page.getStringExtra(AgentWebActivity.EXTRA_URL))
        AppHost.run(300)
        assertEquals("b3001", AppHost.server.records("visit").last()["businessId"].asString)
    }
}
