/*
 * Pairs an optional display name with an integer code; its text form is just the name, and a null
 * name prints as empty text.
 */
package com.dalritix.doctor_hepler.model

/**
 *轮子实体类
 */

data class WheelData(var name: String? = null ,var code: Int = 0){
    override fun toString(): String {
        return name.orEmpty()
    }

    /**
     * Equality and hash use only code, so entries that differ only in name count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WheelData

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        return code
    }


}
