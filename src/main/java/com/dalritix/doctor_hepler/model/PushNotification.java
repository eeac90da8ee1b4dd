package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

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
    private String title;
    private String btnType;
    private String jumpUrl;
    private String examineMsg;
    private String noticeId;
    private String channelId;
    private String pushPhone;
    private String patientNum;
    private String routeH5Url;
    private String refreshType;
    private Object serverExt;
    private List<String> updateImSessionIds;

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

    public String getTitle() {
        return title;
    }

    public String getBtnType() {
        return btnType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getExamineMsg() {
        return examineMsg;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPushPhone() {
        return pushPhone;
    }

    public String getPatientNum() {
        return patientNum;
    }

    public String getRouteH5Url() {
        return routeH5Url;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public Object getServerExt() {
        return serverExt;
    }

    public List<String> getUpdateImSessionIds() {
        return updateImSessionIds;
    }
}
