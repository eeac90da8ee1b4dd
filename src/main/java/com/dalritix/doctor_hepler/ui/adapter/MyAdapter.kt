/*
 * Maps a one-character hospital-level code, "0" to "9" and then "a", to its Chinese grade label.
 * Any other string, including "null", gives 未知.
 */
package com.dalritix.doctor_hepler.ui.adapter

fun getHostLevelByType(type: String): String {
    return when (type) {
        "0" -> "集团"
        "1" -> "三特"
        "2" -> "三甲"
        "3" -> "三乙"
        "4" -> "三丙"
        "5" -> "二甲"
        "6" -> "二乙"
        "7" -> "二丙"
        "8" -> "一甲"
        "9" -> "一乙"
        "a" -> "一丙"
        else -> "未知"
    }
}
