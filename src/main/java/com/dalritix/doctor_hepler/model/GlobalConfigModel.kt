package com.dalritix.doctor_hepler.model

/**
 * 全局配置模型
 */
data class GlobalConfigModel(var configData : String?)
