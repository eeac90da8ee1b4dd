/*
 * Extension helpers that format view counts, turn an object's fields into URL query parameters by
 * reflection, convert pixel strings to dp and react to a ResponseResult. The showToast and finish
 * helpers return the receiver so they can be chained, and a responseCode of 0 counts as success.
 * The JvmName makes these visible to Java as static methods of KtFunction.
 */
@file:JvmName("KtFunction")

package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import com.dalritix.doctor_hepler.model.ResponseResult
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.net.URLEncoder

/**
 * Formats a view count; values of 10000 and above are shown in units of 万.
 */
fun String?.showViewsStr(): String {
    return try {
        val num = this?.toInt() ?: 0
        if (num >= 10000) {
            // Rounds half-up to one decimal, so 12345 gives "1.2万" and 20000 gives "2.0", trimmed
            // to "2万".
            val result = BigDecimal(num).divide(BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).toString()
            (if (result.endsWith(".0")) result.split(".0")[0] else result) + "万"
        } else {
            // Counts below 10000 return the original string unchanged, and non-numeric input falls
            // to the catch and yields "0".
            this ?: "0"
        }
    } catch (e: Exception) {
        e.printStackTrace()
        "0"
    }
}

fun String.buildUrlWithParams(paramsObj: Any): String {
    val clazz = paramsObj.javaClass
    val paramList = mutableListOf<String>()
    var current: Class<*>? = clazz
    // Subclass fields are added before superclass fields; nulls and empty strings are skipped, and
    // keys are not encoded.
    while (current != null && current != Any::class.java) {
        for (field in current.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            field.isAccessible = true
            val value = field.get(paramsObj) ?: continue
            if (value is String && value.isEmpty()) continue
            val encodedKey = field.name
            val encodedValue = URLEncoder.encode(value.toString(), "UTF-8")
            paramList.add("$encodedKey=$encodedValue")
        }
        current = current.superclass
    }
    if (paramList.isEmpty()) return this
    val paramStr = paramList.joinToString("&")
    return if (this.contains("?")) "$this&$paramStr" else "$this?$paramStr"
}

fun String.toDp(context: Context): Int {
    // Unparseable input becomes 0, and the division truncates, e.g. "30px" at density 3 gives 10.
    val px = this.replace("px", "").toFloatOrNull() ?: 0f
    return (px / context.resources.displayMetrics.density).toInt()
}

fun ResponseResult.showToastError(): ResponseResult {
    if (responseCode != 0 && !TextUtils.isEmpty(responseMsg)) Utils.toast(responseMsg)
    return this
}

fun ResponseResult.showToastAll(): ResponseResult {
    if (!TextUtils.isEmpty(responseMsg)) Utils.toast(responseMsg)
    return this
}

fun ResponseResult.finish(context: Activity): ResponseResult {
    if (responseCode == 0) context.finish()
    return this
}

fun ResponseResult.isSuccess(): Boolean = responseCode == 0
