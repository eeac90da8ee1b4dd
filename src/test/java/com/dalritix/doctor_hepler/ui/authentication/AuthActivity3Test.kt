package com.dalritix.doctor_hepler.ui.authentication

import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthActivity3Test {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aRejectedAuthenticationLoadsTheSubmittedDetailsAndIsResubmittedAfterConfirming() {
        AuthActivity3.start(SignedIn.doctor("13800000003"))
        val auth = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertTrue(AppHost.texts(auth).toString(), AppHost.texts(auth).containsAll(listOf("孙医生", "市第一人民医院", "心内科", "主治医师")))

        AppHost.type(auth, R.id.edit_hosp, "市第二人民医院")
        AppHost.click(auth, R.id.next)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).performClick()
        AppHost.run(500)
        assertEquals("提交成功", AppHost.lastToast())
        assertTrue(auth.isFinishing)
    }
}
