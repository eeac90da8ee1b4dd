// Stand-in for the BeiZi ad SDK (com.beizi.fusion), written from the app's callers.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The ad server can't be had: a load never fills and reports failure. */
public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;

    public NativeAd(Context context, String spaceId, NativeAdListener listener, long timeout, int count) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp) {
        handler.post(() -> {
            if (listener != null) listener.onAdFailed(SplashAd.NO_FILL);
        });
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
