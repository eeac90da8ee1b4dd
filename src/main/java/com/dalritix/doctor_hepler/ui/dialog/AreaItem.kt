/*
 * Holds one area record as Gson maps it from the JSON asset, every field a string; the picker
 * filters these on area_type.
 */
package com.dalritix.doctor_hepler.ui.dialog

data class AreaItem(
    val area_code: String,
    val parent_code: String,
    val parent_codes: String,
    val tree_sort: String,
    val tree_sorts: String,
    val tree_leaf: String,
    val tree_level: String,
    val tree_names: String,
    val area_name: String,
    val area_type: String,
    val status: String,
    val create_by: String,
    val create_date: String,
    val update_date: String,
    val remarks: String
)
