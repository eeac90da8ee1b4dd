/*
 * Opens the notice centre from the home screen against the seeded backend. It checks the type
 * tabs, the doctor's notices with their time and action, and what that action does for a doctor
 * who is already authenticated.
 */
package com.dalritix.doctor_hepler.notice

import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theNoticeCentreShowsTheTypesTabsAndTheDoctorsNoticesWithTheirAction() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        AppHost.click(Home.open(), R.id.noticeView)
        val notices = Home.next()
        AppHost.run(1000)
        val texts = AppHost.texts(notices)
        assertTrue(texts.toString(), texts.containsAll(listOf("服务通知", "2024/03/03 08:00:00", "认证提醒", "请完成医师认证", "去认证")))
        // No tab or notice reading 他人通知 may appear in this doctor's notice centre.
        assertFalse(texts.contains("他人通知"))

        // the doctor (seeded status 1) is already authenticated, so "去认证" only says so
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition returns null unless row 1 is laid out, and the !! turns
        // that case into a failure.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.noticeAction).tap()
        AppHost.run(300)
        assertEquals("认证已通过", AppHost.lastToast())
    }
}
