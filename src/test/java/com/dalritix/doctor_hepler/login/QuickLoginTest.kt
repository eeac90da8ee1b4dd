/*
 * Checks that when the one-click carrier login finds no number, the login screen stays open with
 * its layout shown. It also checks that the ordinary password login still reaches MainActivity
 * afterwards. The stored user is cleared and the intro marked as seen first, so that the splash
 * starts the login screen.
 */
package com.dalritix.doctor_hepler.login

import android.widget.RadioGroup
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickLoginTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun withNoCarrierNumberTheLoginScreenStaysAndThePasswordLoginStillWorks() {
        User.deleteSelf()
        Preferences.getInstance().putBoolean("isFirstIn", false)
        AppHost.start(AppHost.launcherIntent())
        val login = AppHost.start(AppHost.nextStarted()!!)
        // the one-click login started on opening, and its carrier reported no number
        assertEquals(null, AppHost.nextStarted(1000))
        // The one-click attempt did not close the login screen.
        assertFalse(login.isFinishing)
        // Shown texts mean the screen's own layout is up.
        assertTrue(AppHost.texts(login).isNotEmpty())

        // Ticked only now, after the one-click check, then the same password flow as in LoginTest
        // follows.
        AppHost.click(login, R.id.iv_agree_check)
        login.findViewById<RadioGroup>(R.id.loginType).check(R.id.loginWithPass)
        AppHost.type(login, R.id.editPhone, "13800000001")
        AppHost.type(login, R.id.editPass, "123456")
        AppHost.click(login, R.id.login)
        assertEquals(MainActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
