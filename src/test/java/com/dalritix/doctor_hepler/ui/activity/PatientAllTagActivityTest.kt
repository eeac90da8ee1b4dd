package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatientAllTagActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun theTagsShowAndANewTagReachesTheServer() {
        AppHost.click(Home.open(), R.id.myPatientCl)
        val patients = Opened.start(AppHost.nextStarted()!!)
        Home.tap(patients, "标签")
        val tags = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(tags).containsAll(listOf("高血压", "(共2人)")))

        AppHost.click(tags, R.id.createTag)
        val create = Opened.start(AppHost.nextStarted()!!)
        AppHost.type(create, R.id.edit, " 糖尿病 ")
        AppHost.click(create, R.id.ok)
        AppHost.run(1000)
        assertEquals("创建成功", AppHost.lastToast())
        assertTrue(create.isFinishing)
        assertTrue(AppHost.server.records("patientTag").any { it["tagName"].asString == "糖尿病" && it["medicalId"].asString == "1001" })

        // the new tag, edited, is renamed in place: the tags, shown again, hold the new name once and not the old one
        PatientAllTagActivity.start(tags)
        Home.tap(Home.next(), "糖尿病")
        AppHost.click(Home.next(), R.id.edit)
        val edit = Home.next()
        AppHost.type(edit, R.id.edit, "糖尿病足")
        AppHost.click(edit, R.id.ok)
        AppHost.run(1000)
        assertEquals("修改成功", AppHost.lastToast())
        PatientAllTagActivity.start(tags)
        val again = Home.next()
        assertEquals(listOf("糖尿病足"), AppHost.texts(again).filter { it.startsWith("糖尿病") })
    }
}
