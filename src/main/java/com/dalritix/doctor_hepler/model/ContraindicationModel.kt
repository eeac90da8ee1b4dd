/*
 * Contraindication record whose fields are all read-only and nullable, apart from the isSelected
 * flag.
 */
package com.dalritix.doctor_hepler.model

class ContraindicationModel {

    val breviary: String? = null
    val code: String? = null
    val createTime: String? = null
    val id: String? = null
    val name: String? = null
    val remarks: String? = null
    val sort: Int? = null
    val status: String? = null
    val type: String? = null
    val updateTime: String? = null
    /**
     * The selection flag is a string and starts as "0". It is the only mutable field.
     */
    var isSelected = "0"
}
