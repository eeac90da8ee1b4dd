package com.dalritix.doctor_hepler.model

/**
 * @Describe 登录记录
 */
data class LoginRecord(
    val userId: String, // 用户id
    val appVersion: String, // 客户端应用版本
    val appType: String, // 客户端终端类型
    val loginPort: String, // 客户端接入口
    val clientVersion: String, // 客户端内部版本
    val clientNumber: String, // 客户端编号
    val loginType: String, // 认证方式
    val browserName: String, // 操作系统
    val browserVersion: String, // 操作系统
    val userType: String, // 用户类型
    var businessType: String, //业务类型
)
