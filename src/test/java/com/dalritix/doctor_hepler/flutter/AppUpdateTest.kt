/*
 * Checks the update dialog reached from the Flutter settings page, driven by the android record of
 * the seeded version table. find() locates that record before each test. release() changes its
 * fields and remembers their earlier values in saved, and putBack() restores them after each test,
 * so one test's forced update does not reach the next. checkForUpdates() opens settings, calls the
 * page's Dart update check, and returns both the page and the dialog it showed.
 */
package com.dalritix.doctor_hepler.flutter

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.flutter.embedding.android.FlutterFragmentActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update offered from the Flutter settings page: the package download and the forced-update lock. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private lateinit var version: JsonObject
    /**
     * Holds the earlier value of each field changed during a test, or null when the record had no
     * such field.
     */
    private val saved = mutableMapOf<String, com.google.gson.JsonElement?>()

    /** Changes the server's android release record for one test (put back afterwards). */
    private fun release(vararg fields: Pair<String, String>) {
        for ((k, v) in fields) {
            saved.putIfAbsent(k, version.get(k))
            version.addProperty(k, v)
        }
    }

    @Before
    fun find() {
        version = AppHost.server.records("version").first { it["appType"].asString == "android" }
    }

    @After
    fun putBack() {
        // Fields the record lacked are removed again; the others get their earlier value back.
        saved.forEach { (k, v) -> if (v == null) version.remove(k) else version.add(k, v) }
    }

    /** 我的 -> settings: the page's "check for updates", as its Dart code calls it; the dialog it leads to. */
    private fun checkForUpdates(): Pair<FlutterFragmentActivity, Dialog> {
        // The Mine tab's settings icon opens the Flutter settings page.
        AppHost.click(Home.tab(R.id.tabMine), R.id.settingIv)
        val settings = Home.next() as FlutterFragmentActivity
        Home.dart(settings, "checkAppUpdate")
        return settings to ShadowDialog.getLatestDialog()
    }

    @Test
    fun acceptingTheUpdateDownloadsThePackageAndOpensTheInstaller() {
        val apk = "release 9.9.9".toByteArray()
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "doctor-9.9.9.apk", apk.toRequestBody("application/octet-stream".toMediaType())).build()
        // The package is first uploaded to the fake server. The URL it returns in responseBody
        // becomes the release's download source.
        OkHttpClient().newCall(Request.Builder().url(AppHost.server.url() + "/fastdfsServer/fileUpload").post(upload).build()).execute().use {
            release("source" to JsonParser.parseString(it.body!!.string()).asJsonObject["responseBody"].asString)
        }
        val (settings, dialog) = checkForUpdates()
        // Storage permissions are granted on the app before the download is confirmed.
        shadowOf(settings.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val button = dialog.findViewById<Button>(R.id.confirm)
        button.tap()
        val installer = AppHost.nextStarted()!!

        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The installer intent's data must lead to exactly the bytes uploaded.
        assertArrayEquals(apk, settings.contentResolver.openInputStream(installer.data!!)!!.readBytes())
        // Once the download is done, the confirm button offers installing.
        assertEquals("安装更新", button.text.toString())
    }

    @Test
    fun aForcedUpdateBelowTheForcedMaxVersionCannotBeClosed_otherwiseItCan() {
        // isForce with a forceMaxVersionCode of 600 makes the update forced for this app. The
        // close button is then hidden, and back does not dismiss the dialog.
        release("isForce" to "true", "forceMaxVersionCode" to "600")
        var dialog = checkForUpdates().second
        assertFalse(dialog.findViewById<View>(R.id.close).isShown)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        // With isForce still true, lowering forceMaxVersionCode to 557 leaves the update closable.
        release("forceMaxVersionCode" to "557")
        dialog = checkForUpdates().second
        dialog.findViewById<View>(R.id.close).tap()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aFailedDownloadCanBeStartedAgain() {
        // The source points at a file the fake server does not have, so the download fails.
        release("source" to AppHost.server.url() + "/files/none.apk")
        val (settings, dialog) = checkForUpdates()
        shadowOf(settings.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val button = dialog.findViewById<Button>(R.id.confirm)
        button.tap()
        AppHost.run(1000)
        // After the failure, the button is enabled again for a new attempt.
        assertTrue(button.isEnabled)
    }
}
