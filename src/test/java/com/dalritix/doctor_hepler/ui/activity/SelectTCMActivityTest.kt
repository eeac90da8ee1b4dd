/*
 * Tests the herb picker that the TCM screen's add button opens. An out-of-stock herb is refused on
 * confirm, and so is a template herb with no dose. After the selection is cleared, a priced herb
 * finishes the picker, and its result shows on the TCM screen once handed back. pick types a name,
 * waits for suggestions and taps the exactly matching row.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SelectTCMActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    /**
     * Waits 1000 ms after typing so the suggestions fill keyboardTipList; it taps the first
     * laid-out row whose masterName equals the herb, and first throws if no row matches.
     */
    private fun pick(picker: Activity, herb: String) {
        picker.findViewById<EditText>(R.id.drugNameEdit).setText(herb)
        AppHost.run(1000)
        val found = picker.findViewById<RecyclerView>(R.id.keyboardTipList)
        (0 until found.childCount).map { found.getChildAt(it) }.first { it.findViewById<TextView>(R.id.masterName).text == herb }.tap()
        AppHost.run(1000)
    }

    @Test
    fun theHerbPickerRefusesAnHerbOutOfStockOrWithoutADoseAndReturnsThePricedOnes() {
        // Opens the western screen directly for the default signed-in doctor, rather than walking
        // to it.
        val western = PrescriptionInWorkActivity1Test.open(SignedIn.doctor())
        // the first visit's guide to the TCM entrance lies over the screen until it is skipped
        SignedIn.clickText(western, "跳过")
        SignedIn.clickText(western, "开中药")
        val tcmIntent = AppHost.nextStarted()!!
        val tcm = Opened.start(tcmIntent)
        AppHost.run(1000)
        AppHost.click(tcm, R.id.addButton)
        val pickerIntent = AppHost.nextStarted()!!
        val picker = Opened.start(pickerIntent)
        AppHost.run(500)

        pick(picker, "当归")
        SignedIn.clickText(picker, "确认")
        // The toast names the refused herb before the reason.
        assertEquals("当归 缺少库存", AppHost.lastToast())
        // a template whose herb has no dose replaces the selection; the herb counts 0 g and is refused for it
        PrescriptionTCMActivityTest.loadTemplate(picker, 1)
        // The picker's totals use the full-width ￥ sign, unlike the TCM screen's ¥ checked in
        // PrescriptionTCMActivityTest.
        assertTrue(AppHost.texts(picker).toString(), AppHost.texts(picker).containsAll(listOf("共1味，0.00g，￥0.00", "甘草")))
        SignedIn.clickText(picker, "确认")
        assertEquals("甘草 剂量需大于0", AppHost.lastToast())
        AppHost.click(picker, R.id.cleanDrug)
        // cleanDrug asks first, and confirmTv in the latest dialog clears the selection before the
        // next herb is picked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTv).tap()
        AppHost.run(300)

        pick(picker, "黄芪")
        SignedIn.clickText(picker, "确认")
        // A selection that passes every check makes the picker finish itself on confirm.
        assertTrue(picker.isFinishing)
        PrescriptionTCMActivityTest.returnTo(tcm, pickerIntent, picker)
        // Once the result is handed back, the TCM screen shows 1 herb of 1.00g at ￥0.30 and offers
        // to edit the herbs.
        assertTrue(AppHost.texts(tcm).toString(), AppHost.texts(tcm).containsAll(listOf("共1味，1.00g，￥0.30", "黄芪", "编辑药材")))
    }
}
