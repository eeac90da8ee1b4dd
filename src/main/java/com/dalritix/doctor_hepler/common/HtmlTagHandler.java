/*
 * Html.fromHtml calls this for each tag it does not handle itself. For center it places a
 * zero-width mark at the opening tag, and at the closing tag it replaces the latest open mark with
 * a centring span over the text in between.
 */
package com.dalritix.doctor_hepler.common;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import org.xml.sax.XMLReader;

/**
 * Adds the tag that Html.fromHtml leaves out of notice texts: center, which centres its lines.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"center".equalsIgnoreCase(tag)) return;
        int len = output.length();
        if (opening) {
            output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), len, len, Spanned.SPAN_MARK_MARK);
            return;
        }
        AlignmentSpan.Standard[] marks = output.getSpans(0, len, AlignmentSpan.Standard.class);
        // Looks from the last span returned back to the first, skipping finished centring spans,
        // whose flags are not SPAN_MARK_MARK.
        for (int i = marks.length - 1; i >= 0; i--) {
            AlignmentSpan.Standard mark = marks[i];
            if (output.getSpanFlags(mark) != Spanned.SPAN_MARK_MARK) continue;
            int start = output.getSpanStart(mark);
            output.removeSpan(mark);
            // An empty center block gets no span.
            if (start < len) {
                output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
    }
}
