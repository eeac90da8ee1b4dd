/*
 * Exposes a set of JavaScript-callable methods to a page hosted through AgentWeb, turning page
 * requests into native actions such as sharing, image saving, file download, meetings and live
 * streams, permission prompts, screen navigation and server calls. Each @JavascriptInterface
 * method parses its JSON or string argument and hands work to a private helper, usually through a
 * main-thread Handler, because the bridge calls arrive off the UI thread. Results go back to the
 * page through quickCallJs callbacks or string return values, and to other screens through
 * EventBus posts under fixed tags. The shared state is the AgentWeb instance, the hosting Context
 * and the main-thread Handler.
 */
package com.dalritix.doctor_hepler.ui.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.easefun.polyv.livedemo.PLVMeetingUtils;
import com.google.gson.JsonObject;
import com.just.agentweb.AgentWeb;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.dalritix.doctor.lib.DeviceUtils;
import com.dalritix.doctor.lib.Permissions;
import com.dalritix.doctor_hepler.common.BitmapHelper;
import com.dalritix.doctor_hepler.common.CallbackZ;
import com.dalritix.doctor_hepler.common.DialogUtilsKt;
import com.dalritix.doctor_hepler.common.FileKit;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.MeetingUtils1;
import com.dalritix.doctor_hepler.common.PermissionUtils;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ImUser;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.ShareModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.activity.FileDownloadActivity;
import com.dalritix.doctor_hepler.ui.activity.FindPassActivity;
import com.dalritix.doctor_hepler.ui.activity.MyWebChromeClient;
import com.dalritix.doctor_hepler.ui.activity.PdfActivity;
import com.dalritix.doctor_hepler.ui.activity.WebFileShareActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity3;
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity;
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity;
import com.dalritix.doctor_hepler.ui.widget.ServiceDialogActivity;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AndroidInterface {
    private static final String TAG = "AndroidInterface";


    /**
     * Used for back navigation in goBack and for calling page functions such as resultPermission,
     * shareNumber and downloadFileCallBack; only goBack checks it for null.
     */
    private final AgentWeb agent;
    /**
     * Cast per call to Activity, FragmentActivity or AgentWebActivity, so the host must be an
     * AgentWebActivity for the refresh-button, report and invitation calls, and a FragmentActivity
     * for the permission calls; any other type makes those casts throw ClassCastException.
     */
    private final Context context;
    /**
     * Bridge methods run on a WebView background thread, so permission prompts, dialogs, activity
     * starts and view changes are posted here to run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidInterface(AgentWeb agent, Context context) {
        this.agent = agent;
        this.context = context;
    }

    @JavascriptInterface
    public void createTeam() {
        Log.d(TAG, "createTeam: ");
        // 创建团队
        webCreateTeam();
    }

    @JavascriptInterface
    public void saveReport(String report) {
        // The report value "1" produces a failure toast; any other value, including null, only
        // closes the screen.
        Log.d(TAG, "saveReport: " + report);
        // 保存举报结果 : 1 失败
        webSaveReport(report);
    }

    @JavascriptInterface
    public void agreeBut(String launchId, String tenantId) {
        Log.d(TAG, "agreeBut: launchId " + launchId + " tenantId " + tenantId);
        // 同意好友邀请
        webAgreeBut(launchId, tenantId);
    }

    @JavascriptInterface
    public void submitSuccess() {
        Log.d(TAG, "submitSuccess: ");
        // 提交成功
        webSubmitSuccess();
    }

    @JavascriptInterface
    public void annualSummarySubmitBtn() {
        Log.d(TAG, "annualSummarySubmitBtn: ");
        // 关闭
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void saveImg(String imageData) {
        // An empty or null payload is dropped here, so no permission prompt appears for it.
        Log.d(TAG, "saveImg: " + imageData);
        // 保存图片
        if (!TextUtils.isEmpty(imageData))
            saveImage(imageData);
    }

    @JavascriptInterface
    public void shareImg(String json) {
        Log.d(TAG, "shareImg: " + json);
        handler.post(() -> {
            // 分享Base64后的图片
            shareImage(json);
        });
    }

    @JavascriptInterface
    public void shareAction(String json) {
        Log.d(TAG, "shareAction: " + json);
        handler.post(() -> {
            // 分享图文活动
            shareContentToWx(json);
        });
    }

    @JavascriptInterface
    public void shareEvents(String json) {
        Log.d(TAG, "shareEvents: " + json);
        handler.post(() -> {
            // 分享活动报名
            shareContentToWx(json);
        });
    }

    @JavascriptInterface
    public void joinMeeting(String meetingId) {
        Log.d(TAG, "joinMeeting: " + meetingId);
        // joinMeeting 加入会议
        if (isErrorParam(meetingId)) {
            Utils.toast("会议id不正确: " + meetingId);
            return;
        }
        handler.post(() -> {
            // The first lambda runs when the camera and audio permission set in VIDEO_PERMISSIONS
            // is granted, the second when it is refused.
            PermissionUtils.requestPermissions((FragmentActivity) context, Permissions.VIDEO_PERMISSIONS,
                    () -> MeetingUtils1.getMeetingInfo(context, meetingId),
                    () -> Utils.toast("使用会议功能，需要您授权摄像头权限"));
        });
    }

    @JavascriptInterface
    public void joinLive(String json) throws JSONException {
        Log.d(TAG, "joinLive: " + json);
        // joinLive 加入直播
        JSONObject params = new JSONObject(json);
        String channelId = params.optString("channelId");
        String pwd = params.optString("pwd");

        if (isErrorParam(channelId) || isErrorParam(pwd)) {
            Utils.toast("会议id不正确");
            return;
        }

        handler.post(() -> {
            PermissionUtils.requestPermissions((FragmentActivity) context, Permissions.VIDEO_PERMISSIONS,
                    () -> PLVMeetingUtils.loginStreamer(context, channelId, pwd, null),
                    () -> Utils.toast("使用直播功能，需要您授权摄像头权限"));
        });
    }

    @JavascriptInterface
    public void addClipboard(String text) {
        Log.d(TAG, "addClipboard: ");
        // 复制到剪贴板
        IntentHelper.putTextIntoClip(context, text);
    }

    @JavascriptInterface
    public String isLYSystem() {
        Log.d(TAG, "isLYSystem: ");
        // The page always receives the fixed value "1".
        return "1";
    }

    @JavascriptInterface
    public String getDoctorInfo() {
        Log.d(TAG, "getDoctorInfo: ");
        // 医生基本信息
        return getDoctorToString();
    }

    @JavascriptInterface
    public String basicInfoData() {
        Log.d(TAG, "getDevicesInfo: ");
        // 基本信息数据
        return basicInfoDataString();
    }

    @JavascriptInterface
    public void goBack() {
        Log.d(TAG, "goBack: ");
        // goBack 返回上一层
        handler.post(() -> {
            if (agent != null) {
                // back() returns false when the web view has no earlier page, and only then is the
                // hosting activity closed.
                if (!agent.back())
                    ((Activity) context).finish();
            }
        });
    }

    @JavascriptInterface
    public void downloadFile(String json) throws JSONException {
        Log.d(TAG, "downloadFile: " + json);
        // 下载文件
        if (isErrorParam(json)) {
            Utils.toast("下载异常，请重试");
            return;
        }
        h5DownloadFile(json);
    }

    @JavascriptInterface
    public void changeSign() {
        Log.d(TAG, "changeSign: ");
        // 更换电子签名
        UserMedicalInfo userMedicalInfo = User.getSelf().getUserMedicalInfo();
        if (userMedicalInfo != null) {
            AutographActivity.start(context, true, userMedicalInfo);
        }
    }

    @JavascriptInterface
    public void retrievePassword() {
        Log.d(TAG, "retrievePassword: ");
        // 找回密码
        FindPassActivity.start(context);
    }

    @JavascriptInterface
    public void photoLibrary() {
        Log.d(TAG, "photoLibrary: ");
        // 打开相册
        handler.post(() -> IntentHelper.fromImage((Activity) context, 1, MyWebChromeClient.IMAGE_CHOOSER_RESULT_CODE_1, filter));
    }

    @JavascriptInterface
    public void camera() {
        Log.d(TAG, "camera: ");
        // 打开相机
        handler.post(() -> IntentHelper.fromPhoto((Activity) context, 1, MyWebChromeClient.TAKE_CHOOSER_RESULT_CODE));
    }

    @JavascriptInterface
    public void isHiddenRefreshButton(String json) {
        Log.d(TAG, "isHiddenRefreshButton: ");
        // 是否展示重新加载
        handler.post(() -> {
            try {
                JSONObject data = new JSONObject(json);
                // The value is passed on as given; a missing key sends "".
                String showRefreshButton = data.optString("showRefreshButton");
                ((AgentWebActivity) context).isHiddenRefreshButton(showRefreshButton);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @JavascriptInterface
    public void switchHomeTab(String json) {
        Log.d(TAG, "switchHomeTab: " + json);
        // 显示tab
        try {
            JSONObject object = new JSONObject(json);
            String tabName = object.optString("tabName"); // 名称
            String tabClassify = object.optString("tabClassify"); // tab关联的参数
            // Only the tab name is required; an empty tabClassify keeps the plain name.
            if (isErrorParam(tabName)) {
                Log.d(TAG, "switchHomeTab: 参数异常");
                return;
            }

            if (!TextUtils.isEmpty(tabClassify)) {
                // For example, tabName "home" and tabClassify "news" are posted as "home|news", so
                // a subscriber to homeTabSwitch has to split on "|".
                tabName = tabName + "|" + tabClassify;
            }
            EventBus.getDefault().post(tabName, "homeTabSwitch");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void authentication() {
        Log.d(TAG, "authentication: ");
        // 跳转认证
        handler.post(() -> AuthActivity3.start((Activity) context));
    }

    @JavascriptInterface
    public void jumpPage(String json) {
        Log.d(TAG, "jumpPage: " + json);
        // 页面跳转
        try {
            JSONObject params = new JSONObject(json);
            String pageName = params.optString("pageName");
            // Only the page name "authStatus" is acted on; any other name is ignored without
            // feedback.
            if ("authStatus".equals(pageName)) {
                handler.post(() -> {
                    // The status screen is started before this screen finishes, so the user lands
                    // on it instead of the previous page.
                    AuthStatusActivity.start(context);
                    ((Activity) context).finish();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void faceDetection(String json) {
        Log.d(TAG, "faceDetection: " + json);
        // 人脸识别结果，通知认证状态
        try {
            JSONObject params = new JSONObject(json);
            String authStatus = params.optString("authStatus");
            String bizType = params.optString("bizType");
            // The status is broadcast for every result, success or not, before deciding whether to
            // close this screen.
            EventBus.getDefault().post(authStatus, "AUTH_STATUS");

            // medical_agreement 认证通过，关闭当前页面
            if ("1".equals(authStatus) && "medical_agreement".equals(bizType)) {
                handler.post(() -> ((Activity) context).finish());

            } else if ("1".equals(authStatus) && "yltSign".equals(bizType)) {
                // yltSign 认证通过，返回成功结果并关闭
                handler.post(() -> {
                    Activity activity1 = (Activity) context;
                    // RESULT_OK lets the activity that started this one for a result see that the
                    // yltSign verification passed.
                    activity1.setResult(Activity.RESULT_OK);
                    activity1.finish();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changePasswordEvent() {
        Log.d(TAG, "changePasswordEvent: ");
        // 修改密码
        IntentHelper.startFlutterActivity(context, "/setting/modifyPass");
    }

    @JavascriptInterface
    public void changePhoneNumberEvent() {
        Log.d(TAG, "changePhoneNumberEvent: ");
        // 修改手机号
        IntentHelper.startFlutterActivity(context, "/setting/modifyPhoneNum");
    }

    @JavascriptInterface
    public void personalProfileEvent() {
        Log.d(TAG, "personalProfileEvent: ");
        // 个人信息
        IntentHelper.startFlutterActivity(context, "/mine/myInfoMain");
    }

    @JavascriptInterface
    public void logOutEvent() {
        Log.d(TAG, "logOutEvent: ");
        // 注销账号
        IntentHelper.startFlutterActivity(context, "/setting/cancelAccount");
    }

    @JavascriptInterface
    public void feedbackEvent() {
        Log.d(TAG, "feedbackEvent: ");
        // 意见反馈
        IntentHelper.startFlutterActivity(context, "/setting/feedBack");
    }

    @JavascriptInterface
    public void contactCustomerServiceEvent() {
        Log.d(TAG, "contactCustomerServiceEvent: ");
        // 联系客服
        ServiceDialogActivity.start(context);
    }

    @JavascriptInterface
    public void requestPermission() {
        Log.d(TAG, "requestPermission: ");

        // 申请相机权限，结果通知H5 : 1 已授权 0 未授权
        handler.post(() -> PermissionUtils.requestPermissions((FragmentActivity) context, Permissions.CAMERA_PERMISSIONS,
                () -> agent.getJsAccessEntrace().quickCallJs("resultPermission", "1"),
                () -> agent.getJsAccessEntrace().quickCallJs("resultPermission", "0")));
    }

    @JavascriptInterface
    public void shareBitmap(String base64) throws Exception {
        Log.d(TAG, "shareBitmap: " + base64);

        // Decoding happens on the bridge thread, and only the finished Bitmap is handed to the
        // main thread.
        Bitmap bitmap = BitmapHelper.base64ToBitmap(base64);

        handler.post(() -> {
            // Because bitmap is typed Bitmap, this call picks the shareBitmap(Bitmap) overload
            // rather than recursing into this String method.
            shareBitmap(bitmap);
        });
    }

    /**
     * 原生反馈表单提交反馈信息接口
     */
    @JavascriptInterface
    public void feedbackRecord(String json) throws Exception {
        Log.d(TAG, "feedbackRecord: " + json);

        // An empty or null payload returns before anything is posted or sent.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        handler.post(() -> {
            try {
                // Runs on the main thread; a JSONException or other failure while building or
                // sending the record is caught and logged here.
                feedbackRecordGet(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void shareBitmap(Bitmap bitmap) {
        Log.d(TAG, "shareBitmap: bitmap");
    }


    //-------------------------------------------------------------------------------------------------------------------------------- private


    private boolean isErrorParam(String param) {
        // True for null, "", and the texts "undefined" or "null" in any case, so "Null" and
        // "UNDEFINED" are rejected while " " or "0" pass.
        return TextUtils.isEmpty(param) || "undefined".equalsIgnoreCase(param) || "null".equalsIgnoreCase(param);
    }

    private void shareContentToWx(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String shareType = object.optString("shareType");    // 分享类型
            String title = object.optString("title");           // 标题
            String content = object.optString("content");       // 描述
            String thumbImageUrl = object.optString("thumbImageUrl"); // 缩略图地址
            String detailsUrl = object.optString("detailsUrl");      // 详情地址

            // Adds the source marker once: "page" becomes "page?source=lead_doctor", "page?id=5"
            // becomes "page?id=5&source=lead_doctor", and a URL that already contains the marker
            // is left unchanged.
            if (!detailsUrl.contains("source=lead_doctor")) {
                detailsUrl = detailsUrl + (detailsUrl.contains("?") ? "&" : "?") + "source=lead_doctor";
            }

            String platformType;
            // When the page gives no shareType, share type "1" and platform list "1,2,4" are used;
            // otherwise platformType comes from the JSON and may be "" if missing.
            if (TextUtils.isEmpty(shareType)) {
                platformType = "1,2,4";  // 平台类型
                shareType = "1";         // 分享类型
            } else {
                platformType = object.optString("platformType");
            }

            ShareModel share = new ShareModel(shareType, platformType, detailsUrl, title, content, thumbImageUrl);
            // The callback calls the page's shareNumber function so the page can raise its share
            // count.
            DialogUtilsKt.shareBottomDialog(context, share, () -> {
                // js调用,进行增加分享次数
                agent.getJsAccessEntrace().quickCallJs("shareNumber");
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareImage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String type = object.optString("type");  // 1、2 分享到微信 3 保存到相册
            String base64 = object.optString("base64"); // base64
            // Decoding is based on the base64 text only; BitmapFactory.decodeByteArray returns
            // null when the bytes are not an image, and any exception along the way is caught
            // below.
            byte[] bytes = BitmapHelper.decoderBase64File(base64);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            // Types "1" and "2" pass true or false to sharePicToWxPath, "3" saves to the gallery,
            // and any other type does nothing.
            switch (type) {
                case "1":
                    IntentHelper.sharePicToWxPath(context, true, bitmap);
                    break;

                case "2":
                    IntentHelper.sharePicToWxPath(context, false, bitmap);
                    break;

                case "3":
                    IntentHelper.savePic(context, bitmap);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage(String base64Image) {
        handler.post(() -> {
            // The save runs only after MAIN_PERMISSIONS is granted; refusal shows a toast and
            // saves nothing.
            PermissionUtils.requestPermissions((FragmentActivity) context, Permissions.MAIN_PERMISSIONS,
                    () -> {
                        // The name uses whole seconds, so 5,432,100 ms gives "img_5432", and two
                        // saves within the same second get the same name.
                        String fileName = "img_" + System.currentTimeMillis() / 1000L;
                        int result = BitmapHelper.decode64AndSavePic(base64Image, fileName);
                        // decode64AndSavePic reports success with 0; any other value is treated as
                        // failure.
                        if (result == 0) {
                            Utils.toast("图片保存成功");
                        } else {
                            Utils.toast("图片保存失败");
                        }
                    },
                    () -> Utils.toast("您必须同意权限才能使用此功能"));
        });
    }

    private void webCreateTeam() {
        // Posted to the main thread because the progress dialog and the activity changes below
        // need the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // Team name and description both take the doctor's real name with a fixed suffix,
                // and both visibility flags start as false.
                params.put("teamName", User.getSelf().getRealName() + "团队");
                params.put("description", User.getSelf().getRealName() + "团队");
                params.put("userId", User.getSelf().getId());
                params.put("isShowMember", false);
                params.put("isShowAssistant", false);

                ApiService.createTeam(params, new ProgressDialogCallBack<String>(Utils.createProgress((Activity) context)) {
                    @Override
                    public void onSuccess(String t) {
                        ResponseResult result = Utils.parseResponseResult(t);
                        if (result != null) {
                            // Response code 0 means the team was created; the team manager is
                            // opened, the showCreate flag is stored, and this screen closes in
                            // that order.
                            if (result.getResponseCode() == 0) {
                                // 创建成功, 跳转团队管理
                                IntentHelper.jumpTeamManager(context);
                                Preferences.getInstance().putBoolean("showCreate", true);
                                ((Activity) context).finish();

                            } else {
                                String responseMsg = result.getResponseMsg();
                                // A failure with no message shows nothing; only a response that
                                // cannot be parsed shows the generic failure toast.
                                if (!TextUtils.isEmpty(responseMsg)) {
                                    Utils.showToast(responseMsg);
                                }
                            }
                        } else {
                            Utils.showToast("团队建立失败");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The superclass handler runs first, and then the failure toast is shown.
                        super.onError(e);
                        Utils.showToast("建立失败");
                    }
                });
            }
        });
    }

    private void webSaveReport(String report) {
        if ("1".equals(report)) {
            Toast.makeText(context, "举报失败！", Toast.LENGTH_SHORT).show();
        }

        ((AgentWebActivity) context).finish();
    }

    private void webAgreeBut(String launchId, String tenantId) {
        AgentWebActivity activity = (AgentWebActivity) context;
        String url = activity.getUrl();

        // The URL of the current page chooses the action: "#/register" queries prescription
        // status, "#/invitation" accepts an invitation, and any other URL does nothing.
        if (url.contains("#/register")) {
            // 处方处理
            ApiService.getPrescriptionStatus(launchId, User.getSelf().getId(), new ProgressDialogCallBack<String>(Utils.createProgress((Activity) context)) {
                @Override
                public void onSuccess(String s) {
                    // The screen closes after any successful reply, whatever the response code,
                    // after showing the server message if there is one.
                    ResponseResult result = Utils.parseResponseResult(s);
                    String responseMsg = result.getResponseMsg();
                    if (!TextUtils.isEmpty(responseMsg)) {
                        Utils.showToast(responseMsg);
                    }

                    // 关闭当前界面
                    activity.finish();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Utils.showToast(e.getMessage());
                }
            });

        } else if (url.contains("#/invitation") && !TextUtils.isEmpty(launchId)) {
            // 邀请信息
            ApiService.invitationDoctor(launchId, tenantId, new ProgressDialogCallBack<String>(Utils.createProgress((Activity) context)) {
                @Override
                public void onSuccess(String s) {
                    ResponseResult result = Utils.parseResponseResult(s);
                    String responseMsg = result.getResponseMsg();
                    // 接受邀请结果
                    if (result.getResponseCode() != 0) {
                        Utils.showToast(responseMsg);

                    } else {
                        Utils.showToast("您已成功加入");
                    }

                    // 关闭当前界面
                    activity.finish();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Utils.showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * Posts the "refresh_asq" event under the same tag so listening screens can reload, then
     * closes this one.
     */
    private void webSubmitSuccess() {
        // 提交成功，通知刷新
        EventBus.getDefault().post("refresh_asq", "refresh_asq");
        ((Activity) context).finish();
    }

    private String getDoctorToString() {
        User self = User.getSelf();
        // "-1" tells the page there is no logged-in user, and the same value is returned when
        // medical info is missing.
        if (self == null) {
            return "-1";
        }

        UserMedicalInfo medicalInfo = self.getUserMedicalInfo();
        if (medicalInfo == null) {
            return "-1";
        }

        JsonObject object = new JsonObject();
        object.addProperty("createId", self.getId());//创建人id string
        object.addProperty("createName", self.getRealName());//创建人姓名
        object.addProperty("createPhone", self.getPhone());//创建人电话
        object.addProperty("createEnterpriseId", medicalInfo.getHospId());//创建人主要工作单位id
        object.addProperty("createEnterpriseName", medicalInfo.getHosp());//创建人工作单位
        object.addProperty("createEnterpriseDeptId", medicalInfo.getDeptId());//创建人工作单位科室id
        object.addProperty("createEnterpriseDeptName", medicalInfo.getDept());//创建人科室
        // appEntry is always the fixed value "LYWL".
        object.addProperty("appEntry", "LYWL");

        return object.toString();
    }

    private String basicInfoDataString() {
        JsonObject object = new JsonObject();
        // 设备系统版本
        object.addProperty("systemVersion", DeviceUtils.getVersionRelease());
        // 设备型号
        object.addProperty("mobilePhoneModel", DeviceUtils.getPhoneDetail());
        // 设备昵称
        object.addProperty("mobilePhoneNickname", DeviceUtils.getDeviceName());
        // 设备 APP 版本
        object.addProperty("appVersion", DeviceUtils.getAppVersion(context, "com.dalritix.doctor_hepler"));
        User self = User.getSelf();
        // User fields are added only for a logged-in user; executorId, createId and representId
        // all carry the same user id.
        if (self != null) {
            // h5初始化需要的数据
            // 医生id
            object.addProperty("executorId", self.getId());
            // 医生名称
            object.addProperty("executorName", self.getRealName());
            // 创建人id
            object.addProperty("createId", self.getId());
            // 创建人名称
            object.addProperty("createName", self.getRealName());
            // 主体人id
            object.addProperty("representId", self.getId());
            // 来源标识
            object.addProperty("source", "lead_doctor");
            // 租户id
            object.addProperty("tenantId", self.getTenantId());
            ImUser imUser = self.getImUser();
            // accid and token are included only when the user has an IM account.
            if (imUser != null) {
                object.addProperty("accid", imUser.getAccid());
                object.addProperty("token", imUser.getToken());
            }
        }

        return object.toString();
    }

    private void h5DownloadFile(String json) throws JSONException {
        // A malformed payload throws JSONException up through downloadFile to the bridge.
        JSONObject object = new JSONObject(json);
        String fileUrl = object.optString("fileUrl");// 文件地址
        String title = object.optString("title"); // 文件标题
        String previewUrl = object.optString("previewUrl"); // 预览地址

        if (isErrorParam(fileUrl) || isErrorParam(title)) {
            Utils.toast("下载异常，请重试");
            // Code "3" tells the page's downloadFileCallBack that the request was rejected before
            // any download.
            agent.getJsAccessEntrace().quickCallJs("downloadFileCallBack", "3");
            return;
        }

        // The cache path is looked up from fileUrl alone, so the same URL reuses the same file
        // even under a different title.
        String filePath = FileKit.getCacheFile(fileUrl);
        // When a cached copy exists, the file is opened directly without calling
        // downloadFileCallBack: PDFs go to PdfActivity, other files to the preview page when
        // previewUrl is usable, otherwise to FileDownloadActivity.
        String extensionName = FileUtil.getExtensionName(fileUrl);

        // 如果文件已经下载直接打开
        if (filePath != null && new File(filePath).exists()) {
            // 如果是pdf文件就直接使用 PdfActivity 打开，其他的不直接打开
            if ("pdf".equalsIgnoreCase(extensionName)) {
                PdfActivity.start(context, title, filePath);
            } else {
                if (!isErrorParam(previewUrl)) {
                    WebFileShareActivity.startPage(context, previewUrl, title, filePath);
                } else {
                    FileDownloadActivity.start(context, fileUrl, title, null);
                }
            }
        } else {
            // 保存文件到指定文件，下载后自动打开
            String fileName = FileKit.getFileName(title, fileUrl);
            // args[0] holds a status code that is forwarded as text to the page's
            // downloadFileCallBack.
            FileKit.downloadFile(context, fileName, fileUrl, args -> {
                // 如果失败，打开下载页面
                // 2:下载完成
                String downloadFileCode = args[0].toString();
                // 通知H5
                agent.getJsAccessEntrace().quickCallJs("downloadFileCallBack", downloadFileCode);
                // Code "2" with a usable previewUrl opens the preview on the freshly cached file;
                // code "2" without a previewUrl, and every other code, opens FileDownloadActivity
                // instead.
                if ("2".equals(downloadFileCode) && !isErrorParam(previewUrl)) {
                    String cacheFile = FileKit.getCacheFile(fileUrl);
                    WebFileShareActivity.startPage(context, previewUrl, title, cacheFile);

                } else {
                    // 其他打开下载页面
                    FileDownloadActivity.start(context, fileUrl, title, null);
                }
            });
        }
    }

    /**
     * Uploads a file and passes the server's response body to callbackZ only on response code 0.
     */
    private void updateImage(File file, CallbackZ callbackZ) {
        ApiService.uploadFile(file, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String t) {
                // A reply that parses to null, or one with a non-zero code, ends here without
                // calling callbackZ.
                ResponseResult responseResult = JSON.parseObject(t, ResponseResult.class);
                if (responseResult == null) {
                    return;
                }

                if (responseResult.getResponseCode() == 0) {
                    String responseBody = responseResult.getResponseBody();
                    callbackZ.call(responseBody);
                }
            }
        });
    }

    /**
     * Builds the feedback record from the page's form and survey ids plus user and device details,
     * and sends it as a JSON string.
     */
    private void feedbackRecordGet(String json) throws JSONException {
        JSONObject params = new JSONObject(json);
        JsonObject object = new JsonObject();

        // 表单 id
        String formId = params.optString("formId");
        // feedbackId 反馈 id
        String feedbackId = params.optString("feedbackId");
        // 医生id
        String userId = User.getSelf().getId();
        // 设备 id
        String deviceId = "";
        // 设备类型 phone
        String deviceType = "phone";
        // 设备品牌
        String deviceBrand = DeviceUtils.getPhoneBrand();
        // 操作系统名称 Android
        String osType = "Android";
        // 操作系统版本
        String osVersion = DeviceUtils.getVersionRelease();
        String surveyGroupId = params.optString("surveyGroupId");
        // 业务 id
        String sourceId = params.optString("sourceId");
        String sourceType = params.optString("sourceType");
        String sourceBizType = params.optString("sourceBizType");
        // 用户昵称
        String userNickName = User.getSelf().getUserName();

        object.addProperty("formId", formId);
        object.addProperty("feedbackId", feedbackId);
        object.addProperty("userId", userId);
        // deviceId is always sent as an empty string, while deviceType and osType are fixed as
        // "phone" and "Android".
        object.addProperty("deviceId", deviceId);
        object.addProperty("deviceType", deviceType); // phone
        object.addProperty("deviceBrand", deviceBrand);
        object.addProperty("osType", osType);
        object.addProperty("osVersion", osVersion);
        object.addProperty("surveyGroupId", surveyGroupId);
        object.addProperty("sourceId", sourceId);
        object.addProperty("sourceType", sourceType);
        object.addProperty("sourceBizType", sourceBizType);
        object.addProperty("userNickName", userNickName);

        ApiService.feedbackRecord(object.toString(), new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String t) {
                ResponseResult result = Utils.parseResponseResult(t);
                // On success goBack posts another back step, leaving the web history or closing
                // the screen; on failure the server message is shown.
                if (result.isSuccess()) {
                    goBack();
                } else {
                    Utils.toast(result.getResponseMsg());
                }
            }
        });
    }

    /**
     * 选择图片过滤器
     */
    private final Filter filter = new Filter() {
        // Used by photoLibrary to limit the picker to JPEG, PNG and BMP.
        @Override
        protected Set<MimeType> constraintTypes() {
            return EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP);
        }

        @Override
        public IncapableCause filter(Context context, Item item) {
            // Returning null rejects no single item, so only the type limit above applies.
            return null;
        }
    };
}
