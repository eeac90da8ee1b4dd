/*
 * Checks the workspace's team-management entry. Tapping it must start an intent that carries the
 * chat account and the team id. The started screen shows a guide overlay, and a tap hides it and
 * stores team_flag. The 团队设置 entry must then launch TeamSettingActivity.
 */
package com.dalritix.doctor_hepler.team

import android.view.View
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.team.activity.TeamSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamManagerActivity1Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theWorkspaceOpensTheDoctorsTeamBehindAOneTimeGuideWithItsSettingsAtHand() {
        Home.tap(Home.open(), "团队管理")
        val intent = AppHost.nextStarted()!!
        assertEquals(listOf("chat1", "t1"), listOf(intent.getStringExtra("account"), intent.getStringExtra("EXTRA_TEAM_ID")))
        val team = AppHost.start(intent)
        AppHost.run(300)
        val guide = team.findViewById<View>(R.id.flGuideContainer)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.tap()
        assertEquals(View.GONE, guide.visibility)
        assertEquals(View.VISIBLE, team.findViewById<View>(R.id.message_fragment_container).visibility)
        // Read with false as the default, so a missing key fails the check just as a stored false
        // would.
        assertTrue(Preferences.getInstance().getBoolean("team_flag", false))

        AppHost.texts(team).let { assertTrue(it.toString(), it.containsAll(listOf("团队成员", "团队设置"))) }
        val found = ArrayList<View>()
        team.window.decorView.findViewsWithText(found, "团队设置", View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches views whose text contains the query, ignoring case; the first
        // match is tapped.
        found.first().tap()
        assertEquals(TeamSettingActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
