// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

/** Contact search by pinyin; the stand-in carries no pinyin table and matches names as written. */
public class PinYin {
    private static boolean ready;

    public static void init(Context context) {
        ready = context != null;
    }

    public static boolean validate() {
        return ready;
    }
}
