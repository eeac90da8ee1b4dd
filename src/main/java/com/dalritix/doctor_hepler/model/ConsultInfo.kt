/*
 * Nullable consult data: medical and patient ids plus mini-app and SMS notice info.
 */
package com.dalritix.doctor_hepler.model

data class ConsultInfo(
    var userMedicalId: String? = null,
    var patientId: String? = null,
    var hasJoinDotActivity: Boolean? = null,

    var miniAppNoticeInfo: AppNoticeInfo? = null,
    var smsNoticeInfo: AppNoticeInfo? = null

)
