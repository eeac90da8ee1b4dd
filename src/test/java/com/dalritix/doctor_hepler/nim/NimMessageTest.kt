package com.dalritix.doctor_hepler.nim

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.extention.message.EndTipConsultingAttachment
import com.dalritix.doctor_hepler.nim.extention.message.MessageParser
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorAttachment
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.CommonUseActivity
import com.google.gson.Gson
import com.netease.nim.uikit.api.NimUIKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NimMessageTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** Leaves the IM signed out, as the app's logout does, for the tests that follow. */
    @After
    fun imLogout() = NIMHelper.loginOut()

    @Test
    fun customAttachmentsRoundTripThroughTheParser_unknownOrBrokenPayloadsGiveNone() {
        val parser = MessageParser()
        // the recommend-doctor payload is an array, the only one
        val doctors = parser.parse("""{"type":9004,"data":[{"doctorName":"李医生","hosp":"市一院"}]}""") as RecommendDoctorAttachment
        val doctorsBack = parser.parse(doctors.toJson(true)) as RecommendDoctorAttachment
        assertEquals(listOf("李医生" to "市一院"), doctorsBack.data.map { it.doctorName to it.hosp })

        // the image prescription shares its class with the plain one and keeps its own type
        val rx = PrescriptionAttachment(10010).apply { prescription = Prescription().apply { prescriptionNo = "RX9"; diagnose = "感冒" } }
        val rxBack = parser.parse(rx.toJson(true)) as PrescriptionAttachment
        assertEquals(10010, rxBack.type)
        assertEquals("RX9" to "感冒", rxBack.prescription.prescriptionNo to rxBack.prescription.diagnose)

        // the end-of-consulting tip comes back as itself, not as a prescription
        val tip = parser.parse("""{"type":9002,"data":{"content":"咨询已结束"}}""")!!
        assertTrue(parser.parse(tip.toJson(true)) is EndTipConsultingAttachment)

        // the questionnaire type has no attachment, and a payload of the wrong shape gives none
        assertNull(parser.parse("""{"type":9001,"data":{}}"""))
        assertNull(parser.parse("""{"type":9000,"data":[1]}"""))
    }

    @Test
    fun aCommonPhrasePickedInAChatIsSentThereAndHeadsTheSessionList() {
        Gson().fromJson("""{"id":"1001","phone":"13800000001","status":"1","tenantId":"100",
            "imUser":{"accid":"doc1001","imAccid":"doc1001","token":"tok1001"}}""", User::class.java).saveSelf()
        var loggedIn = false
        NIMHelper.loginOut()
        NIMHelper.loginNIM { loggedIn = true }
        assertTrue(loggedIn)

        // a chat opened as a notification tap opens it, with SessionHelper's P2P actions
        NimUIKit.startP2PSession(Robolectric.buildActivity(Activity::class.java).setup().get(), "pat1")
        val chat = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(100)
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val phrases = all(chat.window.decorView).first { it is TextView && it.text == chat.getString(R.string.common_use) }
        Home.tap(chat, "+")
        (phrases.parent as View).tap()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(CommonUseActivity::class.java.name, pick.intent.component?.className)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_DATA_COMMON_USE", "请按时服药"))
        AppHost.run(300)

        assertTrue(AppHost.texts(chat).contains("请按时服药"))
        // the session list the app fetches from the IM side
        Entity.getAllSessionListFromIM { }
        val recent = Entity.getAllSessionList().first()
        assertEquals(listOf("pat1", "doc1001", "请按时服药"), listOf(recent.contactId, recent.fromAccount, recent.content))
    }
}
