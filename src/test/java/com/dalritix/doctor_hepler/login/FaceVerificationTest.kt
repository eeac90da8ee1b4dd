package com.dalritix.doctor_hepler.login

import android.app.Activity
import android.content.Intent
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.bridge.AndroidInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus

/**
 * Screens of earlier tests are never destroyed here, so they stay on the event bus and would hear
 * this test's AUTH_STATUS (an earlier login screen would log its own doctor in); a new run of the
 * app has none of them.
 */
internal fun forgetEarlierScreens() {
    val subscriptions = EventBus::class.java.getDeclaredField("subscriptions").apply { isAccessible = true }.get(EventBus.getDefault()) as MutableList<*>
    subscriptions.removeIf { s -> s!!.javaClass.getDeclaredField("target").apply { isAccessible = true }.get(s).let { it is Activity || it is Fragment } }
}

@RunWith(RobolectricTestRunner::class)
class FaceVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private lateinit var face: TaskWebActivity

    /** A doctor whom the server marks for a face check logs in with the password: the face page opens. */
    @Before
    fun logIn() {
        forgetEarlierScreens()
        User.deleteSelf()
        Preferences.getInstance().putBoolean("isFirstIn", false)
        AppHost.start(AppHost.launcherIntent())
        val login = AppHost.start(AppHost.nextStarted()!!)
        AppHost.click(login, R.id.iv_agree_check)
        login.findViewById<RadioGroup>(R.id.loginType).check(R.id.loginWithPass)
        AppHost.type(login, R.id.editPhone, "13800003151")
        AppHost.type(login, R.id.editPass, "123456")
        AppHost.click(login, R.id.login)
        val next = AppHost.nextStarted()!!
        assertEquals(TaskWebActivity::class.java.name, next.component?.className)
        assertTrue(next.getStringExtra("url")!!.contains("/pages/center/loginFaceDetection?executorId=3151&tenantId=100"))
        face = AppHost.start(next) as TaskWebActivity
    }

    /** What the H5 page does when it is done: calls the "android" bridge's faceDetection. */
    private fun pageReports(json: String): Intent? {
        (shadowOf(face.mWebView).getJavascriptInterface("android") as AndroidInterface).faceDetection(json)
        return AppHost.nextStarted(2000)
    }

    @Test
    fun aPassedFaceCheckFinishesTheLoginIntoTheWorkspace() {
        assertEquals(MainActivity::class.java.name, pageReports("""{"authStatus":"1"}""")?.component?.className)
        assertEquals("3151", User.getSelf().id)
    }

    @Test
    fun aFailedFaceCheckLetsNobodyIn_andTheFacePageCannotBeLeftByBack() {
        face.onBackPressed()
        assertFalse(face.isFinishing)
        assertNull(pageReports("""{"authStatus":"0"}"""))
        assertNull(User.getSelf())
    }
}
