package com.dalritix.doctor_hepler.model

/**
 * 两步了解-实名认证-doc
 */


data class UserSignVO  (


    var yltSignUrl: String = ""

)
