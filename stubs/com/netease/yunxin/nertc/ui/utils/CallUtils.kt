// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.utils

import android.content.Context

fun dip2Px(dip: Int, context: Context): Int =
    (dip * context.resources.displayMetrics.density + if (dip < 0) -0.5f else 0.5f).toInt()

@JvmName("dip2PxOf")
fun Int.dip2Px(context: Context): Int = dip2Px(this, context)

/** Seconds as mm:ss, or HH:mm:ss from an hour on. */
fun formatSecondTime(seconds: Long): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

@JvmName("formatSecondTimeOf")
fun Long.formatSecondTime(): String = formatSecondTime(this)
