/*
 * Drives the wallet pages inside WalletHost, a QMUI fragment activity, against the seeded backend:
 * setting and checking the payment password, the balances, withdrawals and binding a bank card.
 * open signs in the doctor before the activity is built, so the pages load that doctor's data. The
 * password is typed through the custom keyboard view with press. Each test checks what the page
 * shows, the toast it raises, the fragment it moves to, and in one case the record the server
 * stored.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.tap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.renvevia.android.RenveViaView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Hosts wallet pages as the main screen does (it shows the fragments posted to it, in its main container). */
class WalletHost : QMUIFragmentActivity() {
    /**
     * QMUIFragmentActivity places the fragments it starts in the view with this id.
     */
    override fun getContextViewId() = R.id.main_container
}

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private fun open(page: QMUIFragment, phone: String = "13800002601"): WalletHost {
        SignedIn.doctor(phone)
        // setup drives the activity through create, start and resume before the page is started in
        // it.
        val host = Robolectric.buildActivity(WalletHost::class.java).setup().get()
        host.startFragment(page)
        AppHost.run(1000)
        return host
    }

    /**
     * Each character's code is passed to the keyboard view's onKey, as a key press with no
     * key-code array.
     */
    private fun press(host: WalletHost, keys: String) = keys.forEach { host.findViewById<RenveViaView>(R.id.keyboard).onKey(it.code, null) }

    @Test
    fun aNewSixDigitPasswordIsSetThenCheckedAndOpensTheWalletWithItsBalances() {
        val host = open(SettingPassFragment())
        press(host, "12345")
        AppHost.click(host, R.id.confirm)
        // Five digits are refused, with a toast saying the password must have 6 digits.
        assertEquals("密码位数为6", AppHost.lastToast())
        // The sixth digit is added to the five already typed, which gives 123456.
        press(host, "6")
        AppHost.click(host, R.id.confirm)
        AppHost.run(500)
        val set = AppHost.server.records("safePassword").last()
        assertEquals("m2601", set["userMedicalId"].asString)
        // The server stores the md5 of the password under the doctor's medical id, never the
        // digits themselves.
        assertEquals(Utils.md5("123456"), set["safeCode"].asString)

        assertTrue(host.currentFragment is VerificationFragment)
        press(host, "123456")
        AppHost.click(host, R.id.confirm)
        // The right password is still held back until the partner agreement box is checked.
        assertEquals("请阅读并同意共享经济合作伙伴协议", AppHost.lastToast())
        AppHost.click(host, R.id.check_iv)
        AppHost.click(host, R.id.confirm)
        AppHost.run(1000)
        assertTrue(host.currentFragment.toString(), host.currentFragment is MyWalletFragment)
        assertEquals("123.45", host.findViewById<TextView>(R.id.incomeMoney).text.toString())
        assertEquals("500.00", host.findViewById<TextView>(R.id.settMoney).text.toString())
        val income = host.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // The first income row shows patient, amount, time and consultation type, in this order.
        assertEquals(listOf("李患者", "￥12.00", "2024-03-01 09:30:00", "图文问诊"), AppHost.texts(income))
    }

    @Test
    fun aWithdrawalToACardPickedFromTheCardListIsOrderedAndTheWalletComesBack() {
        val host = open(MyWalletFragment())
        AppHost.click(host, R.id.reflect)
        AppHost.run(1000)
        // Tapping header_title on the withdrawal page opens the card list; picking row 1 returns
        // to the withdrawal page with that card.
        AppHost.click(host, R.id.header_title)
        AppHost.run(1000)
        assertTrue(host.currentFragment.toString(), host.currentFragment is BankCardFragment)
        host.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.tap()
        AppHost.run(1000)
        assertTrue(host.currentFragment.toString(), host.currentFragment is ReflectFragment)
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).containsAll(listOf("招商银行", "尾号8888储蓄卡")))

        host.findViewById<EditText>(R.id.money).setText("200")
        AppHost.click(host, R.id.ok)
        AppHost.run(1000)
        assertEquals("提现成功", AppHost.lastToast())
        assertTrue(host.currentFragment.toString(), host.currentFragment is MyWalletFragment)
    }

    @Test
    fun aWithdrawalIsHeldWithinTheAvailableBalanceAndAtLeastAHundred() {
        val host = open(MyWalletFragment())
        AppHost.click(host, R.id.reflect)
        AppHost.run(1000)
        assertTrue(host.currentFragment.toString() + AppHost.lastToast(), host.currentFragment is ReflectFragment)
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).containsAll(listOf("可提现金额500.00元", "工商银行", "尾号2222储蓄卡")))
        val money = host.findViewById<EditText>(R.id.money)

        money.setText(".5")
        // Typing ".5" gets a leading zero.
        assertEquals("0.5", money.text.toString())
        money.setText("600")
        // 600 is over the 500.00 available, so it is cut back to 500.00 with a toast, and the
        // amount to be paid out follows.
        assertEquals("500.00", money.text.toString())
        assertEquals("输入的金额必须小于可提现金额", AppHost.lastToast())
        assertEquals("500.00", host.findViewById<TextView>(R.id.into_account).text.toString())

        money.setText("")
        AppHost.click(host, R.id.ok)
        assertEquals("请输入提现金额", AppHost.lastToast())
        money.setText("99.99")
        AppHost.click(host, R.id.ok)
        // 99.99 is refused because it is under 100.
        assertEquals("最小提现金额大于100元", AppHost.lastToast())
    }

    @Test
    fun withNoCardOnFileAWithdrawalAsksForOneInsteadOfOrdering() {
        // Doctor 2602 has no card, so the withdrawal page asks for one before ordering.
        val host = open(ReflectFragment(), "13800002602")
        host.findViewById<EditText>(R.id.money).setText("200")
        AppHost.click(host, R.id.ok)
        assertEquals("请先选择银行卡", AppHost.lastToast())
    }

    @Test
    fun withoutABankCardWithdrawingOffersToBindOneAndTheCardPageAsksForWhatIsMissing() {
        val host = open(MyWalletFragment(), "13800002602")
        AppHost.click(host, R.id.reflect)
        AppHost.run(500)
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(offer.window!!.decorView).contains("暂无可用的银行卡，建议您绑定银行卡后重试"))
        offer.findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
        assertTrue(host.currentFragment.toString(), host.currentFragment is BankCardAddFragment)
        // The add-card page is prefilled with the doctor's name.
        assertEquals("郑医生", host.findViewById<TextView>(R.id.name).text.toString())

        AppHost.click(host, R.id.next)
        // next checks the ID number, then the card number, then the bank phone, in that order.
        assertEquals("请输入身份证号", AppHost.lastToast())
        host.findViewById<EditText>(R.id.editIdNumber).setText("110101198001010022")
        AppHost.click(host, R.id.next)
        assertEquals("请输入银行卡号", AppHost.lastToast())
        val card = host.findViewById<EditText>(R.id.editCard)
        card.setText("6217000044445555")
        card.requestFocus()
        // Moving focus off the card field runs the bank lookup that fills in 建设银行.
        host.findViewById<EditText>(R.id.phone).requestFocus()
        AppHost.run(500)
        assertEquals("建设银行", host.findViewById<TextView>(R.id.bank_name).text.toString())
        AppHost.click(host, R.id.next)
        assertEquals("请输入银行预留手机号", AppHost.lastToast())
        host.findViewById<EditText>(R.id.phone).setText("13800002602")
        AppHost.click(host, R.id.next)
        assertTrue(host.currentFragment.toString(), host.currentFragment is VerificationPhoneFragment)
    }

    @Test
    fun aLockedWalletTappedOnTheMineTabAsksForItsPasswordInsteadOfOpening() {
        val host = Home.tab(R.id.tabMine, "13800006117")
        AppHost.click(host, R.id.mine_tab_wallet)
        val page = AppHost.nextStarted()!!
        // Doctor 6117's wallet is locked: the tap starts the password route with setPassword=0
        // instead of opening the wallet.
        assertTrue(page.extras.toString(), page.extras.toString().contains("/mine/walletPwd?setPassword=0"))
    }
}
