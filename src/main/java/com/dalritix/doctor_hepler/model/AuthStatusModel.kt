/*
 * Nullable holder of a user's auth status, type and identity details.
 */
package com.dalritix.doctor_hepler.model

data class AuthStatusModel(
    var id: String? = null,
    var userId: String? = null,
    var userType: String? = null,
    var authStatus: Int? = null,
    var name: String? = null,
    var phone: String? = null,
    var idCard: String? = null,
    var photo: String? = null
)
