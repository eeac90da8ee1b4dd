package com.dalritix.doctor_hepler.model

/**
 * 更新APP版本实体
 */
data class AppSourceModel(var id: String? = null,
                          var appType: String? = null,
                          var appDeviceVersion: String? = null,
                          var sourceKey: String? = null,
                          var minSourceVersion: String? = null,
                          var downloadUrl: String? = null,
                          var alertMsg: String? = null,
                          var remark: String? = null)
