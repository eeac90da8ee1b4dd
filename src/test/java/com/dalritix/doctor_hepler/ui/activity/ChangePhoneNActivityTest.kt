/*
 * Moving an existing account to a new phone is tested here. From the verify entry, an SMS code for
 * the account's old number is checked first. The new number is then bound with its own code, and
 * the app sends the doctor back to login. The codes come from the test server's SMS record for
 * each number. The final login with the new number must reach the moved account's id.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.widget.RadioGroup
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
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
        // Pressing the dialog's okButton moves on to verifying the old number.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).tap()
        val old = Home.next()
        AppHost.click(old, R.id.sendCode)
        AppHost.run(500)
        // The code goes to 13800007103, the number of the account being moved, not to the
        // signed-in number.
        val code = AppHost.server.lastSmsCode("13800007103")!!
        // another code is refused: the doctor stays to type the one sent
        AppHost.type(old, R.id.numberTv, if (code == "000000") "000001" else "000000")
        AppHost.click(old, R.id.submit)
        AppHost.run(500)
        assertEquals("验证码错误", AppHost.lastToast())
        // No screen is started after a wrong code; nextStarted(500) returns null.
        assertNull(AppHost.nextStarted(500))
        AppHost.type(old, R.id.numberTv, code)
        AppHost.click(old, R.id.submit)

        // The right code starts the bind screen.
        val bind = AppHost.start(AppHost.nextStarted()!!)
        AppHost.type(bind, R.id.phoneTv, "13900000009")
        AppHost.click(bind, R.id.sendCode)
        AppHost.run(500)
        AppHost.type(bind, R.id.numberTv, AppHost.server.lastSmsCode("13900000009")!!)
        AppHost.click(bind, R.id.submit)
        val done = AppHost.nextStarted()!!
        assertEquals(BindSucceedActivity::class.java.name, done.component?.className)

        AppHost.click(AppHost.start(done), R.id.login)
        val again = AppHost.nextStarted()!!
        assertEquals(DLoginActivity::class.java.name, again.component?.className)
        // After login is tapped on the success screen, no user is signed in.
        assertNull(User.getSelf())
        // the new number reaches the moved account: it logs in with it
        val login = AppHost.start(again)
        AppHost.click(login, R.id.iv_agree_check)
        // The agree box is ticked and password login is chosen before the fields are typed.
        login.findViewById<RadioGroup>(R.id.loginType).check(R.id.loginWithPass)
        AppHost.type(login, R.id.editPhone, "13900000009")
        AppHost.type(login, R.id.editPass, "123456")
        AppHost.click(login, R.id.login)
        AppHost.run(500)
        // The signed-in user must be the account the old number verified.
        assertEquals("7103", User.getSelf().id)
    }
}
