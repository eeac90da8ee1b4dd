// Stand-in for NewbieGuide (com.app.hubert.guide), written from the app's callers.
package com.app.hubert.guide.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** The bounds of child in parent's coordinates (both on screen); empty when either is missing. */
    public static Rect getLocationInView(View parent, View child) {
        Rect r = new Rect();
        if (parent == null || child == null) return r;
        int[] p = new int[2], c = new int[2];
        parent.getLocationOnScreen(p);
        child.getLocationOnScreen(c);
        r.set(c[0] - p[0], c[1] - p[1], c[0] - p[0] + child.getWidth(), c[1] - p[1] + child.getHeight());
        return r;
    }
}
