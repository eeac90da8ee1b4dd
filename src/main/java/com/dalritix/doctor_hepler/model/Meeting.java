/*
 * Read-only description of one event: title, content and cover, time span, organizers, address and
 * link, view count, status, an auth flag and the nested page. Times and counts are text, so
 * sorting or arithmetic on them needs parsing.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A meeting or training. isAuth "1" needs an authenticated doctor.
 */
public class Meeting extends BaseEntity {
    private String title;
    private String content;
    private String coverImg;
    private String startTime;
    private String endTime;
    private String firstOrgId;
    private String helpOrg;
    private String meetingAddress;
    private String meetingUrl;
    private String pageViews;
    private String status;
    /**
     * Kept as a string, so compare with "1".equals(getIsAuth()) to stay null-safe when the flag is
     * unset.
     */
    private String isAuth;
    /**
     * Nested page holder. getMeetingDetails returns null until it is filled, so check it before
     * reading its h5Path.
     */
    private MeetingNotice meetingDetails;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFirstOrgId() {
        return firstOrgId;
    }

    public String getHelpOrg() {
        return helpOrg;
    }

    public String getMeetingAddress() {
        return meetingAddress;
    }

    public String getMeetingUrl() {
        return meetingUrl;
    }

    public String getPageViews() {
        return pageViews;
    }

    public String getStatus() {
        return status;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public MeetingNotice getMeetingDetails() {
        return meetingDetails;
    }
}
