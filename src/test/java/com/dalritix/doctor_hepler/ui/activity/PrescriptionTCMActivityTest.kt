/*
 * Tests the TCM prescription screen and provides two helpers that other tests call. returnTo hands
 * a finished screen's result to its caller. loadTemplate picks a template through the template
 * list screen. The test opens the western screen, skips its first-visit guide and opens the TCM
 * screen from it. It then checks the validation toasts in the order the screen raises them, fills
 * the screen from two templates, sends it and checks the posted record.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescriptionTCMActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")

        /** Hands a finished screen's result back to the screen that started it, as the host does. */
        fun returnTo(caller: Activity, started: Intent, callee: Activity) {
            // Reads the callee's result as it stands at the call, so the callee must already have
            // set it, usually by finishing; the looper run afterwards lets the caller handle the
            // result.
            shadowOf(caller).receiveResult(started, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
            AppHost.run(1000)
        }

        /** Opens the template list from the screen, picks the row at position and returns with it. */
        fun loadTemplate(screen: Activity, position: Int) {
            AppHost.click(screen, R.id.inputTemplate)
            // The intent is kept because receiveResult finds the matching request by this intent.
            val pickIntent = AppHost.nextStarted()!!
            val templates = Opened.start(pickIntent)
            AppHost.run(1000)
            // position is an adapter position, so that row must be laid out; tapping it is what
            // makes the template screen set its result.
            templates.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView.tap()
            returnTo(screen, pickIntent, templates)
        }
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aTcmPrescriptionIsFilledFromATemplateAndSent() {
        val western = PrescriptionInWorkActivity1Test.walkTo(R.id.createPrescription)
        // the first visit's guide to the TCM entrance lies over the screen until it is skipped
        SignedIn.clickText(western, "跳过")
        SignedIn.clickText(western, "开中药")
        val tcmIntent = AppHost.nextStarted()!!
        val tcm = Opened.start(tcmIntent)
        AppHost.run(1000)
        assertTrue(AppHost.texts(tcm).toString(), AppHost.texts(tcm).contains("李患者"))
        AppHost.click(tcm, R.id.submit)
        // The syndrome field is checked before any medicine, so this toast comes first while no
        // herb is picked yet.
        assertEquals("请填写患者证型", AppHost.lastToast())
        tcm.findViewById<EditText>(R.id.tcmSymptom).setText("肝阳上亢")
        AppHost.click(tcm, R.id.submit)
        // With the syndrome typed, the next missing piece reported is the medicine list.
        assertEquals("请选择药品", AppHost.lastToast())

        // a template herb without a dose counts as 0
        loadTemplate(tcm, 1)
        assertTrue(AppHost.texts(tcm).toString(), AppHost.texts(tcm).contains("共1味，0.00g，¥0.00"))
        // Loading template 0 afterwards leaves 2 herbs, 16.50g and ¥12.80 on the screen.
        loadTemplate(tcm, 0)
        assertTrue(AppHost.texts(tcm).toString(), AppHost.texts(tcm).containsAll(listOf("共2味，16.50g，¥12.80", "天麻", "钩藤")))

        AppHost.click(tcm, R.id.submit)
        // The dose count is checked only after herbs are present.
        assertEquals("请输入剂量", AppHost.lastToast())
        tcm.findViewById<EditText>(R.id.edDose).setText("7")
        AppHost.click(tcm, R.id.submit)
        AppHost.run(1000)
        assertEquals("提交成功", AppHost.lastToast())
        val sent = AppHost.server.records("prescription").last()
        // The typed dose 7 is sent as amount, the typed syndrome as diagnose, and the patient and
        // pharmacy come from the screen it was opened for.
        assertEquals(listOf("肝阳上亢", "7", "9", "ph1", "c1", "李患者"), listOf("diagnose", "amount", "type", "pharmacyId", "idcardId", "patientName").map { sent[it].asString })
        assertEquals(2, sent["prescriptionInfoList"].asJsonArray.size())
        // Delivering the TCM screen's result to the western screen makes the western screen finish
        // as well.
        returnTo(western, tcmIntent, tcm)
        assertTrue(western.isFinishing)
    }
}
