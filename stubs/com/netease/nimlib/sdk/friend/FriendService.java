// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Friends of this account in this process: a direct add makes one at once, a request waits for the other side. */
public class FriendService {
    public static final ObserverList<List<String>> added = new ObserverList<>();
    private static final Set<String> friends = new HashSet<>();

    public boolean isMyFriend(String account) {
        synchronized (friends) {
            return friends.contains(account);
        }
    }

    public InvocationFuture<Void> addFriend(AddFriendData data) {
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            synchronized (friends) {
                friends.add(data.getAccount());
            }
            added.emit(Collections.singletonList(data.getAccount()));
        }
        return new Future<>(null);
    }
}
