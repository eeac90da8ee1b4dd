/*
 * Carries the text, button labels, links and flags of one notice. Nearly all fields are read-only;
 * only noticeId and the close flag can be written.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A notice the server asks the app to show. isCloseBox "0" means it cannot be closed.
 */
public class MedicalNoticeConfig extends BaseEntity {
    private String title;
    private String desc;
    private String description;
    private String button;
    private String buttonExt;
    private String url;
    private String urlJumped;
    private String callbackUrl;
    private String noticeId;
    private String taskType;
    private String type;
    /**
     * Stored as a string, so compare it with "0" using equals. It is null when never set.
     */
    private String isCloseBox;
    /**
     * As text, "10" sorts before "9", so numeric ordering needs parsing first.
     */
    private String sort;

    /**
     * This setter is named setCloseBox but writes isCloseBox, which getIsCloseBox reads back.
     * Setting "0" makes the notice one that cannot be closed.
     */
    public void setCloseBox(String closeBox) {
        this.isCloseBox = closeBox;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public String getButton() {
        return button;
    }

    public String getButtonExt() {
        return buttonExt;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlJumped() {
        return urlJumped;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getType() {
        return type;
    }

    public String getIsCloseBox() {
        return isCloseBox;
    }

    public String getSort() {
        return sort;
    }
}
