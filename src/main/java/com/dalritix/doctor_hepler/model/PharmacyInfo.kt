package com.dalritix.doctor_hepler.model

/**
 * The pharmacy a prescription went to.
 */
class PharmacyInfo {
    var pharmacyId: String? = null
}
