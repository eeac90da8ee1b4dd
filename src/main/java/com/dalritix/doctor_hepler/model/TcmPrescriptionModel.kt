package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.medical.model.TCMInfoModel

/**
 * @pharmacyId 指定药房
 */
data class TcmPrescriptionModel(
    var age: String? = null,
    var amount: String? = null,
    var diagnose: String? = null,// 诊断
    var doctorId: String? = null,
    var doctorName: String? = null,
    var examPicture: String? = null,// 检验图片
    var medicalOrder: String? = null,// 医嘱
    var patientId: String? = null,
    var patientName: String? = null,
    var prescriptionInfoList: List<TCMInfoModel>? = null,
    var processedId: String? = null,// 中药代煎
    var sex: String? = null,
    var status: String? = null,// 状态
    var symptom: String? = null,// 症状描述
    var taboo: String? = null,// 禁忌
    var type: String? = null,
    var usages:String?=null,// 用法
    var useRate:String?=null,// 使用频率
    var useTime:String?=null,
    var pharmacyId:String?=null,
    var idcardId:String?=null,// 身份证
)
