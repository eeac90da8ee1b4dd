package com.dalritix.doctor_hepler.model

/**
 * Fields are nullable but have no defaults, so every argument must be passed, even null.
 */
data class PharmacyStatus (
    /**
     * 当前关联的约方主体id
     */
    var branchAgentId: String?,

    /**
     * 电子斗柜数量
     */
    var total: Int?,

    /**
     * 电子斗柜是否休眠
     * true  休眠
     * false 未休眠
     */
    var sleepFlag: Boolean?
)
