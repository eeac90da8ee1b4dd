/*
 * Pairs a value with a status; both are required, non-null strings.
 */
package com.dalritix.doctor_hepler.model

data class MedicalTaskStat(var value: String, var status: String)
