package com.dalritix.doctor_hepler.model

//医嘱模型
class DoctorAdviceModel {
    //医嘱内容
    var doctorAdviceStr: String? = null
    //时间忌
    var timeList: List<ContraindicationModel>? = null
    //药物忌
    var tabooList: List<ContraindicationModel>? = null
}
