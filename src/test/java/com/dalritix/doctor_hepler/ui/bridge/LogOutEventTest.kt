package com.dalritix.doctor_hepler.ui.bridge

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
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
}
