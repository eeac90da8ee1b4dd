/*
 * Optional style values that default to null. Most are strings; only maxLines is an integer.
 */
package com.dalritix.doctor_hepler.model

data class Css(
    val fontSize: String? = null,
    val color: String? = null,
    val width: String? = null,
    val maxLines: Int? = null,
    val lineHeight: String? = null,
    val fontWeight: String? = null,
    val top: String? = null,
    val left: String? = null
)
