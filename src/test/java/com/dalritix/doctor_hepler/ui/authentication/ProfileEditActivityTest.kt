package com.dalritix.doctor_hepler.ui.authentication

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun anEditedIntroductionAndSpecialtyReachTheServerAndTheSavedDoctor() {
        val splash = SignedIn.doctor("13800000004")
        ProfileEditActivity.start(splash, true, User.getSelf().userMedicalInfo)
        val edit = AppHost.start(AppHost.nextStarted()!!)
        AppHost.type(edit, R.id.editIntro, "从医二十年 ")
        AppHost.type(edit, R.id.editSkill, "高血压")
        AppHost.click(edit, R.id.submit)
        AppHost.run(500)

        val sent = AppHost.server.records("user").single { it["id"].asString == "1004" }["userMedicalInfo"].asJsonObject
        assertEquals(listOf("m1004", "从医二十年", "高血压"), listOf("userMedicalId", "summary", "skilled").map { sent[it].asString })
        assertEquals("从医二十年", User.getSelf().userMedicalInfo.summary)
        assertEquals("高血压", User.getSelf().userMedicalInfo.skilled)
        assertTrue(edit.isFinishing)

        // the edit reaches the doctor's record: signed in again, the home screen has it
        Home.open("13800000004")
        assertEquals("从医二十年", User.getSelf().userMedicalInfo.summary)
    }
}
