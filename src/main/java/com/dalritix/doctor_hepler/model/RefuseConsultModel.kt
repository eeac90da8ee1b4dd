/*
 * Describes one dictionary entry; every field defaults to null, so the no-argument constructor
 * works.
 */
package com.dalritix.doctor_hepler.model

data class RefuseConsultModel(
    var code: String? = null,
    var createDate: String? = null,
    var dictType: String? = null,
    var id: String? = null,
    var name: String? = null,
    var status: String? = null,
    var treeSort: Int? = null
)
