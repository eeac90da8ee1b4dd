/*
 * Checks the workstation home screen for several test-data doctors. It covers the counts, notices
 * and tiles shown, where tile and card taps lead, and signing out once the stored login name no
 * longer matches the server's. It also covers the QR card sheet, its sharing options and the SMS
 * invite form. A dialog is found through ShadowDialog as the last one still showing. The SMS
 * request is checked by capturing standard output while the form is sent and reading the printed
 * line that names the invite endpoint.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.view.View
import android.widget.TextView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.medical.ui.MedicalKitActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The workstation's counts, notices and tiles, and the doctor's QR card (a tall screen: the plain layout is one column). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HomeWorkFragment1DashboardTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Returns the root view of the most recent dialog that is still showing; filtering on
     * isShowing skips dialogs that were shown and later dismissed.
     */
    private fun shownDialog(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    @Test
    fun dashboardShowsTheDoctorsCountsNoticesAndTilesAndATileOpensItsPage() {
        val host = Home.open("13800001616")
        val texts = AppHost.texts(host)
        // Each expected text must appear somewhere on screen; a failure names the missing text and
        // lists every text found.
        for (t in listOf("3个待接诊", "0个服务中", "去接诊", "去邀请", "12", "34", "5", "98.5%", "系统升级通知", "我的药箱", "AI科普")) {
            assertTrue("$t in $texts", texts.contains(t))
        }
        Home.tap(host, "我的药箱")
        assertEquals(MedicalKitActivity::class.java.name, AppHost.nextStarted()!!.component!!.className)
    }

    @Test
    fun aDoctorWhoseLoginNameStandsStaysSignedIn_onceItIsChangedElsewhereTheWorkstationLogsHimOut() {
        Home.open("13800008801")
        assertEquals("8801", User.getSelf()?.id)
        // another device binds a new login phone; this app still holds the old name
        AppHost.server.records("user").single { it["id"].asString == "8801" }.addProperty("loginName", "13900008801")
        Home.open(null)
        // Once the stored name no longer matches the server's record, the workstation must start
        // the login screen and clear the saved doctor.
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertNull(User.getSelf())
    }

    @Test
    fun waitingPatientsOpenTheMessagesTabAndWithNoneInServiceTheQrCardOpensToInvite() {
        val host = Home.open("13800001717")
        // Doctor 1717 has no patient in service, so tapping the in-service count shows the QR
        // sheet, recognised by its 短信分享 option.
        AppHost.click(host, R.id.clServe)
        AppHost.run(500)
        assertTrue(AppHost.texts(shownDialog()).contains("短信分享"))
        // Every dialog is dismissed, so the next tap lands on the home screen.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        AppHost.click(host, R.id.clReception)
        // The waiting-patients count must switch the home screen to the messages tab.
        assertTrue(host.findViewById<TextView>(R.id.tabMsg).isSelected)
    }

    @Test
    fun anH5TileOpensItsPageForTheDoctorAndAnUnverifiedDoctorIsAskedToVerifyFirst() {
        Home.tap(Home.open("13800001616"), "AI科普")
        val page = AppHost.nextStarted()!!
        assertEquals(TaskWebActivity::class.java.name, page.component!!.className)
        // The URL carries the doctor's id as both executorId and userId, and executorName is
        // matched in its percent-encoded form.
        assertEquals("https://h5.example/ai?executorId=1616&executorName=%E5%AD%99%E5%8C%BB%E7%94%9F&userId=1616", page.getStringExtra("url"))

        // Doctor 13800001618 is unverified, so the same tile asks for 上传资料 first, and that opens
        // AuthActivity.
        val unverified = Home.open("13800001618")
        Home.tap(unverified, "AI科普")
        Home.tap(unverified, "上传资料")
        assertEquals(AuthActivity::class.java.name, AppHost.nextStarted()!!.component!!.className)
    }

    @Test
    fun myQrCardOffersSharingAndAnSmsInviteReachesTheServer() {
        val host = Home.open("13800001717")
        // Waits 500 ms for the QR sheet to be built before it is read.
        AppHost.click(host, R.id.qrCode)
        AppHost.run(500)
        val sheet = shownDialog()
        assertTrue(AppHost.texts(sheet).containsAll(listOf("微信", "朋友圈", "下载分享", "短信分享")))
        // the shared picture is the card (qrLayout)
        val card = sheet.findViewById<View>(R.id.qrLayout)
        val texts = AppHost.texts(card)
        for (t in listOf("钱医生", "第一医院", "心内科", "主治医师")) {
            assertTrue("$t in $texts", texts.contains(t))
        }
        // The camera permission set is granted only here, just before 下载分享 saves the card.
        shadowOf(host.application).grantPermissions(*Permissions.CAMERA_PERMISSIONS)
        Home.tap(host, "下载分享")
        // A saved card must have been measured and laid out, so both its width and height are
        // above zero.
        assertTrue(card.width > 0 && card.height > 0)
        assertEquals("保存成功", AppHost.lastToast())

        // Waits for the save to settle before the sheet is opened again.
        AppHost.run(1000)
        AppHost.click(host, R.id.qrCode)
        AppHost.run(500)
        Home.tap(host, "短信分享")
        val form = shownDialog()
        // Fills the invite form directly through its text views, with a name and an eleven-digit
        // phone number.
        form.findViewById<TextView>(R.id.tName).text = "张三"
        form.findViewById<TextView>(R.id.tPhone).text = "13912345678"
        // Standard output is swapped for a UTF-8 print stream to catch the logged request, so the
        // Chinese name comes back intact.
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            form.findViewById<View>(R.id.ok).tap()
            AppHost.run(500)
        } finally {
            // Restores the real standard output even if the tap or the run throws.
            System.setOut(stdout)
        }
        // Takes the first printed line that names the invitationPatientSMS endpoint, then checks
        // it carries userId 1717, the phone as phones and the name as patientName.
        val sent = out.toString("UTF-8").lines().first { it.contains("/appHome/invitationPatientSMS") }
        assertTrue(sent, sent.contains("\"userId\":\"1717\"") && sent.contains("\"phones\":\"13912345678\"") && sent.contains("\"patientName\":\"张三\""))
    }

    @Test
    fun outsideTheEcnTenantTheCardComesFromTheServerAndIsSharedWithoutSms() {
        val host = Home.open("13800001616")
        AppHost.click(host, R.id.qrCode)
        // This sheet gets 1500 ms, more than the others, because this doctor's card comes from the
        // server.
        AppHost.run(1500)
        val texts = AppHost.texts(shownDialog())
        // Without SMS sharing, only the other three options may show.
        assertTrue(texts.toString(), texts.containsAll(listOf("微信", "朋友圈", "下载分享")) && !texts.contains("短信分享"))
        val card = shownDialog().findViewById<View>(R.id.qrLayout)
        assertTrue(card.width > 0 && card.height > 0 && AppHost.texts(card).contains("孙医生"))
    }

    @Test
    fun anSmsInviteNeedsAValidPhone() {
        val host = Home.open("13800001717")
        AppHost.click(host, R.id.qrCode)
        AppHost.run(500)
        Home.tap(host, "短信分享")
        val form = shownDialog()
        // Sending the empty form must show the toast 请输入手机号码.
        form.findViewById<View>(R.id.ok).tap()
        AppHost.run(100)
        assertEquals("请输入手机号码", AppHost.lastToast())
        // A seven-digit number must be refused with 请输入合法手机号码, and the form must stay shown.
        form.findViewById<TextView>(R.id.tPhone).text = "1391234"
        form.findViewById<View>(R.id.ok).tap()
        AppHost.run(100)
        assertEquals("请输入合法手机号码", AppHost.lastToast())
        assertTrue(form.isShown)
    }
}
