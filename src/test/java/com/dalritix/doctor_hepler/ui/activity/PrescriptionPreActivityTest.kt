package com.dalritix.doctor_hepler.ui.activity

import android.graphics.Bitmap
import android.widget.ImageView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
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
    fun thePreviewShowsThePrescriptionWithItsStatusAndOpensItAgainForEditing() {
        val image = File.createTempFile("rx3", ".png").apply { deleteOnExit() }
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppHost.server.records("prescription").first { it["id"].asString == "rx3" }.addProperty("prescriptionImg", image.path)

        PrescriptionPreActivity.start(SignedIn.doctor(), "RX003", 1)
        val preview = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(2000)
        assertNotNull(preview.findViewById<ImageView>(R.id.prescriptionImg).drawable)
        assertNotNull(preview.findViewById<ImageView>(R.id.tag).drawable)

        AppHost.click(preview, R.id.btn_ok)
        AppHost.run(1000)
        val again = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).containsAll(listOf("李患者", "偏头痛", "磺胺类", "孕妇禁用", "布洛芬缓释胶囊", "共1种药品")))
    }
}
