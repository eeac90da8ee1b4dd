/*
 * Tests the signature-password change reached from the profile page. It sends an SMS code, reads
 * that code back from the test server, and submits the form three times through submit. The first
 * two attempts must fail with their toasts and keep the screen open. Only the matching six-digit
 * pair finishes it.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangeCAPwdActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theNewSignaturePasswordMustBeLongEnoughAndRepeatedBeforeItIsSentWithTheSmsCode() {
        // 我的 -> the head opens the profile page, whose signature opens the signature screen
        AppHost.click(Home.tab(R.id.tabMine), R.id.rl_head)
        // Sends the Flutter profile page's call to open the native my_signature page.
        Home.dart(Home.next() as LYFlutterActivity, "openNativePage", "my_signature", "")
        Home.tap(Home.next(), "修改签名密码")
        val reset = Home.next()
        AppHost.click(reset, R.id.sendCode)
        AppHost.run(500)
        // The code is read from the server for the signed-in number, so submit always types the
        // right code and only the passwords vary.
        val code = AppHost.server.lastSmsCode("13800000001")!!

        fun submit(pwd: String, again: String): String? {
            AppHost.type(reset, R.id.numberTv, code)
            AppHost.type(reset, R.id.pwdTv, pwd)
            AppHost.type(reset, R.id.pwd1Tv, again)
            AppHost.click(reset, R.id.submit)
            AppHost.run(500)
            return AppHost.lastToast()
        }
        // Five digits are refused as a bad format. 123456 passes that check, so the next attempt
        // reaches the mismatch check.
        assertEquals("密码格式不正确，请重新输入", submit("12345", "12345"))
        assertEquals("两次输入的密码不一致，请重新输入", submit("123456", "123457"))
        assertFalse(reset.isFinishing)
        submit("123456", "123456")
        assertTrue(reset.isFinishing)
    }
}
