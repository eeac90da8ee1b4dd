/*
 * Carries one agreement entry with four nullable fields: its type code, the address of its text, a
 * third-party platform agreement and a sequence field. Equality compares all four fields, and the
 * hash combines them in the same order.
 */
package com.dalritix.doctor_hepler.model


data class YLTAgreement(
    var agreementType: String? = null,//协议类型：1:医生协议, 2:隐私政策, 3:风险告知书
    var agreementURL: String? = null,//协议地址
    var platAgree: String? = null, //三方平台协议，\\\"-\\\"表示无
    var userID: String? = null,  //序号
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YLTAgreement) return false

        if (agreementType != other.agreementType) return false
        if (agreementURL != other.agreementURL) return false
        if (platAgree != other.platAgree) return false
        if (userID != other.userID) return false

        return true
    }

    /**
     * Each null field adds 0. For example, all four null gives 0, and only agreementType set gives
     * its hash times 31 cubed.
     */
    override fun hashCode(): Int {
        var result = agreementType?.hashCode() ?: 0
        result = 31 * result + (agreementURL?.hashCode() ?: 0)
        result = 31 * result + (platAgree?.hashCode() ?: 0)
        result = 31 * result + (userID?.hashCode() ?: 0)
        return result
    }
}
