// Stand-in for the NetEase XKit log (alog), written from the app's callers.
package com.netease.yunxin.kit.alog;

import android.util.Log;

/** Writes to the Android log under the tag "ALog" when none is given. */
public class ALog {
    private static final String TAG = "ALog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
