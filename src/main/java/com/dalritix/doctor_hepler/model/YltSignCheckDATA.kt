/*
 * Holds the real-name check state for a third-party app: whether identification is done, whether
 * the app must be forced to quit, and which stage comes next. All three fields are nullable, and
 * equals and hashCode cover every field.
 */
package com.dalritix.doctor_hepler.model

/**
 * 两步了解-实名认证BODY-doc
 */


data class YltSignCheckDATA   (

    var identifyFlag: Boolean? = null,//是否已进行三方应用实名认证
    var enforceAppQuit: Boolean? = null, //是否强制退出三方应用
    var identifyStage: Int? = null //-1：无需签约，0：下载引导，1：实名认证，2： 进行两步了解
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YltSignCheckDATA) return false

        if (identifyFlag != other.identifyFlag) return false
        if (enforceAppQuit != other.enforceAppQuit) return false
        if (identifyStage != other.identifyStage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = identifyFlag?.hashCode() ?: 0
        result = 31 * result + (enforceAppQuit?.hashCode() ?: 0)
        // identifyStage is an Int, so its value is used directly. A null stage counts as 0, so a
        // null stage and stage 0 hash alike but are still unequal.
        result = 31 * result + (identifyStage ?: 0)
        return result
    }
}
