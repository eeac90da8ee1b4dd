/*
 * Follows the avatar path between the Flutter profile page and native screens. The page asks over
 * its pigeon channel for the picker, the picked photo goes to the crop screen, and the crop result
 * is uploaded and reported back to Dart. pickAPhoto drives this up to the crop intent and sets
 * page and photo. The tests then use page and photo to deliver results by hand with receiveResult.
 * They cover a successful upload, a failed crop, and a crop for a file the page asked for after an
 * avatar crop was cancelled.
 */
package com.dalritix.doctor_hepler.flutter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.User
import com.theartofdev.edmodo.cropper.CropImage
import com.zhihu.matisse.ui.MatisseActivity
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NativeInterface
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LYFlutterActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /**
     * Both fields are set by pickAPhoto, which each test calls first.
     */
    private lateinit var page: LYFlutterActivity
    private lateinit var photo: File

    /**
     * 我的 -> the head opens the profile page, whose "set avatar" opens the picker; the picker returns a
     * photo and the crop screen opens on it.
     */
    private fun pickAPhoto(phone: String = "13800000001"): Intent {
        val home = Home.tab(R.id.tabMine, phone)
        // Camera and storage permissions are granted so the picker opens without asking.
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        AppHost.click(home, R.id.rl_head)
        page = Home.next() as LYFlutterActivity
        // The head item opens LYFlutterActivity on the profile route.
        assertEquals("/mine/myInfoMain", page.intent.getStringExtra("route"))
        // the Dart page asks for the avatar picker
        BasicMessageChannel(page.flutterEngine!!.dartExecutor, "dev.flutter.pigeon.NativeInterface.openNativePage", NativeInterface.codec)
            .send(listOf("set_avatar", ""))
        // The message above is sent as Dart would send it: the page name and an empty argument in
        // a list, on the NativeInterface codec. The next started intent is the picker it opens.
        val picker = AppHost.nextStarted()!!
        // The picked photo is a 40 by 40 PNG written to the page's cache directory, so cropping
        // and uploading work on real image bytes.
        photo = File(page.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The picker's result, the chosen file's URI, is handed to the page. The page then starts
        // the crop screen, whose intent is returned.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(photo))))
        return AppHost.nextStarted()!!
    }

    @Test
    fun aPickedAndCroppedPhotoIsUploadedAndBecomesTheDoctorsAvatar() {
        val crop = pickAPhoto("13800007401")
        var dartToldOfAvatar = false
        // Listens on the channel Dart would hear for the new avatar. The reply is a list holding
        // null, since the handler returns no value.
        BasicMessageChannel(page.flutterEngine!!.dartExecutor, "dev.flutter.pigeon.FlutterInterface.setAvatar", NativeInterface.codec)
            .setMessageHandler { _, reply -> dartToldOfAvatar = true; reply.reply(listOf(null)) }
        val cropScreen = AppHost.start(crop).also { AppHost.run(500) }
        Home.tap(cropScreen, "裁剪")
        // the crop is cut and saved off the main thread: the screen closes once it is
        AppHost.runUntil { cropScreen.isFinishing }
        // The crop screen's own result code and data are handed to the page.
        shadowOf(page).receiveResult(crop, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        AppHost.runUntil { AppHost.lastToast() == "头像更换成功" }

        assertEquals("头像更换成功", AppHost.lastToast())
        // The new headIcon must be a URL that serves non-empty bytes.
        assertTrue(URL(User.getSelf().headIcon).readBytes().isNotEmpty())
        assertTrue(dartToldOfAvatar)
        // the avatar reaches the doctor's record: signed in again, the home screen has it
        val avatar = User.getSelf().headIcon
        // Signing in again reloads the user; an unchanged headIcon shows the server kept the
        // avatar.
        Home.open("13800007401")
        assertEquals(avatar, User.getSelf().headIcon)
    }

    @Test
    fun aFailedCropSaysSoAndUploadsNothing() {
        val crop = pickAPhoto()
        // The crop error code comes with an ActivityResult that holds an exception and no cropped
        // URI.
        val failed = CropImage.ActivityResult(Uri.fromFile(photo), null, Exception("crop"), null, null, 0, null, 1)
        shadowOf(page).receiveResult(crop, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, failed))
        AppHost.run(1000)

        assertEquals("头像裁剪失败，请重新选择其他图片", AppHost.lastToast())
        // A failed crop leaves the doctor without an avatar.
        assertNull(User.getSelf().headIcon)
    }

    @Test
    fun aPictureThePagePicksAfterACancelledAvatarCropGoesToThePage() {
        val avatarCrop = pickAPhoto()
        // The avatar crop is cancelled before the page picks a file of its own.
        shadowOf(page).receiveResult(avatarCrop, Activity.RESULT_CANCELED, null)
        var dartGotFile = false
        BasicMessageChannel(page.flutterEngine!!.dartExecutor, "dev.flutter.pigeon.FlutterInterface.onFileSelect", NativeInterface.codec)
            .setMessageHandler { _, reply -> dartGotFile = true; reply.reply(listOf(null)) }
        // The page's own selectFile starts the picker again, with the arguments Dart passes; this
        // pick and its crop belong to the page.
        Home.dart(page, "selectFile", 1L, "image")
        shadowOf(page).receiveResult(AppHost.nextStarted()!!, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(photo))))
        val cropped = CropImage.ActivityResult(Uri.fromFile(photo), Uri.fromFile(photo), null, null, null, 0, null, 1)
        // This successful crop must go to Dart's onFileSelect instead of becoming the avatar.
        shadowOf(page).receiveResult(AppHost.nextStarted()!!, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped))
        AppHost.runUntil { dartGotFile }

        assertTrue(dartGotFile)
        // headIcon stays null, since nothing was uploaded as the avatar.
        assertNull(User.getSelf().headIcon)
    }
}
