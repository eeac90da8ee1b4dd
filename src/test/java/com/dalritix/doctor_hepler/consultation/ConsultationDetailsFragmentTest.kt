/*
 * Opens seeded consultations in the details screen, as the consultation lists do, and checks which
 * actions each state offers. details() signs in one doctor and starts the screen for the given
 * record id. confirmFirstReason() answers the reason dialog that refusing or finishing shows. A
 * confirmed reason must close the screen.
 */
package com.dalritix.doctor_hepler.consultation

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.ConsultationMoreActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsultationDetailsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Opens a seeded consultation as the consultation lists do. */
    private fun details(id: String): Activity {
        val splash = SignedIn.doctor("13800003901")
        val consultation = Gson().fromJson(AppHost.server.records("consult").first { it["id"].asString == id }, Consultation::class.java)
        ConsultationMoreActivity.startConsultationDetails(splash, consultation)
        // The screen is started from the intent the helper launched, then given time to load its
        // data.
        return AppHost.start(AppHost.nextStarted()!!).also { AppHost.run(300) }
    }

    /** Picks the dialog's first reason and confirms it. */
    private fun confirmFirstReason() {
        val dialog = ShadowDialog.getLatestDialog()
        // Any reason will do: checking the first radio button is enough to allow confirming.
        val group = dialog.findViewById<RadioGroup>(R.id.radioGroup)
        (group.getChildAt(0) as RadioButton).isChecked = true
        dialog.findViewById<TextView>(R.id.confirm).tap()
        AppHost.run(500)
    }

    @Test
    fun aWaitingImageTextConsultationShowsItsPatientAndIsAcceptedIntoTheChatOrRefusedWithAReason() {
        val accept = details("cs391")
        val texts = AppHost.texts(accept)
        // A waiting image-text consultation offers accept and refuse, but no call button.
        assertTrue(texts.toString(), texts.containsAll(listOf("患者：甲患者", "待处理", "咳嗽一周", "钱医生", "确定", "拒绝")) && !texts.contains("呼叫"))
        AppHost.click(accept, R.id.handlerConsultation)
        val chat = AppHost.nextStarted()!!
        assertEquals(ConsultationActivity::class.java.name, chat.component?.className)
        // Accepting opens the chat on the patient's IM account, with the consultation id as the
        // contact id.
        assertEquals("pp391" to "cs391", chat.getStringExtra("account") to chat.getStringExtra("extra_contact_id"))

        // Refusing is checked on a new details screen for the same waiting record.
        val refuse = details("cs391")
        AppHost.click(refuse, R.id.refuseConsultation)
        confirmFirstReason()
        assertTrue(refuse.isFinishing)
    }

    @Test
    fun aPhoneConsultationInProgressIsFinishedWithAReason() {
        val phone = details("cs393")
        val texts = AppHost.texts(phone)
        // A phone consultation in progress offers completing and calling instead of refusing.
        assertTrue(texts.toString(), texts.containsAll(listOf("已完成", "完成", "呼叫", "钱医生")) && !texts.contains("拒绝"))
        AppHost.click(phone, R.id.finishPhoneConsultation)
        confirmFirstReason()
        // Confirming the reason ends the details screen.
        assertTrue(phone.isFinishing)
    }
}
