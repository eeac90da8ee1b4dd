// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @-mentions in team chats. A message mentions members through its remote extension "ait": a
 * list of accounts, or "all".
 */
public class TeamMemberAitHelper {
    public static final String KEY_AIT = "ait";

    public static boolean isAitMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team || message.getDirect() != MsgDirectionEnum.In
                || message.getRemoteExtension() == null) return false;
        Object ait = message.getRemoteExtension().get(KEY_AIT);
        return "all".equals(ait) || ait instanceof Collection && ((Collection<?>) ait).contains(NIMClient.getAccount());
    }

    /** Marks the session as holding unread mentions of this account. */
    public static void setRecentContactAited(RecentContact recentContact, Set<IMMessage> aitMessages) {
        if (recentContact == null || aitMessages == null || aitMessages.isEmpty()) return;
        Map<String, Object> extension = recentContact.getExtension() != null ? new HashMap<>(recentContact.getExtension()) : new HashMap<>();
        extension.put(KEY_AIT, true);
        recentContact.setExtension(extension);
    }
}
