// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.MsgForwardFilter;
import com.netease.nim.uikit.api.model.session.MsgRevokeFilter;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The kit's state: account, options, the app's view holders and customizations, and the change observers. */
public class NimUIKitImpl {
    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static SessionCustomization commonP2P;
    private static SessionCustomization commonTeam;
    private static SessionEventListener sessionListener;
    private static MsgForwardFilter forwardFilter;
    private static MsgRevokeFilter revokeFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipHolder;

    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final ContactChangedObservable contactObservable = new ContactChangedObservable();
    private static final TeamChangedObservable teamObservable = new TeamChangedObservable();
    private static final OnlineStateChangeObservable onlineObservable = new OnlineStateChangeObservable();

    // SDK changes handed on to the kit's observers
    private static final Observer<List<NimUserInfo>> userUpdates = infos -> {
        List<String> accounts = new ArrayList<>();
        for (NimUserInfo info : infos) accounts.add(info.getAccount());
        for (UserInfoObserver o : userInfoObservable.observers) o.onUserInfoChanged(accounts);
    };
    private static final Observer<List<String>> friendUpdates = accounts -> {
        for (ContactChangedObserver o : contactObservable.observers) o.onAddedOrUpdatedFriends(accounts);
    };
    private static final Observer<List<Team>> teamUpdates = teams -> {
        for (TeamDataChangedObserver o : teamObservable.teamObservers) o.onUpdateTeams(teams);
    };
    private static final Observer<List<TeamMember>> memberUpdates = members -> {
        for (TeamMemberDataChangedObserver o : teamObservable.memberObservers) o.onUpdateTeamMember(members);
    };

    /**
     * The stub feeds only four SDK change streams (user info, added friends, teams, team members)
     * to the kit's observers; nothing ever notifies the online-state observers.
     */
    public static void init(Context appContext, UIKitOptions uiKitOptions) {
        context = appContext.getApplicationContext();
        options = uiKitOptions != null ? uiKitOptions : new UIKitOptions();
        UserService.updates.register(userUpdates, true);
        FriendService.added.register(friendUpdates, true);
        TeamService.teamUpdates.register(teamUpdates, true);
        TeamService.memberUpdates.register(memberUpdates, true);
    }

    public static File getCacheDir() {
        if (options != null && options.appCacheDir != null) return new File(options.appCacheDir);
        return new File(context.getCacheDir(), "nim");
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> holder) {
        holders.put(attach, holder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> holder) {
        tipHolder = holder;
    }

    /** The app's holder for this attachment's class (or a superclass), or null. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(MsgAttachment attachment) {
        for (Class<?> c = attachment.getClass(); c != null; c = c.getSuperclass()) {
            if (holders.containsKey(c)) return holders.get(c);
        }
        return null;
    }

    public static Class<? extends MsgViewHolderBase> getTipViewHolder() {
        return tipHolder;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2P = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeam = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2P;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeam;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        forwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        revokeFilter = filter;
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization, IMMessage anchor) {
        if (sessionType == SessionTypeEnum.Team) TeamMessageActivity.start(context, id, customization, null, anchor);
        else P2PMessageActivity.start(context, id, customization, anchor);
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactObservable;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamObservable;
    }

    /** The kit subscribes to no online states, so the recent list needs no observer for them. */
    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineObservable;
    }

    private static <T> void register(List<T> list, T observer, boolean register) {
        if (observer == null) return;
        if (!register) list.remove(observer);
        else if (!list.contains(observer)) list.add(observer);
    }

    public static class UserInfoObservable {
        final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

        public void registerObserver(UserInfoObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }

    public static class ContactChangedObservable {
        final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

        public void registerObserver(ContactChangedObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }

    public static class TeamChangedObservable {
        final List<TeamDataChangedObserver> teamObservers = new CopyOnWriteArrayList<>();
        final List<TeamMemberDataChangedObserver> memberObservers = new CopyOnWriteArrayList<>();

        public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
            register(teamObservers, observer, register);
        }

        public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
            register(memberObservers, observer, register);
        }
    }

    public static class OnlineStateChangeObservable {
        final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }
}
