/*
 * Holds one notice as strings: id, title, text, times, the raw attachment text, a read flag, a
 * type and the business item it points to. isLookup is the only field with a setter, so the read
 * state is the one value callers can change after the notice is loaded.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A notice; attach holds the NoticeAttachItem as JSON. isLookup "1" means read.
 */
public class NoticeItem extends BaseEntity {
    private String id;
    private String title;
    private String content;
    private String createTime;
    /**
     * getAttach returns this text unparsed, so each reader must convert it to a NoticeAttachItem
     * and must cope with null.
     */
    private String attach;
    private String isLookup;
    private String type;
    private String businessId;
    private String businessType;
    private String startTime;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAttach() {
        return attach;
    }

    public String getIsLookup() {
        return isLookup;
    }

    /**
     * This is the only mutator of the notice, for example to mark it read locally after it has
     * been opened.
     */
    public void setIsLookup(String isLookup) {
        this.isLookup = isLookup;
    }

    public String getType() {
        return type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }
}
