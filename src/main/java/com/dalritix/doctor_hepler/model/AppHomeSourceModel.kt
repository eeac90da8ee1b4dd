/*
 * Holds one record as a flat set of nullable strings for task, plan, session, patient and team
 * details. Every property defaults to null, so the class can be built with no arguments and filled
 * in later, and values such as age or createTime stay as unparsed text.
 */
package com.dalritix.doctor_hepler.model

/**
 * As a data class, equals, hashCode, toString and copy cover all these constructor properties.
 * Each one is a var, so an instance's equality and hash change whenever a field is reassigned,
 * which breaks lookups if it is held in a hash-based set or map key.
 */
data class AppHomeSourceModel(
    var taskId: String? = null,
    var taskName: String? = null,//任务、计划名称
    var taskType: String? = null,
    var taskStatus: String? = null,// 计划状态
    var planDetailsId: String? = null,
    var planDetailsName: String? = null,//计划管理名称
    var source: String? = null,
    var meetingStatus: String? = null,
    var queryId: String? = null,
    var planType: String? = null,
    var subTaskType: String? = null,
    var taskTag:  String? = null,
    var sessionId: String? = null,
    var imSessionId: String? = null,//IM标识
    var businessType:  String? = null,
    var sessionType: String? = null,
    var patientName: String? = null,
    var patientId: String? = null,
    var businessStatus: String? = null,
    var patientAvatar: String? = null,
    var sex: String? = null,//性别
    var age: String? = null,//年龄
    var brithday: String? = null,//出生年月
    var signInitiatorId: String? = null,//发起人ID
    var receiveFlag: String? = null,
    var teamId: String? = null,
    var teamName: String? = null,
    var leaderId: String? = null,
    var leaderName: String? = null,
    var medicalId: String? = null,
    var teamAvatar: String? = null,
    var teamChatId: String? = null,
    var tag: String? = null,
    var type: String? = null,
    var searchTitle: String? = null,
    var jumpAddress: String? = null,// 跳转地址
    var delFlag: String? = null,
    var createTime: String? = null,

)
