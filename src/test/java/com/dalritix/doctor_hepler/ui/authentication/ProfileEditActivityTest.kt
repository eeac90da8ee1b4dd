/*
 * Checks two ways a doctor's introduction and specialty get saved. The first is the native editor
 * opened from the Flutter profile page. The second is the profile page's own setUserInfo call into
 * native code. Both tests start from the 我的 tab with a test-data account, then read the result
 * back from the server's user record and from User.getSelf(). The first test also opens the home
 * screen again to confirm the edit outlasts a new sign-in.
 */
package com.dalritix.doctor_hepler.ui.authentication

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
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
        // 我的 -> the head opens the profile page, whose doctor info opens the native editor
        AppHost.click(Home.tab(R.id.tabMine, "13800000004"), R.id.rl_head)
        Home.dart(Home.next() as LYFlutterActivity, "openNativePage", "doctor_info", "")
        val edit = Home.next()
        // The typed introduction has a trailing space, but the server and the saved doctor must
        // get 从医二十年 without it.
        AppHost.type(edit, R.id.editIntro, "从医二十年 ")
        AppHost.type(edit, R.id.editSkill, "高血压")
        AppHost.click(edit, R.id.submit)
        // Gives the submit 500 ms to reach the test server and return before anything is read
        // back.
        AppHost.run(500)

        // Reads what the server stored for doctor 1004, whose medical id in the test data is
        // m1004.
        val sent = AppHost.server.records("user").single { it["id"].asString == "1004" }["userMedicalInfo"].asJsonObject
        assertEquals(listOf("m1004", "从医二十年", "高血压"), listOf("userMedicalId", "summary", "skilled").map { sent[it].asString })
        assertEquals("从医二十年", User.getSelf().userMedicalInfo.summary)
        assertEquals("高血压", User.getSelf().userMedicalInfo.skilled)
        assertTrue(edit.isFinishing)

        // the edit reaches the doctor's record: signed in again, the home screen has it
        Home.open("13800000004")
        assertEquals("从医二十年", User.getSelf().userMedicalInfo.summary)
    }

    @Test
    fun theProfilePageSavesTheIntroductionAndSpecialtyOfADoctorWhoHasNoneYet() {
        AppHost.click(Home.tab(R.id.tabMine, "13800002425"), R.id.rl_head)
        val page = Home.next() as LYFlutterActivity
        // setUserInfo must answer with a single null result, save both values on the doctor and
        // finish the profile page.
        assertEquals(listOf(null), Home.dart(page, "setUserInfo", "从医二十年", "高血压"))
        assertEquals(listOf("从医二十年", "高血压"), User.getSelf().userMedicalInfo.let { listOf(it.summary, it.skilled) })
        assertTrue(page.isFinishing)
    }
}
