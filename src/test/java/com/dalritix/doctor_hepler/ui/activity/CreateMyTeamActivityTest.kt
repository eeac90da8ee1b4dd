/*
 * Drives the team-creation screen for the doctor signed in as 13800000004, against a backend
 * seeded from test-data.json. A team with only a description is refused with a toast and adds no
 * server record. Once a name is typed, the team is posted under the doctor's user id and the
 * screen finishes.
 */
package com.dalritix.doctor_hepler.ui.activity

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
class CreateMyTeamActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aNamedAndDescribedTeamIsCreatedOnTheServerUnderTheDoctorAndANamelessOneIsRefused() {
        CreateMyTeamActivity.start(SignedIn.doctor("13800000004"))
        val create = AppHost.start(AppHost.nextStarted()!!)
        assertTrue(AppHost.texts(create).contains("周医生"))
        val teams = AppHost.server.records("medicalTeam")
        // before is taken ahead of any click, so the refused click can be shown to have added no
        // team.
        val before = teams.size

        AppHost.type(create, R.id.teamDescEdit, "高血压随访")
        AppHost.click(create, R.id.confirmButton)
        assertEquals("团队名不可为空", AppHost.lastToast())
        assertEquals(before, teams.size)

        AppHost.type(create, R.id.teamNameEdit, "心内科团队")
        AppHost.click(create, R.id.confirmButton)
        AppHost.run(500)
        val made = teams.last()
        // m1004 is the userId the new team gets for the doctor shown as 周医生.
        assertEquals(listOf("心内科团队", "高血压随访", "m1004"), listOf("teamName", "description", "userId").map { made[it].asString })
        assertTrue(create.isFinishing)
    }
}
