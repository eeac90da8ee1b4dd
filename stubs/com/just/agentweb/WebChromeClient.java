// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/** A chrome client that also takes the file choosers of old WebViews. */
public class WebChromeClient extends android.webkit.WebChromeClient {
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }
}
