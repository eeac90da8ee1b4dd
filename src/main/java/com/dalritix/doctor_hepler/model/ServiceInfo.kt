/*
 * Groups contact fields; each is nullable, so callers must handle missing values.
 */
package com.dalritix.doctor_hepler.model

data class ServiceInfo(
    val id: String?,
    val phone: String?,
    val email: String?,
    val workingTime: String?,
    val address: String?
)
