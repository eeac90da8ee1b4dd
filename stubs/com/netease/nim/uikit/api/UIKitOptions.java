// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    /** Folder for the kit's files (files copied for sending, downloads). */
    public String appCacheDir;
}
