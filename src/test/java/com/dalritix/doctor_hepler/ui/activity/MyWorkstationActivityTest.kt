/*
 * Drives the workstation screen under Robolectric against a backend seeded from test-data.json. It
 * checks the task tab's two counters and the statistics screen that the received-task counter
 * opens. Each screen is built from the intent that AppHost.nextStarted captured from the step
 * before. AppHost.run is pumped between steps so server replies land before the views are read.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyWorkstationActivityTest {
    companion object {
        /**
         * Runs once per class, before any test.
         */
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theTaskTabCountsReceivedAndUnreceivedTasksAndOpensTheReceivedTaskStatistics() {
        MyWorkstationActivity.start(SignedIn.doctor("13800002601"))
        // Under Robolectric the static start only records an intent; the screen exists once
        // AppHost.start builds it from that intent.
        val station = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertEquals("5", station.findViewById<TextView>(R.id.medical_task_enable).text.toString())
        assertEquals("3", station.findViewById<TextView>(R.id.medical_task_unable).text.toString())

        AppHost.click(station, R.id.medical_task_enable_ll)
        val analyse = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertEquals("已领取任务", analyse.title.toString())
        assertTrue(AppHost.texts(analyse).toString(), AppHost.texts(analyse).containsAll(listOf("已领取任务配送量", "已领取任务配送时效")))
        // The pie's legend grid and the bar chart show the server's counts per task type and per month.
        val legend = analyse.findViewById<RecyclerView>(R.id.medicalList)
        // Each legend row's texts are flattened in row order, so the order is checked too: 3 and 2
        // of 5 tasks give 60% and 40%.
        assertEquals(listOf("问卷调研 3次 | 60%", "病例征集 2次 | 40%"), (0 until legend.childCount).flatMap { AppHost.texts(legend.getChildAt(it)) })
        val bars = analyse.findViewById<CombinedChart>(R.id.combinedChart).data.barData.dataSets[0].entries
        // Only the first bar data set is read; its y values, in entry order, must be 2 then 3.
        assertEquals(listOf(2f, 3f), bars.map { it.y })
    }
}
