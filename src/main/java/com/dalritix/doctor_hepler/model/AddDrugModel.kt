package com.dalritix.doctor_hepler.model

/**
 * 加入常用药品
 */
data class AddDrugModel(var doctorId: String? = null,var drugIdList: List<String>? = null)
