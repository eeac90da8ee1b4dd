/*
 * Subclasses load one item into a cell in onDisplayImage. generateImageView can be overridden to
 * make other cells; by default it center-crops each image to fill its square.
 */
package com.dalritix.doctor_hepler.ui.widget.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes and fills the image cells of a NineGridImageView.
 */
public abstract class NineGridImageViewAdapter<T> {

    public abstract void onDisplayImage(Context context, ImageView imageView, T t);

    public ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
