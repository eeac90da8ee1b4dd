// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/** Shows message text; the stand-in has no emoji pictures, so only html links in the text become links. */
public class MoonUtil {
    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        if (textView == null) return;
        if (value != null && value.contains("<a")) textView.setText(Html.fromHtml(value));
        else textView.setText(value);
    }
}
