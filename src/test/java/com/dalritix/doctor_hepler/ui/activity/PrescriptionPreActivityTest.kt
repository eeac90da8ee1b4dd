/*
 * Checks the prescription preview in two ways of opening it. From the hub, a record seeded with a
 * local image file shows that image and a status tag, with btn_ok hidden. Through
 * PrescriptionPreActivity.start with "RX003" and 1, btn_ok is shown and opens an editable copy.
 * That copy carries the patient, diagnosis, allergies and medicine, and sending it stores a new
 * record that keeps the allergy text.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PrescriptionPreActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun thePreviewShowsThePrescriptionWithItsStatusAndOpensItAgainForEditingWithItsAllergies() {
        // An 8×8 PNG in a temp file, deleted on JVM exit, gives the record a real image path that
        // the screen can decode.
        val image = File.createTempFile("rx3", ".png").apply { deleteOnExit() }
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Edits the in-memory server record rx3 before any screen fetches it, so the preview loads
        // the image path.
        AppHost.server.records("prescription").first { it["id"].asString == "rx3" }.addProperty("prescriptionImg", image.path)

        val hub = PrescriptionInWorkActivity1Test.hub()
        Home.tap(hub, "查看处方详情")
        val shown = Opened.start(AppHost.nextStarted()!!)
        // Two seconds of looper time let the fetch and the image decoding finish before the
        // drawables are checked.
        AppHost.run(2000)
        assertNotNull(shown.findViewById<ImageView>(R.id.prescriptionImg).drawable)
        assertNotNull(shown.findViewById<ImageView>(R.id.tag).drawable)
        // When the preview is opened from the hub, the edit button stays GONE.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.btn_ok).visibility)

        // a re-prescription request in the chat opens the same preview with its edit button
        PrescriptionPreActivity.start(shown, "RX003", 1)
        val preview = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(2000)

        AppHost.click(preview, R.id.btn_ok)
        // The edit screen is started only after this wait, so nextStarted is read after it.
        AppHost.run(1000)
        val again = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).containsAll(listOf("李患者", "偏头痛", "磺胺类", "孕妇禁用", "布洛芬缓释胶囊", "共1种药品")))
        AppHost.click(again, R.id.submitButton)
        AppHost.run(1000)
        assertEquals("发送成功", AppHost.lastToast())
        // The newest prescription record is the one just sent, and it keeps the allergy shown on
        // the edit screen.
        assertEquals("磺胺类", AppHost.server.records("prescription").last()["allergies"].asString)
    }
}
