package com.dalritix.doctor_hepler.model

/**
 * @describe : 待办主页 首页所有 任务类型，包括个人，团队名下的
 */
data class TaskTypeNum(
    var taskType:String?,
    var num:Int?,
    var sort:String?,
    var countType:String?
)
