/*
 * Walks the 我的 tab for doctor 13800001515 and checks where each item leads. Ten items and the
 * settings icon open the Flutter activity on a named route. Other items open native screens, or
 * web activities whose URL starts with an Api constant, and two items only show 功能未开放.
 * Opened.start brings each started intent up as an activity, and Opened.leaveAll runs after every
 * test. A second test checks that a task needing a newer app shows an update prompt instead of
 * opening, and that closing the prompt opens nothing.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.dalritix.doctor_hepler.ui.activity.ServerPackageSettingActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.activity.TreatmentTemplateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The 我的 tab: each of its items opens its screen or its Flutter page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeMineFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * JUnit runs this after each test, even one that failed, so Opened.leaveAll() is reached
     * however the test ends.
     */
    @After fun leave() = Opened.leaveAll()

    @Test
    fun eachItemOfTheMineTabOpensItsScreenOrFlutterPage() {
        val mine = Home.tab(R.id.tabMine, "13800001515")
        // Both permission sets are granted before any tap, because the test never answers a
        // permission request.
        shadowOf(mine.application).grantPermissions(*Permissions.MAIN_PERMISSIONS, *Permissions.VIDEO_PERMISSIONS)
        // open() taps the item by its text and starts the intent it produced; if nothing was
        // started, it fails with the item's text rather than a bare null error.
        fun open(text: String) = Home.tap(mine, text).let { Opened.start(AppHost.nextStarted() ?: throw AssertionError("$text opened nothing")) }
        fun route(text: String) = (open(text) as LYFlutterActivity).intent.getStringExtra("route")

        // The routes match the item texts below by index, for example 秦医生 opens /mine/myInfoMain
        // and 学习记录 opens /mine/studyRecord.
        assertEquals(listOf("/mine/myInfoMain", "/mine/signHistory", "/mine/prescriptionRecord", "/mine/walletSecurityVerificationPage",
            "/mine/myGift", "/mine/consultationRecord", "/mine/myDoctorService", "/setting/about", "/mine/myProjectOutcome", "/mine/studyRecord"),
            listOf("秦医生", "签约记录", "开单记录", "我的钱包", "我的礼物", "咨询记录", "医生服务", "关于", "项目成果", "学习记录").map { route(it) })
        AppHost.click(mine, R.id.settingIv)
        assertEquals("/setting/settingMain", Opened.start(AppHost.nextStarted()!!).intent.getStringExtra("route"))

        assertEquals(TreatmentTemplateActivity::class.java, open("模板设置").javaClass)
        assertEquals(ServerPackageSettingActivity::class.java, open("咨询设置").javaClass)
        assertTrue(open("普通直播").intent.getStringExtra(AgentWebActivity.EXTRA_URL)!!.startsWith(Api.MY_LIVE))
        assertTrue(open("互动直播").intent.getStringExtra(AgentWebActivity.EXTRA_URL)!!.startsWith(Api.INTERACT_LIVE))
        val task = open("直播任务")
        assertEquals(TaskWebActivity::class.java, task.javaClass)
        assertTrue(task.intent.getStringExtra("url")!!.startsWith(Api.MY_TASK_LIVE))
        assertEquals(TaskWebActivity::class.java, open("融合计划").javaClass)
        // These two items start nothing, so each tap is checked only by its toast.
        listOf("用药设置", "签约设置").forEach { Home.tap(mine, it); assertEquals("功能未开放", AppHost.lastToast()) }
    }

    @Test
    fun aTaskNeedingANewerAppOffersTheUpdateInsteadOfOpening() {
        val mine = Home.tab(R.id.tabMine, "13800001515")
        shadowOf(mine.application).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        // The minimum versions load on first use; the second tap meets them.
        repeat(2) { Home.tap(mine, "其他任务"); AppHost.run(500); while (AppHost.nextStarted(100) != null) Unit }
        // Each of the two rounds taps, waits 500 ms, then takes started intents, 100 ms apiece,
        // until none is left. After the second round the prompt must name the new version and the
        // task's need for it.
        assertTrue(AppHost.texts(mine).containsAll(listOf("9.9.9版本全新上线", "其他任务需新版本")))
        Home.tap(mine, "关闭")
        // Closing the prompt must start nothing within 500 ms, so the task itself never opens.
        assertNull(AppHost.nextStarted(500))
    }
}
