/*
 * Checks two ways a doctor is sent out of the app. The web page's logOutEvent bridge call opens
 * the Flutter account-cancel route. A medicalStopUse push on the home screen shows the push
 * content as a toast, starts the login screen and leaves no saved user.
 */
package com.dalritix.doctor_hepler.ui.bridge

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogOutEventTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theH5PagesLogOutEventOpensTheAccountCancelPage() {
        AgentWebActivity.start(SignedIn.doctor(), "https://h5.example/setting", "设置")
        val web = AppHost.start(AppHost.nextStarted()!!) as AgentWebActivity
        (shadowOf(web.mWebView).getJavascriptInterface("android") as AndroidInterface).logOutEvent()
        val next = AppHost.nextStarted()!!
        assertEquals(LYFlutterActivity::class.java.name, next.component?.className)
        assertEquals("/setting/cancelAccount", next.getStringExtra("route"))
    }

    @Test
    fun aStopUsePushOnTheHomeScreenSaysWhyAndLogsTheDoctorOut() {
        Home.open()
        Home.pushTarget()
        // The push content is shown word for word as the toast, and the medicalStopUse type is
        // what signs the doctor out.
        Home.push("""{"pushType":"medicalStopUse","content":"您的账号已停用"}""")
        assertEquals("您的账号已停用", AppHost.lastToast())
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        // A null User.getSelf() shows that the saved doctor was cleared, not only that the login
        // screen opened.
        assertNull(User.getSelf())
    }
}
