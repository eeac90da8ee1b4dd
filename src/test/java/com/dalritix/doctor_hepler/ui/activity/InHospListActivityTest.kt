/*
 * Opens the inpatient list for the default doctor. One test only checks that the seeded inpatient
 * 周住院 and ward 呼吸科 show. The other opens the first inpatient's order screen and switches to its
 * equipment tab. It then rotates the screen and checks that the tab's first template still fills
 * the order and submits both items to the server.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InHospListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theDoctorsInpatientsOfTheHospitalShow() {
        val splash = SignedIn.doctor()
        val list = AppHost.start(Intent(splash, InHospListActivity::class.java))
        AppHost.run(1000)
        val texts = AppHost.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("周住院", "呼吸科")))
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun anInpatientsEquipmentOrderOutlivesARotation() {
        val list = Opened.start(Intent(SignedIn.doctor(), InHospListActivity::class.java))
        AppHost.run(1000)
        list.findViewById<RecyclerView>(R.id.outHospRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.openCase).tap()
        var order = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        // Tab 1 holds the equipment order; it is picked before the rebuild so the recreated screen
        // must keep it.
        order.findViewById<TabLayout>(R.id.tabLayoutInOPenOrder).getTabAt(1)!!.select()
        AppHost.run(300)
        // recreate hands back the rebuilt activity, so order is reassigned and every later lookup
        // uses the new screen.
        order = Opened.recreate(order)
        AppHost.run(300)

        // Applies the first template from the equipment-template layout with another test's
        // helper; the two items total 13.00.
        PrescriptionInWorkActivity1Test.useTheFirstTemplate(order, R.id.useEquTemplateLayout)
        assertEquals("13.00", order.findViewById<TextView>(R.id.mediciOrderPrice).text.toString())
        AppHost.click(order, R.id.submitButton)
        AppHost.run(1000)
        val sent = AppHost.server.records("prescription").last()
        // Both template items are sent, in this order, inside prescriptionInfoList.
        assertEquals(listOf("血糖试纸", "医用棉签"), sent["prescriptionInfoList"].asJsonArray.map { it.asJsonObject["genericName"].asString })
    }
}
