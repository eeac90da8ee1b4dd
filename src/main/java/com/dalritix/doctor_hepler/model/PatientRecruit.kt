/*
 * Holds one recruitment task: status, source, code, id, name and detail H5 URL, all nullable.
 */
package com.dalritix.doctor_hepler.model

data class PatientRecruit(
    var status: String? = null,
    var source: String? = null,
    var taskCode: String? = null,
    var taskId: String? = null,
    var taskName: String? = null,
    var detailH5Url: String? = null
)
