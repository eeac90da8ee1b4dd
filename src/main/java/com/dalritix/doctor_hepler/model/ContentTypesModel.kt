/*
 * Pairs an optional content type with an optional display name.
 */
package com.dalritix.doctor_hepler.model

data class ContentTypesModel(
    var contentType: String? = null,
    var contentName: String? = null
)
