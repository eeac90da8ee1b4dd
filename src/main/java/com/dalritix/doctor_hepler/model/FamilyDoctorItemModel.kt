/*
 * Holds one service item of a service package, with every field a nullable string that defaults to
 * null.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * 服务包内容
 */
class FamilyDoctorItemModel: BaseEntity(){
    //健管师服务内容
    var chestId: String? = null
    var delFlag: String? = null
    /**
     * Stored as a string, so callers must parse it before counting.
     */
    var serviceCount: String? = null
    //内容详情
    var serviceDesc: String? = null
    //服务包服务名
    var serviceName: String? = null
    //服务包服务价格
    var servicePrice: String? = null
    //基础包1 专业包2 -1赠送包
    var serviceType: String? = null
}
