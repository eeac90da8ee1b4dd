package com.dalritix.doctor_hepler.model

/**
 * prescriptionStatus is a String code such as "03", so leading zeros matter.
 */
class PharmacyInfoBean {
    /**
     * 药店信息
     * 如过prescriptionStatus为“03” 或者“04”时可能不返回该值；
     */
    var pharmacyInfo: PharmacyInfo? = null;
    /**
     * 处方状态
     * 00：待付款
     * 01：已付款
     * 02：审查审核不通过
     * 03：配送中
     * 04：推送打印机成功
     * 05：处方流转失败
     */
    var prescriptionStatus: String? = null
}
