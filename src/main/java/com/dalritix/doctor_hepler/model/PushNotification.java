/*
 * Carries one push message as flat fields, each a String except serverExt, an untyped Object, and
 * updateImSessionIds, a list. Nothing here checks or converts a value, so a number or flag in the
 * payload reaches callers as text. Getters cover the fields from type through updateImSessionIds;
 * the later fields, desc to isCloseBox, are read straight off the public fields.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A push message. pushcontent, when set, is shown instead of content. The fields are public so that
 * fastjson fills them; a notice push carries the sheet's fields of MedicalNoticeConfig under the same names.
 */
public class PushNotification extends BaseEntity {
    /**
     * type and pushType are separate strings, both kept as sent, so code that branches on the kind
     * of push has to name which of the two it compares.
     */
    public String type;
    public String pushType;
    public String pushId;
    public String url;
    public String content;
    public String pushcontent;
    public String reportMsg;
    public String signTeamId;
    public String headIcon;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String meetingTitle;
    public String meetingTime;
    public String title;
    public String btnType;
    public String jumpUrl;
    public String examineMsg;
    public String noticeId;
    public String channelId;
    public String pushPhone;
    public String patientNum;
    public String routeH5Url;
    public String refreshType;
    /**
     * Declared as Object, so its runtime class is whatever the JSON parser builds for that value;
     * check it before casting.
     */
    public Object serverExt;
    /**
     * Stays null, not an empty list, when the message has no such key, so callers must check for
     * null before iterating.
     */
    public List<String> updateImSessionIds;
    public String desc;
    public String description;
    public String button;
    public String buttonExt;
    public String urlJumped;
    public String callbackUrl;
    public String taskType;
    /**
     * A String rather than a boolean, so it has to be compared as text.
     */
    public String isCloseBox;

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
