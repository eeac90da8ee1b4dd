/*
 * Holds one H5 jump configuration entry built on BaseEntity, and isCanJumpH5 decides from it
 * whether a jump may happen.
 */
package com.dalritix.doctor_hepler.model

import android.text.TextUtils
import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * h5跳转配置
 */
data class JumpConfigModel(
    /**配置名称*/
    var configName: String,
    /**配置key*/
    var configKey: String,

    /**配置基本链接*/
    var configH5BaseUrl: String,
    /**配置值 0-不开启；1-开启*/
    var configValue: String,
) :
    BaseEntity() {

    /**
     * True only when configValue is exactly "1" and configH5BaseUrl is neither null nor empty; for
     * example, a value of "1" with an empty URL gives false.
     */
    fun isCanJumpH5(): Boolean {
        return "1" == configValue && !TextUtils.isEmpty(configH5BaseUrl)
    }
}
