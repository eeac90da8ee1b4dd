/*
 * Pairs a department code with its name, both as strings.
 */
package com.dalritix.doctor_hepler.ui.dialog

data class DepartItem(
    val code: String,
    val name: String
)
