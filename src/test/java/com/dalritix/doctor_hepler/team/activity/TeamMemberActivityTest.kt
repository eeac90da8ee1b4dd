package com.dalritix.doctor_hepler.team.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamMemberActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun aGroupOpensToItsMembersAndTheInviteCardCarriesTheDoctorsCode() {
        TeamMemberActivity.start(SignedIn.doctor("13800003901"))
        val members = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertEquals(listOf("随访组", "(1人)"), AppHost.texts(members.findViewById<View>(R.id.recyclerView)).take(2))
        members.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        AppHost.run(500)
        assertTrue(AppHost.texts(members.findViewById<View>(R.id.recyclerView)).containsAll(listOf("李护士", "主管护师", "【随访护士】")))

        all(members.window.decorView).last { it is ImageButton }.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.llInvalid).performClick()
        val invite = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertTrue(AppHost.texts(invite).containsAll(listOf("钱医生", "市三院", "您好，我是钱医生，邀请你加入我的患者管理团队，共同管理患者。请尽快扫码加入")))
        assertNotNull(invite.findViewById<ImageView>(R.id.qrCode).drawable)
    }
}
