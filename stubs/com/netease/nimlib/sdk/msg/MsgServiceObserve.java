// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

public class MsgServiceObserve {
    static final ObserverList<List<IMMessage>> receive = new ObserverList<>();
    static final ObserverList<List<RecentContact>> recent = new ObserverList<>();
    static final ObserverList<RecentContact> recentDeleted = new ObserverList<>();
    static final ObserverList<IMMessage> status = new ObserverList<>();
    static final ObserverList<AttachmentProgress> progress = new ObserverList<>();
    static final ObserverList<CustomNotification> notifications = new ObserverList<>();
    static final ObserverList<RevokeMsgNotification> revoke = new ObserverList<>();

    /**
     * The SDK has no such method, since custom notifications reach its observers from the server;
     * in this stub, observeCustomNotification observers hear a notification only when some caller
     * passes it here.
     */
    public static void emitCustomNotification(CustomNotification notification) {
        notifications.emit(notification);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recent.register(observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeleted.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.register(observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        progress.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notifications.register(observer, register);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        revoke.register(observer, register);
    }
}
