/*
 * Label entry with count and sort; isSelect defaults to false, unlike other fields.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

data class ContentLabelModel(
    var labelId: Int? = null,
    var labelName: String? = null,
    var total: Int? = null,
    var isSelect: Boolean = false,
    var sort: String? = null
) : BaseEntity()
