/*
 * Holds a titled entry with an icon id, an enabled flag and error text for when the entry can't be
 * used; equals and hashCode cover all four fields.
 */
package com.dalritix.doctor_hepler.medical.model

data class Ttm(
    var title: String,//标题
    var icon: Int,//icon
    var isEnable :Boolean,//是否可用
    var toastStr: String//错误描述
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ttm) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (isEnable != other.isEnable) return false
        if (toastStr != other.toastStr) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // The Int icon value is added in directly, with no hashCode call.
        result = 31 * result + icon
        result = 31 * result + (if (isEnable) 1 else 0)
        result = 31 * result + toastStr.hashCode()
        return result
    }
}
