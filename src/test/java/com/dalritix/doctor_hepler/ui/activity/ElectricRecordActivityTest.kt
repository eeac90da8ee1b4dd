package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.PatientInfo
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ElectricRecordActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theRecordHubShowsTheHeaderTheLatestConsultationAndTheTreatmentRecords() {
        val splash = SignedIn.doctor()
        ElectricRecordActivity.start(splash, Gson().fromJson(AppHost.server.records("patient").first { it["patientId"].asString == "p1" }, PatientInfo::class.java))
        val opened = Robolectric.buildActivity(ElectricRecordActivity::class.java, AppHost.nextStarted()!!).setup()
        val hub = opened.get()
        AppHost.run(1500)
        assertTrue(AppHost.texts(hub).toString(), AppHost.texts(hub).containsAll(listOf("李患者", "高血压组", "电子病历", "咨询记录", "视频咨询", "头痛三天", "治疗记录")))
        opened.pause().stop().destroy() // leaves the hub, which otherwise hears the next tests' record events
    }
}
