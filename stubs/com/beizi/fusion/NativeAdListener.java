// Stand-in for the BeiZi ad SDK (com.beizi.fusion), written from the app's callers.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int code);

    void onAdLoaded(View adView);

    void onAdShown();

    void onAdClosed();

    void onAdClosed(View adView);

    void onAdClick();
}
