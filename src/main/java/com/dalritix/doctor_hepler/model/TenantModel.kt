/*
 * Mutable tenant record; every field is nullable and defaults to null.
 */
package com.dalritix.doctor_hepler.model

data class TenantModel(
    var userMedicalId:String?=null,
    var tenantId:String?=null,
    var tenantName:String?=null,
    var tenantCode:String?=null,
    var checked:Int?=null,

)
