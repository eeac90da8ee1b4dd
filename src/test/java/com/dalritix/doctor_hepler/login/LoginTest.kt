/*
 * Walks the login screen end to end against the test backend. Before each test the stored user is
 * cleared and the intro marked as seen, so that launching the app makes the splash start the login
 * screen; the agreement box is then ticked. withPassword and withCode fill the form for the chosen
 * login type. Each returns the next started intent, or null if the screen stayed. withCode reads
 * the SMS code the backend recorded for the phone and passes it through a test-given transform.
 * The tests cover reaching the workspace, the review-status screen, a wrong code and a phone
 * number refused locally.
 */
package com.dalritix.doctor_hepler.login

import android.app.Activity
import android.content.Intent
import android.widget.RadioGroup
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.AppLogRecordUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * The login activity started in open(), a new one for each test.
     */
    private lateinit var login: Activity

    @Before
    fun open() {
        User.deleteSelf()
        // a later start: the intro was seen, so the splash goes straight to the login screen
        Preferences.getInstance().putBoolean("isFirstIn", false)
        AppHost.start(AppHost.launcherIntent())
        login = AppHost.start(AppHost.nextStarted()!!)
        // Gives the screen's start-up work 300 ms of main-looper time before it is tapped.
        AppHost.run(300)
        AppHost.click(login, R.id.iv_agree_check)
    }

    private fun withPassword(phone: String, password: String): Intent? {
        login.findViewById<RadioGroup>(R.id.loginType).check(R.id.loginWithPass)
        AppHost.type(login, R.id.editPhone, phone)
        AppHost.type(login, R.id.editPass, password)
        AppHost.click(login, R.id.login)
        return AppHost.nextStarted()
    }

    private fun withCode(phone: String, code: (String) -> String): Intent? {
        login.findViewById<RadioGroup>(R.id.loginType).check(R.id.loginWithCode)
        AppHost.type(login, R.id.editPhone, phone)
        AppHost.click(login, R.id.getCode)
        // Lets the code request reach the backend, so that lastSmsCode has something to return.
        AppHost.run(1000)
        // With no recorded code the transform gets an empty string.
        AppHost.type(login, R.id.editCode, code(AppHost.server.lastSmsCode(phone) ?: ""))
        AppHost.click(login, R.id.login)
        return AppHost.nextStarted()
    }

    @Test
    fun passwordLoginSavesTheUserAndOpensTheWorkspace() {
        assertEquals(MainActivity::class.java.name, withPassword("13800000001", "123456")?.component?.className)
        assertEquals("1001", User.getSelf().id)
        // no SDK (the analytics one asks for its companion library) shows an error over the app
        assertNull(AppHost.lastToast())
        // MainActivity's start check (made behind its signing check, so here as it makes it) finds the login's
        // operate record for this version: the doctor stays signed in
        AppHost.run(1000)
        AppLogRecordUtils.getOperateRecord(login)
        // An intent started here would mean the check sent the doctor elsewhere, such as back to
        // login.
        assertNull(AppHost.nextStarted(2000))
        assertEquals("1001", User.getSelf()?.id)
    }

    @Test
    fun smsLoginWithTheSentCodeOpensTheWorkspace() {
        assertEquals(MainActivity::class.java.name, withCode("13800000001") { it }?.component?.className)
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndStays() {
        // The transform never returns the sent code: a sent 000000 becomes 111111, and any other
        // code becomes 000000.
        assertNull(withCode("13800000001") { if (it == "000000") "111111" else "000000" })
        assertEquals("验证码错误", AppHost.lastToast())
    }

    @Test
    fun anInvalidPhoneNumberIsRefusedBeforeAnyRequest() {
        // Five digits is not a valid phone number, so the screen shows its own message and starts
        // nothing.
        assertNull(withPassword("12345", "123456"))
        assertEquals(login.getString(R.string.inputLegalPhone), AppHost.lastToast())
    }

    @Test
    fun aDoctorUnderReviewGoesToTheReviewStatus() {
        // This account's login ends on AuthStatusActivity instead of MainActivity.
        assertEquals(AuthStatusActivity::class.java.name, withPassword("13800000002", "123456")?.component?.className)
    }
}
