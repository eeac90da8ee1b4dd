/*
 * Opens the notice detail screen straight from a JSON notice, with no list in between, and checks
 * how a team invitation is answered. open() parses the JSON into NoticeAttachItem and hands it,
 * with a time, to the static start. It then builds the screen from the intent that start recorded.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.NoticeAttachItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeDetailActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private fun open(attach: String): android.app.Activity {
        NoticeDetailActivity.start(SignedIn.doctor(), JSON.parseObject(attach, NoticeAttachItem::class.java), "2024-03-01 09:00")
        return AppHost.start(AppHost.nextStarted()!!)
    }

    @Test
    fun aTeamInvitationIsAcceptedFromItsDetailAndAnAnsweredOneOnlyShowsItsAnswer() {
        val invite = open("""{"id":"n1","type":"1","title":"团队邀请","content":"李医生邀请您加入心内科团队"}""")
        // texts must hold "2024-03-01" as an element by itself, so only the date part of the
        // passed time is shown.
        assertTrue(AppHost.texts(invite).toString(), AppHost.texts(invite).containsAll(listOf("团队邀请", "2024-03-01", "李医生邀请您加入心内科团队")))
        AppHost.click(invite, R.id.agree)
        AppHost.run(500)
        assertEquals("已同意", AppHost.lastToast())
        // The toast and the finish come after the server's reply, so the pump before these asserts
        // is needed.
        assertTrue(invite.isFinishing)

        // With isAgree set to "1", the agree/reject layout is GONE and the text 已拒绝 shows in its
        // place.
        val answered = open("""{"id":"n1","type":"1","title":"团队邀请","content":"x","isAgree":"1"}""")
        assertEquals(View.GONE, answered.findViewById<View>(R.id.selectLayout).visibility)
        assertTrue(AppHost.texts(answered).toString(), AppHost.texts(answered).contains("已拒绝"))
    }
}
