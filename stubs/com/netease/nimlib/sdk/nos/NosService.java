// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.InvocationFuture;

public class NosService {
    /** No short links are made in this process, so every url is already the original. */
    public InvocationFuture<String> getOriginUrlFromShortUrl(String url) {
        return new Future<>(url);
    }
}
