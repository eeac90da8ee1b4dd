// Stand-in for the Meiqia customer-service SDK (com.meiqia), written from the app's callers.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

public class MQConfig {
    public static boolean isShowClientAvatar;

    /** The service's app key; the chat screen can't reach the service here. */
    public static void init(Context context, String appKey) {
    }
}
