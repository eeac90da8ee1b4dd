/*
 * Wraps Umeng analytics setup and custom event reporting. preInitUM and UMInit both register the
 * app with the same key and with a channel name that Walle reads from the installed package,
 * falling back to "default". sendEvent needs no caller context because it takes the application
 * context from DApplication. The public string constants hold event IDs.
 */
package com.dalritix.doctor_hepler.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalritix.doctor_hepler.DApplication;

import java.util.Map;

/**
 * 渠道统计
 */
public class UmInitConfig {

    private static final String UM_APP_ID = "YOUR_UMENG_APP_KEY";

    private static final String TAG = "UmInitConfig";

    private static final String CHANNEL_NAME = "default";

    public static final String EVENT_NAME_READ_USER_ERROR = "read_user_error"; //读取用户信息异常

    public static final String EVENT_AUTH_SELECT_IMAGE_ERROR = "auth_select_image_error";//未获得存储权限

    /**
     * Static so it can be called from anywhere; map carries the event's attributes as given.
     */
    public static void sendEvent(String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(DApplication.getContext(), eventId, map);
    }

    /**
     * Full initialization with the phone device type; the last argument is passed as an empty
     * string.
     */
    public void UMInit(Context context) {
        UMConfigure.init(context, UM_APP_ID, getWLChannel(context), UMConfigure.DEVICE_TYPE_PHONE, "");//初始化
    }

    public void preInitUM(Context context) {
        UMConfigure.preInit(context, UM_APP_ID, getWLChannel(context));
    }

    public void setLogEnabled(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
    }

    //获取渠道的方式
    private String getChannel(Context context) {
        try {
            // 从AndroidManifest.xml的meta-data中获取渠道名
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UM_CHANNEL");
            Log.d(TAG, "getChannel: " + channel);
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return CHANNEL_NAME;
    }

    /**
     * Channel written into the package by Walle. A null or empty result becomes "default", so the
     * caller always gets a non-empty name.
     */
    public static String getWLChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        Log.d(TAG, "getWLChannel: " + channel);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return CHANNEL_NAME;
    }


}
