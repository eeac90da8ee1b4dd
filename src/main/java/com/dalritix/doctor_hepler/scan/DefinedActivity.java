/*
 * Runs a barcode scanning screen on the HMS scan kit, either with the live camera inside a
 * centered square box or by decoding an image picked from the album. Either way the first result
 * with a non-empty value goes back to the caller as a HmsScan extra under SCAN_RESULT, with
 * RESULT_OK, and the activity finishes. onCreate builds remoteView, adds it to the rim frame and
 * wires the flash button. Every later lifecycle callback forwards to remoteView, so it must exist
 * before them. The album button requests an image with REQUEST_CODE_PHOTO, and the result is
 * handled in onActivityResult.
 */
package com.dalritix.doctor_hepler.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.util.List;

/**
 * 华为二维码扫描 自定义界面
 */
public class DefinedActivity extends BaseToolbarActivity {
    private final static String TAG = "DefinedActivity";
    private FrameLayout frameLayout;
    private RemoteView remoteView;
    private ImageView flushBtn;
    /**
     * Index 0 is the icon for the light on and index 1 for the light off; the flash click handler
     * picks one according to the state it has just switched to.
     */
    private int[] img = new int[]{R.mipmap.flashlight_on, R.mipmap.flashlight_off};
    int mScreenWidth;
    int mScreenHeight;
    /**
     * In dp; it is multiplied by the display density to get pixels.
     */
    final int SCAN_FRAME_SIZE = 240;

    @Override
    protected void initView() {
        hideEmptyView();

        setTitle("扫一扫");
        addRightTextButton("相册", id -> IntentHelper.fromImage(this, 1, REQUEST_CODE_PHOTO)).setTextColor(getResources().getColor(R.color.main_color));

    }

    public static final String SCAN_RESULT = "scanResult";
    public static final int REQUEST_CODE_PHOTO = 0X1113;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_defined;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = findViewById(R.id.rim);
        float mDensity = getResources().getDisplayMetrics().density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // 设置扫描框240dp x 240dp
        Rect rect = new Rect();
        // For example, with a width of 1080 and a density of 3, the box is 720 px wide, so left =
        // 540 - 360 = 180 and right = 900. The cast happens before the halving, so an odd pixel
        // size loses one pixel on each side.
        rect.left = mScreenWidth / 2 - (int) (SCAN_FRAME_SIZE * mDensity) / 2;
        rect.right = mScreenWidth / 2 + (int) (SCAN_FRAME_SIZE * mDensity) / 2;
        rect.top = mScreenHeight / 2 - (int) (SCAN_FRAME_SIZE * mDensity) / 2;
        rect.bottom = mScreenHeight / 2 + (int) (SCAN_FRAME_SIZE * mDensity) / 2;

        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).build();
        flushBtn = findViewById(R.id.flush_btn);

        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // GONE also removes the button from the layout while the kit reports that the
                // light control should be hidden.
                flushBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
                Log.d(TAG, "onVisibleChanged: visible " + visible);
            }
        });

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断是否扫码，并且扫码结果非空
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra(DefinedActivity.SCAN_RESULT, result[0]);
                    setResult(RESULT_OK, intent);
                    // Finishing delivers the intent set just above to the activity that started
                    // this screen.
                    DefinedActivity.this.finish();
                }
            }
        });

        // 导入布局
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // MATCH_PARENT makes the scan view fill the rim frame; the bounding box rect was computed
        // against screen size, not frame size.
        frameLayout.addView(remoteView, params);

        setBackOperation();

        //定制化：开关灯
        setFlashOperation();
    }


    private void setFlashOperation() {

        flushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLightStatus is true while the light is on; switchLight toggles it, and the
                // icon is then set to show the new state.
                if (remoteView.getLightStatus()) {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[1]);
                } else {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[0]);

                }
            }
        });
    }

    private void setBackOperation() {
    }

    private void setPictureScanOperation() {
    }


    /**
     * back exit requires calling RemoteView lifecycle management
     */
    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then the matching RemoteView method, so
        // the camera view follows the activity's state.
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and the screen stays open for live
        // scanning.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            try {
                List<Uri> uris = Matisse.obtainResult(data);
                // An empty selection returns silently without a toast.
                if (uris == null || uris.isEmpty()) {
                    return;
                }
                Uri uri = uris.get(0);
                // If the image cannot be read, the IOException is only logged, with no toast, and
                // the activity stays open.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.
                        getContentResolver(), uri);

                // Photo mode is the kit's option for decoding a still image rather than camera
                // frames.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(true).create();
                // Decode the barcode image displayed in Bitmap mode.
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);

                //判断是否扫码，并且扫码结果非空
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra(DefinedActivity.SCAN_RESULT, hmsScans[0]);
                    setResult(RESULT_OK, intent);
                    DefinedActivity.this.finish();
                } else {
                    // Only a decoded-but-empty result gets this toast; the user can pick another
                    // image or keep scanning.
                    Utils.toast("此二维码无效");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
