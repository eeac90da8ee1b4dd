// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the in-process IM stand-in: hands out the services, keeps the login state, and takes
 * what "arrives" from outside (a test or a start runner calls the inject methods).
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static SDKOptions options;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static String account;
    private static boolean notify;

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type, e);
            }
            services.put(type, service);
        }
        return (T) service;
    }

    public static void config(Context appContext, LoginInfo info, SDKOptions sdkOptions) {
        context = appContext.getApplicationContext();
        options = sdkOptions;
    }

    /** Configures and, when a saved login is given, logs it in again as the real SDK does at start. */
    public static void init(Context appContext, LoginInfo info, SDKOptions sdkOptions) {
        config(appContext, info, sdkOptions);
        initSDK();
        if (info != null) getService(com.netease.nimlib.sdk.auth.AuthService.class).login(info);
    }

    public static void initSDK() {
        com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver.initDone();
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static String getAccount() {
        return account;
    }

    /** Login state as AuthService sets it; the online-status observers get each change. */
    public static void setStatus(StatusCode code, String loginAccount) {
        status = code;
        account = loginAccount;
        AuthServiceObserver.onlineStatus.emit(code);
    }

    public static void toggleNotification(boolean on) {
        notify = on;
    }

    public static File storageDir() {
        if (options != null && options.sdkStorageRootPath != null) return new File(options.sdkStorageRootPath);
        return context != null ? new File(context.getCacheDir(), "nim") : new File(System.getProperty("java.io.tmpdir"), "nim");
    }

    /** A message from another account arrives (its attachStr is parsed with the app's parser). */
    public static void injectReceivedMessage(IMMessage message) {
        MsgService.receive(message);
        showNotification(message);
    }

    /** A pass-through command arrives, for the app's custom-notification observers. */
    public static void injectCustomNotification(CustomNotification notification) {
        MsgServiceObserve.emitCustomNotification(notification);
    }

    /** The server changes this client's state, e.g. KICKOUT when the account logs in elsewhere. */
    public static void injectOnlineStatus(StatusCode code) {
        setStatus(code, code == StatusCode.LOGINED ? account : null);
    }

    /** The status-bar notice for an arriving message; a tap opens the configured entrance with the message. */
    private static void showNotification(IMMessage message) {
        StatusBarNotificationConfig config = options == null ? null : options.statusBarNotificationConfig;
        if (!notify || context == null || config == null || config.notificationEntrance == null
                || !MsgService.isStored(message) || MsgService.isChatting(message)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, "nim_message");
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        Intent intent = new Intent(context, config.notificationEntrance)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String text = message.getContent() != null ? message.getContent() : message.getMsgType().getSendMessageTip();
        builder.setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(message.getFromAccount())
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, message.getSessionId().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(message.getSessionId().hashCode(), builder.build());
    }
}
