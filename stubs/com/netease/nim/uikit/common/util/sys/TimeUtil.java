// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.util.sys;

import java.util.Locale;

public class TimeUtil {
    /** A duration in milliseconds as mm:ss, or HH:mm:ss from one hour on; e.g. 65000 gives "01:05". */
    public static String getElapseTimeForShow(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
