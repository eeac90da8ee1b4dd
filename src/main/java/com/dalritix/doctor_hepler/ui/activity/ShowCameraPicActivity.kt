/*
 * Shows a photo from a fixed private file in a zoomable view and, on confirm, writes it as PNG to
 * the Uri the caller passed in, then returns a result code. Callers open it through start1, which
 * stores a rotation angle in a shared static and puts it in the intent. init loads the image into
 * the static bitmap, compressing it with Luban on Huawei devices and otherwise decoding and
 * rotating it. copyPicToUri encodes that bitmap in a Job-bound scope that onDestroy cancels.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.github.chrisbanes.photoview.PhotoView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ShowCameraPicActivity : BaseActivity(), CoroutineScope {
    companion object {
        private var radiusValue = 0
        fun getRadiusValue() = radiusValue
        fun setRadiusValue(value: Int) {
            radiusValue = value
        }

        lateinit var bitmap: Bitmap

        /**
         * radius must hold at least one value, since radius[0] is read unchecked. A 0 keeps the
         * previously stored angle, so start1(a, u, 90) followed by start1(a, u, 0) sends 90 both
         * times.
         */
        fun start1(context: FragmentActivity, uri: Uri, vararg radius: Int) {
            if (radius[0] != 0) {
                setRadiusValue(radius[0])
            }
            val intent = Intent(context, ShowCameraPicActivity::class.java)
            intent.data = uri
            intent.putExtra(RADIUS, getRadiusValue())
            context.startActivityForResult(intent, SHOW_PIC_REQUEST_CODE)
        }

        const val SHOW_PIC_REQUEST_CODE = 150
        const val SHOW_PIC_RESULT_CODE = 151
        const val RADIUS = "RADIUS"
    }

    val byos = ByteArrayOutputStream()
    lateinit var uri: Uri
    lateinit var job: Job
    /**
     * Coroutines launched here resume on the UI thread, and all of them stop when job is
     * cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun getLayoutId(): Int {
        return R.layout.activity_show_camera
    }

    override fun init(savedInstanceState: Bundle?) {
        // job must exist before any launch, because coroutineContext reads it.
        job = Job()
        uri = intent.data!!
        //在private目录下的pics目录中存放拷贝图片
        val file = File(getDir("pics", Context.MODE_PRIVATE).absolutePath + "/pic.png")

        //判断手机厂商，华为手机先用Luban压缩图片
        val MANUFACTURER = Build.MANUFACTURER//获取手机厂商
        println("机型判断  " + MANUFACTURER)
        val lowMODEL: String = MANUFACTURER.toLowerCase()
        if (lowMODEL == "huawei") {
            // Luban runs asynchronously, so bitmap is assigned only in onSuccess. This branch
            // applies no rotation, and ignoreBy(300) leaves files under 300 KB uncompressed.
            Luban.with(this)
                .load(file.absolutePath)
                .ignoreBy(300)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {

                        Log.d("Luban_ok", file?.length().toString())

                        val path = file?.path

                        bitmap = BitmapFactory.decodeFile(path!!)


                    }

                    override fun onError(e: Throwable?) {
                        val errormsg = e?.toString()!!

                        Utils.showToast("图片数据出错")
                        // On failure the activity closes without setting a result.
                        finish()


                    }

                    override fun onStart() {
                        Log.d("Luban_start", "start")
                    }
                }).launch()

        } else {

            val input = FileInputStream(file)
            var data = input.use { it.readBytes() }
            val matrix = Matrix()
            // The angle is in degrees, taken from the RADIUS extra, and is 0 if the extra is
            // absent.
            matrix.postRotate(intent.getIntExtra(RADIUS, 0).toFloat())

            val bmOrg = BitmapFactory.decodeByteArray(data, 0, data.size)

            //按传入的角度旋转图片
            bitmap =
                Bitmap.createBitmap(bmOrg, 0, 0, bmOrg.width, bmOrg.height, matrix, true)

        }


        findViewById<PhotoView>(R.id.showCameraPicImage).setImageBitmap(bitmap)

        findViewById<ImageView>(R.id.imageCancel).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.imageConfirm).setOnClickListener {
            copyPicToUri()
        }


    }


    private fun copyPicToUri() {
        val loadingDialog = Utils.showLoading(this)
        launch {

            // The stream is opened on the main thread; only the encoding and writing move to
            // Default.
            val output = contentResolver.openOutputStream(uri)

            withContext(Dispatchers.Default) {
                // Clears the bytes from an earlier confirm, so repeated taps don't append a second
                // image.
                byos.reset()
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byos)
                output!!.use { it.write(byos.toByteArray()) }
            }

            loadingDialog.cancel()
            // The caller receives SHOW_PIC_RESULT_CODE in onActivityResult for request 150.
            setResult(SHOW_PIC_RESULT_CODE)
            onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The guard covers destruction before init ran. Cancelling stops a copy that has not
        // finished.
        if (::job.isInitialized) job.cancel()
    }

}
