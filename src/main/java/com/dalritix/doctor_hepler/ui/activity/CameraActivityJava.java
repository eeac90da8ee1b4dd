/*
 * Runs a CameraView preview with a shutter button and a front/back switch. Each captured JPEG is
 * written to a private file, and then its uri and EXIF orientation are passed to
 * ShowCameraPicActivity. The camera is started in init, restarted in onResume if it is not
 * running, stopped in onPause and destroyed in onDestroy. The result code returned by the preview
 * screen decides whether this screen closes.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Exif;
import com.dalritix.doctor_hepler.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo for the uri in the intent data: the shot is stored where ShowCameraPicActivity
 * reads it (pics/pic.png in the private files) and shown there with its EXIF rotation; once it is
 * confirmed (result 151) this returns RESULT_OK.
 */
public class CameraActivityJava extends BaseActivity {

    private CameraView mCamera;
    private Uri mUri;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The caller's target uri is not used here; it is passed on as-is to the preview screen.
        mUri = getIntent().getData();
        mCamera = findViewById(R.id.myCamera);
        mCamera.start();
        findViewById(R.id.myShutter).setOnClickListener(v -> mCamera.capturePicture());
        findViewById(R.id.cameraSwitch).setOnClickListener(v ->
                mCamera.setFacing(mCamera.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK));
        mCamera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // Every capture overwrites the same file in the private pics directory, so only
                // the latest shot is kept.
                File file = new File(getDir("pics", Context.MODE_PRIVATE), "pic.png");
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(jpeg);
                } catch (IOException e) {
                    Utils.showToast("图片数据出错");
                    // On a write failure the preview screen is not opened, and the user can shoot
                    // again.
                    return;
                }
                ShowCameraPicActivity.Companion.start1(CameraActivityJava.this, mUri, Exif.getOrientation(jpeg));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null && !mCamera.isStarted()) {
            mCamera.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here frees the camera while the screen is hidden; onResume starts it again.
        if (mCamera != null) mCamera.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) mCamera.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including backing out of the preview, keeps this screen open for
        // another shot.
        if (resultCode == ShowCameraPicActivity.SHOW_PIC_RESULT_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
