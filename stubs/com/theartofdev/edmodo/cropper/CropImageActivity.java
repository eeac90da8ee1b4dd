// Stand-in for Android Image Cropper 2.8 (com.theartofdev.edmodo.cropper), written from the app's callers.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

/**
 * The crop screen CropImage.activity(uri).start(activity) opens: the picture with its crop window,
 * and buttons to rotate and to crop. It ends with RESULT_OK and a CropImage.ActivityResult, with
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE on a failure, or RESULT_CANCELED on back.
 */
public class CropImageActivity extends AppCompatActivity
        implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    private CropImageView cropImageView;
    private CropImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        options = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS) : null;
        if (options == null) options = new CropImageOptions();
        cropImageView = new CropImageView(this);
        // This stub has two plain buttons with fixed labels, one to rotate and one to crop; the
        // library's screen uses an options menu that can also flip the picture.
        Button rotate = new Button(this);
        rotate.setText("旋转");
        rotate.setOnClickListener(v -> cropImageView.rotateImage(options.rotationDegrees));
        Button crop = new Button(this);
        crop.setText("裁剪");
        crop.setOnClickListener(v -> cropImage());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(rotate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(crop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        // With no source, the library's screen opens the pick-image chooser itself; this stub
        // loads nothing, and its screen stays empty until back is pressed.
        if (source != null) cropImageView.setImageUriAsync(source);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            setResult(null, error, 1);
            return;
        }
        if (options.initialCropWindowRectangle != null) view.setCropRect(options.initialCropWindowRectangle);
        if (options.initialRotation > -1) view.setRotatedDegrees(options.initialRotation);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        setResult(result.getUri(), result.getError(), result.getSampleSize());
    }

    private void cropImage() {
        if (options.noOutputImage) {
            setResult(null, null, 1);
            return;
        }
        Uri out = options.outputUri;
        if (out == null || Uri.EMPTY.equals(out)) {
            try {
                String ext = options.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                out = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        cropImageView.saveCroppedImageAsync(out, options.outputCompressFormat, options.outputCompressQuality,
                options.outputRequestWidth, options.outputRequestHeight, options.outputRequestSizeOptions);
    }

    private void setResult(Uri uri, Exception error, int sampleSize) {
        CropImage.ActivityResult result = new CropImage.ActivityResult(cropImageView.getImageUri(), uri, error,
                cropImageView.getCropPoints(), cropImageView.getCropRect(), cropImageView.getRotatedDegrees(),
                cropImageView.getWholeImageRect(), sampleSize);
        Intent data = new Intent().putExtras(getIntent()).putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
