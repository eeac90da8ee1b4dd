/*
 * Describes one record with task, form and delivery identifiers, all held as mutable strings.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * Every property is a non-null String with no default, so Kotlin callers must pass each one when
 * constructing.
 */
data class StudyRecordModel(var deliveryId : String,
                       var deliveryTitle : String,
                       var formId : String,
                       var formType : String,
                       var id : String,
                       var joinTime : String,
                       var popType : String,
                       var taskType : String,
                       var userId : String,
                       var title : String,
                       var url : String,
                       var taskStatus : String) : BaseEntity() {
}
