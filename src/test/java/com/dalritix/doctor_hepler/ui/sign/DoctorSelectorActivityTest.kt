package com.dalritix.doctor_hepler.ui.sign

import androidx.recyclerview.widget.RecyclerView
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
class DoctorSelectorActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aContractWithAChosenMemberAndPackageIsSentToTheServer() {
        DoctorSelectorActivity.start(SignedIn.doctor(), "p1", "e1", "c1")
        val members = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(members).contains("刘护士"))
        members.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        SignedIn.clickText(members, "下一步")

        val contract = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(contract).contains("高血压随访包"))
        SignedIn.clickText(contract, "发送")
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        val sent = AppHost.server.records("appUser").last()
        assertEquals(listOf("p1", "sp1", "1001"), listOf("signPatientId", "servicePackageId", "initiatorId").map { sent[it].asString })
        assertEquals("刘护士", sent["signTeamMembers"].asJsonArray[0].asJsonObject["name"].asString)
    }
}
