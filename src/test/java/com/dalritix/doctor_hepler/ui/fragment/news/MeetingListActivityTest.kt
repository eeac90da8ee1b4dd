/*
 * Opens the live meeting list for doctor 2601 and checks that the doctor's meetings show with
 * their status and count, while a cancelled one is left out. Tapping the first meeting starts the
 * web page activity on a detail URL that carries the doctor's identity.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeetingListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theDoctorsLiveMeetingsAreListedAndOneOpensSignedForTheDoctor() {
        // Signing in doctor 2601 first makes the list and the URL use that doctor's data.
        MeetingListActivity.start(SignedIn.doctor("13800002601"))
        val list = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val texts = AppHost.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("心衰管理研讨会", "直播中", "88")))
        // The cancelled meeting in the seed data must not be listed.
        assertFalse(texts.contains("已取消的会议"))

        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        // The whole URL is compared: the meeting id, then the doctor's account, phone, token and a
        // percent-encoded name.
        assertEquals("https://meeting.example/detail?id=mt6501&userType=1&accid=doc2601&imAccid=doc2601&mobile=13800002601&token=tok2601&name=%E5%90%B4%E5%8C%BB%E7%94%9F",
            page.getStringExtra(AgentWebActivity.EXTRA_URL))
    }
}
