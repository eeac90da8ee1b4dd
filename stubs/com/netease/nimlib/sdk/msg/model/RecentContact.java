// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/** One session of the recent list: the last message of a contact or team and its unread count. */
public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage recent;
    private int unreadCount;
    private long tag;
    private MsgStatusEnum msgStatus;
    private Map<String, Object> extension;

    /**
     * In the SDK, RecentContact is an interface that the SDK fills in; in this stub, every
     * last-message getter reads the IMMessage passed to setRecentMessage, and each falls back to a
     * fixed value while none is set.
     */
    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public void setRecentMessage(IMMessage message) {
        this.recent = message;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getRecentMessageId() {
        return recent == null ? "" : recent.getUuid();
    }

    public String getFromAccount() {
        return recent == null ? null : recent.getFromAccount();
    }

    public MsgTypeEnum getMsgType() {
        return recent == null ? MsgTypeEnum.undef : recent.getMsgType();
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus != null ? msgStatus : recent == null ? MsgStatusEnum.success : recent.getStatus();
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getContent() {
        return recent == null ? "" : recent.getContent();
    }

    public MsgAttachment getAttachment() {
        return recent == null ? null : recent.getAttachment();
    }

    public long getTime() {
        return recent == null ? 0 : recent.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
