/*
 * Calls the web page's JavaScript bridge, the AndroidInterface registered under the name android,
 * directly from Kotlin rather than from page script. Before each test, the 互动直播 item of the 我的 tab
 * opens the web activity with permissions granted. bridge() then finds the WebView in that
 * activity's view tree and takes the interface from its Robolectric shadow. One test checks that
 * joinMeeting opens the meeting Flutter screen on that meeting's route. The other checks that
 * joinLive refuses a bad channel id and shows the live service's refusal as a toast.
 */
package com.dalritix.doctor_hepler.ui.bridge

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.flutter.MeetingFlutterActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveAndMeetingBridgeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private lateinit var page: Activity

    /** The interactive-live page in the app's web view, as 我的 -> 互动直播 opens it, with camera, microphone and storage allowed. */
    @Before
    fun livePage() {
        val mine = Home.tab(R.id.tabMine, "13800002601")
        DApplication.getInstance().initAMap() // as the login does once the doctor has agreed to the privacy policy
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.MAIN_PERMISSIONS, *Permissions.VIDEO_PERMISSIONS)
        Home.tap(mine, "互动直播")
        page = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(AgentWebActivity::class.java, page.javaClass)
    }

    private fun bridge(): AndroidInterface {
        // Searches the view tree depth first. It returns the view itself if it is a WebView,
        // otherwise the first WebView found among a group's children in order, or null when there
        // is none.
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        return shadowOf(web(page.window.decorView)!!).getJavascriptInterface("android") as AndroidInterface
    }

    @Test
    fun joiningAMeetingFromThePageOpensTheMeetingScreenOnThatMeeting() {
        bridge().joinMeeting("m7")
        val meeting = AppHost.nextStarted()!!
        assertEquals(MeetingFlutterActivity::class.java.name, meeting.component?.className)
        // The meeting id passed to the bridge goes into the route as mdtId, so m7 gives
        // /meeting/neteaseMeeting?mdtId=m7.
        assertEquals("/meeting/neteaseMeeting?mdtId=m7", meeting.getStringExtra("route"))
    }

    @Test
    fun hostingALiveStreamNeedsAChannelAndPasswordAndShowsWhyTheLiveServiceRefused() {
        // A channel id given as the literal text "undefined" must be refused with the toast
        // 会议id不正确.
        bridge().joinLive("""{"channelId":"undefined","pwd":"123"}""")
        AppHost.run(100)
        assertEquals("会议id不正确", AppHost.lastToast())
        // A well-formed channel id gets past that check, and after 200 ms the toast shows the live
        // service's refusal instead.
        bridge().joinLive("""{"channelId":"3301","pwd":"123"}""")
        AppHost.run(200)
        assertEquals("直播服务不可用", AppHost.lastToast())
    }
}
