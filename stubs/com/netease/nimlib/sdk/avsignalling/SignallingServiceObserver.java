// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;

public class SignallingServiceObserver {
    static final ObserverList<ChannelCommonEvent> online = new ObserverList<>();

    public void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register) {
        online.register(observer, register);
    }

    /** A signalling event from another account arrives (an invitation, an answer, a member joining...). */
    public static void inject(ChannelCommonEvent event) {
        online.emit(event);
    }
}
