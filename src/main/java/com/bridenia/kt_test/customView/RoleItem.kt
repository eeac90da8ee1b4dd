package com.bridenia.kt_test.customView

/**
 * A role to filter by; the wheel shows its name.
 */
data class RoleItem(val code: String, val name: String) {
    override fun toString(): String = name
}
