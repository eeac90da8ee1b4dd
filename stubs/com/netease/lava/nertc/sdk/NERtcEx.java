// Stand-in for the NERtc RTC SDK (com.netease.lava), written from the app's callers.
package com.netease.lava.nertc.sdk;

public abstract class NERtcEx extends NERtc {
    private static final NERtcEx INSTANCE = new NERtcEx() {
    };

    public static NERtcEx getInstance() {
        return INSTANCE;
    }
}
