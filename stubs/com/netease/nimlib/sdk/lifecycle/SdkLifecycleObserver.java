// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;

public class SdkLifecycleObserver {
    private static final ObserverList<Boolean> initResult = new ObserverList<>();
    private static boolean done;

    public static void initDone() {
        done = true;
        initResult.emit(true);
    }

    /** An observer registered after the SDK started hears the result at once. */
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        initResult.register(observer, register);
        if (register && done) observer.onEvent(true);
    }
}
