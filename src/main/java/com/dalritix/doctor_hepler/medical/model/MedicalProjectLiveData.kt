/*
 * Holds one medical project live entry as an immutable record whose equality, hashing and copy
 * come from its constructor fields.
 */
package com.dalritix.doctor_hepler.medical.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * Every field, times and ids included, is a raw nullable String with no parsing, so any of them
 * may be null.
 */
data class MedicalProjectLiveData(
    val id: String?,
    val title: String?,
    val type: String?,
    val videoType: String?,
    val videoStatus: String?,
    val label: String?,
    val content: String?,
    val lecturerId: String?,
    val lecturerName: String?,
    val coverImg: String?,
    val releaseTime: String?,
    val createTime: String?,
    val startTime: String?,
    val category: String?,
    val meetingId: String?,
    val keyWord: String?,
    val detailUrl: String?,
) : BaseEntity()
