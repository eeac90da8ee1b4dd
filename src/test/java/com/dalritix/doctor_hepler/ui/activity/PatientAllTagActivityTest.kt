package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PatientAllTagActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun theTagsShowAndANewTagKeepsItsMembers() {
        AppHost.click(Home.open("13800008101"), R.id.myPatientCl)
        val patients = Opened.start(AppHost.nextStarted()!!)
        Home.tap(patients, "标签")
        val tags = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(tags).containsAll(listOf("冠心病", "(共1人)")))

        AppHost.click(tags, R.id.createTag)
        val create = Opened.start(AppHost.nextStarted()!!)
        AppHost.type(create, R.id.edit, " 糖尿病 ")
        AppHost.click(create, R.id.ok)
        AppHost.run(1000)
        assertEquals("创建成功", AppHost.lastToast())
        assertTrue(create.isFinishing)
        assertTrue(AppHost.server.records("patientTag").any { it["tagName"].asString == "糖尿病" && it["medicalId"].asString == "8101" })
        // picked on the patients screen, it lists the patients it may hold; a change of the tags brings back 全部 and all of them
        Home.tap(patients, "糖尿病(0)")
        assertFalse(AppHost.texts(patients).contains("葛患者"))

        // the new tag, edited, is renamed in place: the tags, shown again, hold the new name once and not the old one
        PatientAllTagActivity.start(tags)
        Home.tap(Home.next(), "糖尿病")
        AppHost.click(Home.next(), R.id.edit)
        val edit = Home.next()
        AppHost.type(edit, R.id.edit, "糖尿病足")
        AppHost.click(edit, R.id.ok)
        AppHost.run(1000)
        assertEquals("修改成功", AppHost.lastToast())
        assertTrue(AppHost.texts(patients).toString(), AppHost.texts(patients).containsAll(listOf("葛患者", "蒋患者")))
        PatientAllTagActivity.start(tags)
        val again = Home.next()
        assertEquals(listOf("糖尿病足"), AppHost.texts(again).filter { it.startsWith("糖尿病") })

        // 蒋患者, added from the tag's side, shows in its member list; removed, he leaves it
        Home.tap(again, "糖尿病足")
        val members = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        AppHost.click(members, R.id.add)
        val add = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        Home.tap(add, "蒋患者")
        AppHost.click(add, R.id.ok)
        AppHost.run(1000)
        assertEquals("添加成功", AppHost.lastToast())
        assertTrue(AppHost.texts(members).toString(), AppHost.texts(members).containsAll(listOf("蒋患者", "标签成员  (共1人)")))
        assertFalse(AppHost.texts(members).contains("葛患者"))
        row(members, "蒋患者").findViewById<View>(R.id.deleteTv).tap()
        AppHost.run(1000)
        assertEquals("移除标签成功", AppHost.lastToast())
        assertFalse(AppHost.texts(members).contains("蒋患者"))

        // from his own row on the patients screen he is given the tag: his row, its count and its member list show it
        row(patients, "蒋患者").findViewById<View>(R.id.addTagTv).tap()
        val own = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        Home.tap(own, "糖尿病足（0）")
        AppHost.click(own, R.id.okButton)
        AppHost.run(1000)
        assertTrue(own.isFinishing)
        assertTrue(AppHost.texts(row(patients, "蒋患者")).toString(), AppHost.texts(row(patients, "蒋患者")).contains("糖尿病足"))
        assertTrue(AppHost.texts(patients).toString(), AppHost.texts(patients).contains("糖尿病足(1)"))
        PatientAllTagActivity.start(tags)
        Home.tap(Home.next(), "糖尿病足")
        assertTrue(AppHost.texts(Home.next()).contains("蒋患者"))

        // each tag deleted from its edit screen leaves the tags screen when it shows again, the last one too
        val all = Robolectric.buildActivity(PatientAllTagActivity::class.java).setup()
        AppHost.run(1000)
        for (name in listOf("冠心病", "糖尿病足")) {
            Home.tap(all.get(), name)
            AppHost.click(Home.next(), R.id.edit)
            val edit = Home.next()
            Home.tap(edit, "删除")
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).tap()
            AppHost.run(1000)
            assertEquals("删除成功", AppHost.lastToast())
            all.pause().resume()
            AppHost.run(1000)
            assertFalse(AppHost.texts(all.get()).toString(), AppHost.texts(all.get()).contains(name))
        }
    }

    private fun row(screen: android.app.Activity, name: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.texts(it).contains(name) }
    }
}
