/*
 * Checks the task entry points for doctor 13800002601. The 待领取 card counts the tasks to receive
 * and opens the medical project page only after the agreement is accepted. The 我的 tab's
 * questionnaire task opens the questionnaire page the server configures. The task card's data link
 * opens the Flutter workstation statistics route.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.Manifest
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeWorkFragment1TaskTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theToReceiveCardCountsTasksAndOpensTheProjectPageForTheFirstTypeWithTasksOnceTheDoctorAgrees() {
        val host = Home.open("13800002601")
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).contains("2个待领取"))
        // The expected page URL names medical_survey, the first task type with tasks, and carries
        // the doctor's id as executorId and executorName in percent-encoded form.
        val url = "https://mall.medapp.example/activity/#/pages/medical-project/index?executorId=2601&executorName=%E5%90%B4%E5%8C%BB%E7%94%9F&taskType=medical_survey"

        // not yet agreed: the agreement comes first, and agreeing opens the page
        AppHost.click(host, R.id.clUnGet)
        // Before the doctor agrees, the tap must start nothing within 1000 ms, because the
        // agreement is shown instead.
        assertNull(AppHost.nextStarted(1000))
        Home.tap(host, "同意")
        // After agreeing, the page opens in AgentWebActivity under EXTRA_URL, while a later open
        // uses TaskWebActivity under url.
        val agreed = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, agreed.component?.className)
        assertEquals(url, agreed.getStringExtra(AgentWebActivity.EXTRA_URL))
        // Takes every other started intent, 500 ms apiece, so the next nextStarted() returns the
        // second tap's page.
        while (AppHost.nextStarted(500) != null) Unit

        // agreed: the next open (past the 2 s in which the jump drops taps, by the wall clock) goes straight to the page
        Thread.sleep(2000)
        AppHost.click(host, R.id.clUnGet)
        val page = AppHost.nextStarted()!!
        assertEquals(TaskWebActivity::class.java.name, page.component?.className)
        assertEquals(url, page.getStringExtra("url"))
    }

    @Test
    fun theMineTabsQuestionnaireTaskOpensTheQuestionnairePageTheServerConfigures() {
        // Camera and storage permissions are granted before the tap, because the test answers no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Home.tap(Home.tab(R.id.tabMine, "13800002601"), "问卷任务")
        val page = AppHost.nextStarted()!!
        assertEquals(TaskWebActivity::class.java.name, page.component?.className)
        // The questionnaire URL must be the one the test backend serves.
        assertEquals("https://h5.example/asq", page.getStringExtra("url"))
    }

    @Test
    fun theTaskCardsDataLinkOpensTheTaskStatisticsPage() {
        AppHost.click(Home.open("13800002601"), R.id.taskMore)
        // The data link must open the Flutter activity on the /home/workstation route.
        assertEquals("/home/workstation", Home.next().intent.getStringExtra("route"))
    }
}
