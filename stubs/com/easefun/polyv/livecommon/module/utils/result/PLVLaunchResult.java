// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.module.utils.result;

public class PLVLaunchResult {
    private final Throwable error;

    private PLVLaunchResult(Throwable error) {
        this.error = error;
    }

    public static PLVLaunchResult success() {
        return new PLVLaunchResult(null);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String getErrorMessage() {
        return error == null ? null : error.getMessage();
    }

    public Throwable getError() {
        return error;
    }
}
