/*
 * Holds one banner: its content item list plus position, release, rotation and audit fields, all
 * nullable and defaulting to null.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * As a data class, equals and hashCode use only these constructor properties, never state
 * inherited from BaseEntity.
 */
data class NewBannerModel(
    var bannerDetailListVO: List<ContentModel>? = null,
    var bannerPosition: Int? = null,
    var createBy: String? = null,
    var createTime: String? = null,
    var delFlag: String? = null,
    var id: Int? = null,
    var releasePort: Int? = null,
    var releaseStatus: Int? = null,
    var updateBy: String? = null,
    var updateTime: String? = null,
    var rotationTime: String? = null  // 指定图播放时间
) : BaseEntity()
