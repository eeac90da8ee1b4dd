/*
 * Converts the display's pixel size to density-independent units by dividing pixels by the screen
 * density, one method per axis.
 */
package com.dalritix.doctor_hepler.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the ad calls take them.
 */
public class UiUtil {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 pixels at density 3.0 give 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
