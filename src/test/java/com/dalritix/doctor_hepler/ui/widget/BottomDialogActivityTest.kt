package com.dalritix.doctor_hepler.ui.widget

import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.ui.activity.NotifWebActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BottomDialogActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aPushedNoticeShowsAsASheetWhoseButtonOpensItsPageForTheDoctor() {
        // the config as MainActivity makes it from a "medicalNoticePush" notification
        val config = Gson().fromJson("""{"desc":"请更新执业信息","button":"去更新","buttonExt":"稍后","url":"https://notice.example/update",
            "urlJumped":"1","type":"3","noticeId":"p1","callbackUrl":"cb"}""", MedicalNoticeConfig::class.java)
        BottomDialogActivity.start(SignedIn.doctor(), config)
        val sheet = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertTrue(AppHost.texts(sheet).toString(), AppHost.texts(sheet).containsAll(listOf("请更新执业信息", "去更新", "稍后")))

        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okButton).performClick()
        val page = AppHost.nextStarted()!!
        assertEquals(NotifWebActivity::class.java.name, page.component?.className)
        assertEquals("https://notice.example/update?userMedicalId=1001&callbackUrl=cb&noticeId=p1", page.getStringExtra("url"))
        assertTrue(sheet.isFinishing)
    }
}
