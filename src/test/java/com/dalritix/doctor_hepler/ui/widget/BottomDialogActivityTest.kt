/*
 * Pushes messages to the home screen and checks how each pushType is shown. A toast push appears
 * as a toast, and a notice push as a BottomDialogActivity sheet whose button opens a web page. A
 * team invitation appears as a prompt leading to authentication.
 */
package com.dalritix.doctor_hepler.ui.widget

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.ui.activity.NotifWebActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomDialogActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun onTheHomeScreenAToastPushShowsItsTextAndANoticePushItsSheetWhoseButtonOpensItsPage() {
        Home.open("13800002316")
        Home.pushTarget()
        Home.push("""{"pushType":"commToastMsg","content":"您的处方已审核通过"}""")
        assertEquals("您的处方已审核通过", AppHost.lastToast())

        Home.push("""{"pushType":"medicalNoticePush","title":"执业信息","desc":"请更新执业信息","button":"去更新","buttonExt":"稍后",
            "url":"https://notice.example/update","urlJumped":"1","type":"3","noticeId":"p1","callbackUrl":"cb"}""")
        val sheet = Home.next()
        assertEquals(BottomDialogActivity::class.java, sheet.javaClass)
        assertTrue(AppHost.texts(sheet).toString(), AppHost.texts(sheet).containsAll(listOf("执业信息", "请更新执业信息", "去更新", "稍后")))

        Home.tap(sheet, "去更新")
        val page = AppHost.nextStarted()!!
        assertEquals(NotifWebActivity::class.java.name, page.component?.className)
        // The page URL is the push's url with userMedicalId=2316, then the push's callbackUrl and
        // noticeId, appended as a query in that order; the sheet finishes once the page is
        // started.
        assertEquals("https://notice.example/update?userMedicalId=2316&callbackUrl=cb&noticeId=p1", page.getStringExtra("url"))
        assertTrue(sheet.isFinishing)
        // a notice that may be closed lets the back key close its page
        val web = AppHost.start(page)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aTeamInvitationAuthPushPromptsTheDoctorToAuthenticate() {
        Home.open("13800002316")
        Home.pushTarget()
        // Unlike the toast push, this content comes as a screen whose 去认证 button starts
        // AuthActivity.
        Home.push("""{"pushType":"teamInvitationAuth","content":"完成认证后即可加入团队"}""")
        val prompt = Home.next()
        assertTrue(AppHost.texts(prompt).toString(), AppHost.texts(prompt).containsAll(listOf("完成认证后即可加入团队", "去认证")))
        Home.tap(prompt, "去认证")
        assertEquals(AuthActivity::class.java.name, AppHost.nextStarted()?.component?.className)
    }
}
