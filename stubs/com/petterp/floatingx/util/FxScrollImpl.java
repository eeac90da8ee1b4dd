// Stand-in for FloatingX (com.petterp.floatingx), written from the app's callers.
package com.petterp.floatingx.util;

import android.view.MotionEvent;

/** Told of every touch on the float, and of the side it settled on after a drag. */
public class FxScrollImpl {
    public void eventIng(MotionEvent event) {
    }

    public void animationEnd(boolean isLeft) {
    }
}
