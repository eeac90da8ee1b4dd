/*
 * Converts, encodes and stores Android bitmaps. It writes images from bitmaps, content URIs or
 * Base64 text to files or to the shared Pictures collection, turns pixels into interleaved YUV
 * 4:2:0 bytes, renders views, and shrinks images by lowering JPEG quality or by scaling. The
 * Base64 and byte-array entry points decode first and then pass a Bitmap to saveImage. saveImage
 * uses MediaStore on Android 10 and above and writes the file directly below that. Content access
 * goes through the application context from DApplication. getBitmapYUVBytes and both
 * version-specific save methods recycle the bitmap they are given, so callers must not reuse it
 * afterwards.
 */
package com.dalritix.doctor_hepler.common

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View

import androidx.documentfile.provider.DocumentFile

import com.netease.nim.uikit.common.util.file.FileUtil
import com.dalritix.doctor_hepler.DApplication

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.math.max
import kotlin.math.min

object BitmapHelper {

    /**
     * Writes the bitmap as PNG after creating any missing parent directories, and FileOutputStream
     * truncates an existing file. Returns false only when an IOException occurs, including one
     * raised by createNewFile or the stream constructor when the directory is still missing.
     */
    @JvmStatic
    fun bitmap2SdCard(bitmap: Bitmap, path: String): Boolean {
        val file = File(path)
        val parentfile = File(file.parent)
        if (!parentfile.exists()) {
            parentfile.mkdirs()
        }
        try {
            file.createNewFile()

            val stream = FileOutputStream(file)
            // PNG is lossless, so the quality value 80 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream)
            stream.flush()
            stream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            return false

        }

        return true
    }

