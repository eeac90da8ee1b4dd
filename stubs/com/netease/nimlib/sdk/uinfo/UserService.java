// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user cards this process knows; they arrive through {@link #inject}. */
public class UserService {
    public static final ObserverList<List<NimUserInfo>> updates = new ObserverList<>();
    private static final Map<String, NimUserInfo> users = new HashMap<>();

    public static void inject(NimUserInfo info) {
        synchronized (users) {
            users.put(info.getAccount(), info);
        }
        updates.emit(Collections.singletonList(info));
    }

    public NimUserInfo getUserInfo(String account) {
        synchronized (users) {
            return users.get(account);
        }
    }

    /** Only the cards known here: there is no server to ask for others. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = getUserInfo(account);
            if (info != null) list.add(info);
        }
        return new Future<>(list);
    }
}
