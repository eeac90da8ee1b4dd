package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * 描述：调研列表实体类
 *
 */
data class SurveyModel(
    var id: String,
    var drugId: String,
    var productName: String,
    var drugName: String,
    var profile: String,
    var remark: String,
    var sales: String,
    var amount: String,
    var price: String,
    var label: String,
    var applicableObject: String,
    var applicableDepartment: String,
    var thumbnailImage: String,
    var imageDetail: String
):BaseEntity()
