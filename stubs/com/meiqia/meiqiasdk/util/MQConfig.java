// Stand-in for the Meiqia customer-service SDK (com.meiqia), written from the app's callers.
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static boolean isShowClientAvatar;
}
