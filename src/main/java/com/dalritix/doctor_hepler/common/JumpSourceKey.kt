/*
 * Holds string tags that record which entry point started a navigation, such as project lists,
 * live streams, meetings, consultations, QR scans and the various content zones. All values are
 * compile-time constants in a companion object, so callers use JumpSourceKey.X without creating an
 * instance. Some names differ from their values: ONLINE_SERVICE_SOURCE_TAG is
 * "online_consultation_source" and APP_HOME_WORK_SEARCH is "es_search_source". Code that compares
 * tags must therefore use the string values.
 */
package com.dalritix.doctor_hepler.common

/**
 * Has no members outside the companion object, so its instances carry no data.
 */
class JumpSourceKey {

    /**
     * Constants declared with or without the public modifier have the same visibility, because
     * public is Kotlin's default.
     */
    companion object {
        ///自定义项目
        public const val CUSTOM_SOURCE_SOURCE_TAG = "custom_source"
        ///自定义直播
        public const val INTERACTION_LIVE_SOURCE_TAG = "interaction_live_source"
        ///普通直播
        public const val ORDINARY_LIVE_SOURCE_TAG = "ordinary_live_source"
        ///直播
        public const val LIVE_SOURCE_SOURCE_TAG = "live_source"
        ///项目列表 学术活动
        public const val MEDICAL_PROJECT_SOURCE_TAG = "medical_project_source"
        ///云会议
        public const val ONLINE_MEETING_SOURCE_SOURCE_TAG = "online_meeting_source"
        /// 在线问诊
        public const val ONLINE_SERVICE_SOURCE_TAG = "online_consultation_source"
        ///病例
        public const val CASE_SOURCE_SOURCE_TAG = "case_source"
        ///项目结果
        public const val PROJECT_RESULT_SOURCE_SOURCE_TAG = "project_result_source"
        ///视频
        public const val VIDEO_SOURCE_SOURCE_TAG = "video_source"
        ///专栏
        public const val ACADEMIC_COLUMN_SOURCE = "academic_column_source"
        ///工作站
        public const val WORK_STATION_SOURCE_TAG = "work_station_source"
        ///消息通知
        public const val MESSAGE_NOTIFICATION_SOURCE_TAG = "message_notification_source"
        ///二维码跳转标记
        public const val QR_SOURCE_TAG = "qr_source"
        ///标签为首页来源标记
        const val POP_PROMOTION_SOURCE = "pop_promotion_source"
        //学习记录
        const val STUDY_RECORD_SOURCE_SOURCE_TAG = "study_record_source"
        //学术管家
        const val ACADEMIC_BUTLER_SOURCE = "academic_butler_source"
        //学术资讯专区(学术资讯)
        const val INFORMATION_ZONE_SOURCE = "information_zone_source"
        //学术活动专区(科学会议列表)
        const val ACTIVITY_ZONE_SOURCE = "activity_zone_source"
        //科学会议专区(科学会议)
        const val SCIENCE_MEETING_SOURCE = "science_meeting_source"
        //领医学院(领医青年专区)
        const val LEADING_DOCTOR_COLLEGE_SOURCE = "leading_doctor_college_source"
        //视频中心(视频专区)
        const val VIDEO_ZONE_SOURCE = "video_zone_source"
        //首页作业搜索
        const val APP_HOME_WORK_SEARCH = "es_search_source"

        ///标签弹窗问诊顾问
        public const val POP_CONSULT_SOURCE_TAG = "pop_consult_source"
        ///标签融合任务
        public const val FUSION_TASK_SOURCE = "fusion_task_source"
    }
}
