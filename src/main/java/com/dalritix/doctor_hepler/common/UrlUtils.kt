/*
 * Turns an HTML string into styled text whose links open AgentWebActivity instead of the default
 * URLSpan behaviour. getClickableHtml parses the HTML and collects every URLSpan. setLinkClickable
 * then swaps each one for a ClickableSpan over the same range with the same flags.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity

object UrlUtils {

    /**
     * A colorResId of -1 keeps the paint's existing link colour; any other value is resolved as a
     * colour resource when drawn.
     */
    @JvmStatic
    fun getClickableHtml(context: Context, html: String,
                         colorResId: Int = -1): CharSequence {
        val sequence = Html.fromHtml(html)
        val spannableStringBuilder = SpannableStringBuilder(sequence)
        val urls = spannableStringBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (url in urls) {
            setLinkClickable(context, spannableStringBuilder, url, colorResId)
        }
        return spannableStringBuilder
    }

    private fun setLinkClickable(context: Context,
                                 clickableHtmlBuilder: SpannableStringBuilder,
                                 urlSpan: URLSpan, colorResId: Int) {
        // Start, end and flags must be read before removeSpan, because a removed span no longer
        // has a position in the builder.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = urlSpan.url
                // An empty URL opens nothing, but the click is still logged.
                if (!TextUtils.isEmpty(url)) {
                    AgentWebActivity.start(context, url, null)
                }
                Log.d(TAG, "URL-click:$url")
            }

            override fun updateDrawState(ds: TextPaint) {
                if (colorResId != -1) {
                    ds.color = context.resources.getColor(colorResId)
                }
                // Link text is drawn without an underline or shadow.
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
    }

    private const val TAG = "UrlUtils"

}
