/*
 * Tests the doctor authentication form that an unauthenticated doctor opens with 去认证 on the
 * Messages tab. One test fills the name and ID, supplies a licence photo as the picker's result,
 * and picks the hospital, department and title through chained screens. It then checks that the
 * next screen is AutographActivity and that the server holds the full record. The other test
 * submits an incomplete form again and again and checks each refusal in the order the form raises
 * them. Nothing reaches the server, and the form stays open.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    /** 消息 -> the unauthenticated doctor's 去认证 opens the form. */
    private fun form(phone: String): Activity {
        Home.tap(Home.tab(R.id.tabMsg, phone), "去认证")
        // The 300 ms run lets the form load the doctor's stored details before any field is read.
        return Opened.start(AppHost.nextStarted()!!).also { AppHost.run(300) }
    }

    /** Taps the row showing the text in a screen's list. */
    private fun tapRow(screen: Activity, listId: Int, text: String) {
        val list = screen.findViewById<RecyclerView>(listId)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { AppHost.texts(it).contains(text) }.tap()
    }

    /**
     * Taps a field of the form and picks a row in the screen it opens for a result, then (for the
     * hospital) in the search screen that one opens; each result is handed back to its opener.
     */
    private fun pick(opener: Activity, field: Int?, vararg steps: Pair<Int, String>) {
        // field is null on the nested call, because the row tapped one level up has already
        // started the next screen.
        field?.let { AppHost.click(opener, it) }
        // Takes the intent the opener last started for a result; it is needed later to match the
        // result.
        val asked = shadowOf(opener).nextStartedActivityForResult.intent
        val screen = Opened.start(asked)
        AppHost.run(800)
        tapRow(screen, steps[0].first, steps[0].second)
        // The remaining steps run on the screen just opened; for example, the hospital pick taps
        // "杭州市" in rightList, then "西湖区人民医院" in the search screen, whose result returns to the
        // city screen before the city screen's result returns to auth.
        if (steps.size > 1) pick(screen, null, *steps.drop(1).toTypedArray())
        // The result is read only after any nested steps, once the screen has set it.
        shadowOf(opener).receiveResult(asked, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppHost.run(100)
    }

    @Test
    fun aDoctorFillsIdLicenceHospitalDepartmentAndTitleAndIsSentOnToSign() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val auth = form("13800004051")
        // The name is typed with a trailing space, but the server record holds it without the
        // space.
        AppHost.type(auth, R.id.edit_name, "吴医生 ")
        AppHost.type(auth, R.id.edit_id_number, "11010519491231002X")

        // the practising licence photo, from the picker
        AppHost.click(auth, R.id.chooseQualifications)
        // The picker is never started; its result is delivered directly with the file URI under
        // Matisse's selection key.
        val picker = shadowOf(auth).nextStartedActivityForResult.intent
        assertEquals(MatisseActivity::class.java.name, picker.component?.className)
        val photo = File(auth.cacheDir, "licence.png").apply {
            outputStream().use { Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(photo))))
        // Lets the form handle the picked photo before the picks that follow.
        AppHost.run(1500)

        pick(auth, R.id.ll_hosp, R.id.rightList to "杭州市", R.id.recyclerView to "西湖区人民医院")
        pick(auth, R.id.ll_dep, R.id.rightList to "心血管内科")
        pick(auth, R.id.ll_job, R.id.rightList to "主任医师")
        assertEquals(listOf("西湖区人民医院", "心血管内科", "主任医师"),
            listOf(R.id.edit_hosp, R.id.edit_dept, R.id.edit_job_title).map { auth.findViewById<TextView>(it).text.toString() })

        AppHost.click(auth, R.id.next)
        AppHost.run(800)
        // nextStarted may be null, so the class name is compared through safe calls.
        val next = AppHost.nextStarted()
        assertEquals(AutographActivity::class.java.name, next?.component?.className)
        val sent = AppHost.server.records("userExamine").first { it["userMedicalId"].asString == "4051" }
        // Besides the typed text, the record holds the ids that came with each picked hospital,
        // department and title.
        assertEquals(listOf("吴医生", "11010519491231002X", "西湖区人民医院", "h405", "心血管内科", "d401", "主任医师", "t402", "r40"),
            listOf("name", "idNumber", "hosp", "hospId", "dept", "deptId", "jobTitle", "jobTitleId", "role").map { sent[it].asString })
        // certificateCard is a URL that can be fetched, and its bytes are not empty, which shows
        // the photo reached the backend.
        assertTrue(URL(sent["certificateCard"].asString).readBytes().isNotEmpty())
    }

    @Test
    fun anIncompleteFormIsRefusedWithWhatIsMissingAndNothingIsSent() {
        val auth = form("13800004054")
        // no extra cards are stored (""): the grid holds just the add tile
        assertEquals(1, auth.findViewById<RecyclerView>(R.id.auxiliaryCardsRecyclerView).adapter!!.itemCount)
        // Each refusal clicks next, runs 200 ms and returns the latest toast; every expected
        // message differs from the previous one, so a stale toast would fail.
        fun refused(): String? { AppHost.click(auth, R.id.next); AppHost.run(200); return AppHost.lastToast() }
        fun delete(id: Int) {
            AppHost.click(auth, id)
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).tap()
        }
        // A name of a single space is refused, as an empty one would be.
        AppHost.type(auth, R.id.edit_name, " ")
        assertEquals("请填写真实姓名", refused())
        AppHost.type(auth, R.id.edit_name, "郑医生")
        AppHost.type(auth, R.id.edit_id_number, "110105194912310021")
        // This ID differs from the one accepted below only in its last character.
        assertEquals("身份证号不正确", refused())
        AppHost.type(auth, R.id.edit_id_number, "11010519491231002X")
        // the ID card photos go together or not at all
        assertEquals("请上传身份证国徽面照片", refused())
        // Removing the front photo as well leaves neither ID photo, which passes that check and
        // moves the refusal on to the hospital.
        delete(R.id.deletePositive)
        assertEquals("请输入或者选择医院", refused())
        AppHost.type(auth, R.id.edit_hosp, "西湖区人民医院")
        assertEquals("请输入或者选择科室", refused())
        AppHost.type(auth, R.id.edit_dept, "骨科")
        assertEquals("请选择职称", refused())
        delete(R.id.deleteQualifications)
        // This toast appears even though the title is still missing, which shows that the licence
        // photo is checked before the title.
        assertEquals("请上传执业资照片", refused())

        // The safe call allows for records that have no userMedicalId.
        assertTrue(AppHost.server.records("userExamine").none { it["userMedicalId"]?.asString == "4054" })
        // Every refusal leaves the form open.
        assertFalse(auth.isFinishing)
    }
}
