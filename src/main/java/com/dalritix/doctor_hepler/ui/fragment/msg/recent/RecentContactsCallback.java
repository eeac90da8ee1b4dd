package com.dalritix.doctor_hepler.ui.fragment.msg.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * What a session list hands back to its host: the first load, the unread total, taps and long
 * presses on a row, and the digest text for attachments and tips (null keeps the default digest).
 */
public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    void onItemLongClick(RecentContact recent, int position);

    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
