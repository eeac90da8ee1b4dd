package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangePhoneNActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theOldNumbersCodeLeadsToBindingTheNewNumberWhichTheServerStoresThenTheDoctorLogsInAgain() {
        // 我的 -> 去认证: the doctor's ID number already has an account, which the doctor moves to this phone
        Home.tap(Home.tab(R.id.tabMine, "13800007102"), "去认证")
        AppHost.click(Home.next(), R.id.next)
        AppHost.run(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        val old = Home.next()
        AppHost.click(old, R.id.sendCode)
        AppHost.run(500)
        assertNotNull(AppHost.server.lastSmsCode("13800007103"))
        AppHost.type(old, R.id.numberTv, AppHost.server.lastSmsCode("13800007103")!!)
        AppHost.click(old, R.id.submit)

        val bind = AppHost.start(AppHost.nextStarted()!!)
        AppHost.type(bind, R.id.phoneTv, "13900000009")
        AppHost.click(bind, R.id.sendCode)
        AppHost.run(500)
        AppHost.type(bind, R.id.numberTv, AppHost.server.lastSmsCode("13900000009")!!)
        AppHost.click(bind, R.id.submit)
        val done = AppHost.nextStarted()!!
        assertEquals(BindSucceedActivity::class.java.name, done.component?.className)
        val stored = AppHost.server.records("medicalLoginName").last()
        assertEquals(listOf("13900000009", "7103"), listOf(stored["loginName"].asString, stored["medicalId"].asString))

        AppHost.click(AppHost.start(done), R.id.login)
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertNull(User.getSelf())
    }
}
