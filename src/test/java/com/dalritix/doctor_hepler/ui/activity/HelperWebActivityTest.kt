/*
 * Checks two ways a doctor reaches the help-centre web page. In the first, the workstation service
 * icon opens HelperWebActivity, whose WebView loads the help-centre address with a query. From
 * there, the page's android JavaScript bridge leads through the service sheet to an online-service
 * chat keyed to the doctor. In the second, the seeded customerServiceCfg record is switched on so
 * the splash shows a floating service button. A tap on that button starts the help centre with the
 * bare address, and finally resets the record and the float for later tests.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.common.ServiceFloatHelper
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.bridge.AndroidInterface
import com.dalritix.doctor_hepler.ui.widget.ServiceDialogActivity
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelperWebActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theWorkstationServiceIconOpensTheHelpCentreWhosePageReachesOnlineServiceForTheDoctor() {
        val host = Home.open("13800002601")
        DApplication.getInstance().initAMap() // as the login does once the doctor has agreed to the privacy policy
        AppHost.click(host, R.id.iv_service_right)
        val help = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(HelperWebActivity::class.java, help.javaClass)
        // Searches the view tree depth-first and returns the first WebView it meets, or null if
        // there is none.
        fun web(v: android.view.View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val page = shadowOf(web(help.window.decorView)!!)
        // The loaded URL must be HELPER_CENTER followed by a query string.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith(Api.HELPER_CENTER + "?"))

        (page.getJavascriptInterface("android") as AndroidInterface).contactCustomerServiceEvent()
        // The bridge registered under the name android is called directly, as the page's script
        // would call it, and this starts the service sheet taken here.
        val sheet = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(ServiceDialogActivity::class.java, sheet.javaClass)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.serviceIv).tap()
        val chat = AppHost.nextStarted()!!
        assertEquals(MQConversationActivity::class.java.name, chat.component?.className)
        // The chat is keyed with 2601, the doctor's id for the account 13800002601.
        assertEquals("2601", chat.getStringExtra(MQConversationActivity.CUSTOMIZED_ID))
    }

    @Test
    fun theServerTurnsOnAFloatingServiceButtonOverTheDoctorsScreensWhoseTapOpensTheHelpCentre() {
        val config = AppHost.server.records("customerServiceCfg").first()
        // configData holds a JSON string; state true turns the float on, and finally sets it back
        // to false.
        config.addProperty("configData", """{"state":true}""")
        // As at the app's start: no float yet, shown open, no help page left open by an earlier test.
        ServiceFloatHelper.unInstall()
        ServiceFloatHelper.isClosed = false
        AppManager.getAppManager().exitApp()
        try {
            SignedIn.doctor("13800002601")
            AppHost.run(1000) // the splash asks the server whether to show the button
            // A bare FragmentActivity is used as the screen the float should appear over.
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            AppHost.run(300)
            // The float is found through its animation view, whose parent is the touchable button.
            val button = host.findViewById<View>(R.id.animation_view).parent as View
            assertTrue(button.isShown)

            // A down and an up at the same point, 50 ms apart, make a short tap with no movement,
            // which must start the help centre.
            val t = SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            val help = AppHost.nextStarted()!!
            assertEquals(HelperWebActivity::class.java.name, help.component?.className)
            assertEquals(Api.HELPER_CENTER, help.getStringExtra(AgentWebActivity.EXTRA_URL))
        } finally {
            // Runs even when an assertion fails, so later tests get the config back off and no
            // float installed.
            config.addProperty("configData", """{"state":false}""")
            ServiceFloatHelper.unInstall()
        }
    }
}
