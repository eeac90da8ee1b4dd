/*
 * Mutable ID card, address and userMedicalId values; each field is nullable and defaults to null.
 */
package com.dalritix.doctor_hepler.model

data class UpdateUserModel(
    var idcardFront:String?=null,
    var idcardBack:String?=null,
    var idNumber:String?=null,
    var address:String?=null,
    var userMedicalId:String?=null
)
