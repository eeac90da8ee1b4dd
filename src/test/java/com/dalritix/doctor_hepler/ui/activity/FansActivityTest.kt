/*
 * Opens the fans screen from its home tile and, after loading, checks that it shows the total
 * 总计:1, the fan 赵患者 and the 扫码 entry, while 钱患者 from the seeded data is left out.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FansActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theFansScreenShowsTheTotalAndTheDoctorsOwnFans() {
        AppHost.click(Home.open(), R.id.fansCl)
        val fans = Home.next()
        AppHost.run(1000)
        val texts = AppHost.texts(fans)
        assertTrue(texts.toString(), texts.containsAll(listOf("总计:1", "赵患者", "扫码")))
        assertFalse(texts.contains("钱患者"))
    }
}
