/*
 * Carries share parameters; every field defaults to null, so any subset can be supplied.
 */
package com.dalritix.doctor_hepler.model

data class ShareModel(
    val shareType: String? = null,
    val platformType: String? = null,
    val detailsUrl: String? = null,
    val title: String? = null,
    val content: String? = null,
    val thumbImageUrl: String? = null
)
