/*
 * Drives the equipment-order screen under Robolectric against a backend loaded once per class from
 * test-data.json, and Opened.leaveAll runs after each test. The test reaches the screen through
 * PrescriptionInWorkActivity1Test.walkTo and fills it from a template. It then edits one row and
 * removes another, each through the screen the row's button starts, with results handed back by
 * PrescriptionTCMActivityTest.returnTo. Finally it checks the record the server stored, the
 * Prescription handed back in the result intent, and the history entry that reopens it by its
 * number.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 2000dp-tall screen keeps the list rows that the test looks up by adapter position laid out,
 * so findViewHolderForAdapterPosition does not return null.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescriptionInWorkActivity2Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun anEquipmentOrderIsTakenFromATemplateEditedTrimmedAndSent() {
        val order = PrescriptionInWorkActivity1Test.walkTo(R.id.createUtil)
        assertEquals(PrescriptionInWorkActivity2::class.java, order.javaClass)
        AppHost.click(order, R.id.submitButton1)
        // Submitting with no items only raises this toast, so the order screen stays open for the
        // template step.
        assertEquals("请选择器械", AppHost.lastToast())

        PrescriptionInWorkActivity1Test.useTheFirstTemplate(order)
        val list = order.findViewById<RecyclerView>(R.id.equRecyclerView)
        assertTrue(AppHost.texts(order).toString(), AppHost.texts(order).containsAll(listOf("血糖试纸", "医用棉签", "共2种器械")))

        // one more box of test strips
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.modifySym).tap()
        // The started intent is kept because returnTo needs it to match edit's result to the
        // request.
        val editIntent = AppHost.nextStarted()!!
        val edit = Opened.start(editIntent)
        AppHost.click(edit, R.id.addSym)
        AppHost.click(edit, R.id.confirmButton)
        // edit has finished with its result set by now, so returnTo can read the result code and
        // intent from its shadow and deliver them to order.
        PrescriptionTCMActivityTest.returnTo(order, editIntent, edit)
        // and no swabs
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.modifySym).tap()
        val delete = Opened.start(AppHost.nextStarted()!!)
        AppHost.click(delete, R.id.deleteButton)
        // Lets the delete screen show its confirmation before the confirm button is looked up.
        AppHost.run(300)
        (delete as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.confirmButton).tap()
        AppHost.run(300)
        // After the extra box on row 0 and the removal of row 1, the order shows the raised count
        // for the test strips and only one kind of item.
        assertTrue(AppHost.texts(order).toString(), AppHost.texts(order).containsAll(listOf("50片    *3", "共1种器械")))

        AppHost.click(order, R.id.submitButton1)
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        // Takes the newest prescription for patient p1, since the shared backend may hold older
        // ones for the same patient.
        val sent = AppHost.server.records("prescription").last { it["patientId"]?.asString == "p1" }
        assertEquals(listOf("p1", "e1", "3", "2"), listOf("patientId", "emrId", "type", "status").map { sent[it].asString })
        val items = sent["prescriptionInfoList"].asJsonArray
        assertEquals(1, items.size())
        // Only the edited test strips are sent, with the amount of 3 from the edit screen; the
        // fields are compared as strings.
        assertEquals(listOf("血糖试纸", "3", "1500"), listOf("genericName", "amount", "unitPrice").map { items[0].asJsonObject[it].asString })
        assertTrue(order.isFinishing)
        // handed back (the chat sends it as a card that opens it) with the number the server gave it
        val handed = shadowOf(order).resultIntent.getSerializableExtra("EXTRA_DATA_PRESCRIPITION") as Prescription
        assertEquals(sent["prescriptionNo"].asString, handed.prescriptionNo)

        // it joins its record's history as a 器械单 of its time, which opens it by its number
        val issued = PrescriptionInWorkActivity1Test.issued("器械单")
        assertTrue(AppHost.texts(issued).toString(), AppHost.texts(issued).containsAll(listOf(sent["createTime"].asString, "查看器械详情")))
        issued.tap()
        // Tapping the history entry starts a screen whose EXTRA_Prescription extra is the number
        // the server assigned.
        assertEquals(handed.prescriptionNo, AppHost.nextStarted()!!.getStringExtra("EXTRA_Prescription"))
    }
}
