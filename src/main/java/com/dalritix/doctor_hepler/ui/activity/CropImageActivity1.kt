/*
 * Hosts a CropImageView from the Android Image Cropper library and returns the crop outcome to the
 * caller as an activity result. initView reads the source URI and CropImageOptions from the intent
 * bundle and starts an async load. onSetImageUriComplete then applies the initial crop window and
 * rotation. The crop button starts an async save, and its completion callback builds the result.
 * Listeners are attached in onStart and cleared in onStop. Success, load or crop errors, and both
 * back actions each set a result and finish the activity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import java.io.File
import java.io.IOException

class CropImageActivity1 : BaseToolbarActivity1(), CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Source image read from the intent bundle in initView; when it is null nothing is loaded and
     * only a debug log is written.
     */
    private var mCropImageUri: Uri? = null
    /**
     * Read with !! by the rotate buttons, the load callback and cropImage, so those paths expect
     * the caller to have put options in the bundle.
     */
    private var mOptions: CropImageOptions? = null
    override fun onStart() {
        super.onStart()
        // Registering here and clearing in onStop means async load and crop results are only
        // delivered while the activity is started.
        findViewById<CropImageView>(R.id.cropImageView)?.setOnSetImageUriCompleteListener(this)
        findViewById<CropImageView>(R.id.cropImageView)?.setOnCropImageCompleteListener(this)

    }

    override fun onStop() {
        super.onStop()
        findViewById<CropImageView>(R.id.cropImageView)?.setOnSetImageUriCompleteListener(null)
        findViewById<CropImageView>(R.id.cropImageView)?.setOnCropImageCompleteListener(null)
    }

    override fun doOnBackPressed() {
        super.doOnBackPressed()
        // Runs after the base back handling, so the caller receives RESULT_CANCELED with no result
        // intent.
        setResultCancel()
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("选择裁切范围")
        // Reads the same bundle and keys the CropImage library uses for its own crop screen, so a
        // CropImage-style launch intent works here.
        val bundle = intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
        mCropImageUri = bundle?.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE)
        mOptions = bundle?.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS)
        if (mCropImageUri != null) {
            findViewById<CropImageView>(R.id.cropImageView).setImageUriAsync(mCropImageUri)
        }else{
            Log.d("BaseActivity", "裁剪的图片uri为空")
        }
        findViewById<QMUIRoundButton>(R.id.crop_image_menu_crop).setOnClickListener{
            cropImage()
        }
        findViewById<LinearLayout>(R.id.crop_image_menu_rotate_left).setOnClickListener {
            // Left rotation negates the configured step: a rotationDegrees of 90 rotates by -90.
            rotateImage(-1 * mOptions!!.rotationDegrees)
        }
        findViewById<LinearLayout>(R.id.crop_image_menu_rotate_right).setOnClickListener {
            rotateImage(mOptions!!.rotationDegrees)
        }
        findViewById<LinearLayout>(R.id.crop_image_menu_flip_horizontally).setOnClickListener {
            findViewById<CropImageView>(R.id.cropImageView)?.flipImageHorizontally()
        }
        findViewById<LinearLayout>(R.id.crop_image_menu_flip_vertically).setOnClickListener {
            findViewById<CropImageView>(R.id.cropImageView)?.flipImageVertically()
        }

    }

    override fun onLeftBackPass() {
        super.onLeftBackPass()
        setResultCancel()
    }

    override fun onSetImageUriComplete(
        view: CropImageView,
        uri: Uri,
        error: Exception?
    ) {
        if (error == null) {
            // Done after the async load finishes, so the initial window and rotation are applied
            // to the loaded image rather than to an empty view.
            if (mOptions!!.initialCropWindowRectangle != null) {
                findViewById<CropImageView>(R.id.cropImageView)!!.cropRect =
                    mOptions!!.initialCropWindowRectangle
            }
            // Negative initialRotation values skip this, leaving rotatedDegrees as the view set it
            // on load.
            if (mOptions!!.initialRotation > -1) {
                findViewById<CropImageView>(R.id.cropImageView)!!.rotatedDegrees =
                    mOptions!!.initialRotation
            }
        } else {
            // A load failure ends the screen at once with the error result code, a null output URI
            // and a sample size of 1.
            setResult(null, error, 1)
        }
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // Fires when saveCroppedImageAsync finishes; the sample size is the downscale factor the
        // library reports for decoding.
        setResult(result.uri, result.error, result.sampleSize)
    }


    /**
     * Execute crop image and save the result output image.
     */
    fun cropImage() {
        // With noOutputImage nothing is saved, but the result still carries the view's crop
        // points, rect and rotation from getResultIntent.
        if (mOptions!!.noOutputImage) {
            setResult(null, null, 1)
        } else {
            // Evaluating the getter can create a new temp file in cacheDir on each crop.
            val outputUri = outputUri
            findViewById<CropImageView>(R.id.cropImageView)!!.saveCroppedImageAsync(
                outputUri,
                mOptions!!.outputCompressFormat,
                mOptions!!.outputCompressQuality,
                mOptions!!.outputRequestWidth,
                mOptions!!.outputRequestHeight,
                mOptions!!.outputRequestSizeOptions
            )
        }
    }

    /**
     * Rotate the image in the crop image view.
     */
    protected fun rotateImage(degrees: Int) {
        findViewById<CropImageView>(R.id.cropImageView)!!.rotateImage(degrees)
    }

    /**
     * Get Android uri to save the cropped image into.<br></br>
     * Use the given in options or create a temp file.
     */
    val outputUri: Uri?
        get() {
            var outputUri = if (mOptions == null) null else mOptions!!.outputUri
            // Falls back to a temp file when options are missing or their outputUri is null or
            // Uri.EMPTY.
            if (outputUri == null || outputUri == Uri.EMPTY) {
                try {
                    // JPEG maps to ".jpg" and PNG to ".png"; any other format, or no options,
                    // gives ".webp".
                    val ext = if (mOptions != null && mOptions!!.outputCompressFormat != null) (if (mOptions!!.outputCompressFormat === Bitmap.CompressFormat.JPEG) ".jpg" else if (mOptions!!.outputCompressFormat === Bitmap.CompressFormat.PNG) ".png" else ".webp") else ".webp"
                    outputUri = Uri.fromFile(File.createTempFile("cropped", ext, cacheDir))
                } catch (e: IOException) {
                    // Rethrown unchecked, so a failed temp file propagates out of cropImage
                    // instead of returning a null URI.
                    throw RuntimeException("Failed to create temp file for output image", e)
                }
            }
            return outputUri
        }

    /**
     * Result with cropped image data or error if failed.
     */
    protected fun setResult(uri: Uri?, error: Exception?, sampleSize: Int) {
        // RESULT_OK only when there is no error; on error the library's error code is used and the
        // intent still carries the error.
        val resultCode = if (error == null) RESULT_OK else CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
        setResult(resultCode, getResultIntent(uri, error, sampleSize))
        finish()
    }

    /**
     * Cancel of cropping activity.
     */
    protected fun setResultCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Get intent instance to be used for the result of this activity.
     */
    protected fun getResultIntent(
        uri: Uri?,
        error: Exception?,
        sampleSize: Int
    ): Intent {
        // Snapshot of the view's source URI, crop geometry and rotation at the moment the result
        // is produced.
        val result = CropImage.ActivityResult(
            findViewById<CropImageView>(R.id.cropImageView)!!.imageUri,
            uri,
            error,
            findViewById<CropImageView>(R.id.cropImageView)!!.cropPoints,
            findViewById<CropImageView>(R.id.cropImageView)!!.cropRect,
            findViewById<CropImageView>(R.id.cropImageView)!!.rotatedDegrees,
            findViewById<CropImageView>(R.id.cropImageView)!!.wholeImageRect,
            sampleSize
        )
        val intent = Intent()
        // Copies the caller's launch extras into the result, so the original bundle comes back
        // alongside the crop result.
        intent.putExtras(this.intent)
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result)
        return intent
    }

    override fun getLayoutId(): Int {
        return R.layout.crop_image_activity1
    }
}
