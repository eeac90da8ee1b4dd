/*
 * Carries one refund record's fields as nullable, mutable strings, covering patient, doctor, audit
 * and purchase details.
 */
package com.dalritix.doctor_hepler.model

/**
 * No property has a default, so each must be passed on construction, even when it is null.
 */
data class RefundModel(
    var applyReason: String?,
    var auditExpTime: String?,
    var auditResult: String?,
    var createTime: String?,
    var doctorId: String?,
    var doctorName: String?,
    var id: String?,
    var patientId: String?,
    var patientName: String?,
    var purchaseId: String?,
    var status: String?,
    var updateTime: String?,

    var image: String?,
    var title: String?,

    var content: String?,//问诊内容
    var price: String?,//支付价格
    var purchaseTime: String?,//购买时间
    var age: String?,//年龄
    var orderSource: String?,//订单来源
    var sex: String?,//性别
)
