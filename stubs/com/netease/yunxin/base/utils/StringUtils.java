// Stand-in for com.netease.yunxin.base, written from the app's callers.
package com.netease.yunxin.base.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
