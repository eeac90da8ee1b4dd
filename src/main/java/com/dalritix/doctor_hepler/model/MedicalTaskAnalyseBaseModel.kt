/*
 * Pairs a total with the per-type analysis entries; both default to null.
 */
package com.dalritix.doctor_hepler.model

data class MedicalTaskAnalyseBaseModel(var total: String? = null, var scopes: List<MedicalTaskAnalyseModel>? = null)
