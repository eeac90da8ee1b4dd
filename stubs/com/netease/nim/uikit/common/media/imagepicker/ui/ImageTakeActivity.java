// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.media.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.media.model.GLImage;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one picture with the device's camera app and returns it as "extra_result_items" (a list
 * of GLImage); cancelled, or with no camera app, it returns nothing.
 */
public class ImageTakeActivity extends Activity {
    private static final int TAKE = 1;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "take_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            startActivityForResult(intent, TAKE);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && file.exists()) {
            ArrayList<GLImage> items = new ArrayList<>();
            items.add(new GLImage(file.getPath()));
            setResult(RESULT_OK, new Intent().putExtra("extra_result_items", items).putExtra("is_original", false));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
