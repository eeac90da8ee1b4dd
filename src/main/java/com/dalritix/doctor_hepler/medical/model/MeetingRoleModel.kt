/*
 * Holds one meeting member's details and invitation link; only userType, userRole, userData and
 * invitationLink accept null.
 */
package com.dalritix.doctor_hepler.medical.model

data class MeetingRoleModel(
    var id: String,
    var userId: String,
    var nickName: String,
    var userType: String?,
    var phone: String,
    var userRole: String?,
    var toolbarConfig: String,
    var userData:String?,
    var userUuid:String,
    var userToken:String,
    var invitationLink:String?
)
