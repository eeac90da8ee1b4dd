// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl;

/** How the kit sets up the RTC engine; the app overrides initNERtc to add its own parameters. */
public class NERtcCallExtension {
    protected Context context;
    protected String appKey;
    protected NERtcOption option;
    /** Shows the user that the engine could not start. */
    protected NERTCVideoCallImpl notify;
    /** The call the engine serves; told when setting up fails. */
    protected NERTCVideoCallImpl manager;

    public void attach(Context context, String appKey, NERtcOption option, NERTCVideoCallImpl call) {
        this.context = context;
        this.appKey = appKey;
        this.option = option;
        this.notify = call;
        this.manager = call;
    }

    /** Sets up the engine for the kit's call. */
    public final void setUpEngine() {
        initNERtc();
    }

    protected void initNERtc() {
        try {
            NERtcEx.getInstance().init(context, appKey, provideNERtcCallback(), option);
        } catch (Exception e) {
            notify.notifySdkInitFailed();
            manager.onError(2041, "init rtc sdk failed", true);
        }
    }

    public void release() {
        NERtcEx.getInstance().release();
    }

    protected NERtcCallback provideNERtcCallback() {
        return manager.rtcCallback();
    }

    protected NERtcStatsObserver provideNERtcStatsObserver() {
        return new NERtcStatsObserver() {
        };
    }
}
