/*
 * Holds the body of a sign-check reply as five nullable strings: sign status, need status,
 * agreement address, description and face-identification stage. equals compares all five fields
 * one by one. hashCode folds their hashes with a multiplier of 31, so equal objects always hash
 * alike.
 */
package com.dalritix.doctor_hepler.model

/**
 *两步了解-实名认证BODY-doc
 */

data class YltSignCheckInfo (

    var signStatus: String? = null,
    var needStatus: String? = null,
    var agreementUrl: String? = null,
    var describe: String? = null,
    var faceIdentifyStage: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YltSignCheckInfo) return false

        if (signStatus != other.signStatus) return false
        if (needStatus != other.needStatus) return false
        if (agreementUrl != other.agreementUrl) return false
        if (describe != other.describe) return false
        if (faceIdentifyStage != other.faceIdentifyStage) return false

        return true
    }

    /**
     * Null fields contribute 0, so an instance with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = signStatus?.hashCode() ?: 0
        result = 31 * result + (needStatus?.hashCode() ?: 0)
        result = 31 * result + (agreementUrl?.hashCode() ?: 0)
        result = 31 * result + (describe?.hashCode() ?: 0)
        result = 31 * result + (faceIdentifyStage?.hashCode() ?: 0)
        return result
    }
}
