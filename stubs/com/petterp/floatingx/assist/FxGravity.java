// Stand-in for FloatingX (com.petterp.floatingx), written from the app's callers.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    RIGHT_OR_CENTER(Gravity.END | Gravity.CENTER_VERTICAL);

    public final int value;

    FxGravity(int value) {
        this.value = value;
    }
}
