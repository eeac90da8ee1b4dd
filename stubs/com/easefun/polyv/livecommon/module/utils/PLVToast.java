// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.module.utils;

import android.content.Context;
import android.widget.Toast;

public class PLVToast {
    private final Context context;
    private final CharSequence text;

    private PLVToast(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence text;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder context(Context context) {
            return new Builder(context);
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public PLVToast build() {
            return new PLVToast(context, text);
        }
    }
}
