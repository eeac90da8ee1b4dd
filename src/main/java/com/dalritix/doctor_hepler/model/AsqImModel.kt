package com.dalritix.doctor_hepler.model

/**
 * ASQ问卷评估实体
 */
data class AsqImModel (
        var h5Url: String? = null,
        var title: String? = null,
        var typeId: String? = null,
        var taskId: String? = null,//任务id
        var caConfig: Int? = null,

        var overrun: Boolean? = false,//是否已超出完成指定的数量
        var planCompleteQuantity: Int? = null,//计划完成数量
        var commitNum: Int? = null,//提交数量
        var planCompleteQuantityTopLimit: Int? = null,//计划完成数量上限
        var actCommitQuantity: Int? = null,//实际提交数量

        var taskStatus: String? = null,//任务状态
        var busType: String?= null//业务类型
)
