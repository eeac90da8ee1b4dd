/*
 * Draws a pill-shaped background: a rounded rectangle filled with a diagonal two-color gradient,
 * with the fixed two-character label "邀请" centered on it in white. onMeasure stores the measured
 * size and builds both shaders. onDraw then switches one shared paint between those shaders. Both
 * shaders are lateinit, so onDraw depends on onMeasure having run at least once.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class InviteBackground constructor(
    context: Context,
    attributes: AttributeSet?
) : View(context,
    attributes) {

    /**
     * Both color stops are white, so the label is drawn in solid white.
     */
    lateinit var whiteShader: LinearGradient
    lateinit var goldShader: LinearGradient
    /**
     * One paint is used for both the shape and the label, and only its shader changes between the
     * two draw calls.
     */
    private val paint = Paint().apply {
        textSize = context.dp2px(14f).toFloat()

        color = Color.WHITE
        isAntiAlias = true
        isFakeBoldText = true
    }
    /**
     * Reused on each draw to receive the output of getTextBounds.
     */
    val bunds = Rect()
    var myWidth = 0
    var myHeight = 0
    /**
     * Stays false until the first onMeasure, which forces the first shader build even when the
     * size matches the initial 0 values.
     */
    var isMeasure = false
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.shader = goldShader
        // A corner radius of half the height rounds the ends fully; for example, a 40px-high view
        // gets a 20px radius.
        canvas?.drawRoundRect(0f, 0f, myWidth.toFloat(), myHeight.toFloat(),
            (myHeight / 2).toFloat(),
            (myHeight / 2).toFloat(),
            paint)
        paint.shader = whiteShader
        paint.getTextBounds("邀请", 0, 2, bunds)
        // The label is centered horizontally, and its baseline sits at height minus half the spare
        // vertical space; for example, a height of 40 and a text height of 14 give a baseline at
        // 27.
        canvas?.drawText("邀请",
            (myWidth - bunds.width()) / 2f,
            myHeight - (myHeight - bunds.height()) / 2f,
            paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Size and shaders are rebuilt on the first measure and whenever the measured size
        // changes.
        if (!isMeasure || myWidth != measuredWidth || myHeight != measuredHeight) {
            myWidth = measuredWidth
            myHeight = measuredHeight
            // The gradient runs from the top-left corner to the bottom-right corner, and CLAMP
            // holds the end colors beyond that line.
            goldShader = LinearGradient(0f, 0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                Color.parseColor("#F8DE51"),
                Color.parseColor("#F8B751"),
                Shader.TileMode.CLAMP)
            whiteShader = LinearGradient(0f, 0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                Color.WHITE,
                Color.WHITE,
                Shader.TileMode.CLAMP)
            isMeasure = true
        }
    }

    /**
     * Used when the view is created in code without XML attributes.
     */
    constructor(context: Context) : this(context, null)
}
