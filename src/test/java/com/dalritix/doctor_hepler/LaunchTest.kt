/*
 * Starts the app from its launcher intent under Robolectric, against the backend seeded from
 * test-data.json. The tests cover the first run's privacy dialog and slides, the agreement
 * surviving a pause and resume, and a deep link without its id. Each test first clears the
 * settings and user or signs a doctor in, because earlier tests in the same JVM leave them behind.
 */
package com.dalritix.doctor_hepler

import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // The privacy dialog is read only after 6.5 s of looper time has run.
        AppHost.run(6500)
        assertTrue(AppHost.texts(splash).any { it.startsWith("同意") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        val pager = splash.findViewById<ViewPager>(R.id.viewPager)
        // Moves the pager to its last slide (count - 1), where the start button is tapped.
        pager.currentItem = pager.adapter!!.count - 1
        splash.findViewById<View>(R.id.startButton).tap()
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)

        // On a second launch the kept settings skip the dialog and slides, and the app goes
        // straight to login.
        AppHost.start(AppHost.launcherIntent())
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }

    @Test
    fun agreeingHoldsWhenTheUserLeavesTheSlidesAndComesBack() {
        Preferences.getInstance().clear()
        User.deleteSelf()
        // Built through the controller rather than AppHost.start, so the same activity can be
        // paused and resumed later.
        val splash = Robolectric.buildActivity(DSplashActivity::class.java, AppHost.launcherIntent()).setup()
        AppHost.run(6500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        // A pause followed by a resume must not bring the agreement text back.
        splash.pause().resume()
        assertTrue(AppHost.texts(splash.get()).none { it.startsWith("同意") })
    }

    @Test
    fun anInvitationLinkWithoutItsIdStillOpensTheWorkspace() {
        SignedIn.doctor()
        // The link has type=invitation but no id, and the launch must still reach MainActivity.
        AppHost.start(AppHost.launcherIntent().setData(Uri.parse("doctor://open?type=invitation")))
        assertEquals(MainActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
