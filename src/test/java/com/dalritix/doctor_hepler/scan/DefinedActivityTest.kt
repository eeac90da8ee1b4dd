/*
 * Tests the code scanner screen: a code seen by the camera view comes back as the screen's result,
 * and an album picture without a code is refused. open() marks the app as running before it starts
 * the screen. On the album path, the test writes the picked picture itself and hands the picker's
 * result back to the scanner.
 */
package com.dalritix.doctor_hepler.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.MyActivityLifecycleCallbacks
import com.dalritix.doctor_hepler.common.QRCodeUtil
import com.dalritix.doctor_hepler.tap
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DefinedActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** The scanner, opened from a running app (the splash has set the app status; else a screen restarts it). */
    private fun open(): Activity {
        MyActivityLifecycleCallbacks.setAppStatus(MyActivityLifecycleCallbacks.STATUS_NORMAL)
        return AppHost.start(Intent(RuntimeEnvironment.getApplication(), DefinedActivity::class.java))
    }

    @Test
    fun aCodeInTheCameraIsHandedBackAsTheScanResult() {
        val scan = open()
        // The camera view is the first child of R.id.rim. It is given a 300×300 QR bitmap of this
        // text as if it were a preview frame.
        val text = "https://h5.example.com/#/invitation?doctorId=1001"
        (scan.findViewById<ViewGroup>(R.id.rim).getChildAt(0) as RemoteView)
            .onPreviewFrame(QRCodeUtil.createQRCodeBitmap(text, 300, 300))
        // A decoded frame finishes the screen with RESULT_OK and an HmsScan under SCAN_RESULT,
        // whose originalValue is the encoded text unchanged.
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals(text, shadowOf(scan).resultIntent.getParcelableExtra<HmsScan>(DefinedActivity.SCAN_RESULT)!!.originalValue)
    }

    @Test
    fun anAlbumPictureWithoutACodeIsRefusedAndTheScannerStays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val scan = open()
        // Lists a view and all its descendants depth first, each parent before its children, so
        // the album label is found wherever it sits.
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        all(scan.window.decorView).first { it is TextView && it.text == "相册" }.tap()
        // The album button starts the picker for a result. Its intent is used below to route the
        // reply back to the scanner.
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component?.className)
        // A plain white 200×200 PNG in the cache directory gives the scanner a picture with no
        // code in it.
        val blank = File(scan.cacheDir, "blank.png").apply {
            outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(blank))))
        AppHost.run(100)
        // The refused picture brings a toast, and the scanner stays open for another try.
        assertEquals("此二维码无效", AppHost.lastToast())
        assertFalse(scan.isFinishing)
    }
}
