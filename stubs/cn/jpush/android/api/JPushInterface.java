// Stand-in for the JPush SDK (cn.jpush), written from the app's callers.
package cn.jpush.android.api;

import android.content.Context;

/** The push server can't be had: nothing is registered, so there is nothing to stop. */
public class JPushInterface {
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
