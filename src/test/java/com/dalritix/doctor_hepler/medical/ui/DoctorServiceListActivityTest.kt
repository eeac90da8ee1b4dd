/*
 * Follows a signed-in doctor's list of purchased services into the detail screen and through
 * ending a service. The list shows a purchase and the refund dot, and its first row opens the
 * details. Another purchase is then ended through its confirm dialog. Its saved intent, started
 * again, shows the service awaiting the patient's confirmation with the end button disabled. The
 * tall h2000dp screen lets more rows lay out, so row lookups and text searches can find them.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DoctorServiceListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun thePurchasesShowWithTheRefundDotAndOneOpensItsDetails() {
        val list = AppHost.start(Intent(SignedIn.doctor(), DoctorServiceListActivity::class.java))
        AppHost.run(1000)
        assertTrue(AppHost.texts(list).containsAll(listOf("李患者", "家庭医生签约服务")))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.dotView).visibility)

        // findViewHolderForAdapterPosition returns null for rows not laid out, so row 0 must be on
        // screen.
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val info = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(info).containsAll(listOf("未使用", "李患者", "家庭医生签约服务", "2024-03-02 10:00")))

        // the doctor ends another purchase's service: reopened, it waits for the patient's confirmation
        AppHost.run(1000)
        Home.tap(list, "伍患者")
        val other = AppHost.nextStarted()!!
        // Kept as an intent so the same purchase can be opened twice.
        val ending = AppHost.start(other).also { AppHost.run(1000) }
        AppHost.click(ending, R.id.endServiceBtn)
        Home.tap(ending, "确定")
        AppHost.run(1000)
        // Starting the saved intent again builds a new screen that reads the purchase from the
        // backend afresh.
        val reopened = AppHost.start(other).also { AppHost.run(1000) }
        assertTrue(AppHost.texts(reopened).containsAll(listOf("未使用", "伍患者", "慢病随访服务")))
        // Disabled rather than hidden: the button stays on the reopened screen.
        assertFalse(reopened.findViewById<View>(R.id.endServiceBtn).isEnabled)
        assertTrue(AppHost.texts(reopened).contains("等待患者确认中"))
    }
}
