// Stand-in for Matisse 0.5.3-beta (com.zhihu.matisse), written from the app's callers.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** A picked media item. */
public class Item {
    public final Uri uri;
    public final String mimeType;
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }
}
