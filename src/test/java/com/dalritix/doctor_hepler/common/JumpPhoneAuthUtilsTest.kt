package com.dalritix.doctor_hepler.common

import android.content.Intent
import android.widget.EditText
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.ui.widget.AuthPhoneConsultationActivity
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JumpPhoneAuthUtilsTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aPhoneConsultationAsksAnUnreportedDoctorToReportThenDialsThePrivacyNumber() {
        IntentHelper.startFlutterActivity(SignedIn.doctor("13800003901"), "/mine/consultationDetail?id=cs393")
        val page = AppHost.start(AppHost.nextStarted()!!) as LYFlutterActivity
        // what the Dart page sends when the doctor taps "call"
        fun tapCall() = page.flutterEngine.dartExecutor.send("dev.flutter.pigeon.NativeInterface.consultPhone",
            StandardMessageCodec.INSTANCE.encodeMessage(listOf("cs393"))) { }

        // a failed report: the form opens filled in from it, and a resubmission is sent
        tapCall()
        val form = AppHost.nextStarted()!!
        assertEquals(AuthPhoneConsultationActivity::class.java.name, form.component?.className)
        assertEquals("认证报备失败，请重新提交信息...", AppHost.lastToast())
        val report = AppHost.start(form)
        assertEquals(listOf("钱医生", "13800003901", "110101199001011234"),
            listOf(R.id.editName, R.id.editPhone, R.id.editIdNumber).map { report.findViewById<EditText>(it).text.toString() })
        AppHost.type(report, R.id.editName, "")
        AppHost.click(report, R.id.okButton)
        assertEquals("请输入姓名", AppHost.lastToast())
        AppHost.type(report, R.id.editName, "钱医生")
        AppHost.click(report, R.id.okButton)
        AppHost.run(500)
        val sent = AppHost.server.records("userAuth").last()
        assertEquals(listOf("3901", "钱医生", "head391.png"), listOf("userId", "name", "photo").map { sent[it].asString })
        assertTrue(report.isFinishing)

        // once the report is approved the privacy number is dialled
        AppHost.server.records("userAuthStatus").first { it["id"].asString == "ua391" }.addProperty("authStatus", 1)
        tapCall()
        val dial = AppHost.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL to "tel:057112345678", dial.action to dial.data.toString())
    }
}
