// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/** Names to show for accounts and sessions: the user card's name, else the account. */
public class UserInfoHelper {
    /** The app's data on an account (the message list hands over a patient's sex), kept apart from names. */
    private static final Map<String, String> userData = new HashMap<>();

    public static void setUserDataMap(String account, String data) {
        synchronized (userData) {
            userData.put(account, data);
        }
    }

    public static String getUserDisplayName(String account) {
        NimUserInfo info = account == null ? null : NIMClient.getService(UserService.class).getUserInfo(account);
        return info != null && info.getName() != null && !info.getName().isEmpty() ? info.getName() : account;
    }

    /** A team's name for team sessions, the contact's display name otherwise. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            return team != null && team.getName() != null ? team.getName() : id;
        }
        return getUserDisplayName(id);
    }
}
