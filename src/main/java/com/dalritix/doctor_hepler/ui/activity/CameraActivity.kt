/*
 * Captures a photo with a CameraView, turns the JPEG into an upright Bitmap and opens
 * ShowCameraPicActivity with the Uri this activity was started with. Capture results arrive on the
 * camera listener and are decoded on the IO dispatcher inside this activity's coroutine scope. The
 * scope's Job ties that work to the activity's lifetime, and the camera is started, stopped and
 * destroyed in step with resume, pause and destroy.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.Facing
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Exif
import kotlinx.android.synthetic.main.activity_camera.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CameraActivity : BaseActivity(), CoroutineScope {

    var bitmapImage: Bitmap? = null

    lateinit var uri: Uri

    lateinit var job: Job

    /**
     * Main dispatcher plus the activity Job means launched blocks resume on the UI thread and all
     * of them end when job is cancelled. For that reason job must be set before any launch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun init(savedInstanceState: Bundle?) {
        job = Job()
        // The caller must pass a data Uri, since a missing one throws here.
        uri = intent.data!!
        initView()
    }

    fun initView() {
        myCamera.start()
        myShutter.setOnClickListener {
            myCamera.capturePicture()
        }
        myCamera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray?) {
                super.onPictureTaken(jpeg)
                // The decode suspends on IO, then bitmapImage is set and the next screen starts
                // back on the main thread.
                launch {
                    bitmapImage = onPicTake(jpeg!!)
                    ShowCameraPicActivity.start1(this@CameraActivity, uri)
                }
            }
        })

        cameraSwitch.setOnClickListener {
            if (myCamera.facing == Facing.BACK) {
                myCamera.facing = Facing.FRONT
            } else {
                myCamera.facing = Facing.BACK
            }
        }

    }

    // Decodes the JPEG off the main thread and rotates it according to its EXIF orientation
    suspend fun onPicTake(jpeg: ByteArray?): Bitmap {
        return withContext(Dispatchers.IO) {
            val orientation = Exif.getOrientation(jpeg)
            val bitmap = BitmapFactory.decodeByteArray(jpeg!!, 0, jpeg.size)
            val matrix = Matrix()
            // The orientation is used as degrees, so 90 turns a 4000x3000 decode into a 3000x4000
            // result, and 0 leaves it as decoded.
            matrix.postRotate(orientation.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun onResume() {
        super.onResume()
        // initView already started the camera, so this check avoids a second start on the first
        // resume.
        if (!myCamera.isStarted) {
            myCamera.start()
        }
    }

    override fun onPause() {
        super.onPause()
        myCamera.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        myCamera.destroy()
        // Cancelling the Job also drops any decode still pending from onPictureTaken.
        if (::job.isInitialized) job.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this result code ends the flow and reports RESULT_OK to this activity's caller. Any
        // other result leaves the camera open for another shot.
        if (resultCode == ShowCameraPicActivity.SHOW_PIC_RESULT_CODE) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

}
