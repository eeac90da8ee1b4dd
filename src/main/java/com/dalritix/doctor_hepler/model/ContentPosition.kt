/*
 * Content position with a string value and description; one entry, DIS_MOD.
 */
package com.dalritix.doctor_hepler.model

enum class ContentPosition constructor(val value: String, val description: String) {
    DIS_MOD("dis_mod", "发现模块");
}
