/*
 * Holds width, height and background as strings, plus a list of Element views; every field is
 * nullable and defaults to null.
 */
package com.dalritix.doctor_hepler.model

data class JsObject(
    val width: String? = null,
    val height: String? = null,
    val background: String? = null,
    val views: List<Element>? = null
)
