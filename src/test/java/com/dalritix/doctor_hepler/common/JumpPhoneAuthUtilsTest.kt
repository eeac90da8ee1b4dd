package com.dalritix.doctor_hepler.common

import android.content.Intent
import android.widget.EditText
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.consultation.openSession
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.dalritix.doctor_hepler.ui.widget.AuthPhoneConsultationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JumpPhoneAuthUtilsTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Ends the screens (the chat hears the event bus) and leaves the IM signed out for the tests that follow. */
    @After
    fun leave() {
        Opened.leaveAll()
        NIMHelper.loginOut()
    }

    @Test
    fun aPhoneConsultationAsksAnUnreportedDoctorToReportThenDialsThePrivacyNumber() {
        // the phone consultation's chat, from the session list, and its 电话 action
        val chat = openSession("13800003901", "pa393", "丙患者")
        shadowOf(chat.application).grantPermissions(*Permissions.MAIN_PHONE_PERMISSIONS)
        fun tapCall() = Home.tap(chat, "电话")

        // a failed report: the form opens filled in from it, and a resubmission is sent
        tapCall()
        val form = AppHost.nextStarted()!!
        assertEquals(AuthPhoneConsultationActivity::class.java.name, form.component?.className)
        assertEquals("认证报备失败，请重新提交信息...", AppHost.lastToast())
        val report = Opened.start(form)
        assertEquals(listOf("钱医生", "13800003901", "110101199001011234"),
            listOf(R.id.editName, R.id.editPhone, R.id.editIdNumber).map { report.findViewById<EditText>(it).text.toString() })
        AppHost.type(report, R.id.editName, "")
        AppHost.click(report, R.id.okButton)
        assertEquals("请输入姓名", AppHost.lastToast())
        AppHost.type(report, R.id.editName, "钱医生")
        AppHost.click(report, R.id.okButton)
        AppHost.run(500)
        val sent = AppHost.server.records("userAuthStatus").first { it["id"].asString == "ua391" }
        assertEquals(listOf("3901", "钱医生", "head391.png"), listOf("userId", "name", "photo").map { sent[it].asString })
        assertTrue(report.isFinishing)

        // the resubmitted report is under review: 电话 says so and opens nothing
        tapCall()
        AppHost.runUntil { AppHost.lastToast() != "请输入姓名" }
        assertEquals("隐私号码身份认证正在审核中，通过后才可使用该功能", AppHost.lastToast())
        assertEquals(null, AppHost.nextStarted(500))

        // once the report is approved the privacy number is dialled
        AppHost.server.records("userAuthStatus").first { it["id"].asString == "ua391" }.addProperty("authStatus", 1)
        tapCall()
        val dial = AppHost.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL to "tel:057112345678", dial.action to dial.data.toString())
    }
}
