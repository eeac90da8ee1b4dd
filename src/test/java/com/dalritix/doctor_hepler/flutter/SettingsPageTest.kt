/*
 * Opens the Flutter settings page from the Mine tab before each test, then calls its native
 * handlers by method name through Home.dart, as its Dart code would. One test checks that
 * confirming log-out starts the login screen and clears both the stored doctor and the launch id.
 * The other checks that the update check shows the server's newer version and its notes.
 */
package com.dalritix.doctor_hepler.flutter

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import io.flutter.embedding.android.FlutterFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native side of the Flutter settings page, called as its Dart code calls it. */
@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Assigned anew in open() before each test, so no test reuses another's page.
     */
    private lateinit var settings: FlutterFragmentActivity

    /** 我的 -> the settings icon opens the settings page. */
    @Before
    fun open() {
        AppHost.click(Home.tab(R.id.tabMine), R.id.settingIv)
        settings = Home.next() as FlutterFragmentActivity
    }

    private fun dart(method: String): Any? = Home.dart(settings, method)

    @Test
    fun confirmingLogOutForgetsTheDoctorAndOpensTheLoginScreen() {
        // The launch id is stored first so that its removal by log-out can be seen.
        Preferences.getInstance().putString(Entity.LAUNCH_ID, "l1")
        assertEquals(listOf(null), dart("confirmLogOut"))
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertNull(User.getSelf())
        assertFalse(Preferences.getInstance().contains(Entity.LAUNCH_ID))
    }

    @Test
    fun checkingForUpdatesOffersTheServersNewerVersion() {
        // The reply is not checked; only the texts the page shows afterwards are.
        dart("checkAppUpdate")
        val texts = AppHost.texts(settings)
        assertTrue(texts.toString(), texts.containsAll(listOf("9.9.9版本全新上线", "修复已知问题")))
    }
}
