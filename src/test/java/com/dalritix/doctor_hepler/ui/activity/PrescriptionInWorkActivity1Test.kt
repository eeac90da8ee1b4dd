/*
 * Tests the western-medicine prescription screen. It checks each rule the screen enforces before
 * sending (diagnosis, medicine, dose, usage, allergies), then what the server recorded. Companion
 * helpers reach the screen either directly with a PatientInfo extra or by walking from the home
 * screen through the patient's record hub. They fill it from the first template and find the sent
 * prescription again in the hub's history. A failed send is forced by pointing EasyHttp at a
 * closed local port, then restoring it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.tap
import com.google.gson.Gson
import com.zhouyou.http.EasyHttp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescriptionInWorkActivity1Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")

        /** Opens the western-medicine prescription for patient p1 as the record hub does. */
        fun open(splash: Activity, diagnose: String? = null): Activity {
            // diagnose is set after parsing, so a caller may leave it null and start with no
            // diagnosis.
            val patient = Gson().fromJson("""{"patientId":"p1","idcardId":"c1","patientName":"李患者","deptName":"心内科","sex":"1","age":35}""", PatientInfo::class.java)
            patient.diagnose = diagnose
            splash.startActivity(Intent(splash, PrescriptionInWorkActivity1::class.java).putExtra(PrescriptionInWorkActivity1.EXTRA_DATA, patient))
            val screen = Opened.start(AppHost.nextStarted()!!)
            // Lets the screen's start-up requests land before the caller reads it.
            AppHost.run(500)
            return screen
        }

        /** 我的患者 -> the patient's row -> the patient's record hub, as the doctor walks there from the home screen. */
        fun hub(patient: String = "李患者"): Activity = patientRecord("13800000001", patient)

        /** The hub's 开处方 (R.id.createPrescription) or 开器械 (R.id.createUtil): with no consultation waiting it opens the order screen. */
        fun walkTo(button: Int): Activity {
            val hub = hub()
            // Checked first, because a click on a disabled button would do nothing and the next
            // nextStarted()!! would fail less clearly.
            assertTrue(hub.findViewById<View>(button).isEnabled)
            AppHost.click(hub, button)
            return Opened.start(AppHost.nextStarted()!!).also { AppHost.run(500) }
        }

        /** The hub's newest history entry titled so (处方单, 器械单), as the doctor reopens the patient's record hub. */
        fun issued(title: String): View {
            val rows = hub().findViewById<RecyclerView>(R.id.recyclerView)
            // Scrolls to the end so the last rows are laid out.
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            AppHost.run(300)
            // Takes the last laid-out row whose texts include the title; it throws
            // NoSuchElementException if none match.
            return (0 until rows.childCount).map { rows.getChildAt(it) }.last { title in AppHost.texts(it) }
        }

        /** Fills the medicines (or, through another entry, the equipment) from the doctor's first template. */
        fun useTheFirstTemplate(screen: Activity, entry: Int = R.id.useTemplateText) {
            AppHost.click(screen, entry)
            val templates = Opened.start(AppHost.nextStarted()!!)
            AppHost.run(1000)
            templates.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
            // The template is applied only after the dialog's confirm.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
            AppHost.run(300)
        }
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aPrescriptionNeedsADiagnosisAndAMedicineAndIsSentWithBoth() {
        val screen = walkTo(R.id.createPrescription)
        assertEquals(PrescriptionInWorkActivity1::class.java, screen.javaClass)
        AppHost.click(screen, R.id.submitButton)
        // With nothing filled in, the diagnosis is checked first; the medicine check is only
        // reached after it.
        assertEquals("请输入临床诊断", AppHost.lastToast())

        AppHost.click(screen, R.id.diagnoseLayout1)
        val diagnosis = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        diagnosis.findViewById<EditText>(R.id.inputEditText).setText("原发性高血压")
        AppHost.click(diagnosis, R.id.saveButton)
        AppHost.run(500)
        // Saving finishes the diagnosis screen; its text must then show on the prescription.
        assertTrue(diagnosis.isFinishing)
        AppHost.click(screen, R.id.submitButton)
        assertEquals("请选择药品", AppHost.lastToast())

        useTheFirstTemplate(screen)
        // 共1种药品: the template held a single medicine.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(listOf("原发性高血压", "氨氯地平片", "共1种药品")))

        AppHost.click(screen, R.id.submitButton)
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        val sent = AppHost.server.records("prescription").last { it["patientId"]?.asString == "p1" }
        // Besides the typed diagnosis, the record carries fields the test never entered: status 2,
        // hospital H1, doctor m1001 and record e1.
        assertEquals(listOf("原发性高血压", "2", "H1", "m1001", "e1"), listOf("diagnose", "status", "hospId", "doctorId", "emrId").map { sent[it].asString })
        assertEquals("氨氯地平片", sent["prescriptionInfoList"].asJsonArray[0].asJsonObject["genericName"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)

        // it joins its record's history (the hub's 治疗记录) as a 处方单 of its time, which opens it by its number
        val issued = issued("处方单")
        // The history entry shows the exact createTime the server stored.
        assertTrue(AppHost.texts(issued).toString(), AppHost.texts(issued).contains(sent["createTime"].asString))
        issued.tap()
        // Tapping the entry opens a screen that carries the prescriptionNo as EXTRA_Prescription.
        assertEquals(sent["prescriptionNo"].asString, AppHost.nextStarted()!!.getStringExtra("EXTRA_Prescription"))
    }

    @Test
    fun aSendThatFailsLeavesTheRowsOnScreenWithTheirIds() {
        // A diagnosis is given up front, so the submit passes validation and reaches the network.
        val screen = open(SignedIn.doctor(), "原发性高血压") as PrescriptionInWorkActivity1
        useTheFirstTemplate(screen)
        // Kept so the change on the next line can be undone.
        val host = EasyHttp.getInstance().baseUrl
        // ServerSocket(0) takes a free port and `use` closes it at once, so nothing listens there
        // and the request fails to connect.
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:" + ServerSocket(0).use { it.localPort }) // the server can't be reached
        AppHost.click(screen, R.id.submitButton)
        AppHost.run(1000)
        // Restored before any assert, so a failed assert still leaves the real base URL for later
        // tests.
        EasyHttp.getInstance().setBaseUrl(host)
        assertTrue(!screen.isFinishing)
        // After the failure the rows keep their ids and unit prices: d1 at 2500.
        assertEquals(listOf("d1" to "2500"), screen.adapter.data.map { it.id to it.unitPrice })
    }

    @Test
    fun anEditedMedicineNeedsADoseAndKeepsItsUnitPrice() {
        val screen = open(SignedIn.doctor())
        useTheFirstTemplate(screen)
        screen.findViewById<RecyclerView>(R.id.medicineRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.modifySym).tap()
        val editIntent = AppHost.nextStarted()!!
        val edit = Opened.start(editIntent)
        AppHost.run(300)
        // An empty dose must be refused, and the edit screen must stay open.
        edit.findViewById<EditText>(R.id.medicineUseCount).setText("")
        AppHost.click(edit, R.id.confirmButton)
        assertEquals("请输入用量", AppHost.lastToast())
        assertTrue(!edit.isFinishing)

        edit.findViewById<EditText>(R.id.medicineUseCount).setText("10mg")
        // addSym is tapped once before confirming; the row then shows *3.
        AppHost.click(edit, R.id.addSym)
        AppHost.click(edit, R.id.confirmButton)
        // Hands the edit screen's result back to screen, using a helper from
        // PrescriptionTCMActivityTest.
        PrescriptionTCMActivityTest.returnTo(screen, editIntent, edit)
        // The row shows the new dose, and the total becomes 37.50.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(listOf("5mg*28片    *3", "sig: 口服 每日一次 10mg", "参考合计：37.50元")))

        // a cleared form asks again for the usage
        screen.findViewById<RecyclerView>(R.id.medicineRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.modifySym).tap()
        val cleared = Opened.start(AppHost.nextStarted()!!)
        // 清空 clears the form, so even with a dose typed in, the usage check fires.
        Home.tap(cleared, "清空")
        cleared.findViewById<EditText>(R.id.medicineUseCount).setText("10mg")
        AppHost.click(cleared, R.id.confirmButton)
        assertEquals("请选择用法", AppHost.lastToast())
        assertTrue(!cleared.isFinishing)
    }

    @Test
    fun aMedicineFoundBySearchPassesTheAllergyCheckAndIsSentWithTheAllergies() {
        val screen = open(SignedIn.doctor(), "急性扁桃体炎")
        // Opens a fresh allergy screen on each call and returns it with its label views in layout
        // order.
        fun labels(): Pair<Activity, List<TextView>> {
            AppHost.click(screen, R.id.allergyLayout1)
            val allergy = Opened.start(AppHost.nextStarted()!!)
            AppHost.run(1000)
            val group = allergy.findViewById<ViewGroup>(R.id.labels)
            return allergy to (0 until group.childCount).map { group.getChildAt(it) as TextView }
        }
        val (allergy, shown) = labels()
        assertEquals(listOf("青霉素", "磺胺类", "头孢类"), shown.map { it.text.toString() })
        // Labels 1 and 2 are selected; label 0 is left unselected.
        shown[1].tap()
        shown[2].tap()
        AppHost.click(allergy, R.id.tv_save)
        // The summary shows the first chosen name and the count: 磺胺类 and 等2个.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(listOf("磺胺类", "等2个")))
        val (again, chosen) = labels()
        // Reopening restores the earlier choice: only labels 1 and 2 are selected.
        assertEquals(listOf(false, true, true), chosen.map { it.isSelected })
        AppHost.click(again, R.id.tv_save)

        AppHost.click(screen, R.id.addMedicineImage)
        val search = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val found = search.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until found.childCount).map { found.getChildAt(it) }.first { it.findViewById<TextView?>(R.id.name)?.text == "阿莫西林胶囊" }
            .findViewById<View>(R.id.add).tap()
        AppHost.run(1000)
        // Adding from the search closes it and opens the add screen.
        assertTrue(search.isFinishing)
        val addIntent = AppHost.nextStarted()!!
        val add = Opened.start(addIntent)
        AppHost.run(1000)
        // Confirmed with the add screen's defaults.
        AppHost.click(add, R.id.confirmButton)
        PrescriptionTCMActivityTest.returnTo(screen, addIntent, add)
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(listOf("阿莫西林胶囊", "sig: 口服 每日三次 0.5g", "参考合计：47.00元")))

        AppHost.click(screen, R.id.submitButton)
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        val sent = AppHost.server.records("prescription").last { it["patientId"]?.asString == "p1" }
        // The allergies are sent joined by a comma, in label order.
        assertEquals(listOf("急性扁桃体炎", "磺胺类,头孢类"), listOf("diagnose", "allergies").map { sent[it].asString })
        assertEquals("阿莫西林胶囊", sent["prescriptionInfoList"].asJsonArray[0].asJsonObject["genericName"].asString)
    }
}
