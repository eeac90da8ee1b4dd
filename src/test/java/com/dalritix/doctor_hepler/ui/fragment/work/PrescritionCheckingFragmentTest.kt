/*
 * Drives the prescription status screen against the backend seeded from test-data.json, finding
 * list rows by the patient name they show. A doctor signs in and the screen is opened from the
 * splash. The first test recalls a prescription under review and resends it from the edit screen
 * without one medicine, then checks the stored record. The second test opens a rejected
 * prescription's reason and its edit intent, across recreations. The backend is started once for
 * the class, so the first test leaves rx1 changed for any test that runs after it.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.PreScriptionStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.dalritix.doctor_hepler.ui.activity.Opened
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A 2000dp-tall screen gives the list room to lay out every row, because rows() reads only the
 * RecyclerView's attached children and would miss a row scrolled out of view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescritionCheckingFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    private fun openRecords(): FragmentActivity {
        val splash = SignedIn.doctor()
        splash.startActivity(Intent(splash, PreScriptionStatusActivity::class.java))
        val records = Opened.start(AppHost.nextStarted()!!) as FragmentActivity
        AppHost.run(1000)
        return records
    }

    /** The rows of the shown list whose patient has the given name. */
    private fun rows(records: FragmentActivity, name: String): List<View> {
        val list = records.supportFragmentManager.findFragmentById(R.id.prescriptionContainer)!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerViewInPrescriptionStatus)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.userName).text == name }
    }

    private fun row(records: FragmentActivity, name: String): View = rows(records, name).first()

    /**
     * The dialog just shown is taken as the host's last child fragment.
     */
    private fun shownDialog(host: Fragment): View = host.childFragmentManager.fragments.last().requireView()

    @Test
    fun aPrescriptionUnderReviewIsRecalledAndResentWithoutOneMedicine() {
        val records = openRecords()
        // The backend recalls only a prescription in status "2" and then blanks its status, so the
        // reloaded list no longer holds this patient; any other status is answered with a failure
        // instead.
        row(records, "王患者").findViewById<View>(R.id.recallSym).tap()
        AppHost.run(1000)
        val fragment = records.supportFragmentManager.findFragmentById(R.id.prescriptionContainer)!!
        assertEquals("撤回成功", shownDialog(fragment).findViewById<TextView>(R.id.tittle).text)
        // taken back, it is under review no more: the reloaded 审核中 list leaves it out
        assertTrue(rows(records, "王患者").isEmpty())
        shownDialog(fragment).findViewById<View>(R.id.reSubmit).tap()
        // a rotation keeps the page and its medicines, and the screen sends from that page
        val edit = Opened.recreate(Opened.start(AppHost.nextStarted()!!)) as FragmentActivity
        AppHost.run(500)
        assertTrue(AppHost.texts(edit).toString(), AppHost.texts(edit).containsAll(listOf("王患者", "高血压", "青霉素", "氨氯地平片", "阿司匹林肠溶片")))

        val medicines = edit.findViewById<RecyclerView>(R.id.openMedicineOrderRecyclerView)
        // Before the removal the page lists two medicines; long-tapping the one at adapter
        // position 1 and confirming leaves 氨氯地平片 alone, which the 共1种药 count and the stored
        // genericName list below both check.
        medicines.findViewHolderForAdapterPosition(1)!!.itemView.longTap()
        AppHost.run(300)
        val page = edit.supportFragmentManager.fragments.first { it.isVisible && it.childFragmentManager.fragments.isNotEmpty() }
        shownDialog(page).findViewById<View>(R.id.confirmButton).tap()
        assertTrue(AppHost.texts(edit).toString(), AppHost.texts(edit).contains("共1种药"))
        AppHost.click(edit, R.id.submitButton)
        AppHost.run(1000)
        assertEquals("修改成功", AppHost.lastToast())
        val rx1 = AppHost.server.records("prescription").first { it["id"].asString == "rx1" }
        assertEquals(listOf("氨氯地平片"), rx1["prescriptionInfoList"].asJsonArray.map { it.asJsonObject["genericName"].asString })
        assertTrue(edit.isFinishing)
        // resent, it is under review again
        assertEquals(1, rows(openRecords(), "王患者").size)
    }

    @Test
    fun aRejectedPrescriptionShowsTheReviewersReasonAlsoAfterARotation() {
        // rotated while the date picker shows: the recreated picker only closes
        val records = Opened.recreate(openRecords().also { it.findViewById<View>(R.id.showTimeInCheck).tap() }) as FragmentActivity
        AppHost.run(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.datePickConfirm).tap()
        records.findViewById<View>(R.id.unPassLayout).tap()
        AppHost.run(1000)
        row(records, "赵患者").findViewById<View>(R.id.funInCheck).tap()
        AppHost.run(1000)
        val fragment = records.supportFragmentManager.findFragmentById(R.id.prescriptionContainer)!!
        assertEquals("剂量超出说明书范围", shownDialog(fragment).findViewById<TextView>(R.id.reasonText).text)
        shownDialog(fragment).findViewById<View>(R.id.modifyText).tap()
        val intent = AppHost.nextStarted()!!
        // Tapping modifyText starts the edit screen in modify mode, carrying the prescription as a
        // JSON string whose prescriptionId is rx2.
        assertEquals(true, intent.getBooleanExtra("is_modify", false))
        assertTrue(intent.getStringExtra("patientInfoString")!!.contains("\"prescriptionId\":\"rx2\""))
        row(records, "赵患者").findViewById<View>(R.id.funInCheck).tap()
        AppHost.run(1000)
        val rotated = Opened.recreate(records) as FragmentActivity
        AppHost.run(1000)
        rotated.findViewById<View>(R.id.unPassLayout).tap()
        AppHost.run(1000)
        // No assertion follows: the test passes as long as opening the reason again on the
        // recreated screen throws nothing.
        row(rotated, "赵患者").findViewById<View>(R.id.funInCheck).tap()
    }
}
