/*
 * Thin wrappers over android.util.Log that write every message under the single tag "LogUtil" and
 * write nothing while the package-visible IS_LOG flag is false.
 */
package com.dalritix.doctor_hepler.common;

import android.util.Log;

public class LogUtil {

    static boolean IS_LOG = true;
    static String TAG = "LogUtil";

    public static void v(String msg) {
        if (IS_LOG)
            Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (IS_LOG)
            Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (IS_LOG)
            Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (IS_LOG)
            Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (IS_LOG)
            Log.e(TAG, msg);
    }
}
