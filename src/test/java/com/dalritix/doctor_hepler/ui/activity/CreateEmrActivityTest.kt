package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateEmrActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aProgressNoteNeedsItsHistoryAndIsSavedWithTheRecordsDoctor() {
        val head = Gson().fromJson(AppHost.server.records("patientEmrHead").first(), PatientBaseInfoModel::class.java)
        CreateEmrActivity.start(SignedIn.doctor(), head, 0)
        val emr = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        SignedIn.clickText(emr, "保存")
        assertEquals("现病史不能为空", AppHost.lastToast())

        emr.findViewById<IEditTextLayout>(R.id.edit_1).setText("头痛三天")
        SignedIn.clickText(emr, "保存")
        AppHost.run(1000)
        assertTrue(emr.isFinishing)
        val saved = AppHost.server.records("patientEmrProgress").last()
        assertEquals(listOf("头痛三天", "张医生", "c1"), listOf("chiefComplaint", "doctorUserName", "patientIdcardId").map { saved[it].asString })
        AppHost.server.records("patientEmrProgress").remove(saved) // the record hub's test reads this store as seeded
    }
}
