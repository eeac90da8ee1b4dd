/*
 * Adapts the image browser library's ImageEngine to ImageLoader.into, ignoring context and
 * clickView, so failed previews show the shared error image.
 */
package com.dalritix.doctor_hepler.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.maning.imagebrowserlibrary.ImageEngine;

public class ImagePreviewEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView, View clickView) {
        ImageLoader.into(imageView,imagePath);
    }
}
