/*
 * A Flutter host screen that registers the native API handler and the Dart-facing interface on the
 * engine, then handles image pick and crop results. A picked image is sent to the cropper, and
 * selectImageType records whether the pick came from request code 1001, which decides where the
 * crop goes. Avatar crops are compressed, uploaded and saved as the user's head icon, and Flutter
 * is then told through setAvatar. Other crops are compressed and their bytes are handed to Flutter
 * through onFileSelect. flutterApi stays null until configureFlutterEngine runs, so each call to
 * Flutter returns early before that.
 */
package com.dalritix.doctor_hepler.flutter

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON
import com.theartofdev.edmodo.cropper.CropImage
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.IProgressDialog
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import java.io.FileInputStream
import top.zibin.luban.OnCompressListener
import unnamed.FileInfo
import unnamed.FlutterInterface
import unnamed.NativeInterface

class LYFlutterActivity : FlutterFragmentActivity() {

    private var flutterApi: FlutterInterface? = null

    companion object {
        const val TAG = "LYFlutterActivity"

        /**
         * Request codes for the image picker: 1001 marks an avatar pick, and 1000 marks any other
         * image.
         */
        const val REQUEST_CODE = 1000
        const val REQUEST_CODE_1 = 1001
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        NativeInterface.setUp(flutterEngine.dartExecutor,
            PigeonApiImplementation(this))
        flutterApi = FlutterInterface(flutterEngine.dartExecutor)
    }

    // 1000 marks that the running crop is for the avatar
    private var selectImageType = 0
    /**
     * Branches first on resultCode, then on requestCode. Setting the flag after starting the
     * cropper still works, because the crop result arrives in a later call to this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                        val result = CropImage.getActivityResult(data)

                        // When the flag is 1000, the crop becomes the avatar and the flag is
                        // cleared, so the next crop goes to Flutter. Otherwise a non-null result
                        // is forwarded to dispose.
                        if (selectImageType == 1000) {

                            setUserPic(result.uri.path)
                            selectImageType = 0
                        } else if (result != null) {
                            dispose(result.uri.path)
                        }
                    }
                    REQUEST_CODE, REQUEST_CODE_1 -> {
                        val lists = Matisse.obtainResult(data)

                        // An empty or missing selection ends handling without starting the
                        // cropper.
                        if (lists.isNullOrEmpty()) {
                            return
                        }

                        // Only the first selected item is cropped; any others are ignored.
                        CropImage.activity(lists[0]).start(this)

                        if (requestCode == REQUEST_CODE_1) {
                            selectImageType = 1000
                        }
                    }
                }
            }
            // On a crop error the avatar flag is cleared, and the failure toast is shown only when
            // the intent still carries a crop result.
            CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                selectImageType = 0
                CropImage.getActivityResult(data) ?: return
                Utils.showToast("头像裁剪失败，请重新选择其他图片")
            }
            // A cancel from either the picker or the cropper resets the flag, so a later normal
            // crop is not taken for an avatar.
            RESULT_CANCELED -> {
                selectImageType = 0
                return
            }
        }

    }


    /**
     * Compresses the cropped image and then uploads the compressed file. A compression error only
     * shows a toast and ends the chain.
     */
    private fun setUserPic(path: String?) {
        IntentHelper.compress(this, path, object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File) {
                Log.d(TAG, "上传成功 path: ${file.absolutePath}")
                upLoadFile(file)
            }

            override fun onError(e: Throwable) {
                Utils.showToast("图片压缩失败，请重新选择")
            }

        })
    }


    private fun dispose(path: String?) {
        IntentHelper.compress(this, path, object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File) {
                Log.d(TAG, "上传成功 path: ${file.absolutePath}")

                // Reads the whole compressed file into memory and wraps it, with its name and
                // absolute path, as a one-element list for Flutter.
                val bs = FileInputStream(file).use { it.readBytes() }
                val fileInfo = FileInfo(
                    fileName = file.name,
                    filePath = file.absolutePath,
                    bytes = bs
                )
                val api = flutterApi ?: return

                api.onFileSelect(arrayListOf(fileInfo)) {
                    Log.d(TAG, "onSuccess: ")
                }
            }

            override fun onError(e: Throwable) {
                Utils.showToast("图片压缩失败，请重新选择")
            }

        })
    }

    /**
     * Shows a progress dialog created here. On responseCode 0 the body is taken as the image URL
     * and passed to updateHeadIcon. Any other code, or a response that parses to null, ends
     * silently.
     */
    private fun upLoadFile(newFile: File?) {
        val dialog: IProgressDialog = Utils.createProgress(this)

        ApiService.uploadFile(newFile, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(response: String?) {
                val result = JSON.parseObject(response, ResponseResult::class.java) ?: return

                if (result.responseCode == 0) {
                    updateHeadIcon(result.responseBody)
                }
            }
        })
    }

    private fun updateHeadIcon(imageUrl: String?) {
        val self = User.getSelf()
        ApiService.updateHeadIcon(self.id, imageUrl, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(response: String?) {
                val result = JSON.parseObject(response, ResponseResult::class.java) ?: return

                if (result.responseCode == 0) {
                    Utils.showToast("头像更换成功")
                    // The local user is updated and saved only after the server accepts the new
                    // URL. Flutter is notified afterwards and only if its interface exists.
                    self.headIcon = imageUrl
                    self.saveSelf()

                    val api = flutterApi ?: return

                    api.setAvatar {

                    }
                }
            }
        })
    }



    override fun onResume() {
        super.onResume()
        val api = flutterApi ?: return
        // Every resume notifies Flutter with the fixed key "bank_card_manage", unless the engine
        // is not configured yet.
        api.onResume("bank_card_manage") {

        }
    }
}
