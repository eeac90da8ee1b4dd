/*
 * Carries a nullable list of highlighted content strings for one result.
 */
package com.dalritix.doctor_hepler.model

data class HighlightModel(
    var content: List<String>?
)
