/*
 * Text view that parses its html_text XML attribute as HTML when it is created. setHtmlText does
 * the same at runtime.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalritix.doctor_hepler.R

class RichTextView : AppCompatTextView {
    /**
     * Every constructor chains to the three-argument one, so init runs once however the view is
     * built.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs,
        defStyle
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = getContext().theme.obtainStyledAttributes(
            attrs, R.styleable.RichTextView,
            0, 0
        )
        val htmlText = typedArray.getString(R.styleable.RichTextView_html_text)
        // The string must be read before recycle, because the TypedArray cannot be used after it.
        typedArray.recycle()
        // A missing attribute yields empty text.
        setHtmlText(htmlText ?: "")
    }

    fun setHtmlText(htmlStr: String) {
        text = Html.fromHtml(htmlStr)
    }
}
