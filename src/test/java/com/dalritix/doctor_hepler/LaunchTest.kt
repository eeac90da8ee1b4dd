package com.dalritix.doctor_hepler

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun firstRunShowsPrivacyAndSlidesThenLogin_laterRunGoesStraightToLogin() {
        // a fresh install: other tests in this JVM leave their settings and user behind
        Preferences.getInstance().clear()
        User.deleteSelf()
        val splash = AppHost.start(AppHost.launcherIntent())
        AppHost.run(6500)
        assertTrue(AppHost.texts(splash).any { it.startsWith("同意") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        val pager = splash.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = pager.adapter!!.count - 1
        splash.findViewById<View>(R.id.startButton).tap()
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)

        AppHost.start(AppHost.launcherIntent())
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
