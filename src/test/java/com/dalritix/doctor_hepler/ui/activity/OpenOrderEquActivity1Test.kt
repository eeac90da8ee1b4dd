/*
 * Tests the equipment order screen: filling it from a template, deleting an item, submitting, and
 * searching items scoped to the patient's hospital. Each screen is built with Opened.start from
 * the intent the previous one recorded. leave() ends those screens after every test so none
 * lingers into the next. What the app sent is read back from AppHost.server's records.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OpenOrderEquActivity1Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun theTemplatePickerOffersNoNewTemplateAndADeletedItemLeavesTheOrder() {
        val splash = SignedIn.doctor()
        // The patient travels as a JSON string extra; IS_NEED_RESULT is set here, and RESULT_OK is
        // asserted at the end.
        splash.startActivity(Intent(splash, OpenOrderEquActivity1::class.java)
            .putExtra(OpenOrderEquActivity1.PATIENT_INFO_STRING_KEY, """{"patientId":"p1","idcardId":"c1","patientName":"李患者","deptName":"心内科"}""")
            .putExtra(OpenOrderEquActivity1.IS_NEED_RESULT, true))
        val order = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)

        AppHost.click(order, R.id.useTemplateText)
        val templates = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(templates.findViewById<View>(R.id.addText).isShown)
        templates.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        // Picking a template shows a dialog, and only its confirm applies the template.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        AppHost.run(300)

        // Position 1 is the second row; after the delete, 医用棉签 must be gone and 血糖试纸 kept.
        order.findViewById<RecyclerView>(R.id.medicineRecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.tap()
        val edit = Opened.start(AppHost.nextStarted()!!) as FragmentActivity
        AppHost.click(edit, R.id.deleteButton)
        // The delete confirmation is a fragment; last() takes the one most recently added.
        edit.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.confirmButton).tap()
        AppHost.run(300)
        assertTrue(AppHost.texts(order).toString(), AppHost.texts(order).contains("血糖试纸") && !AppHost.texts(order).contains("医用棉签"))

        AppHost.click(order, R.id.submitButton)
        AppHost.run(1000)
        // last() takes the newest apparatusPrescription record; its item list must hold exactly
        // the kept item.
        val sent = AppHost.server.records("apparatusPrescription").last()
        assertEquals(listOf("血糖试纸"), sent["prescriptionInfoList"].asJsonArray.map { it.asJsonObject["genericName"].asString })
        assertEquals(Activity.RESULT_OK, shadowOf(order).resultCode)
    }

    @Test
    fun addingAnItemSearchesThePatientsHospital() {
        val splash = SignedIn.doctor()
        splash.startActivity(Intent(splash, OpenOrderEquActivity1::class.java)
            .putExtra(OpenOrderEquActivity1.PATIENT_INFO_STRING_KEY, """{"patientId":"p1","patientName":"李患者","hospId":"h2"}"""))
        val order = Opened.start(AppHost.nextStarted()!!)
        AppHost.click(order, R.id.addMedicineImage)
        val selector = Opened.start(AppHost.nextStarted()!!)
        // setText triggers the search; run(500) lets the reply fill the list.
        selector.findViewById<EditText>(R.id.editText).setText("阿莫西林")
        AppHost.run(500)
        // Both names contain the typed word but only one may show, so the results are narrowed by
        // hospital and not by name alone.
        assertTrue(AppHost.texts(selector).toString(), AppHost.texts(selector).contains("阿莫西林片") && !AppHost.texts(selector).contains("阿莫西林胶囊"))
    }
}
