/*
 * Holds one element's type, text, code, url and Css; every field defaults to null.
 */
package com.dalritix.doctor_hepler.model

data class Element(
    val type: String? = null,
    val text: String? = null,
    val code: String? = null,
    val url: String? = null,
    val css: Css? = null
)
