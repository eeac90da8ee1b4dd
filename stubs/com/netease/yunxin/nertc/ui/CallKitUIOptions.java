// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;
import android.content.Context;

import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcCallExtension;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.base.ResultObserver;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/** The kit's settings. Notifications, ordering and contact picking have no part in the stand-in. */
public class CallKitUIOptions {
    public final String rtcAppKey;
    public final String currentUserAccId;
    public final Class<? extends Activity> p2pVideoActivity;
    public final Class<? extends Activity> groupActivity;
    public final long timeOutMillisecond;
    public final NERtcCallExtension rtcCallExtension;
    public final NERtcOption rtcSdkOption;
    private final boolean rtcInitScope;

    private CallKitUIOptions(Builder b) {
        rtcAppKey = b.rtcAppKey;
        currentUserAccId = b.currentUserAccId;
        p2pVideoActivity = b.p2pVideoActivity;
        groupActivity = b.groupActivity;
        timeOutMillisecond = b.timeOutMillisecond;
        rtcCallExtension = b.rtcCallExtension;
        rtcSdkOption = b.rtcSdkOption;
        rtcInitScope = b.rtcInitScope;
    }

    /** Whether the RTC engine is set up once for all calls, or for each call. */
    public boolean getGlobalInitScope() {
        return rtcInitScope;
    }

    public static class Builder {
        private String rtcAppKey;
        private String currentUserAccId;
        private Class<? extends Activity> p2pVideoActivity;
        private Class<? extends Activity> groupActivity;
        private long timeOutMillisecond = 30 * 1000L;
        private NERtcCallExtension rtcCallExtension;
        private NERtcOption rtcSdkOption = new NERtcOption();
        private boolean rtcInitScope = true;

        public Builder rtcAppKey(String appKey) {
            rtcAppKey = appKey;
            return this;
        }

        public Builder currentUserAccId(String accId) {
            currentUserAccId = accId;
            return this;
        }

        public Builder p2pVideoActivity(Class<? extends Activity> activity) {
            p2pVideoActivity = activity;
            return this;
        }

        public Builder groupActivity(Class<? extends Activity> activity) {
            groupActivity = activity;
            return this;
        }

        public Builder timeOutMillisecond(long millis) {
            timeOutMillisecond = millis;
            return this;
        }

        public Builder rtcCallExtension(NERtcCallExtension extension) {
            rtcCallExtension = extension;
            return this;
        }

        public Builder rtcSdkOption(NERtcOption option) {
            rtcSdkOption = option;
            return this;
        }

        public Builder rtcInitScope(boolean global) {
            rtcInitScope = global;
            return this;
        }

        /**
         * In this stub, this setter and the four below it drop their argument and return the
         * builder unchanged. The built options therefore carry no order, background-invitation,
         * log-path, notification-fetcher or contact-selector setting, whereas the kit's own
         * builder keeps each of these in the options it builds.
         */
        public Builder enableOrder(boolean enable) {
            return this;
        }

        public Builder resumeBGInvitation(boolean resume) {
            return this;
        }

        public Builder logRootPath(String path) {
            return this;
        }

        public Builder notificationConfigFetcher(Function1<CallParam, CallKitNotificationConfig> fetcher) {
            return this;
        }

        public Builder contactSelector(Function4<Context, String, List<String>, ResultObserver<List<String>>, Unit> selector) {
            return this;
        }

        public CallKitUIOptions build() {
            return new CallKitUIOptions(this);
        }
    }
}
