// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), written from the app's callers.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Loads one picture of the browser into its view. */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
