/*
 * Exercises the patient record hub in three flows against the seeded backend. The first opens it
 * directly for patient p1 and checks the header, latest consultation and treatment-record texts.
 * The second edits a patient's health info reached from 我的患者 and checks that each history lands in
 * its own server field. The third opens a team-signed patient's hub from 签约患者 and checks that 问诊
 * opens his sign team's IM chat. The first test builds its hub with Robolectric's controller and
 * tears it down itself; the others open screens through Opened, which leave() then leaves after
 * each test.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout
import com.google.gson.Gson
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
        // The hub gets the seeded p1 record, turned into a PatientInfo by Gson, so it shows that
        // patient.
        ElectricRecordActivity.start(splash, Gson().fromJson(AppHost.server.records("patient").first { it["patientId"].asString == "p1" }, PatientInfo::class.java))
        // Built through the controller rather than Opened, so this test must pause, stop and
        // destroy it itself.
        val opened = Robolectric.buildActivity(ElectricRecordActivity::class.java, AppHost.nextStarted()!!).setup()
        val hub = opened.get()
        AppHost.run(1500)
        assertTrue(AppHost.texts(hub).toString(), AppHost.texts(hub).containsAll(listOf("李患者", "高血压组", "电子病历", "咨询记录", "视频咨询", "头痛三天", "治疗记录")))
        opened.pause().stop().destroy() // leaves the hub, which otherwise hears the next tests' record events
    }

    /**
     * Runs after each test to leave the screens opened through Opened; the first test's hub is not
     * among them.
     */
    @After fun leave() = Opened.leaveAll()

    @Test
    fun theHealthInfoEditedFromMyPatientsIsSavedWithEachHistoryInItsOwnField() {
        AppHost.click(Home.open("13800003316"), R.id.myPatientCl)
        val patients = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val list = patients.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "韩患者" in AppHost.texts(it) }
            .findViewById<View>(R.id.layoutInfoView).tap()
        val hub = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1500)
        AppHost.click(hub, R.id.ll_h_m)
        val health = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        // Flattens the view tree depth-first with each parent before its children, so last { it is
        // ImageButton } picks the final ImageButton in that order, whose tap opens the edit form.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        all(health.window.decorView).last { it is ImageButton }.tap()
        val edit = Opened.start(AppHost.nextStarted()!!)
        edit.findViewById<IEditTextLayout>(R.id.edit_2).setText("高血压十年")
        edit.findViewById<IEditTextLayout>(R.id.edit_3).setText("父亲糖尿病")
        Home.tap(edit, "保存")
        AppHost.run(500)
        // edit_2 and edit_3 land in pastHistory and familyHistory respectively, while the seeded
        // personalHistory 不吸烟 stays as it was.
        val saved = AppHost.server.records("patientEmr").single { it["id"].asString == "e3316" }
        assertEquals(listOf("不吸烟", "高血压十年", "父亲糖尿病"), listOf("personalHistory", "pastHistory", "familyHistory").map { saved[it].asString })
        assertTrue(edit.isFinishing)
        // Reopening the health screen from the hub, which is still open, shows both saved
        // histories read back.
        AppHost.click(hub, R.id.ll_h_m)
        assertTrue(AppHost.texts(Home.next()).containsAll(listOf("高血压十年", "父亲糖尿病")))
    }

    @Test
    fun aTeamSignedPatientsHubOpensTheChatOfHisSignTeam() {
        // 签约患者 -> the team-signed patient -> his record hub -> 问诊: the IM team of his sign team, not another's
        AppHost.click(Home.open("13800008701"), R.id.mySignedCl)
        val signed = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(1000) }
        val groups = signed.findViewById<ExpandableListView>(R.id.expandableListView)
        // The first click expands group 0 so that its children get flat positions; the second
        // clicks child 0 of that group, the team-signed patient.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0)
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0)
        val hub = Opened.start(AppHost.nextStarted()!!).also { AppHost.run(1500) }
        Home.tap(hub, "问诊")
        AppHost.run(500)
        val chat = Opened.start(AppHost.nextStarted()!!)
        assertTrue(chat is TeamMessageActivity)
        // The chat's account extra must be tm8701, the IM team of this patient's sign team, not
        // some other team.
        assertEquals("tm8701", chat.intent.getStringExtra("account"))
    }
}
