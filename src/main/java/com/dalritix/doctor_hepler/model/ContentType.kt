/*
 * Content kinds whose value is compared with ContentModel's contentType and tag, plus description
 * and section title.
 */
package com.dalritix.doctor_hepler.model

enum class ContentType constructor(val value: String, val description: String, val titleStr: String) {
    VIDEO("video", "视频", "视频专区"), LIVE("live", "直播", "学术会议"), ACTIVITY(
        "activity",
        "活动",
        "活动专区"
    ),
    INFORMATION("information", "资讯", "资讯专区"), HOT("", "精选", "精选")
}
