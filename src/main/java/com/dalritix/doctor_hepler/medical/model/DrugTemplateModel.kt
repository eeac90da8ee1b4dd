package com.dalritix.doctor_hepler.medical.model

/**
 * 药品/器械模板模型
 */

data class DrugTemplateModel(
    var createTime: String,
    var doctorId: String,
    var drugInfoList: List<TCMInfoModel>,
    var id: Long,
    var name: String,
    var type: String,
    var updateTime: String
)
