/*
 * Covers the path from the Flutter profile page to the authentication details and a resubmission.
 * The test sends an openNativePage message on the Pigeon channel, as the Dart side would. It
 * checks that the info screen and the form show the submitted details, then changes the hospital
 * and confirms. Finally it checks that the info screen shows the new hospital and that the server
 * still holds a single examine record for the doctor.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.tap
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.NativeInterface

@RunWith(RobolectricTestRunner::class)
class AuthActivity3Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theAuthenticationLoadsTheSubmittedDetailsAndAResubmissionChangesThemOnTheInfoScreen() {
        // 我的 -> the profile page (Dart) -> 认证信息 -> 修改
        val mine = Home.tab(R.id.tabMine, "13810017061")
        AppHost.click(mine, R.id.rl_head)
        val profile = Home.next() as LYFlutterActivity
        // The channel name and NativeInterface.codec must match the host API's registration for
        // the native side to receive the ["auth_info", ""] message.
        BasicMessageChannel(profile.flutterEngine!!.dartExecutor, "dev.flutter.pigeon.NativeInterface.openNativePage", NativeInterface.codec)
            .send(listOf("auth_info", ""))
        val info = Home.next()
        assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).contains("医院：市第一人民医院"))
        Home.tap(info, "修改")
        val auth = Home.next()
        assertTrue(AppHost.texts(auth).toString(), AppHost.texts(auth).containsAll(listOf("魏医生", "市第一人民医院", "心内科", "主治医师")))
        // the ID card's two photos can be seen to pick them again
        listOf(R.id.choosePositive, R.id.chooseEmblem).forEach { AppHost.seen(auth.findViewById(it)) }

        AppHost.type(auth, R.id.edit_hosp, "市第二人民医院")
        AppHost.click(auth, R.id.next)
        // Submission waits for the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
        assertEquals("提交成功", AppHost.lastToast())
        assertTrue(auth.isFinishing)
        // A second run lets the info screen reload once the form has finished.
        AppHost.run(500)
        assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).contains("医院：市第二人民医院"))
        // A count of exactly one shows that the resubmission updated the doctor's record rather
        // than adding a second one.
        assertEquals(1, AppHost.server.records("userExamine").count { it["userMedicalId"].asString == "17061" })
    }
}
