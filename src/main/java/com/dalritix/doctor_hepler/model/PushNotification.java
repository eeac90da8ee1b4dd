package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A push message. pushcontent, when set, is shown instead of content.
 */
public class PushNotification extends BaseEntity {
    private String type;
    private String pushType;
    private String pushId;
    private String url;
    private String content;
    private String pushcontent;
    private String reportMsg;
    private String signTeamId;
    private String headIcon;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String meetingTitle;
    private String meetingTime;

    public String getType() {
        return type;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushId() {
        return pushId;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getPushcontent() {
        return pushcontent;
    }

    public String getReportMsg() {
        return reportMsg;
    }

    public String getSignTeamId() {
        return signTeamId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public String getMeetingTime() {
        return meetingTime;
    }
}
