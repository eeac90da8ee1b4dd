package com.dalritix.doctor_hepler.model

/**
 * Some totals are Int? and others String?, and every field is nullable, so absent counts stay
 * null.
 */
data class HomeWorkModel(
    //待医生接待总数
    var todoReceptionTotal: Int?,
    //接待中总数
    var receptioningTotal: Int?,
    //粉丝
    var myfansTotal: String?,
    //门诊患者
    var myPatientTotal: String?,
    //患者合同
    var signPatientTotal: String?,
    //评分
    var evaluateRate: String?,
    //待接待预约
    var todoReceiveTotal: Int?,
    //已接待
    var receivedTotal: Int?,
    //同意请求视频
    var joinMeetTotal: Int?

)