    /**
     * Copies the image behind a content URI into the file. With compress, it is decoded and
     * re-encoded as JPEG at quality 60; otherwise FileKit.fileCopy copies the raw bytes. Any
     * exception is printed and gives false, and so does a null stream on the copy path.
     */
    @JvmStatic
    fun bitmap2SdCard(uri: Uri, file: File?, compress: Boolean): Boolean {
        try {
            val fileInputStream: InputStream? = DApplication.getContext().contentResolver.openInputStream(uri)

            if (compress) {
                fileInputStream.use { inputStream ->
                    val childOutputStream = FileOutputStream(file)
                    childOutputStream.use {
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it)
                        it.flush()
                    }
                }
            } else {
                if (fileInputStream == null) {
                    return false
                }
                fileInputStream.use {
                    FileKit.fileCopy(it, file)

                }
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Reads the display name through DocumentFile. Returns an empty string when no DocumentFile
     * could be built; a document without a name still yields null. Both arguments must be non-null
     * or the !! checks throw.
     */
    fun getImageFileName(context: Context?, uri: Uri?): String? {
        val documentFile = DocumentFile.fromSingleUri(context!!, uri!!)
        return if (documentFile != null) documentFile.name else ""
    }


    @JvmStatic
    fun getBitmapYUVBytes(sourceBmp: Bitmap?): ByteArray? {
        return if (sourceBmp != null) {
            val yuv420sp: ByteArray
            val width = sourceBmp.width
            val height = sourceBmp.height
            val argb = IntArray(width * height)
            sourceBmp.getPixels(argb, 0, width, 0, 0, width, height)
            // One luma byte per pixel plus one V/U byte pair per 2x2 block, with odd sizes rounded
            // up. A 3x3 bitmap needs 9 + 4 * 2 = 17 bytes, and a 4x2 bitmap needs 8 + 4 * 1 = 12.
            yuv420sp =
                ByteArray(width * height + (if (width % 2 == 0) width else width + 1) * (if (height % 2 == 0) height / 2 else (height + 1) / 2))

            encodeYUV420SP(yuv420sp, argb, width, height)

            // The source is recycled here, so the caller's bitmap is unusable after this call.
            sourceBmp.recycle()

            yuv420sp
        } else null
    }

    /**
     * Writes luma for every pixel in row order and appends chroma after the width * height luma
     * plane, V before U (NV21 order). It uses integer BT.601 limited-range formulas and ignores
     * alpha. For a white pixel (255, 255, 255), Y = ((220 * 255 + 128) >> 8) + 16 = 235, and U = V
     * = 128 because their coefficients sum to zero.
     */
    private fun encodeYUV420SP(yuv420sp: ByteArray, argb: IntArray, width: Int, height: Int) {
        var y: Int
        var U: Int
        var V: Int
        var B: Int
        var G: Int
        var R: Int
        var yIndex = 0
        var uvIndex = width * height
        var index = 0

        for (j in 0 until height) {
            for (i in 0 until width) {

                B = argb[index] and 0x0000FF
                G = argb[index] and 0x00FF00 shr 8
                R = argb[index] and 0xFF0000 shr 16

                // The shift applies to the whole sum, because arithmetic binds tighter than Kotlin
                // infix functions.
                y = (66 * R + 129 * G + 25 * B + 128 shr 8) + 16
                U = (-38 * R - 74 * G + 112 * B + 128 shr 8) + 128
                V = (112 * R - 94 * G - 18 * B + 128 shr 8) + 128

                y = max(0, min(y, 255))
                U = max(0, min(U, 255))
                V = max(0, min(V, 255))

                yuv420sp[yIndex++] = y.toByte()

                // Chroma comes from the top-left pixel of each 2x2 block rather than an average
                // over the block.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420sp[uvIndex++] = V.toByte()
                    yuv420sp[uvIndex++] = U.toByte()
                }
                index++
            }
        }
    }

    /**
     * Strips a JPEG data-URI prefix only when splitting on it gives exactly two parts. The rest is
     * decoded and written to savePath, replacing any existing file, and decoding or file errors
     * propagate to the caller.
     */
    @Throws(Exception::class)
    fun decoderBase64File(base64Code: String, savePath: String?) {
        var codeString = base64Code
        if (codeString.contains("data:image/jpeg;base64,")) {
            val split = codeString.split("data:image/jpeg;base64,".toRegex()).toTypedArray()
            if (split.size == 2) {
                codeString = split[1]
            }
        }
        val buffer = Base64.decode(codeString, Base64.DEFAULT)
        val out = FileOutputStream(savePath)
        out.write(buffer)
        out.flush()
        out.close()
    }


    @JvmStatic
    @Throws(Exception::class)
    fun decoderBase64File(base64Code: String): ByteArray {
        // Only these four prefixes are recognised, and only at the start of the text; the matching
        // prefix is then removed wherever it occurs. For "data:image/png;base64,iVBOR..." the
        // decoder receives "iVBOR...", while any other prefix reaches the decoder unchanged.
        val regs =
            arrayOf("data:image/jpeg;base64,", "data:image/jpg;base64,", "data:image/png;base64,", "data:video/webm;base64,")
        var reg: String? = null
        for (s in regs) {
            if (base64Code.startsWith(s)) {
                reg = s
                break
            }
        }

        return Base64.decode(reg?.let { base64Code.replace(it, "") } ?: base64Code, Base64.DEFAULT)
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encoderBase64String(imageUri: Uri, context: Context): String {
        // Re-encodes the decoded image as JPEG at quality 80 before Base64 encoding, so
        // transparency and the original bytes are lost. If decoding yields null, out stays empty
        // and the encoding of zero bytes is returned. DEFAULT flags insert line breaks.
        val `in` = context.contentResolver.openInputStream(imageUri)
        val out = ByteArrayOutputStream()
        `in`.use { BitmapFactory.decodeStream(it) }?.apply {
            compress(Bitmap.CompressFormat.JPEG, 80, out)
        }
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT)
    }

    /**
     * Maps the empty-string failure result to -1 and any saved location to 0, and the location
     * itself is discarded.
     */
    @JvmStatic
    fun saveImage(bytes: ByteArray, fileName: String, isPNG: Boolean = true): Int {

        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return if ("" == saveImage(bitmap, fileName, isPNG)) {
            -1
        } else {
            0
        }

    }

    @JvmStatic
    @Throws(Exception::class)
    fun base64ToBitmap(base64: String): Bitmap {
        val bytes = decoderBase64File(base64)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Returns the content URI text on Android 10 and above, or an absolute file path below that.
     * Any exception becomes an empty string. Unlike the two per-version methods, isPNG defaults to
     * true here.
     */
    @JvmStatic
    fun saveImage(bitmap: Bitmap, fileName: String, isPNG: Boolean = true): String {
        return try {
            if (VERSION.SDK_INT >= VERSION_CODES.Q) {
                saveImageInQ(bitmap, fileName, isPNG)
            } else {
                saveImageInLegacy(bitmap, fileName, isPNG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Android 9 及以下保存图片
     *
     * @param isPNG 是否是PNG
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveImageInLegacy(bitmap: Bitmap, filename: String, isPNG: Boolean = false): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val path = dir.path
        val format = if (isPNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

        // A name without an extension gets one that matches the format, so "scan" becomes
        // "scan.png" when isPNG is true. A name that already has an extension is kept even if it
        // disagrees with the format.
        val f = if (!FileUtil.hasExtentsion(filename))
            File(path, filename + if (isPNG) ".png" else ".jpeg")
        else File(path, filename)

        val fos = FileOutputStream(f)
        fos.use {
            bitmap.compress(format, 100, it)
            it.flush()
        }
        fos.close()
        if (f.exists()) {
            // The scan broadcast lets the media store index the new file so galleries show it.
            val widget = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            widget.data = Uri.fromFile(f)
            DApplication.getContext().sendBroadcast(widget)
        }
        bitmap.recycle()
        return f.absolutePath

    }

    /**
     * Inserts a MediaStore row with IS_PENDING = 1 so the half-written image stays hidden, writes
     * through the row's stream, and then updates the row to clear the flag. If insert returns
     * null, nothing is written and an empty string is returned; otherwise the row's content URI is
     * returned as text.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun saveImageInQ(imageBitMap: Bitmap, filename: String, isPNG: Boolean = false): String {
        var fos: OutputStream?
        val mimeType = if (isPNG) "image/png" else "image/jpeg"
        val context = DApplication.getContext()
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        fos = imageUri?.run { resolver.openOutputStream(this) }
        val format = if (isPNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        fos?.use {
            //Finally writing the bitmap to the output stream that we opened
            imageBitMap.compress(format, 100, it)
        }
        // Clearing the values makes the update touch only the pending flag.
        contentValues.clear()
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        imageUri?.run { resolver.update(this, contentValues, null, null) }
        imageBitMap.recycle()
        return imageUri?.run { "$this" } ?: ""
    }


    /**
     * base64解码并保存图片到系统路径
     */
    @JvmStatic
    fun decode64AndSavePic(base64: String, fileName: String): Int {
        try {
            val bytes = decoderBase64File(base64)
            return saveImage(bytes, fileName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * The view must already have a non-zero width and height, because createBitmap throws for zero
     * sizes.
     */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.background?.run {
            draw(canvas)
        } ?: canvas.drawColor(Color.TRANSPARENT)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Lowers JPEG quality in steps of 10 until the size in whole kilobytes (bytes / 1024,
     * truncated) is at most sizeLimit or quality 0 has been tried. The tried qualities are 100,
     * 100, 90 … 0. The result is decoded from those bytes, so it may still exceed the limit.
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, sizeLimit: Long): Bitmap? {
        val output = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)

        //压缩到指定大小
        while (output.toByteArray().size / 1024 > sizeLimit && options >= 0) {
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output)
            options -= 10
        }
        val inputStream = ByteArrayInputStream(output.toByteArray())
        return BitmapFactory.decodeStream(inputStream, null, null)
    }

    /**
     * Scales to a sizeLimit by sizeLimit square without keeping the aspect ratio. With 200, an
     * 800x400 bitmap is scaled by 0.25 and 0.5 into 200x200.
     */
    @JvmStatic
    fun imageZoom(bitMap: Bitmap, sizeLimit: Long): Bitmap {
        val baos = ByteArrayOutputStream()
        bitMap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        return zoomImage(bitMap, sizeLimit.toDouble(), sizeLimit.toDouble())
    }

    private fun zoomImage(bgimage: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val width = bgimage.width.toFloat()
        val height = bgimage.height.toFloat()
        val matrix = Matrix()
        val scaleWidht = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidht, scaleHeight)
        return Bitmap.createBitmap(
            bgimage, 0, 0, width.toInt(), height
                .toInt(), matrix, true
        )
    }

    /**
     * 计算inSampleSize，用于压缩图片
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int { // 源图片的高度和宽度
        // Doubles the sample size while both halved dimensions, divided by it, still reach the
        // requested bounds. For 4000x3000 with 1000x1000 requested, the halves are 2000 and 1500:
        // at 1 both pass, giving 2; at 2, 1500 / 2 = 750 fails, so 2 is returned.
        val width = options.outWidth
        val height = options.outHeight
        var inSampleSize = 1
        if (height > reqHeight || width > reqHeight) { // 宽高各取一半
            val heightRatio = height / 2
            val widthRatio = width / 2
            while (widthRatio / inSampleSize >= reqHeight
                && heightRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * bitmap转成字节数组，按JPEG逐步降低质量，直到长度不超过maxkb
     *
     * @param bitmap 要转换的bitmap
     * @param maxkb  字节长度上限
     */
    @JvmStatic
    fun bmpToByteArray(bitmap: Bitmap, maxkb: Int): ByteArray {

        // maxkb is compared with the raw byte count. A PNG that already fits is returned as PNG;
        // otherwise JPEG qualities 100, 90 … 20 are tried. The loop breaks when the counter
        // reaches 10, so the last attempt is returned even if it is still too large.
        var output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)

        var options = 100

        //压缩到指定大小
        while (output.toByteArray().size > maxkb) {

            if (options==10){
                break
            }
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output)
            options -= 10
        }

        return output.toByteArray()

    }

    /**
     * On API 19 and above, allocationByteCount can exceed byteCount when a reused bitmap's buffer
     * is larger than its current size needs.
     */
    @JvmStatic
    fun getBitmapSize(bitmap: Bitmap): Int { //API 19
        val byteCount = if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            bitmap.allocationByteCount
        } else if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR1) {
            bitmap.byteCount
        } else {
            bitmap.rowBytes * bitmap.height
        }
        return byteCount
    }
}
