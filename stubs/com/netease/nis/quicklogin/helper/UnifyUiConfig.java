// Stand-in for the quick-login SDK (com.netease.nis.quicklogin), written from the app's callers.
package com.netease.nis.quicklogin.helper;

/** Look of the carrier authorisation page; never shown, since the number is unavailable. */
public class UnifyUiConfig {
    public static class Builder {
        public UnifyUiConfig build() {
            return new UnifyUiConfig();
        }
    }
}
