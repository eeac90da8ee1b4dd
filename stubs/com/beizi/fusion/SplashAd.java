// Stand-in for the BeiZi ad SDK (com.beizi.fusion), written from the app's callers.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** The ad server can't be had: a load never fills and reports failure, so the splash goes on. */
public class SplashAd {
    public static final int NO_FILL = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public SplashAd(Context context, View skipView, String spaceId, AdListener listener, int totalTime) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        handler.post(() -> {
            if (listener != null) listener.onAdFailedToLoad(NO_FILL);
        });
    }

    public int getECPM() {
        return 0;
    }

    public void show(ViewGroup container) {
    }

    public void reportNotShow() {
    }

    public void cancel(Context context) {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
