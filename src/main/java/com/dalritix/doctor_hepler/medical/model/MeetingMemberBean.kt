/*
 * Holds one meeting member's details as mutable fields; being a data class, it compares by value.
 */
package com.dalritix.doctor_hepler.medical.model

data class MeetingMemberBean(
    var id: String,
    var userId: Boolean,
    var nickName: String,
    var userType: String,
    var phone: String,
    var userRole: String,
    var toolbarConfig: String,
    var userData:String,
    var userUuid:String,
    var userToken:String
)
