@file:JvmName("ViewUtils")

package com.dalritix.doctor_hepler.ui.widget.calendarview.utils

import android.graphics.Paint
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.aigestudio.wheelpicker.WheelPicker

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

@JvmName("setTextColorResOf")
fun setTextColorRes(view: TextView, @ColorRes colorRes: Int) = view.setTextColorRes(colorRes)

/**
 * Draws the picker's items in bold, through its private paint as the other pickers do.
 */
fun WheelPicker.boldText() {
    val field = WheelPicker::class.java.getDeclaredField("mPaint")
    field.isAccessible = true
    (field.get(this) as Paint).isFakeBoldText = true
}
