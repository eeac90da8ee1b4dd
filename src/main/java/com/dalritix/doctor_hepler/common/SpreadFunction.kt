/*
 * Extension functions for picking, compressing and uploading images and for ID-card recognition.
 * Images come from Matisse, the system album or CameraActivityJava, and each result returns to the
 * caller's onActivityResult under the given request code. compressPic reports through a
 * code-plus-string listener. uploadFile reports through an ApiService2 callback. upLoadPic and
 * verifyIdCard are suspend functions that run a blocking OkHttp call on Dispatchers.IO and return
 * a default value when the HTTP status is not successful. The only shared state is the two
 * request-code constants.
 */
package com.dalritix.doctor_hepler.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.ihsanbal.logging.LoggingInterceptor
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.TokenInterceptor
import com.dalritix.doctor_hepler.ui.activity.CameraActivityJava
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * mkdir creates one directory level only, so the parent of path must already exist. An existing
 * file is returned as is, not truncated.
 */
@Throws(IOException::class)
fun Context.createNewFile(path: String, fileName: String): File {
    var file = File(path)
    if (!file.exists()) {
        file.mkdir()
    }
    file = File("$path/$fileName")
    if (!file.exists()) {
        file.createNewFile()
    }
    return file
}

/**
 * result gets the parsed response on success and the exception's string on error, so callers must
 * tell them apart by type.
 */
fun Context.uploadFile(filePath: String, result: (Any) -> Unit,
                       progressDialog: IProgressDialog) {
    ApiService2.uploadFile("/fastdfsServer/fileUpload", filePath, object : ProgressDialogCallBack<String>(progressDialog) {

        override fun onSuccess(t: String?) {
            val baseResult = Utils.parseResponseResult(t)
            result(baseResult)
        }

        override fun onError(e: ApiException?) {
            // The base class's error handling runs before the caller is notified.
            super.onError(e)
            result(e.toString())
        }
    })
}

/**
 * Limits the picker to one item and offers in-app capture. Captured files are exposed through the
 * named FileProvider authority.
 */
fun FragmentActivity.getPhoto(requestCode: Int) {
    Matisse.from(this)
            .choose(MimeType.ofAll())
            .countable(true)
            .theme(R.style.Matisse_Dracula)
            .capture(true)                             // 是否提供拍照功能
            .maxSelectable(1)                          // 最大选择数量为1
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)    // 图片显示表格的方向
            .thumbnailScale(0.85f)                           // 缩放比例
            .imageEngine(Glide4Engine())                    // 使用的图片加载引擎
            .captureStrategy(CaptureStrategy(true, "com.dalritix.doctor_hepler.generic.file.provider"))
            .forResult(requestCode);                         // 设置作为标记的请求码
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. density 2.75
 * × 10dp = 27.5, plus 0.5 gives 28.
 */
fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (scale * dpValue + 0.5).toInt()
}

/**
 * The listener gets code -1 with the compressed file's path on success, or 0 with the error text
 * on failure. A null file or error throws through the !! operators. Files below the ignoreBy(300)
 * threshold are not compressed.
 */
fun Context.compressPic(url: String, listener: (Int, String) -> Unit) {
    Luban.with(this)
            .load(url)
            .ignoreBy(300)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    Log.d("Luban_ok", file?.length().toString())
                    listener(-1, file?.path!!)
                }

                override fun onStart() {
                    Log.d("Luban_start", "start")
                }

                override fun onError(e: Throwable?) {
                    listener(0, e?.toString()!!)
                }
            }).launch()
}

/**
 * Returns the parsed responseBody, or "" when the HTTP status is not successful. IOExceptions from
 * execute propagate to the caller. A new client with the token interceptor is built on every call.
 */
suspend fun Context.upLoadPic(filePath: String): String {
    return withContext(Dispatchers.IO) {
        var responseBody = ""

        val time = System.currentTimeMillis()
        val file = File(filePath);
        val client = OkHttpClient.Builder()
                .addInterceptor(TokenInterceptor())
                .addInterceptor(LoggingInterceptor.Builder().tag("Config").loggable(false)
                        .request("Config")
                        .response("Config").build())
                .build()
        // The whole file is sent as one form part named "file" under its own file name.
        val imgBody = RequestBody.create(MultipartBody.FORM, file)
        val multipartBody: MultipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, imgBody)
                .build()
        val request = Request.Builder()
                .url("${Api.HOST}/fastdfsServer/fileUpload")
                .post(multipartBody)
                .build()
        // use closes the response after the body is read. A successful response with a null body
        // throws at the !!.
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val content: String? = response.body?.string()
                responseBody = Utils.parseResponseResult(content!!).responseBody
            }
        }
        Log.d("upload_used_time->", "${System.currentTimeMillis() - time}")
        return@withContext responseBody
    }
}

/**
 * Unlike upLoadPic, the whole JSON body is mapped by Gson straight into IdCardInfoResult. When the
 * status is not successful, the preset IdCardInfoResult("1", null) is returned instead.
 */
suspend fun Context.verifyIdCard(filePath: String): IdCardInfoResult {
    return withContext(Dispatchers.IO) {
        var result = IdCardInfoResult("1", null)
        val time = System.currentTimeMillis()
        val file = File(filePath);
        val client = OkHttpClient.Builder()
                .addInterceptor(TokenInterceptor())
                .addInterceptor(LoggingInterceptor.Builder().tag("Config").loggable(false)
                        .request("Config")
                        .response("Config").build())
                .build()
        val imgBody = RequestBody.create(MultipartBody.FORM, file)
        val multipartBody: MultipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, imgBody)
                .build()
        val request = Request.Builder()
                .url("${Api.HOST}/appUser/idCardDistinguish")
                .post(multipartBody)
                .build()
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val content: String? = response.body?.string()
                result = Gson().fromJson(content!!, IdCardInfoResult::class.java)
            }
        }
        Log.d("upload_used_time->", "${System.currentTimeMillis() - time}")
        return@withContext result
    }
}

/**
 * setDataAndType is used because setting the type on its own clears the intent's data URI. The
 * album result arrives under requestCode, which defaults to 123.
 */
fun FragmentActivity.getPicByAlbum(requestCode: Int = GET_ALBUM_REQUEST_PIC_CODE) {
    val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    startActivityForResult(pickIntent, requestCode)
}

fun FragmentActivity.getPicByCamera(uri: Uri, requestCode: Int = GET_CAMERA_PIC_REQUEST_CODE) {
    // The target URI travels as the intent's data, so CameraActivityJava knows where to write the
    // photo.
    val intent = Intent(this, CameraActivityJava::class.java)
    intent.data = uri
    startActivityForResult(intent, requestCode)
}

@SuppressLint("SimpleDateFormat")
fun Context.createImageFile(): File? {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // createTempFile appends random digits to this prefix and uses the ".jpg" suffix, so names
    // stay unique within one second.
    val imageFileName = "PNG_$timeStamp";
    // The !! throws if external storage is unavailable. Only a failure to create the file returns
    // null.
    val storageDir = getExternalFilesDir("yzn_images")!!;
    return try {
        File.createTempFile(imageFileName, ".jpg", storageDir)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

const val GET_ALBUM_REQUEST_PIC_CODE = 123

const val GET_CAMERA_PIC_REQUEST_CODE = 124
