/*
 * One search record with nullable id, text, sort and remark fields.
 */
package com.dalritix.doctor_hepler.model

data class HomeSearchRecordModel(
    var id: Int?,
    var text: String?,
    var sort: String?,
    var remark:String?
)
