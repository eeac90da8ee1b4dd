package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InHospListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theDoctorsInpatientsOfTheHospitalShow() {
        val splash = SignedIn.doctor()
        val list = AppHost.start(Intent(splash, InHospListActivity::class.java))
        AppHost.run(1000)
        val texts = AppHost.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("周住院", "呼吸科")))
    }
}
