/*
 * Pairs a user id, app version and device details with permission info; every field is required.
 */
package com.dalritix.doctor_hepler.model

data class PermissionsRecord(
    val userId: String,
    val appVersion: String,
    val mobileType: String,
    val mobileVersion: String,
    val mobileModel: String,
    val authorityInfo: String
)
