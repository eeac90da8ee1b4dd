package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.widget.Switch
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    @Test
    fun thePhoneServiceShowsItsPriceOpensAtOnceAndClosesOnlyAfterTheNotice() {
        val item = Gson().fromJson("""{"price":30,"consultLength":15,"acceptStatus":"0","userMedicalId":"1001"}""", AdvisoryPriceAndTimeItem::class.java)
        MobileAdvisoySettingActivity.start(SignedIn.doctor(), item)
        val phone = AppHost.start(AppHost.nextStarted()!!)
        assertTrue(AppHost.texts(phone).containsAll(listOf("开启电话咨询", "30.0元/15分钟")))
        val switch = phone.findViewById<Switch>(R.id.advisorySwitch)

        switch.performClick()
        AppHost.run(1000)
        assertTrue(switch.isChecked)
        assertEquals("1", item.acceptStatus)

        switch.performClick()
        AppHost.run(300)
        assertEquals("1", item.acceptStatus)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.noticeDialogConfirm).performClick()
        AppHost.run(1000)
        assertFalse(switch.isChecked)
        assertEquals("0", item.acceptStatus)
    }
}
