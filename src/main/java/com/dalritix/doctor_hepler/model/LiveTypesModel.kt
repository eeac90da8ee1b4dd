/*
 * Pairs an optional status label and colour string with two required Int values, smallBgRes and
 * bigBgRes, which have no defaults.
 */
package com.dalritix.doctor_hepler.model

data class LiveTypesModel(
    var statusStr: String? = null,
    var statusColor: String? = null,
    var smallBgRes: Int,
    var bigBgRes: Int
)
