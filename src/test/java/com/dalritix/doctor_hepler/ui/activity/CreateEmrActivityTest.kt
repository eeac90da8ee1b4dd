package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
// the window is as high as the phone the tap check lays out (1920 px), so the record hub scrolls as it does there
@Config(qualifiers = "h1920dp")
class CreateEmrActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aProgressNoteNeedsItsHistoryIsSavedWithTheRecordsDoctorAndJoinsTheHubsTreatmentRecords() {
        // 我的患者 -> the patient's record hub -> 新增病程
        val home = Home.open()
        AppHost.click(home, R.id.myPatientCl)
        val patients = Home.next()
        patients.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layoutInfoView).tap()
        val hub = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(1500) }
        val records = hub.findViewById<RecyclerView>(R.id.recyclerView)
        fun histories() = (0 until records.childCount).mapNotNull { records.getChildAt(it).findViewById<View>(R.id.more) }
        val before = histories().size
        AppHost.click(hub, R.id.createEmr)
        val emr = Home.next()
        SignedIn.clickText(emr, "保存")
        assertEquals("现病史不能为空", AppHost.lastToast())

        // 本次诊断 lists the doctor's saved diagnoses (not his 主诉 words): a saved one comes back, a dropped one goes
        fun diagnosis() = emr.findViewById<View>(R.id.edit_2).tap().let { Home.next() }
        val words = diagnosis()
        assertTrue(AppHost.texts(words).none { it == "反复咳嗽" })
        words.findViewById<IEditTextLayout>(R.id.edit).setText("原发性高血压")
        SignedIn.clickText(words, "保存")
        val again = diagnosis()
        fun word() = again.findViewById<ViewGroup>(R.id.flex_layout).let { f -> (0 until f.childCount).map { f.getChildAt(it) } }.single { "原发性高血压" in AppHost.texts(it) }
        word()
        AppHost.click(again, R.id.clear)
        word().findViewById<View>(R.id.more).tap()
        Home.tap(again, "确定")
        assertTrue(AppHost.texts(diagnosis()).none { it == "原发性高血压" })

        // a temperature picked without a blood pressure (kept as ",") comes back when the note is edited
        emr.findViewById<View>(R.id.temperature).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
        val temperature = emr.findViewById<TextView>(R.id.temperature).text.toString()
        emr.findViewById<IEditTextLayout>(R.id.edit_1).setText("夜间头痛三天")
        SignedIn.clickText(emr, "保存")
        AppHost.run(1000)
        assertTrue(emr.isFinishing)
        val saved = AppHost.server.records("patientEmrProgress").last()
        assertEquals(listOf("夜间头痛三天", "张医生", "c1"), listOf("chiefComplaint", "doctorUserName", "patientIdcardId").map { saved[it].asString })

        // the hub re-reads its history: the note's text under its kind, and its doctor may edit it
        AppHost.run(1500)
        assertEquals(before + 1, histories().size)
        fun note(text: String) = (0 until records.childCount).map { records.getChildAt(it) }.single { it.findViewById<View>(R.id.more) != null && text in AppHost.texts(it) }
        assertTrue(AppHost.texts(note("夜间头痛三天")).contains("现病史:"))
        // the note, the newest, ends the list: the doctor scrolls down to it
        records.scrollToPosition(records.adapter!!.itemCount - 1)
        AppHost.run(300)
        note("夜间头痛三天").findViewById<View>(R.id.edit).tap()
        val edit = Home.next()
        assertEquals("夜间头痛三天", edit.findViewById<IEditTextLayout>(R.id.edit_1).getText())
        assertEquals(temperature, edit.findViewById<TextView>(R.id.temperature).text.toString())
        edit.findViewById<IEditTextLayout>(R.id.edit_1).setText("头痛已缓解")
        SignedIn.clickText(edit, "保存")
        AppHost.run(2500)
        assertEquals(before + 1, histories().size)
        note("头痛已缓解")
    }
}
