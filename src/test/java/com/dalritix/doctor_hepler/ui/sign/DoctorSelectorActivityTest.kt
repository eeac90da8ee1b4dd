/*
 * Walks a doctor from a patient's record through choosing a team member and a service package to
 * sending a family-doctor contract. It then checks the record the backend stored under "appUser"
 * and that the record screen refuses a second contract.
 */
package com.dalritix.doctor_hepler.ui.sign

import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.dalritix.doctor_hepler.ui.activity.patientRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DoctorSelectorActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aContractWithAChosenMemberAndPackageIsSentToTheServer() {
        AppHost.click(patientRecord("13800007201", "甘患者"), R.id.ll_qy)
        val members = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(members).contains("刘护士"))
        members.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        SignedIn.clickText(members, "下一步")

        val contract = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(contract).contains("家庭医生包"))
        SignedIn.clickText(contract, "发送")
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        // The backend files appUser/create under the path's folder, so the newest appUser record
        // is the contract just sent, with a fresh id and the sent fields as they were.
        val sent = AppHost.server.records("appUser").last()
        assertEquals(listOf("p7201", "sp7201", "7201"), listOf("signPatientId", "servicePackageId", "initiatorId").map { sent[it].asString })
        assertEquals("刘护士", sent["signTeamMembers"].asJsonArray[0].asJsonObject["name"].asString)

        // the patient's hub, opened again, refuses a second contract while this one waits for his payment
        AppHost.click(patientRecord("13800007201", "甘患者"), R.id.ll_qy)
        // Sending also set the patient's record head to signStatus "toPay", which this toast
        // reflects, and no screen is started while the test waits.
        assertEquals("您已发起过签约，等待患者支付中", AppHost.lastToast())
        assertEquals(null, AppHost.nextStarted(500))
    }
}
