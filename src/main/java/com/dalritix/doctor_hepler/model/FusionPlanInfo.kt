package com.dalritix.doctor_hepler.model

/**
 * 生成计划URL
 * @param taskType 1-计划；2-提醒
 */
data class FusionPlanInfo(var taskType:String? , var taskNum:Int? ,
                          var jumpAddress:String?)
