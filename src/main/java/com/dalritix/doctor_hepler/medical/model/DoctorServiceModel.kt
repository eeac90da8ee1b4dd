package com.dalritix.doctor_hepler.medical.model

import com.dalritix.doctor_hepler.base.BaseEntity

// 医生服务项
data class DoctorServiceModel(
    var id: String?,
    var status: String?,
    var type: String?,
    var price: String?,
    var serviceId: String?,
    var patientId: String?,
    var patientName: String?,
    var patientIcon: String?,
    var doctorId: String?,
    var doctorName: String?,
    var doctorIcon: String?,
    var payTime: String?,
    var createTime: String?,
    var updateTime: String?,
    var remark: String?,// 备注
    var pageIndex: String?,
    var pageSize: String?,
    var drugName: String?,
    var drugImage: String?,
    var sex: String?,
    var age: String?,
    var confirm: String?,//是否确认
    var refundTime: String?,
    var applyRefundTime: String?,
    var orderSource: String?,
    var payStatus:String?,
    var applyReason:String?,// 申请退款原因
    var refundAuditId:String?// 申请退款的审核id
) : BaseEntity()
