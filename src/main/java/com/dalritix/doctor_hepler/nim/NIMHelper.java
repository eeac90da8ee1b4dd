/*
 * Sets up the NetEase IM, UI kit and call kit SDKs for the app and logs the cached user into IM.
 * config() either fully initializes in the main process, or only calls IMKitClient.config when the
 * protocol preference is not yet agreed, leaving initIMSDK() to finish setup later.
 * initNimService() registers the message filter and the lifecycle, online-status and signalling
 * observers, then starts the UI kit and the video call kit. loginNIM(Callback) makes sure that
 * setup ran, then logs in, refreshing the token and retrying once per account on code 302. All
 * state is static: setContext must run before config or initIMSDK, because both read the context.
 */
package com.dalritix.doctor_hepler.nim;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.ControlEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.corekit.im.IMKitClient;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcCallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcStatsObserverProxyMgr;
import com.netease.yunxin.nertc.ui.CallKitNotificationConfig;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.CallKitUIOptions;
import com.netease.yunxin.nertc.ui.base.ResultObserver;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.AppManager;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.MeetingUtils1;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ImUser;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.UmHelper;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.ui.GroupVideoChatActivity;
import com.dalritix.doctor_hepler.nim.ui.P2PVideoChatActivity;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Static-only holder; callers use it as setContext, then config, then loginNIM, with
 * getOnlineStatus and getHistoryMsgList usable afterwards.
 */
public class NIMHelper {
    private static final String TAG = "NIMHelper";
    /**
     * Read by config, initIMSDK, initNimService and videoCallInit; a null value here makes the
     * first of these to run fail.
     */
    private static Context context;
    /**
     * Set to true at the end of initNimService and by the main-process init observer; nothing in
     * this class sets it back to false, so loginOut leaves it true.
     */
    private static boolean isInit = false;
    /**
     * External cache dir plus "/nim"; used as the SDK storage root, the UI kit cache dir and the
     * call kit log root.
     */
    private static String nimLogPath;

    public static String getNimLogPath() {
        return nimLogPath;
    }

    public static void setContext(Context context) {
        Log.d(TAG, "setContext: ");
        NIMHelper.context = context;
    }

    /**
     * Chooses between full init and config-only from the agreement flag; with the flag unset, none
     * of the observers in initNimService are registered until initIMSDK runs.
     */
    public static void config() {
        Log.d(TAG, "config: ");
        // Must be assigned before options() runs below, since options() copies this path into
        // sdkStorageRootPath.
        nimLogPath = context.getExternalCacheDir().getAbsolutePath() + "/nim";
        if (Preferences.getInstance().getBoolean(Entity.IS_AGREE_PROTOCOL, false)) {
            // Service setup is limited to the main process; other processes started by the SDK
            // skip it.
            if (NIMUtil.isMainProcess(context)) {
                IMKitClient.init(context, getLoginInfo(), options());
                initNimService();
            }
        } else {
            IMKitClient.config(context, getLoginInfo(), options());
        }
    }

    public static boolean imIsInit() {
        Log.d(TAG, "imIsInit: " + isInit);
        return isInit;
    }

    /**
     * True only for the LOGINED status; connecting or other states count as not logged in.
     */
    public static boolean isLogin() {
        boolean isLogin = NIMClient.getStatus() == StatusCode.LOGINED;
        Log.d(TAG, "isLogin: " + isLogin);
        return isLogin;
    }

    /**
     * 登出
     */
    public static void loginOut() {
        Log.d(TAG, "loginOut: ");
        // Skipped entirely before init; notifications are switched off first, then the IM, meeting
        // and UI kit sessions are logged out in that order.
        if (isInit) {
            NIMClient.toggleNotification(false);
            NIMClient.getService(AuthService.class).logout();
            MeetingUtils1.loginOut();
            NimUIKit.logout();
        }
    }

