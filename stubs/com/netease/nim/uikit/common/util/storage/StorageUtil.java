// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.util.storage;

import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.io.File;

public class StorageUtil {
    /** A path for a new file of the type in the kit's cache folder (UIKitOptions.appCacheDir); the folder is made. */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(NimUIKitImpl.getCacheDir(), type.getStoragePath());
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
