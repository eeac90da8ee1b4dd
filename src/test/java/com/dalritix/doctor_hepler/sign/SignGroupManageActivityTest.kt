package com.dalritix.doctor_hepler.sign

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.ui.activity.Opened
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignGroupManageActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aRenamedSignGroupIsSavedAndListedUnderItsNewName_anEmptyNameIsRefused_aNewGroupJoinsTheList() {
        SignGroupManageActivity.start(SignedIn.doctor("13800004053"))
        val manage = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        val list = manage.findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = (0 until list.adapter!!.itemCount).flatMap { AppHost.texts(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("随访二组"), names())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.edit).performClick()
        val edit = Opened.start(AppHost.nextStarted()!!)
        AppHost.type(edit, R.id.edit, "  ")
        AppHost.click(edit, R.id.ok)
        assertEquals("请输入分组名称", AppHost.lastToast())
        assertFalse(edit.isFinishing)

        AppHost.type(edit, R.id.edit, "复诊组")
        AppHost.click(edit, R.id.ok)
        AppHost.run(500)
        assertTrue(edit.isFinishing)
        assertEquals("复诊组", AppHost.server.records("contractedPatientGroup").first { it["id"].asString == "g4053" }["groupName"].asString)
        assertEquals(listOf("复诊组"), names())

        fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
            else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) } else null
        find(manage.window.decorView, "新增")!!.performClick()
        val create = Opened.start(AppHost.nextStarted()!!)
        AppHost.type(create, R.id.edit, "慢病组")
        AppHost.click(create, R.id.ok)
        AppHost.run(500)
        assertTrue(create.isFinishing)
        assertEquals(listOf("复诊组", "慢病组"), names())
    }

    @Test
    fun aSigningPushLeadsToTheGroupsAndThePatientsNewGroupIsSaved() {
        Home.open("13800002316")
        Home.pushTarget()
        Home.push("""{"pushType":"signSuccess","content":"韦患者已与您签约","btnType":"group","signTeamId":"st2316",
            "patientName":"韦患者","patientSex":"0","patientAge":"45"}""")
        Home.tap(Home.next(), "去分组")
        val groups = Home.next()
        assertTrue(AppHost.texts(groups).toString(), AppHost.texts(groups).containsAll(listOf("韦患者", "初诊组", "复诊组")))
        Home.tap(groups, "复诊组")
        Home.tap(groups, "保存")
        AppHost.run(500)
        assertEquals("分组修改成功", AppHost.lastToast())
        val change = AppHost.server.records("group").single { it["newGroupId"]?.asString == "g2316b" }
        assertEquals("[\"st2316\"]", change["signIds"].toString())
    }
}
