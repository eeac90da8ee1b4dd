/*
 * Tests the team settings screen as opened for a team leader. It loads the team's name, leader and
 * two tags, and refuses a blank name with a toast. It then saves a new name, a second tag and the
 * show-members switch. The saved values are read from the server's medicalTeam record rather than
 * from the screen, and the screen must finish after the save.
 */
package com.dalritix.doctor_hepler.team.activity

import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamSettingActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theLeaderRenamesTheTeamPicksATagAndTheServerKeepsTheEdit() {
        // The last argument is true for the leader case. The 3901 passed here differs from the
        // medicalTeam id 3964 checked below.
        TeamSettingActivity.start(SignedIn.doctor("13800003901"), "3901", true)
        val setting = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertEquals("呼吸科团队", setting.findViewById<EditText>(R.id.teamNameEdit).text.toString())
        assertEquals("钱医生", setting.findViewById<TextView>(R.id.teamMasterName).text.toString())
        val tags = setting.findViewById<FlexboxLayout>(R.id.teamTagFlex)
        // The team starts with two tag views in the flex layout.
        assertEquals(2, tags.childCount)

        AppHost.type(setting, R.id.teamNameEdit, "  ")
        AppHost.click(setting, R.id.saveButton)
        assertEquals("团队名称不可为空", AppHost.lastToast())

        AppHost.type(setting, R.id.teamNameEdit, "呼吸与危重症团队")
        tags.getChildAt(1).tap()
        // After the second tag is tapped, the counter reads 2/3.
        assertEquals("2/3", setting.findViewById<TextView>(R.id.teamTagCount).text.toString())
        setting.findViewById<Switch>(R.id.switch1).isChecked = true
        AppHost.click(setting, R.id.saveButton)
        AppHost.run(500)
        val team = AppHost.server.records("medicalTeam").first { it["id"].asString == "3964" }
        // The switch, once turned on, is stored as the string 1 in isShowMember.
        assertEquals(listOf("呼吸与危重症团队", "1"), listOf(team["teamName"].asString, team["isShowMember"].asString))
        // teamTagList must hold both tags in order: the earlier one, then the one just tapped.
        assertEquals(listOf("慢病管理", "家庭医生"), team["teamTagList"].asJsonArray.map { it.asJsonObject["tagName"].asString })
        assertTrue(setting.isFinishing)
    }
}
