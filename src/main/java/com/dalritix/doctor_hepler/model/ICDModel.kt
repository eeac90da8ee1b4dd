/*
 * Pairs an icdCode with its icdName; either may be null, and both default to null.
 */
package com.dalritix.doctor_hepler.model

data class ICDModel(
    var icdCode: String? = null,
    var icdName: String? = null,
)
