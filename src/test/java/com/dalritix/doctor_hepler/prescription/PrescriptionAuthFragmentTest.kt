/*
 * Exercises the prescription approval list and its details screen as a signed-in pharmacist sees
 * them: approving a pending prescription, rejecting one with a reason, and filtering by a picked
 * date. ReviewHost shows PrescriptionAuthFragment. Opening a row swaps in
 * PrescriptionAuthDetailsFragment on the same host, and a decision returns the host to the list,
 * whose tabs then show the decided prescription. Each test opens its host through Opened, and
 * leaveAll closes it afterwards.
 */
package com.dalritix.doctor_hepler.prescription

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.base.BaseFragmentActivity
import com.dalritix.doctor_hepler.tap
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
import java.text.SimpleDateFormat
import java.util.Date

/** Nothing in the app opens the review list yet (its tab host is missing): this plays the fragment host. */
class ReviewHost : BaseFragmentActivity() {
    /**
     * Fragments go into main_container; init starts the list fragment there as the host's first
     * content.
     */
    override fun getContextViewId() = R.id.main_container
    override fun getLayoutId() = 0
    override fun init(savedInstanceState: Bundle?) {
        startFragment(PrescriptionAuthFragment())
    }
}

/**
 * The tall screen lets the RecyclerViews lay out more rows. Only laid-out rows are children, and
 * the row lookups below search only those.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescriptionAuthFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    /** Opens the last pending prescription of 王患者 (the seed's own copies: the records tests keep rx1 pending). */
    private fun openDetails(): ReviewHost {
        SignedIn.doctor()
        val host = Opened.host(ReviewHost::class.java)
        AppHost.run(1000)
        val list = host.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // last takes the final row with this patient's name, since several rows can match. It
        // throws when none does.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.last { it.findViewById<TextView>(R.id.name).text == "患者姓名 王患者" }
        row.findViewById<View>(R.id.view).tap()
        AppHost.run(500)
        return host
    }

    @Test
    fun aPharmacistOpensAPendingPrescriptionAndApprovesIt() {
        val host = openDetails()
        val details = host.currentFragment!!
        assertTrue(details is PrescriptionAuthDetailsFragment)
        assertTrue(AppHost.texts(details.requireView()).toString(), AppHost.texts(details.requireView()).containsAll(listOf("患者姓名：王患者", "年龄：50  性别：女", "高血压", "青霉素", "氨氯地平片")))
        details.requireView().findViewById<View>(R.id.pass).tap()
        AppHost.run(1000)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(host.currentFragment is PrescriptionAuthFragment)
        // the approval reaches the prescription: the reviewer's approved tab lists it
        host.currentFragment!!.requireView().findViewById<View>(R.id.section3).tap()
        AppHost.run(1000)
        assertTrue(AppHost.texts(host).contains("患者姓名 王患者"))
    }

    @Test
    fun aRejectionNeedsAReason() {
        val host = openDetails()
        host.currentFragment!!.requireView().findViewById<View>(R.id.unPass).tap()
        AppHost.run(100)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty reason only shows a toast and leaves the dialog open.
        dialog.findViewById<View>(R.id.confirm).tap()
        AppHost.run(100)
        assertEquals("请输入驳回原因", AppHost.lastToast())
        assertTrue(dialog.isShowing)
        // The reason is typed with spaces around it. The rejected tab's log shows it later as
        // 超量开药, without those spaces.
        dialog.findViewById<EditText>(R.id.input).setText("  超量开药 ")
        dialog.findViewById<View>(R.id.confirm).tap()
        AppHost.run(1000)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(host.currentFragment is PrescriptionAuthFragment)
        // the rejection reaches the prescription and its reason: the reviewer's rejected tab lists it with that reason
        host.currentFragment!!.requireView().findViewById<View>(R.id.section2).tap()
        AppHost.run(1000)
        // single requires exactly one matching row in the rejected tab. That row's log button
        // opens the dialog with the reason.
        val list = host.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.name).text == "患者姓名 王患者" }
            .findViewById<View>(R.id.log).tap()
        AppHost.run(1000)
        assertEquals("超量开药", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.infoContent).text.toString())
    }

    @Test
    fun aDatePickedBeforeAnyRangeIsChosenShowsThatDay() {
        SignedIn.doctor()
        val host = Opened.host(ReviewHost::class.java)
        AppHost.run(1000)
        // the time field shows today; the picker opens on it, and the first of this month is picked
        Home.tap(host, SimpleDateFormat("yyyy-MM-dd").format(Date()))
        val picker = ShadowDialog.getLatestDialog()
        // The wheel opened on today, so picking day 1 makes the field the first of the current
        // month.
        picker.findViewById<WheelDatePicker>(R.id.datePickWheel).setSelectedDay(1)
        picker.findViewById<View>(R.id.datePickConfirm).tap()
        AppHost.run(500)
        assertTrue(host.currentFragment is PrescriptionAuthFragment)
        // In SimpleDateFormat the digits 01 are literal text, so this gives the current year and
        // month with day 01.
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).contains(SimpleDateFormat("yyyy-MM-01").format(Date())))
    }
}
