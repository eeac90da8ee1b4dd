// Stand-in for the BeiZi ad SDK (com.beizi.fusion), written from the app's callers.
package com.beizi.fusion;

import android.content.Context;

/** The ad server can't be had: nothing to set up, and no ad is ever personalised. */
public class BeiZis {
    public static void init(Context context, String appId) {
    }

    public static void setSupportPersonalized(boolean support) {
    }
}
