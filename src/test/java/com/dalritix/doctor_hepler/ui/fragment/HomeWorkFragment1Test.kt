/*
 * Drives the workstation tab of the home screen against the seeded backend and checks what each
 * action leaves on the screen, in the cached user and in the server's records. The checks cover
 * switching status and tenant, the face-check age reminders, the YLT signing flow, and QR codes
 * read by the scanner. Scanner and face pages are started for a result. The startedForResult
 * helper takes the request off the host and empties the application's list of started screens, so
 * later nextStarted calls see only screens opened after it. Each flow runs AppHost.run after an
 * action and only then reads texts or toasts.
 */
package com.dalritix.doctor_hepler.ui.fragment

import android.Manifest
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.QRCodeUtil
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.AuthHisLoginActivity
import com.dalritix.doctor_hepler.ui.activity.AuthMeetingActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.activity.YLTPreViewActivity
import com.dalritix.doctor_hepler.ui.bridge.AndroidInterface
import com.huawei.hms.hmsscankit.RemoteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** The workstation tab and what it opens: status and tenant, QR codes scanned there, e-signing, the face-check age. */
/** A tall screen, so that the whole workstation layout gets laid out. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class HomeWorkFragment1Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** The screen the workstation started for a result (taken off the list of started screens too). */
    private fun startedForResult(host: FragmentActivity): ShadowActivity.IntentForResult {
        // The request is read before the drain below, which pops the application's started screens
        // until none are left.
        val request = shadowOf(host).nextStartedActivityForResult
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return request
    }

    /** Taps the scan button and lets the scanner read the code; its result goes back to the workstation. */
    private fun scan(host: FragmentActivity, code: String) {
        // Both permissions are granted before the tap, as the scan flow asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        AppHost.click(host, R.id.scan)
        val request = startedForResult(host)
        // The scanner is started from the very intent the workstation asked a result for, so
        // receiveResult below can match it.
        val scanner = AppHost.start(request.intent)
        (scanner.findViewById<ViewGroup>(R.id.rim).getChildAt(0) as RemoteView).onPreviewFrame(QRCodeUtil.createQRCodeBitmap(code, 300, 300))
        // Hands the scanner's result code and intent back to the host, as Android does when a
        // screen started for a result finishes.
        shadowOf(host).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        AppHost.run(1000)
    }

    @Test
    fun goingOnlineFromTheStatusDialogReachesTheServerAndTheHeader() {
        val host = Home.open("13800003155")
        // Doctor 3155 is seeded offline, so the header shows 离线中 before anything is tapped.
        assertTrue(AppHost.texts(host).contains("离线中"))
        AppHost.click(host, R.id.status)
        AppHost.run(500)
        // The status dialog also lists the doctor's tenants, here two of them.
        assertTrue(AppHost.texts(host).containsAll(listOf("市一院", "区中心医院")))
        // ll_online is looked up in the latest dialog, because the dialog's views are not part of
        // the host's own view tree.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_online).tap()
        AppHost.run(1500)

        assertTrue(AppHost.texts(host).contains("接诊中"))
        // Besides the header text, the cached user's acceptSignStatus has to be "1".
        assertEquals("1", User.getSelf().userMedicalStatus.acceptSignStatus)
        // the status reaches the doctor's record: signed in again, the home screen shows him online
        assertTrue(AppHost.texts(Home.open("13800003155")).contains("接诊中"))
    }

    /** Opens the status dialog from the workstation header and picks a tenant. */
    private fun switchTenant(phone: String, tenant: String) {
        val host = Home.open(phone)
        AppHost.click(host, R.id.status)
        AppHost.run(500)
        // The tenant is picked by its visible name in the status dialog.
        Home.tap(host, tenant)
        AppHost.run(1500)
    }

    @Test
    fun switchingTenantFromTheStatusDialogMakesItTheDoctorsTenant() {
        switchTenant("13810017151", "区中心医院")
        // The server's user record is checked, not only the cached user; single fails if there is
        // not exactly one record with id 17151. Picking 区中心医院 must give tenantId 200.
        assertEquals("200", AppHost.server.records("user").single { it["id"].asString == "17151" }["tenantId"].asString)
        assertEquals("200", User.getSelf().tenantId)
    }

    @Test
    fun aFaceCheckOlderThan160DaysCanBePutOff_oneOlderThan180DaysCannot_andDecliningItLogsOut() {
        val lenient = Home.open("13800003157")
        // Doctor 3157 is seeded past the 160-day mark, so the reminder offers 暂不更新.
        assertTrue(AppHost.texts(lenient).contains("距离上一次人脸识别已超过160天，为确保签约有效性，请重新完成人脸核验。"))
        Home.tap(lenient, "暂不更新")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Putting the check off closes the dialog and keeps doctor 3157 signed in.
        assertEquals("3157", User.getSelf().id)

        val host = Home.open("13800003152")
        assertTrue(AppHost.texts(host).containsAll(listOf("人脸信息需更新", "距离上一次人脸识别已超过180天，为确保签约有效性，请重新完成人脸核验。")))
        val dialog = ShadowDialog.getLatestDialog()
        // Past 180 days the dialog ignores the back key and stays up.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        // Declining starts the login screen and clears the cached user.
        Home.tap(host, "不识别并退出登录")
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertNull(User.getSelf())
    }

    @Test
    fun switchingToATenantThatWantsAFaceCheckLogsTheDoctorOut() {
        switchTenant("13800003156", "康复医院")
        // A tenant that wants a face check ends the session: a toast, the login screen, and no
        // cached user.
        assertEquals("当前用户需要重新登录", AppHost.lastToast())
        assertEquals(DLoginActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertNull(User.getSelf())
    }

    @Test
    fun theYltTileLeadsThroughAFaceReCheckToSigningTheAgreement() {
        val host = Home.open("13800003153")
        Home.tap(host, "医链通签约")
        assertTrue(AppHost.texts(host).contains("人脸信息需更新"))
        Home.tap(host, "人脸识别")
        val request = startedForResult(host)
        // The face page URL has to carry the doctor as executorId, tenant 100 and bizType yltSign.
        assertTrue(request.intent.getStringExtra("url")!!.contains("loginFaceDetection?executorId=3153&tenantId=100&bizType=yltSign"))

        // the face page passes the doctor: the server now asks for the signature
        val face = AppHost.start(request.intent) as TaskWebActivity
        // The yltSign record is edited before the face result arrives, so the server reports
        // to_sign with an agreement URL when the workstation reads it next.
        AppHost.server.records("yltSign").single { it["userId"].asString == "3153" }.apply {
            addProperty("signStatus", "to_sign"); addProperty("agreementUrl", "https://sign.example/ylt/3153.pdf")
        }
        (shadowOf(face.mWebView).getJavascriptInterface("android") as AndroidInterface).faceDetection("""{"authStatus":"1","bizType":"yltSign"}""")
        // After the JavaScript bridge reports authStatus 1, the face page finishes itself.
        AppHost.run(100)
        assertTrue(face.isFinishing)
        // Only the result code goes back to the workstation; no data intent is passed.
        shadowOf(host).receiveResult(request.intent, shadowOf(face).resultCode, null)
        AppHost.run(1000)

        val preview = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(YLTPreViewActivity::class.java, preview.javaClass)
        // The preview loads the agreement through the PDF viewer page, with the agreement URL
        // appended as its url parameter.
        assertEquals("https://pdfpreview.example/pdf-view/?url=https://sign.example/ylt/3153.pdf", shadowOf(preview.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        AppHost.click(preview, R.id.ok)
        AppHost.run(500)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(preview.isFinishing)
        // the tile now finds the agreement signed
        Home.tap(host, "医链通签约")
        AppHost.run(500)
        // Once signed, the tile shows 已完成签约 instead of asking for a face check again.
        assertEquals("已完成签约", AppHost.lastToast())
    }

    @Test
    fun scanningAnMdtCodeOpensTheMeetingAndJoinsIt() {
        val host = Home.open("13800003154")
        // The code's userId matches doctor 3154, so the scan opens the meeting.
        scan(host, "https://m.examplehealth.example/authMeeting?mdtId=md3154&userId=3154&authCheckCode=ac3154&deliveryId=dl3154")
        val meeting = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(AuthMeetingActivity::class.java, meeting.javaClass)
        AppHost.run(500)
        // The meeting's title, time and department come from the server once the page has loaded.
        assertTrue(AppHost.texts(meeting).containsAll(listOf("心衰MDT会诊", "12-18 09:00 ~ 10:30", "心血管")))
        AppHost.click(meeting, R.id.authBtn)
        AppHost.run(500)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(meeting.isFinishing)
    }

    @Test
    fun anMdtCodeForAnotherDoctorOpensNothing() {
        val host = Home.open("13800003154")
        // Here the same code names another userId, 1001, so only the toast appears and no screen
        // is started.
        scan(host, "https://m.examplehealth.example/authMeeting?mdtId=md3154&userId=1001&authCheckCode=ac3154&deliveryId=dl3154")
        assertEquals("医生本人专属二维码,您无法扫码入会", AppHost.lastToast())
        assertNull(AppHost.nextStarted(500))
    }

    @Test
    fun scanningACloudHisCodeAndConfirmingLogsTheHisIn() {
        val host = Home.open("13800003154")
        // A code with sourceType cloudHis opens the HIS login confirmation page instead of a
        // meeting.
        scan(host, "https://his.examplehealth.example/#/codeResult?qrCodeId=q3154&sourceType=cloudHis")
        val confirm = AppHost.start(AppHost.nextStarted()!!)
        assertEquals(AuthHisLoginActivity::class.java, confirm.javaClass)
        AppHost.click(confirm, R.id.submit)
        AppHost.run(500)
        assertEquals("操作成功", AppHost.lastToast())
        assertTrue(confirm.isFinishing)
    }
}
