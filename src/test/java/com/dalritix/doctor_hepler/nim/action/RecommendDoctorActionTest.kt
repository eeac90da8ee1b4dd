package com.dalritix.doctor_hepler.nim.action

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.RecommDoctorActivity
import com.dalritix.doctor_hepler.ui.activity.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecommendDoctorActionTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Leaves the IM signed out, as the app's logout does, for the tests that follow. */
    @After
    fun imLogout() = NIMHelper.loginOut()

    @Test
    fun aGuideChatRecommendsAnotherDoctorWhoseProfileOpensFromTheList() {
        val splash = SignedIn.doctor("13800003901")
        NIMHelper.loginNIM(null)
        ConsultationHelper.startGuide(splash, "pa391")
        val chat = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        val found = ArrayList<View>()
        chat.window.decorView.findViewsWithText(found, "+", View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
        found.clear()
        chat.window.decorView.findViewsWithText(found, chat.getString(R.string.chat_tab_recommend_doctor), View.FIND_VIEWS_WITH_TEXT)
        (found.first().parent as View).performClick()
        val opened = AppHost.nextStarted()!!
        assertEquals(RecommDoctorActivity::class.java.name, opened.component?.className)

        val pick = AppHost.start(opened)
        AppHost.run(500)
        val list = pick.findViewById<RecyclerView>(R.id.recyclerViewShowDoctorAndNurse)
        // the doctor himself is left out of the list
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(AppHost.texts(row).containsAll(listOf("孙大夫", "市三院", "呼吸科", "主任医师")))

        row.findViewById<View>(R.id.icon).performClick()
        val profile = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(UserCenterActivity::class.java, profile.javaClass)
        assertTrue(AppHost.texts(profile).toString(), AppHost.texts(profile).containsAll(listOf("孙大夫", "呼吸科", "主任医师")))

        row.performClick()
        AppHost.click(pick, R.id.confirmButton)
        AppHost.run(300)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(pick.isFinishing)
    }
}
