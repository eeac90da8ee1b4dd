/*
 * Walks the doctor's consultation settings from the 我的 tab. The phone test checks that switching
 * on takes effect at once, while switching off waits for the notice dialog's confirm. It then sets
 * a new time and price in a dialog and checks they show on the reopened settings, with the service
 * still on. The image test rotates the image-consultation screen twice, first with its
 * time-and-price dialog open and then with its close confirmation open, and checks each comes
 * back.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MobileAdvisoySettingActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun thePhoneServiceOpensAtOnceClosesOnlyAfterTheNoticeAndKeepsItsNewPriceWhenTheSettingsAreReopened() {
        // 我的 -> 咨询设置 -> 电话咨询
        val mine = Home.tab(R.id.tabMine, "13810017561")
        AppHost.click(mine, R.id.mine_tab_consult_setting)
        val settings = Home.next()
        assertTrue(AppHost.texts(settings).toString(), AppHost.texts(settings).containsAll(listOf("20.0元/60分钟", "30.0元/15分钟")))
        AppHost.click(settings, R.id.mobileAdvisoryLayout)
        val phone = Home.next()
        assertTrue(AppHost.texts(phone).containsAll(listOf("开启电话咨询", "30.0元/15分钟")))
        val switch = phone.findViewById<Switch>(R.id.advisorySwitch)

        // The first tap turns the service on without a dialog; the run lets the server answer.
        switch.tap()
        AppHost.run(1000)
        assertTrue(switch.isChecked)
        // Turning off leaves the switch checked until noticeDialogConfirm is tapped.
        switch.tap()
        AppHost.run(300)
        assertTrue(switch.isChecked)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.noticeDialogConfirm).tap()
        AppHost.run(1000)
        assertFalse(switch.isChecked)
        // Switched back on, so the reopened screen can be checked to keep it on.
        switch.tap()
        AppHost.run(1000)

        AppHost.click(phone, R.id.advisoryTimeAndPrice)
        val dialog = ShadowDialog.getLatestDialog()
        // Time 20 and price 45 come back as 45.0元/20分钟: the price to one decimal, then the
        // minutes.
        dialog.findViewById<EditText>(R.id.advisorySettingTime).setText("20")
        dialog.findViewById<EditText>(R.id.advisorySettingPrice).setText("45")
        dialog.findViewById<View>(R.id.advisorySettingConfirm).tap()
        AppHost.run(1000)
        assertEquals("设置成功", AppHost.lastToast())

        // mine is still open, so the settings screen is opened again to read the saved values
        // back.
        AppHost.click(mine, R.id.mine_tab_consult_setting)
        val reopened = Home.next()
        assertTrue(AppHost.texts(reopened).toString(), AppHost.texts(reopened).contains("45.0元/20分钟"))
        AppHost.click(reopened, R.id.mobileAdvisoryLayout)
        assertTrue(Home.next().findViewById<Switch>(R.id.advisorySwitch).isChecked)
    }

    @Test
    fun theImageServicesDialogsComeBackAfterARotation() {
        // 我的 -> 咨询设置 -> 图文咨询 (open)
        AppHost.click(Home.tab(R.id.tabMine, "13810017561"), R.id.mine_tab_consult_setting)
        AppHost.click(Home.next(), R.id.picAndTextAdvisoryLayout)
        var image = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        AppHost.click(image, R.id.advisoryTimeAndPrice)
        // Rebuilt with the time-and-price dialog open; the new screen must show it again with its
        // title and hour unit.
        image = Opened.recreate(image)
        AppHost.run(300)
        assertTrue(AppHost.texts(image).toString(), AppHost.texts(image).containsAll(listOf("图文咨询设置", "小时")))
        // Cancelling leaves the settings unchanged before the switch is tried.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.advisorySettingCancel).tap()

        // The service starts open, so this tap asks to close it and shows the confirmation, which
        // must survive the second rebuild.
        image.findViewById<Switch>(R.id.advisorySwitch).tap()
        AppHost.run(300)
        image = Opened.recreate(image)
        AppHost.run(300)
        assertTrue(AppHost.texts(image).toString(), AppHost.texts(image).any { it.startsWith("确定关闭图文咨询吗") })
    }
}
