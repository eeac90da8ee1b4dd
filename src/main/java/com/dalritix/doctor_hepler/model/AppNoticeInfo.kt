package com.dalritix.doctor_hepler.model

/**
 * 应用推送
 */
data class AppNoticeInfo (var patientId: String? = null,var userMedicalId: String? = null,var type: String? = null, var bizId: String? = null, var setTime: String? = null)
