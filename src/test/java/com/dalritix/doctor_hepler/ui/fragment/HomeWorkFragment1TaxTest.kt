/*
 * Checks that tapping the tax calculator tile on a seeded doctor's workstation starts the web page
 * activity, and that the URL it opens comes from the backend data.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A tall screen, so that the workstation's tile grid gets laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HomeWorkFragment1TaxTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theTaxCalculatorTileOpensTheCalculatorPageTheServerNames() {
        Home.tap(Home.open("13800002601"), "个税计算器")
        // The !! fails the test at once if the tap started no screen.
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        assertEquals("https://tax.example/calculator", page.getStringExtra(AgentWebActivity.EXTRA_URL))
    }
}
