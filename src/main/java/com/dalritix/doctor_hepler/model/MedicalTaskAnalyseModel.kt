/*
 * One analysis row per task type; percent and color are strings, count defaults to 0.
 */
package com.dalritix.doctor_hepler.model

data class MedicalTaskAnalyseModel(var taskTypeDesc: String? = null, var count: Int? = 0, var percent: String? = null, var color: String? = null, var time: String? = null, var taskType: String? = null)
