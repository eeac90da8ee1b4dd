// Stand-in for Matisse 0.5.3-beta (com.zhihu.matisse), written from the app's callers.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

/** Why an item can't be picked, and how the user is told. */
public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause != null && cause.form != NONE && cause.message != null) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
