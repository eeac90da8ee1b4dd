/*
 * Stores serialized objects in the app's internal files directory, copies streams and files,
 * writes and reads text, deletes directory trees, and downloads URLs into the external downloads
 * directory. Each completed download is recorded in Preferences under the MD5 of its URL as a JSON
 * FileCacheModel, which getCacheFile later reads back to find the local path. The download chain
 * runs as follows. The callback overload moves the work to the io scheduler. The context overload
 * calls the File-returning overload and then cacheFile. Its result string reaches the callback on
 * the main thread.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import com.netease.nim.uikit.common.util.file.FileUtil
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.ui.activity.FileDownloadActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.InputStream
import java.net.URL
import kotlin.io.copyTo
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object FileKit {

    private const val TAG = "FileKit"

    /**
     * 将对象写到文件中
     */
    @JvmStatic
    fun write(obj: Any?, fileName: String) {
        //io处理流程
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            ObjectOutputStream(byteArrayOutputStream).use { objectOutputStream ->
                objectOutputStream?.writeObject(obj)
                objectOutputStream?.flush()
            }
            //写
            val file = File(DApplication.getContext().filesDir, fileName)
            // The bytes are taken only after the ObjectOutputStream has closed, so the array holds
            // the complete stream. writeBytes replaces any existing file, and exceptions reach the
            // caller.
            file.writeBytes(byteArrayOutputStream.toByteArray())
        }
    }


    @JvmStatic
    fun read(fileName: String?): Any? {
        //读
        val file = File(DApplication.getContext().filesDir, fileName)
        // Stays null both when the file is missing and when deserializing fails, so callers cannot
        // tell those cases apart.
        var obj: Any? = null
        if (file.exists()) {
            try {
                ObjectInputStream(FileInputStream(file)).use { obj = it.readObject() }
            } catch (e: Exception) {
                // Failures are reported as an analytics event carrying the exception message
                // instead of being thrown.
                UmHelper.sendEvent("read_user_error",
                    hashMapOf<String, Any?>("exception" to e.message))
            }
        }
        return obj
    }

    @JvmStatic
    fun clearFile(fileName: String?) {
        try {
            // Joins filesDir and the name with "/", which gives the same location that read and
            // write build with File(parent, name). Exceptions are swallowed and the delete result
            // is ignored.
            val s = String.format("%s/%s",
                DApplication.getContext().filesDir,
                fileName)
            val file = File(s)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun hasFile(fileName: String?): Boolean {
        try {
            val s = String.format("%s/%s",
                DApplication.getContext().filesDir,
                fileName)
            val file = File(s)
            // Any exception while building the path yields false.
            return file.exists()
        } catch (e: Exception) {
        }
        return false
    }


    /**
     * copy文件方法
     */
    @JvmStatic
    fun fileCopy(inputStream: InputStream, outFile: File?): Int {
        // Returns 0 on success and -1 on IOException. The input stream is not closed here, so the
        // caller keeps ownership of it.
        try {

            FileOutputStream(outFile).use { fos ->

                val buffer = ByteArray(1024)
                var c: Int

                // read gives the count of bytes filled or -1 at the end. Only those c bytes are
                // written, so a short final read does not write leftover bytes from the previous
                // pass.
                while (inputStream.read(buffer).also { c = it } != -1) {
                    fos.write(buffer, 0, c)
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        }
        return 0
    }

    /**
     * copy文件方法
     */
    fun fileCopy(inFile: File?, outFile: File?): Int {
        try {
            // Both streams are closed by use. The output file is created or truncated before the
            // input is opened.
            FileOutputStream(outFile).use { fos ->
                FileInputStream(inFile).use { fis ->
                    val buffer = ByteArray(1024)
                    var c: Int

                    while (fis.read(buffer).also { c = it } != -1) {
                        fos.write(buffer, 0, c)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        }
        return 0
    }


    @JvmStatic
    fun saveStrToFile(str: String, outFile: File?): Int {
        try {
            // Overwrites outFile with the UTF-8 bytes of str. Returns 0 on success and -1 on
            // IOException.
            FileOutputStream(outFile).use { fos ->
                fos.write(str.toByteArray(Charsets.UTF_8))
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        }
        return 0
    }

    /**
     * 读取数据文件里的内容
     */
    @JvmStatic
    fun readStr(file: File): String? {
        // The buffer is sized from the length read before opening. A single read call then fills
        // it.
        val dataLen = file.length()
        try {
            FileInputStream(file).use { fis ->
                val buffer = ByteArray(dataLen.toInt())
                fis.read(buffer)
                return String(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val str = "https://my.ishadowx.biz/img/qr/vmessb_Kn8JW.png"
        val substring = str.substring(str.lastIndexOf("/") + 1, str.length)
    }

    /**
     * 删除文件
     */
    fun deleteAll(path: File): Boolean {
        // Children are deleted depth first, because a directory must be empty before its own
        // delete can succeed. A null listFiles result skips the loop.
        if (path.isDirectory) {
            //递归删除
            path.listFiles()?.let { files ->
                for (file in files) {
                    deleteAll(file)
                }
            }
            // The return value reflects only this path's own delete, not the results of the
            // recursive calls.
            if (!path.delete()) {
                Log.e(TAG, "deleteAll: 删除文件错误 path:$path")
                return false
            }
        } else {
            if (!path.delete()) {
                Log.e(TAG, "deleteAll: 删除文件错误  path:$path")
                return false
            }
        }
        return true
    }

    //缓存文件

    @JvmStatic
    fun getCacheFile(fileUrl: String): String? {
        // Uses the same MD5-of-URL key that cacheFile writes under.
        var cacheFileUniqueKey = Utils.md5(fileUrl)
        val string = Preferences.getInstance().getString(cacheFileUniqueKey)
        var fileCacheModel: FileDownloadActivity.FileCacheModel? = null
        if (string != null) {
            val json = string
            fileCacheModel = Gson().fromJson<FileDownloadActivity.FileCacheModel>(json,
                FileDownloadActivity.FileCacheModel::class.java)
        }
        // Null when no entry is stored for this URL.
        return fileCacheModel?.localCachePath
    }

    @JvmStatic
    fun cacheFile(fileUrl: String, localPath: String) {
        val fileName = FileUtil.getFileNameFromPath(fileUrl)
        var cacheFileUniqueKey = Utils.md5(fileUrl)
        // Storing again for the same URL overwrites the earlier entry, since the key depends only
        // on the URL.
        val fileCacheModel = FileDownloadActivity.FileCacheModel(cacheFileUniqueKey, fileUrl, fileName, localPath)
        Preferences.getInstance().putString(cacheFileUniqueKey, Gson().toJson(fileCacheModel))
    }

    @JvmStatic
    fun downloadFile(context: Context, fileName: String, fileUrl: String, callbackZ: CallbackZ?) {

        // Emits one result string. The download runs on the io scheduler, and the callback runs on
        // the main thread.
        Observable.create(
            ObservableOnSubscribe<String> { emitter -> emitter.onNext(downloadFile(context, fileName, fileUrl)) })
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({ s ->
                if (callbackZ != null) {
                    callbackZ!!.call(s)
                }
            }, {
                if (callbackZ != null) {
                    // The error path passes "3", the same string the synchronous overload returns
                    // on failure.
                    callbackZ!!.call("3")
                }
            })
    }

    @JvmStatic
    fun downloadFile(context: Context, fileName: String, fileUrl: String): String {
        try {
            // The cache entry is written only after the download finishes. Any exception, whether
            // from the network or from file IO, returns "3" instead of "2".
            val loaclPath = downloadFile(fileName, fileUrl).absolutePath
            //下载完成,添加缓存文件
            cacheFile(fileUrl, loaclPath)
            return "2"
        } catch (e: Exception) {
            e.printStackTrace()
            return "3"
        }

    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadFile(fileName: String, fileUrl: String): File {

        val context = DApplication.getContext()
        val outDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // A file with the same name in the downloads directory is overwritten.
        val outFile = File(outDir, fileName)

        FileOutputStream(outFile).use { fos ->
            URL(fileUrl).openStream().use { inputStream -> inputStream.copyTo(fos, 1024) }
            fos.flush()
        }
        return outFile
    }

    @JvmStatic
    fun getFileName(titleStr: String?, fileUrl: String?): String {
        val currentTime = TimeUtils.formatToday("yyyyMMddHHmmss")
        val mimeType = FileUtil.getExtensionName(fileUrl)
        // Builds the title, an underscore, the yyyyMMddHHmmss time, a dot and the getExtensionName
        // result. A null title prints as "null", and names made within the same second repeat.
        return String.format("%s_%s.%s", titleStr, currentTime, mimeType)
    }
}
