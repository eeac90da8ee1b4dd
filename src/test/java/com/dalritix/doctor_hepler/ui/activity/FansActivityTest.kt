package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.SignedIn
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
        FansActivity.start(SignedIn.doctor(), "1")
        val fans = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val texts = AppHost.texts(fans)
        assertTrue(texts.toString(), texts.containsAll(listOf("总计:1", "赵患者", "扫码")))
        assertFalse(texts.contains("钱患者"))
    }
}