    /**
     * Works asynchronously: once the recent-contact query returns, each entry is deleted with
     * DeleteTypeEnum.LOCAL, so only the device's copy is removed.
     */
    private static void deleteRecentContacts() {
        final MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                for (RecentContact contact : recents) {
                    msgService.deleteRecentContact(
                            contact.getContactId(),
                            contact.getSessionType(),
                            DeleteTypeEnum.LOCAL,
                            false);
                }

            }
        });
    }

    /**
     * Used by loginNIM when config took the config-only branch; in a non-main process it does
     * nothing and isInit stays false.
     */
    public static void initIMSDK() {
        Log.d(TAG, "initIMSDK: ");
        if (NIMUtil.isMainProcess(context)) {
            NIMClient.initSDK();
            initNimService();
        }
    }

    private static void initNimService() {
        // Turns notifications back on, undoing the toggle made by loginOut.
        NIMClient.toggleNotification(true);
        // A true result marks the message for the SDK's ignore filter: netcall messages, and
        // messages whose attachment JSON has "type" equal to "assistant"; anything else, including
        // a null attachment or a null parse result, returns false.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(message -> {
            Log.d(TAG, "initNimService:0 " + message.getMsgType().getSendMessageTip());
            String um = message.getAttachStr();
            if (message.getMsgType().getValue() == MsgTypeEnum.nrtc_netcall.getValue()) {
                Log.d(TAG, "initNimService:1 " + message.getMsgType().getSendMessageTip());
                return true;
            }
            if (um != null) {
                JSONObject object = JSON.parseObject(um);
                if (object != null) {

                    return "assistant".equals(object.getString("type"));
                }

            }
            return false;

        });
        // Only a non-null true result sets isInit; false or null leaves it unchanged.
        NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(b -> {
            if (b != null) {
                if (b) {
                    isInit = true;
                    Log.d(TAG, "SdkLifecycleObserver initIMSDK: isInit " + isInit);

                }
            }
        }, true);
        // Caches the status for getOnlineStatus and posts it on the EventBus tag
        // "notice_im_status_code" before checking whether auto-login has stopped.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus -> {
            Log.e(TAG, "OnlineStatus: 在线状态变化 " + onlineStatus.getValue());
            NIMHelper.onlineStatus = onlineStatus;
            EventBus.getDefault().post(onlineStatus, "notice_im_status_code");
            // When the SDK will not log back in by itself, the app-level logout runs through
            // MainActivity; if that activity is not open, nothing further happens.
            if (onlineStatus.wontAutoLogin() || onlineStatus.wontAutoLoginForever()) {

                Activity activity;
                activity = AppManager.getAppManager().findActivity(MainActivity.class);
                if (activity != null) {
                    Entity.loginOut(activity);
                }
            }
        }, true);
        // The observer handles channel events; only INVITE changes app state.
        NIMClient.getService(SignallingServiceObserver.class)
                .observeOnlineNotification(onlineObserver, true);

        // PinYin is initialized and validated before the UI kit is started below.
        PinYin.init(context);
        PinYin.validate();
        UIKitOptions options =
                new UIKitOptions();
        // Points the UI kit cache at the same directory as the SDK storage set in options().
        options.appCacheDir = nimLogPath;
        NimUIKit.init(context, options);
        SessionHelper.init();

        // The call kit needs the current account id, so it is set up only when a user is cached;
        // otherwise loginNIM sets it up after starting login.
        if (User.getSelf() != null) videoCallInit();
        // Set here unconditionally, so loginNIM sees the SDK as ready right after initIMSDK
        // returns in the main process.
        isInit = true;
    }

    /**
     * Builds the call kit options: a 30 * 1000 = 30000 ms invite timeout, the app's own P2P and
     * group call activities, the logo as notification icon, and a custom RTC extension; requires
     * User.getSelf() to be non-null.
     */
    private static void videoCallInit() {
        Log.d(TAG, "videoCallInit: start");
        NERtcOption neRtcOption = new NERtcOption();
        String APP_KEY = "YOUR_NIM_APP_KEY";
        CallKitUIOptions options = new CallKitUIOptions.Builder()
                .rtcAppKey(APP_KEY)
                .enableOrder(false)
                .currentUserAccId(User.getSelf().getId())
                .p2pVideoActivity(P2PVideoChatActivity.class)
                .groupActivity(GroupVideoChatActivity.class)
                .timeOutMillisecond(30 * 1000L)
                .notificationConfigFetcher(info -> new CallKitNotificationConfig(R.mipmap.logo))
                .resumeBGInvitation(true)
                .contactSelector((context, title, exist, observer) -> {
                    // The selector hands its arguments to doFetchInviteAccountList and returns
                    // null to the call kit.
                    doFetchInviteAccountList(title, exist, observer);
                    return null;
                })
                .rtcCallExtension(new NERtcCallExtension() {
                    @Override
                    protected void initNERtc() {
                        ALog.d("CallExtension", "sdk init.");
                        // Releases any earlier engine before the parameters are set and init is
                        // called again.
                        release();
                        NERtcParameters params = new NERtcParameters();
                        // Server recording parameters are applied to the engine before init runs.
                        params.set(NERtcParameters.KEY_SERVER_RECORD_AUDIO, true);
                        params.set(NERtcParameters.KEY_SERVER_RECORD_VIDEO, true);
                        params.set(NERtcParameters.KEY_SERVER_RECORD_MODE, 1);
                        params.set(NERtcParameters.KEY_SERVER_RECORD_SPEAKER, false);
                        NERtc.getInstance().setParameters(params);
                        try {
                            // A default option with logLevel 2 is created only when none was
                            // supplied.
                            if (option == null) {
                                option = new NERtcOption();
                                option.logLevel = 2;
                            }
                            // The callback is added to the proxy before init, which receives the
                            // proxy's main inner callback.
                            NERtcCallbackProxyMgr.getInstance().addCallback(provideNERtcCallback());
                            NERtcEx.getInstance().init(context, appKey,
                                    NERtcCallbackProxyMgr.getInstance().getMainInnerCallback(), option);
                        } catch (Exception rtcException) {
                            // On failure the UI is notified, error 2041 is reported, and the
                            // method returns before the stats observer is added.
                            ALog.e("CallExtension", "sdk init failed", rtcException);
                            // notify UI to display error message
                            notify.notifySdkInitFailed();
                            manager.onError(2041, "init rtc sdk failed", true);
                            return;
                        }

                        // Reached only after a successful engine init.
                        NERtcStatsObserverProxyMgr.getInstance().addCallback(provideNERtcStatsObserver());
                    }
                })
                .logRootPath(nimLogPath)
                .rtcSdkOption(neRtcOption)
                .rtcInitScope(false)
                .build();

        CallKitUI.init(context, options);
        Log.d(TAG, "globalInitScope :" + options.getGlobalInitScope());
        Log.d(TAG, "videoCallInit: end ");
    }

    private static void doFetchInviteAccountList(String currentId, List<String> exist, ResultObserver<List<String>> observer) {
        Log.d(TAG, "doFetchInviteAccountList: ");
    }

    /**
     * Returns null unless the user, its IM user, accid and token are all present; as a side effect
     * it sets the UI kit account.
     */
    private static LoginInfo getLoginInfo() {
        Log.d(TAG, "getLoginInfo: ");
        User user = User.getSelf();
        if (user != null && user.getImUser() != null) {
            ImUser imUser = user.getImUser();
            if (imUser.getImAccid() != null && imUser.getToken() != null) {
                NimUIKit.setAccount(imUser.getImAccid());
                return new LoginInfo(imUser.getImAccid(), imUser.getToken());
            }
        }
        return null;
    }

    /**
     * Builds the SDK options; reads nimLogPath, so config must set that path first.
     */
    private static SDKOptions options() {
        SDKOptions options = new SDKOptions();
        options.appKey = "YOUR_NIM_APP_KEY";
        options.disableAwake = true;
        options.mixPushConfig = new MixPushConfig();
        //小米推送的appkey appid
        options.mixPushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
        options.mixPushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        options.mixPushConfig.xmCertificateName = "xiaomi_push";
//         在华为开放平台注册得到的appid
        options.mixPushConfig.hwAppId = "YOUR_HUAWEI_APP_ID";
//         在云信控制台上传的 p12 证书名称
        options.mixPushConfig.hwCertificateName = "huawei_push";
        options.mixPushConfig.oppoAppId = "YOUR_OPPO_APP_ID";
        options.mixPushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY";
        options.mixPushConfig.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        options.mixPushConfig.oppoCertificateName = "oppo_push";
        options.mixPushConfig.vivoCertificateName = "vivo_push";
        options.mixPushConfig.honorCertificateName = "honor_push";
        // Lets the SDK choose which configured vendor push channel to use on the device.
        options.mixPushConfig.autoSelectPushType = true;
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // Tapping an IM notification opens MainActivity with the logo as small icon; every
        // notification is folded together, with no vibration.
        statusBarNotificationConfig.notificationEntrance = MainActivity.class;
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.logo;
        statusBarNotificationConfig.notificationFoldStyle = NotificationFoldStyle.ALL;
        statusBarNotificationConfig.vibrate = false;
        statusBarNotificationConfig.titleOnlyShowAppName = false;
        // 呼吸灯配置
        statusBarNotificationConfig.ledARGB = Color.GREEN;
        // The LED is on for 1000 ms and off for 1500 ms, so each blink cycle lasts 2.5 s.
        statusBarNotificationConfig.ledOnMs = 1000;
        statusBarNotificationConfig.ledOffMs = 1500;
        options.statusBarNotificationConfig = statusBarNotificationConfig;
        options.sdkStorageRootPath = nimLogPath;

        options.preloadAttach = true;
        options.animatedImageThumbnailEnabled = true;
        options.useXLog = false;
        options.checkManifestConfig = true;//设置为 false 可关闭对 SDK 配置的静态检查。可有效解决部分特殊场景的 lint 报错问题
        // User info for the UI kit comes from the application context, not the context field.
        options.userInfoProvider = new NimUserInfoProvider(DApplication.getContext());

        return options;
    }

    public static void loginNIM(Callback callback) {
        Log.d(TAG, "loginNIM: ");
        // Tries init once; in the main process initNimService sets isInit, so the check below
        // passes on the same call.
        if (!imIsInit()) initIMSDK();
        if (imIsInit()) {
            // When already logged in, the callback runs at once; otherwise it runs only from the
            // login success handler.
            if (!isLogin()) {
                User user = User.getSelf();
                if (user != null) {
                    loginNIM(user, callback);
                    // Starts the call kit right after the asynchronous login is started, not after
                    // it succeeds.
                    videoCallInit();
                } else {
                    Log.e(TAG, "loginNIM: 缓存的用户信息为空");
                    Utils.toast("请联系管理员");
                }
            } else {
                if (callback != null) callback.call();
            }

        } else {
            Log.e(TAG, "loginNIM: 初始化失败");
            Utils.toast("请联系管理员");
        }

    }

    /**
     * Only JOIN and INVITE do anything beyond the cast: JOIN logs the member's account id, and
     * INVITE stores the event through Entity.setInvitedEvent.
     */
    private static final Observer<ChannelCommonEvent> onlineObserver = new Observer<ChannelCommonEvent>() {

        @Override
        public void onEvent(ChannelCommonEvent event) {
            SignallingEventType eventType = event.getEventType();
            Log.d(TAG, "onEvent: " + eventType);
            switch (eventType) {
                case JOIN:
                    UserJoinEvent userJoinEvent = (UserJoinEvent) event;
                    Log.d(TAG, "onEvent: userJoinEvent uid: " + userJoinEvent.getMemberInfo().getAccountId());
                    break;
                case LEAVE:
                    UserLeaveEvent userLeaveEvent = (UserLeaveEvent) event;
                    break;
                case CLOSE:
                    ChannelCloseEvent channelCloseEvent = (ChannelCloseEvent) event;
                    break;
                case INVITE:
                    Entity.setInvitedEvent((InvitedEvent) event);
                    break;
                case CANCEL_INVITE:
                    CanceledInviteEvent canceledInviteEvent = (CanceledInviteEvent) event;
                    break;
                case REJECT:
                case ACCEPT:
                    InviteAckEvent inviteAckEvent = (InviteAckEvent) event;
                    break;
                case CONTROL:
                    ControlEvent controlEvent = (ControlEvent) event;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Null until the first online-status event has arrived.
     */
    public static StatusCode getOnlineStatus() {
        return onlineStatus;
    }

    private static StatusCode onlineStatus;

    /**
     * Counts token-refresh retries per accid; this class never resets an entry, so each account
     * gets at most one retry while the process runs.
     */
    private static Map<String, Integer> imTokenQCount = new HashMap<>();

    /**
     * Does nothing, and never calls back, when the user has no IM user.
     */
    public static void loginNIM(User user, Callback callback) {

        ImUser imUser = user.getImUser();
        if (imUser != null) {
            final String imAccid = imUser.getImAccid();
            NimUIKit.login(new LoginInfo(imAccid, imUser.getToken()), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    Log.d(TAG, "login onSuccess: ");
                    // Sets the UI kit account only after the server accepts the login.
                    NimUIKit.setAccount(imAccid);
                    if (callback != null) callback.call();
                }

                @Override
                public void onFailed(int code) {
                    Log.e(TAG, "login onFailed: code " + code);
                    // Only code 302 starts a token refresh; other failure codes are only logged
                    // and the callback is never called.
                    if (code == 302) {
                        ApiService.refreshToken(imAccid, new ProgressDialogCallBack<String>(null) {
                            @Override
                            public void onSuccess(String s) {
                                ResponseResult r = Utils.parseResponseResult(s);
                                // The new token is saved only when the response parses and has a
                                // body; the retry decision below runs either way.
                                if (r != null && r.getResponseBody() != null) {
                                    imUser.setAccid(imAccid);
                                    imUser.setToken(r.getResponseBody());
                                    User.getSelf().setImUser(imUser);
                                    User.getSelf().saveSelf();
                                }
                                Integer q = imTokenQCount.get(imAccid);
                                // Example: on the first 302 the count is absent, so it becomes 1
                                // and login runs again with the saved token; if that also fails
                                // with 302, the count is 1, so the user sees "IM 登录异常 [302]" and
                                // an event is sent.
                                if (q == null || q == 0) {
                                    imTokenQCount.put(imAccid, 1);
                                    loginNIM(User.getSelf(), callback);
                                } else {
                                    Utils.toast("IM 登录异常 [" + code + "]");
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("accid", imAccid);
                                    map.put("msg", "用户登录异常");
                                    UmHelper.sendEvent("read_user_error", map);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Log.e(TAG, "login onException: " + exception.getMessage());
                    // Sends the accid and the stack trace to the "read_user_error" event; the
                    // callback is not called.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("accid", imAccid);
                    map.put("msg", exception.getStackTrace());
                    UmHelper.sendEvent("read_user_error", map);


                }
            });

        }
    }

    /**
     * Fetches P2P history for account, starting from an empty message stamped with anchor and
     * going toward older messages until afterTime, up to 100 per call; results go straight to the
     * caller's callback.
     */
    public static void getHistoryMsgList(String account, long anchor, long afterTime, RequestCallback<List<IMMessage>> callback) {
        // 查询锚点消息对象
        IMMessage anchorMessage = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, anchor);
        // 查询将要返回的消息条数
        int pageLimit = 100;
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchorMessage, afterTime, pageLimit, QueryDirectionEnum.QUERY_OLD, true).setCallback(callback);

    }
}
