/*
 * Static entry points that open the app's screens, either native activities or Flutter routes,
 * usually after an ApiService request whose onSuccess callback supplies the data the screen needs,
 * so a screen opens only once that callback fires. Beside navigation the class shares files,
 * images, links and text through the system share sheet or the WeChat API, saves bitmaps, picks
 * and compresses images, dials numbers, checks for updates and downloads the APK with a progress
 * notification, and binds AppService. Static fields hold the bound service, the last dialled
 * number and an image-load failure counter, and these are shared by every call. Many methods cast
 * their Context to Activity or FragmentActivity, so callers must pass an activity.
 */
package com.dalritix.doctor_hepler.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.netease.nim.uikit.common.media.imagepicker.ImagePicker;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.ui.ImageTakeActivity;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dalritix.doctor.lib.Permissions;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.AppManager;
import com.dalritix.doctor_hepler.consultation.ConsultationHelper;
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity;
import com.dalritix.doctor_hepler.flutter.MeetingFlutterActivity;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem;
import com.dalritix.doctor_hepler.model.AppVersion;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.GroupModel;
import com.dalritix.doctor_hepler.model.JoinTeamModel;
import com.dalritix.doctor_hepler.model.NoticeAttachItem;
import com.dalritix.doctor_hepler.model.NoticeItem;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.model.RecentContactModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.RoleModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserAuthModel;
import com.dalritix.doctor_hepler.nim.ui.P2PVideoChatActivity;
import com.dalritix.doctor_hepler.service.AppService;
import com.dalritix.doctor_hepler.ui.activity.ElectricCaseJustForShowActivity;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.NoticeSignListActivity;
import com.dalritix.doctor_hepler.ui.activity.ServerPackageSettingActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity3;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 启动activity帮助类
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * Set when the binding made by startForegroundService connects, and reset to null on
     * disconnect. The connection arrives asynchronously after bindService returns, so the field
     * stays null until onServiceConnected has run.
     */
    private static AppService mService;
    /**
     * Holds the number last passed to call, with its dashes removed. It is overwritten on every
     * call and read only inside call when the dial URI is built.
     */
    static String phoneNumber;

    /**
     * 开启服务连接回调
     */
    private static ServiceConnection conn = new ServiceConnection() {

        // The binder is cast to AppService.MyBinder, so this connection only works with AppService
        // bound in this process. A binder of any other type would throw ClassCastException here.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "绑定成功调用：onServiceConnected");
            //获取通过onBind返回的Service对象
            mService = ((AppService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process dies, not on a normal unbind. Code
            // that reads mService must therefore be ready for null at any time.
            mService = null;
        }
    };

    /**
     * Loads the three consultation settings one after another, each request started from the
     * previous one's onSuccess, with all three sharing one progress dialog. It then opens
     * ServerPackageSettingActivity with the results serialized as a JSON array under "content".
     * Nothing happens when there is no logged-in user or the user has no medical info. A failure
     * at any step stops the chain with that step's own toast, so the screen opens only when all
     * three requests succeed.
     */
    public static void checkServerPack(Activity mActivity) {
        User user = User.getSelf();
        if (user != null && user.getUserMedicalInfo() != null) {

            IProgressDialog loading = Utils.createProgress(mActivity);

            ApiService.getPicAndTextAdvisoryStatus(user.getUserMedicalInfo().getUserMedicalId(), new ProgressDialogCallBack<AdvisoryPriceAndTimeItem>(loading) {
                @Override
                public void onSuccess(AdvisoryPriceAndTimeItem picItem) {
                    ApiService.getMobileAdvisoryStatus(user.getUserMedicalInfo().getUserMedicalId(), new ProgressDialogCallBack<AdvisoryPriceAndTimeItem>(loading) {
                        @Override
                        public void onSuccess(AdvisoryPriceAndTimeItem mobileItem) {
                            ApiService.getVideoAdvisoryStatus(user.getUserMedicalInfo().getUserMedicalId(), new ProgressDialogCallBack<AdvisoryPriceAndTimeItem>(loading) {
                                @Override
                                public void onSuccess(AdvisoryPriceAndTimeItem videoItem) {
                                    // The order picture-text, phone, video is fixed, and the
                                    // receiving screen gets the array in exactly this order. For
                                    // example, index 2 always holds the video item.
                                    List<AdvisoryPriceAndTimeItem> list = new ArrayList<>();
                                    list.add(picItem);
                                    list.add(mobileItem);
                                    list.add(videoItem);

                                    Intent intent = new Intent(mActivity, ServerPackageSettingActivity.class);
                                    intent.putExtra("content", JSON.toJSONString(list));
                                    mActivity.startActivity(intent);
                                }

                                @Override
                                public void onError(ApiException e) {
                                    super.onError(e);
                                    Utils.showToast("获取视频问诊信息失败");
                                }
                            });

                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            Utils.showToast("获取电话问诊信息失败");
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Utils.showToast("获取图文问诊信息失败");
                }
            });
        }
    }

    /**
     * 启动病人电子病历
     */
    public static void startPatientElecMedRecord(Context context, String imTeamId) {
        // The context is cast to Activity to build the progress dialog, so an application or
        // service context throws ClassCastException. A null patient body is ignored without any
        // message.
        ApiService.fetchPatientByImTeamId(imTeamId, new ProgressDialogCallBack<PatientInfo>(Utils.createProgress((Activity) context)) {
            @Override
            public void onSuccess(PatientInfo item) {
                if (item != null) {
                    // The initiator id goes into the shared Entity state before the record screen
                    // starts, so it is already set when that screen is created.
                    Entity.setInitiatorId(item.getInitiatorId());
                    ElectricRecordActivity.start(context, item);
                }
            }
        });
    }

    /**
     * 启动病人电子病历
     */
    public static void startPatientElecMedRecordP2P(Context context, String doctorAccountId, Consultation consultation) {
        // Builds a PatientInfo locally from the session info and the consultation instead of
        // fetching a full one. Hospital and department come from the logged-in doctor's
        // organisation.
        ApiService2.Companion.getP2PPatientInfo(doctorAccountId, new ProgressDialogCallBack<P2PSessionInfo>(Utils.createProgress((Activity) context)) {
            @Override
            public void onSuccess(P2PSessionInfo item) {
                if (item != null) {
                    PatientInfo patientInfo = new PatientInfo();
                    // Requires the logged-in user to have organisation, hospital and department
                    // data, because each getter result in this chain is dereferenced directly.
                    patientInfo.setHospId(User.getSelf().getUserMedicalOrg().getYznHosp().getHospCode());
                    patientInfo.setHospName(User.getSelf().getUserMedicalOrg().getYznHosp().getHospName());
                    patientInfo.setDeptId(User.getSelf().getUserMedicalOrg().getYznDeptId());
                    patientInfo.setDeptName(User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName());
                    patientInfo.setPatientName(item.getName());
                    patientInfo.setSex(item.getSex());
                    // The consultation id is stored as the hospital number. The session's patient
                    // id fills both patientId and processedId.
                    patientInfo.setHospNum(consultation.getId());
                    patientInfo.setAddress(item.getAddress());
                    patientInfo.setPatientId(item.getUserPatientId());
                    patientInfo.setProcessedId(item.getUserPatientId());
                    patientInfo.setInHosp(false);
                    // Age here is the current calendar year minus the first four characters of the
                    // birthday, read as a year. Any parse or length failure is swallowed and
                    // leaves the age unset at this point.
                    try {
                        int age = Integer.parseInt(item.getBrithday().substring(0, 4));
                        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                        //计算年龄
                        age = nowYear - age;
                        patientInfo.setAge(age);
                    } catch (Exception e) {
                    }

                    // The consultation's name, sex, age and id card are applied after the session
                    // data. They therefore replace the session values set above, including the age
                    // derived from the birthday.
                    patientInfo.setName(consultation.getPatientName());
                    patientInfo.setPatientName(consultation.getPatientName());
                    patientInfo.setUserName(consultation.getPatientName());


                    // An empty consultation age leaves age at 0. A non-numeric one makes parseInt
                    // throw inside this callback.
                    int age = 0;
                    if (!TextUtils.isEmpty(consultation.getPatientAge())) {
                        age = Integer.parseInt(consultation.getPatientAge());
                    }
                    patientInfo.setSex(consultation.getPatientSex());
                    patientInfo.setPatientSex(consultation.getPatientSex());

                    patientInfo.setAge(age);
                    patientInfo.setPatientAge(consultation.getPatientAge());

                    patientInfo.setIdcardId(consultation.getPatientIdcardId());
                    patientInfo.setPatientIdcardId(consultation.getPatientIdcardId());
                    ElectricRecordActivity.start(context, patientInfo);
                } else {
                    // A null body and a request error both end with the same toast, and no screen
                    // opens.
                    Utils.showToast("未获取到病人信息");
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showToast("未获取到病人信息");
            }
        });
    }

    /**
     * Routes to the Flutter detail page. For example, id "42" gives the route
     * "/mine/consultationDetail?id=42", which lacks the meeting path and so opens
     * LYFlutterActivity. The log line reads User.getSelf(), so a logged-in user is required.
     */
    public static void startConsultation(Context context, Consultation consultation) {
        String id = consultation.getId();
        Log.d(TAG, "startConsultation: id:" + id + " uid:" + User.getSelf().getId());

        String queries = "/mine/consultationDetail?id=" + id;

        startFlutterActivity(context, queries);
    }

    /**
     * 开启flutter 界面
     */
    public static void startFlutterActivity(Context context, String initialRoute) {
        // Each call builds a new-engine intent, so every launch starts its own Flutter engine at
        // the given route rather than reusing a cached one. The target activity is chosen by a
        // substring test: any route that contains the meeting path, even with a prefix or a query,
        // opens MeetingFlutterActivity with a transparent background.
        Intent intent;
        if (initialRoute.contains("/meeting/neteaseMeeting")) {
            // 创建一个新的 FlutterFragmentActivity.NewEngineIntentBuilder 意图，指定自定义的 MeetingFlutterActivity 作为目标 Activity，并设置初始路由。
            intent = new FlutterFragmentActivity.NewEngineIntentBuilder(MeetingFlutterActivity.class)
                    // 设置初始路由
                    .initialRoute(initialRoute)
                    // 设置背景模式为透明
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .build(context);
        } else {
            // 创建一个新的 FlutterFragmentActivity.NewEngineIntentBuilder 意图，
            // 指定自定义的 LYFlutterActivity 作为目标 Activity，并设置初始路由。
            intent = new FlutterFragmentActivity.NewEngineIntentBuilder(LYFlutterActivity.class)
                    .initialRoute(initialRoute) // 设置初始路由
                    .build(context); // 构建意图对象
        }
        // 在给定的上下文中启动构建好的意图
        context.startActivity(intent);
    }

    /**
     * Fetches the full consultation by id and passes it to startConsultation. The null progress
     * dialog means no loading indicator is shown. On failure the server's message is shown as a
     * toast.
     */
    public static void startConsultationForId(Context context, String id) {
        ApiService.getConsultDetail(id, new ProgressDialogCallBack<Consultation>(null) {

            @Override
            public void onSuccess(Consultation model) {
                startConsultation(context, model);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The notice's attach field is parsed from JSON into a NoticeAttachItem. The sign-list screen
     * then opens, with the previous group id filled in when the lookup finds one.
     */
    public static void jumpGroup(Context context, NoticeItem noticeItem) {

        NoticeAttachItem item = JSON.parseObject(noticeItem.getAttach(), NoticeAttachItem.class);
        ApiService.selectByUserIdAndSignId(User.getSelf().getId(), item.getSignTeamId(), new ProgressDialogCallBack<GroupModel>(null) {
            @Override
            public void onSuccess(GroupModel object) {
                // A successful call with a null body opens nothing. An error still opens the list,
                // just without the old group id.
                if (object != null) {
                    item.setOldGroupId(object.groupId);
                    NoticeSignListActivity.Companion.start(context, item);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                NoticeSignListActivity.Companion.start(context, item);
            }
        });
    }

    /**
     * Same flow as the NoticeItem overload, except the attach item is assembled field by field
     * from the push payload instead of being parsed from JSON.
     */
    public static void jumpGroup(Context context, PushNotification notification) {
        NoticeAttachItem item = new NoticeAttachItem();
        item.setSignTeamId(notification.getSignTeamId());
        item.setHeadIcon(notification.getHeadIcon());
        item.setPatientName(notification.getPatientName());
        item.setPatientAge(notification.getPatientAge());
        item.setPatientSex(notification.getPatientSex());

        ApiService.selectByUserIdAndSignId(User.getSelf().getId(), item.getSignTeamId(), new ProgressDialogCallBack<GroupModel>(null) {
            @Override
            public void onSuccess(GroupModel object) {
                if (object != null) {
                    item.setOldGroupId(object.groupId);
                    NoticeSignListActivity.Companion.start(context, item);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                NoticeSignListActivity.Companion.start(context, item);
            }
        });
    }


    public static void jumpSession(Context context, String sessionId) {
        ConsultationHelper.startTeam(context, sessionId);
    }

    /**
     * Each role string becomes a RoleModel, and the list is stored in Entity before the session
     * opens, so the roles are in place when the session screen starts. When roles is null nothing
     * is stored and no session opens. A null contact only writes a log line.
     */
    public static void jumpSession(Context context, RecentContactModel contact) {
        if (contact != null) {
            if (contact.roles != null) {
                List<RoleModel> list = new ArrayList<>();
                for (String str :
                        contact.roles) {
                    list.add(new RoleModel(str));
                }
                Entity.setUserRoles(list);
                jumpSession(context, contact.imSessionId);
            }
        } else {
            Log.d(TAG, "会话id为空");
        }
    }

    /**
     * 获取电子病历
     */
    public static void getElecById(Context context, String id) {
        // The record fetched by id is marked as in-hospital before ElectricCaseJustForShowActivity
        // shows it. A null body produces a toast instead.
        ApiService.fetchPatientElecMedRecord(id, new ProgressDialogCallBack<ElecMedRecord>(null) {
            @Override
            public void onSuccess(ElecMedRecord object) {
                if (object != null) {
                    object.setInHosp(true);
                    ElectricCaseJustForShowActivity.start(context, object);
                } else {
                    Utils.showToast("暂无电子病历信息");
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e);
            }
        });
    }

    /**
     * 跳转讨论组管理
     */
    public static void jumpTeamManager(Context context) {
        jumpTeamManager(context, false);
    }

    /**
     * 跳转讨论组管理
     */
    public static void jumpTeamManager(Context context, boolean packOtherItem) {
        // The logged-in user's id is read once. It is used both for the request and for matching
        // the doctor's own entry in the result.
        String uid = User.getSelf().getId();
        ApiService.getMyJoinTeamListNew(uid, new ProgressDialogCallBack<ArrayList<JoinTeamModel>>(null) {
            @Override
            public void onSuccess(ArrayList<JoinTeamModel> list) {
                jumpTeamManager(list, uid, context, packOtherItem);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e);
            }
        });
    }

    /**
     * A null or empty list shows a toast and returns before either branch runs. For doctors, only
     * the entry whose userId equals uid is used, and nothing opens if none matches; the team
     * manager then gets an empty string id and the caller's packOtherItem. For other roles the
     * first entry is taken, with its own userId and id, and packOtherItem is passed as false.
     */
    public static void jumpTeamManager(List<JoinTeamModel> list, String uid, Context context, boolean packOtherItem) {
        if (list == null || list.size() == 0) {
            Utils.toast("您还未加入任何团队");
            return;
        }
        if (Entity.isDoctor()) {
            JoinTeamModel joinTeamModel = Stream.of(list).filter(joinTeam -> uid.equals(joinTeam.userId)).findFirstOrElse(null);
            if (joinTeamModel != null) {
                ConsultationHelper.startTeamManager(context, true, uid, "", joinTeamModel.teamChatId, packOtherItem);
            }
        } else {
            //非医生直接取第一个团队
            if (list.size() > 0) {
                JoinTeamModel joinTeamModel = list.get(0);
                ConsultationHelper.startTeamManager(context, false, joinTeamModel.userId, joinTeamModel.id, joinTeamModel.teamChatId, false);
            } else {
                Utils.toast("您还未加入任何团队");

            }
        }
    }


    /**
     * 跳转在线咨询
     */
    public static void jumpConsult(Activity activity, User doctorUser, String patientId) {
        // The response arrives as a raw string and is parsed here with Gson into
        // ResultBase<ArrayList<Consultation>>. A consultation with status "1" wins: the first such
        // one is reopened through startConsultationForId. Otherwise the first with status "3", or
        // with a non-empty session id, goes to ConsultationHelper.startConsultation. If neither
        // exists, the content-gone toast shows.
        ApiService.findConsults(doctorUser.getId(), patientId, "", 0, 20, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String body) {

                Gson gson = new Gson();
                Type type = new TypeToken<ResultBase<ArrayList<Consultation>>>() {
                }.getType();
                ResultBase<ArrayList<Consultation>> cons = gson.fromJson(body, type);
                ArrayList<Consultation> responseBody = cons.getResponseBody();
                // responseBody is dereferenced directly, so the parsed body must contain a list.
                // An empty list skips both searches and reaches the toast.
                if (responseBody.size() > 0) {
                    Consultation matchingConsultation = responseBody.stream()
                            .filter(consultation -> "1".equals(consultation.getStatus()))
                            .findFirst()
                            .orElse(null);
                    if (matchingConsultation != null) {
                        startConsultationForId(activity, matchingConsultation.getId());
                        return;
                    }
                    Consultation firstMatchingConsultation = responseBody.stream()
                            .filter(consultation -> "3".equals(consultation.getStatus()) || !TextUtils.isEmpty(consultation.getSessionId()))
                            .findFirst()
                            .orElse(null);
                    if (firstMatchingConsultation != null) {
                        ConsultationHelper.startConsultation(activity, firstMatchingConsultation.getId(), firstMatchingConsultation.getImSessionId());
                        return;
                    }
                }
                Utils.toast("该内容已不存在");
            }

            @Override
            public void onError(ApiException e) {
                // A request error falls back to the default chat with the patient rather than
                // showing a toast.
                super.onError(e);
                ConsultationHelper.jumpDefChat(activity, patientId);
            }
        });
    }

    /**
     * Fetches the user's review data and asks checkUserParam whether the ID number or job title
     * still needs to be supplied. If so, a bottom sheet offers to open AuthActivity3: choosing it
     * opens that screen and callback never runs, while declining runs callback. When nothing is
     * missing, or the fetch fails and passes null, callback runs right away, so a failed fetch
     * never blocks the caller.
     */
    public static void checkJobAndIdNumber(Context context, Callback callback) {
        CallbackZ callbackZ = objects -> {
            // objects[0] is the UserAuthModel from getUserExamine, or null after a request error.
            // checkUserParam returns false for null.
            boolean checkPassUserParam = checkUserParam((UserAuthModel) objects[0]);
            if (checkPassUserParam) {
                DialogUtilsKt.alertBottomCheckJob(context, args -> {
                    boolean gotoAuth = (boolean) args[0];
                    if (gotoAuth) {
                        AuthActivity3.start(context);
                    } else {
                        callback.call();
                    }
                });
            } else {
                callback.call();
            }
        };
        getUserExamine(callbackZ);
    }

    /**
     * 检查用户是否需要补充认证信息
     */
    public static boolean checkUserParam(UserAuthModel model) {
        // Worked cases: null gives false. An empty ID number with auth status "2" gives true, and
        // the same with status "3" gives false. With both fields filled the result is false
        // whatever the status.
        if (model == null) {
            return false;
        }

        //身份证号或职称缺失，且认证状态不为3时需要补充
        if (TextUtils.isEmpty(model.getIdNumber()) || TextUtils.isEmpty(model.getJobTitle())) {
            return !"3".equals(model.getAuthStatus());
        }
        return false;
    }

    /**
     * 获取用户审核信息
     */
    private static void getUserExamine(CallbackZ callbackZ) {
        // Each outcome calls callbackZ exactly once. On error the Object cast makes null arrive as
        // a single argument rather than as a null varargs array, so objects[0] in the receiver
        // reads null instead of throwing.
        ApiService.getUserExamine(User.getSelf().getId(), new ProgressDialogCallBack<UserAuthModel>(null) {
            @Override
            public void onSuccess(UserAuthModel body) {
                callbackZ.call(body);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                callbackZ.call((Object) null);
            }
        });
    }

    /**
     * 从图片中选区照片
     */
    public static void fromImage(Activity mActivity, int maxNum, int requestCode, Filter filter) {
        // The picker starts only after camera and storage permissions are granted; a denial shows
        // a toast and no picker appears. The activity is cast to FragmentActivity, so a plain
        // Activity throws ClassCastException. Selections come back to the activity's
        // onActivityResult under requestCode.
        PermissionUtils.requestPermissions((FragmentActivity) mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> {
            grantedCall(mActivity, maxNum, requestCode, filter);
        }, () -> {
            Utils.toast("程序需要访问相册图片请同意权限");
        });
    }

    private static void grantedCall(Activity mActivity, int maxNum, int requestCode, Filter filter) {
        // Camera capture saves through a FileProvider whose authority is the package name plus
        // ".generic.file.provider". Countable mode numbers each chosen image up to maxNum, and the
        // filter can refuse individual items. Preview is off, orientation is locked to portrait,
        // and thumbnails are drawn at half scale.
        Matisse.from(mActivity)
                .choose(MimeType.ofImage())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, mActivity.getPackageName() + ".generic.file.provider"))
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(maxNum)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.5f)
                .imageEngine(new Glide4Engine())
                .addFilter(filter)
                .showPreview(false)
                .forResult(requestCode);
    }


    public static void fromImage(Activity mActivity, int maxNum, int requestCode) {
        // Passing -1 for both bounds makes getSizeFilter accept images of any size.
        fromImage(mActivity, maxNum, requestCode, getSizeFilter(-1, -1));
    }


    /**
     * Configures the shared DefaultImagePickerOption instance for single selection without crop,
     * and installs it on the ImagePicker singleton before ImageTakeActivity starts. Because both
     * objects are shared, these settings stay in effect for later picker launches until something
     * changes them.
     */
    public static void fromPhoto(Activity mActivity, int selectMax, int requestCode) {
        PermissionUtils.requestPermissions((FragmentActivity) mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> {
            ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance();
            imagePickerOption.setPickType(ImagePickerOption.PickType.Image)
                    .setShowCamera(true)
                    .setMultiMode(false)
                    .setSelectMax(selectMax)
                    .setCrop(false);
            ImagePicker.getInstance().setOption(imagePickerOption);
            Intent takeImageIntent = new Intent(mActivity, ImageTakeActivity.class);
            mActivity.startActivityForResult(takeImageIntent, requestCode);
        }, () -> {
            Utils.toast("请同意权限 否则无法选取图片/文件");
        });
    }

    /**
     * 压缩图片
     */
    public static void compress(Context context, String path, OnCompressListener compressListener) {
        // The loading dialog is created up front but shown only in onStart and dismissed in
        // onSuccess or onError, each time only while the activity is not finishing. The casts mean
        // context must be an Activity.
        Dialog loading = Utils.createLoading((Activity) context, null);
        // Empty paths and GIF files (the check ignores case) fail the filter and are not
        // compressed. The value 100 is passed to ignoreBy.
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .filter(filePath -> !TextUtils.isEmpty(filePath) && !filePath.toLowerCase().endsWith(".gif"))
                .setRenameListener(filePath -> {
                    // The output name is the current Unix time in seconds plus the original
                    // extension with its dot; for example "/x/scan.JPG" at second S becomes
                    // "S.JPG". A path with no dot makes lastIndexOf return -1 and substring throw.
                    // The catch then leaves the suffix empty, so the name is just the seconds
                    // value.
                    Log.d(TAG, "compress: filePath " + filePath);
                    int nameStart = (int) (System.currentTimeMillis() / 1000);
                    String suffixStr = "";
                    try {
                        suffixStr = filePath.substring(filePath.lastIndexOf("."));
                    } catch (Exception e) {
                    }
                    return nameStart + suffixStr;
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        if (context != null && !((Activity) context).isFinishing()) {
                            loading.show();
                        }

                        // compressListener may be null. Each callback is forwarded only when a
                        // listener was given, after the dialog has been handled.
                        if (compressListener != null) compressListener.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "onSuccess: " + file.getPath());
                        if (context != null && !((Activity) context).isFinishing()) {
                            loading.dismiss();
                        }
                        if (compressListener != null) compressListener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (context != null && !((Activity) context).isFinishing()) {
                            loading.dismiss();
                        }
                        if (compressListener != null) compressListener.onError(e);
                    }
                }).launch();
    }

    public static void openFileInDocument(Activity activity, String _filePath) {

        Uri selectedUri = Uri.parse(_filePath);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, selectedUri);
        activity.startActivity(intent);
    }

    /**
     * 分享文件
     */
    public static void shareFile(Context context, String filePath) {
        // The MIME type comes from the file extension. MimeTypeMap returns null for an unknown
        // extension, and that null is passed on as the share type.
        String mimeType = getMimeType(filePath);
        shareOpenFile(context, filePath, mimeType);
    }

    public static String getMimeType(String filePath) {
        String extensionName = FileUtil.getExtensionName(filePath);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionName);
    }

    /**
     * A missing file shows a toast and returns. On Android N and later a content URI from the
     * app's FileProvider is used instead of a file URI, because passing file URIs to other apps
     * raises FileUriExposedException there. Besides the flags on the intent, read permission is
     * granted to every package that can handle the send intent before the chooser opens.
     */
    public static void shareOpenFile(Context context, String filePath, String mimeType) {
        File file = new File(filePath);
        if (!file.exists()) {
            Utils.showToast("文件不存在，无法分享");
            return;
        }
        Uri.fromFile(file);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority is declared and the file lies under one of its configured paths.
            fileUri = FileProvider.getUriForFile(context,
                    "com.dalritix.doctor_hepler.generic.file.provider", file);
        } else {
            fileUri = Uri.fromFile(new File(String.valueOf(file)));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType(mimeType);
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        //临时授权
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * A null uri is ignored. Otherwise the chooser title defaults to "分享".
     */
    public static void sharePic(Context context, Uri uri) {
        if (uri != null) {
            sharePic(context, uri, "分享");
        }
    }

    /**
     * The bitmap is encoded to PNG bytes and recycled in the same step, so the caller must not
     * draw or reuse it afterwards.
     */
    public static void sharePicToWx(Context context, boolean sessionOrTimeline, Bitmap bitmap) {
        // 初始化一个WXImageObject对象，填写图片数据
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = bmpToByteArray(bitmap, true);

        // 初始化一个WXMediaMessage对象，填写描述
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.description = "分享下载";
        // sessionOrTimeline true sends to a chat session and false to the timeline. The
        // transaction is "img" plus the time in milliseconds, which keeps ids distinct between
        // shares.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 设置唯一标识
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // 设置分享的场景
        req.scene = sessionOrTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        DApplication.getWXApi().sendReq(req);
    }

    /**
     * Shares by path instead of bytes. The path string is parsed as a URI, getFileUri grants the
     * WeChat package read access to it, and the URI's string form is set as imagePath.
     */
    public static void sharePicToWx(boolean sessionOrTimeline, String imagePath) {
        Log.d(TAG, "sharePicToWx: imagePath>> " + imagePath);
        // 初始化一个WXImageObject对象，填写图片路径
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = getFileUri(DApplication.getContext(), imagePath);

        // 初始化一个WXMediaMessage对象，填写描述
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.description = "分享下载";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 设置唯一标识
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // 设置分享的场景
        req.scene = sessionOrTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        DApplication.getWXApi().sendReq(req);
    }

    /**
     * Empty input returns null. Any other string is parsed as a URI, read permission on it is
     * granted to the "com.tencent.mm" package, and the URI's string form is returned unchanged.
     */
    public static String getFileUri(Context context, String shareImgUrl) {
        if (TextUtils.isEmpty(shareImgUrl)) {
            return null;
        }
        Uri uri = Uri.parse(shareImgUrl);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * The thumbnail is set from the bitmap as given. shareWebH5Wx builds the same request but
     * first passes the bitmap through BitmapHelper.imageZoom with 128.
     */
    public static void shareLinkToWx(boolean sessionOrTimeline, String webpageUrl, String title, String description, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 设置唯一标识
        req.transaction = "web_" + System.currentTimeMillis();
        req.message = msg;
        // 设置分享的场景
        req.scene = sessionOrTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        DApplication.getWXApi().sendReq(req);
    }

    public static void shareTextToWx(boolean sessionOrTimeline, String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The same text serves as both the message body and its description. The "text_" prefix
        // keeps its transaction ids apart from image and web shares.
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = sessionOrTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        DApplication.getWXApi().sendReq(req);
    }

    public static void shareWebH5Wx(boolean sessionOrTimeline, String webpageUrl, String title, String description, Bitmap bitmap) {
        //创建一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //设置url
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(BitmapHelper.imageZoom(bitmap, 128));
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = sessionOrTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        DApplication.getWXApi().sendReq(req);
    }

    /**
     * Delegates with a null context. The bitmap is still recycled after encoding.
     */
    public static void sharePicToWx(boolean sessionOrTimeline, Bitmap bitmap) {
        sharePicToWx(null, sessionOrTimeline, bitmap);
    }

    /**
     * This overload and the next differ only in argument order. Both save as JPEG.
     */
    public static void sharePicToWxPath(Context mContext, boolean sessionOrTimeline, Bitmap bitmap) {
        sharePicToWxPath(mContext, sessionOrTimeline, bitmap, false);
    }

    public static void sharePicToWxPath(boolean sessionOrTimeline, Context mContext, Bitmap bitmap) {
        sharePicToWxPath(mContext, sessionOrTimeline, bitmap, false);
    }

    /**
     * After permissions are granted, the bitmap is saved through BitmapHelper.saveImage as
     * "leaderShare_" plus the seconds timestamp with a .png or .jpg extension; isPng true at
     * second S gives "leaderShare_S.png". An empty returned path means the save failed and only a
     * toast shows. Otherwise the saved file is shared by path.
     */
    public static void sharePicToWxPath(Context mContext, boolean sessionOrTimeline, Bitmap bitmap, boolean isPng) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtils.requestPermissions((FragmentActivity) mContext, permissions, () -> {
            String fileName;
            if (isPng) {
                fileName = "leaderShare_" + System.currentTimeMillis() / 1000 + ".png";
            } else {
                fileName = "leaderShare_" + System.currentTimeMillis() / 1000 + ".jpg";
            }
            String path = BitmapHelper.saveImage(bitmap, fileName, isPng);
            Log.d(TAG, "sharePicToWxPath: " + path);
            if (TextUtils.isEmpty(path)) {
                Utils.toast("分享失败 请重试");
            } else {
                sharePicToWx(sessionOrTimeline, path);
            }
        }, () -> Utils.toast("请同意访问相册权限，否则无法使用分享"));
    }

    /**
     * Decodes the bundled QR image resource and offers it in the chat/timeline bottom sheet.
     */
    public static void shareDownloadQr(Context mContext) {
        sharePicToWxDialog(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_dialog_share_qr));
    }

    /**
     * Each option dismisses the sheet before sharing. The share recycles the bitmap, so the same
     * bitmap can be sent only once.
     */
    public static void sharePicToWxDialog(Context context, Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_wx, null);
        View cancel = view.findViewById(R.id.tv_cancel);
        View session = view.findViewById(R.id.ll_session);
        View timeLine = view.findViewById(R.id.ll_time_line);
        BottomSheetDialog dialog = DialogUtils.showBottomSheetComm(context, view);
        session.setOnClickListener(v -> {
            dialog.dismiss();
            sharePicToWx(context, true, bitmap);
        });

        timeLine.setOnClickListener(v -> {
            dialog.dismiss();
            sharePicToWx(context, false, bitmap);
        });

        cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Compression has to happen before the optional recycle, because recycling frees the pixels
     * that compress reads. Closing a ByteArrayOutputStream has no effect; the try block only
     * satisfies the checked exception.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 50, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Below Android Q the uri is treated as a file URI: its path becomes a File wrapped in a
     * FileProvider content URI. From Q on it is shared unchanged. This matches saveScreenShot,
     * which returns a MediaStore URI on Q and later and a cache-file URI below Q.
     */
    public static void sharePic(Context context, Uri uri, String title) {
        if (uri != null) {
            Uri shareUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                shareUri = FileProvider.getUriForFile(context,
                        "com.dalritix.doctor_hepler.generic.file.provider", new File(uri.getPath()));
            } else {
                shareUri = uri;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.setType("image/*");
            context.startActivity(Intent.createChooser(shareIntent, title));
        }
    }

    /**
     * 保存分享图到系统相册
     */
    public static void savePic(Context mContext, View view) {
        // Renders the view into a bitmap and saves it under the default JPEG name.
        Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(view);
        savePic(mContext, bitmap);
    }

    /**
     * 保存图片到系统相册
     */
    public static void savePic(Context mContext, Bitmap bitmap) {
        // The default name is "leaderDoctorQR" plus the current seconds and ".jpg", so saves in
        // different seconds do not share a name.
        savePic(mContext, bitmap, "leaderDoctorQR" + System.currentTimeMillis() / 1000 + ".jpg");
    }

    /**
     * 保存图片到系统相册
     */
    public static void savePic(Context mContext, Bitmap bitmap, String fileName) {
        savePic(mContext, bitmap, fileName, false);
    }

    /**
     * The save runs only inside the permission-granted callback. An empty path is how
     * BitmapHelper.saveImage reports failure here.
     */
    public static void savePic(Context mContext, Bitmap bitmap, String fileName, boolean isPng) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtils.requestPermissions((FragmentActivity) mContext, permissions, () -> {
            String path = BitmapHelper.saveImage(bitmap, fileName, isPng);
            if (TextUtils.isEmpty(path)) {
                Utils.toast("保存失败");
            } else {

                Utils.toast("保存成功");
            }
        }, () -> Utils.toast("请同意访问相册权限，否则无法使用分享"));
    }

    /**
     * 保存图片到系统相册
     */
    public static void savePic(View view, String fileName) {
        // Unlike the other overloads, this saves at once without a permission request and always
        // as PNG. Names are normalised: an empty name gives "leaderDoctor" plus seconds plus
        // ".png", "report" becomes "report.png", and "a.jpg" becomes "a.jpg.png", since only a
        // missing .png ending is checked.
        Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(view);
        //如果fileName为空 或者"" 设定默认
        if (TextUtils.isEmpty(fileName)) {
            fileName = "leaderDoctor" + System.currentTimeMillis() / 1000 + ".png";
        } else {
            //判断结尾是否为.png
            if (!fileName.endsWith(".png")) {
                //如果不含 则加.png
                fileName = fileName + ".png";
            }
        }
        String path = BitmapHelper.saveImage(bitmap, fileName, true);
        if (TextUtils.isEmpty(path)) {
            Utils.toast("保存失败");
        } else {
            Utils.toast("保存成功");
        }
    }

    /*保存分享图*/
    public static Uri saveScreenShot(Bitmap savedBitmap) {
        // On Q and later a new, empty MediaStore image row is inserted, the PNG bytes at full
        // quality are written through its output stream, and that content URI is returned. Below Q
        // the bitmap goes to a fixed file name in the external cache directory, so each call
        // overwrites the previous image. Any exception, including one from a null insert result,
        // is caught and null is returned.
        File file;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri imageUri = DApplication.getContext().getContentResolver().
                        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                OutputStream outputStream = DApplication.getContext().getContentResolver().
                        openOutputStream(imageUri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
                return imageUri;
            } else {
                file = new File(
                        DApplication.getContext().getExternalCacheDir(), "leaderDoctorQR.png");
                FileOutputStream fos = new FileOutputStream(file);
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将文本写入粘贴板
     */
    public static void putTextIntoClip(Context context, String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(text, text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }


    /**
     * Removes every dash before dialling; for example "010-1234-5678" dials "01012345678".
     * ACTION_DIAL only opens the dialler with the number filled in and needs no call permission.
     * If no activity can handle it, the toast shows the number as originally given, dashes
     * included.
     */
    public static void call(String phone, Activity activity) {
        phoneNumber = phone;
        if (phone.contains("-")) {
            phoneNumber = phone.replace("-", "");
        }
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        //启动
        try {
            activity.startActivity(phoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("联系电话：" + phone);
        }
    }

    public static void callService(Activity activity) {
        // Dials Config.SERVICE_PHONE through call, with the same dash removal and fallback toast.
        call(Config.SERVICE_PHONE, activity);
    }

    /**
     * Does nothing without a logged-in user. The client info carries the user id and an avatar,
     * with a fixed default avatar when the user has none, and the user id also serves as the
     * customized id. MQConfig.isShowClientAvatar is a static flag, so setting it here affects
     * every later chat screen the SDK opens.
     */
    public static void onlineService(Activity activity) {
        User user = User.getSelf();
        if (user == null) {
            return;
        }
        HashMap<String, String> clientInfo = new HashMap<>();
        String headIcon = user.getHeadIcon();
        if (TextUtils.isEmpty(headIcon)) {
            headIcon = "https://service.example/default_avatar.webp";
        }

        clientInfo.put("doctor_id", user.getId());
        clientInfo.put("avatar", headIcon);

        MQConfig.isShowClientAvatar = true;
        Intent intent = new MQIntentBuilder(activity)
                .updateClientInfo(clientInfo)// 更新用户信息
                .setCustomizedId(user.getId()) // 传入用户在商户系统的唯一标识,方便后台区分客户
                .build();
        activity.startActivity(intent);
    }

    /**
     * 视频通话
     */
    public static void videoCall(String doctorUserId, String recordId, int nertcCallType, Activity activity) {

        // Refuses to start while a P2PVideoChatActivity is still in AppManager's activity list.
        // Otherwise, after video permissions are granted, the call is recorded on the server
        // first. CallKitUI starts the call only when the parsed response code is 0.
        boolean isNimChatActivity = AppManager.getAppManager().hasActivityByName(P2PVideoChatActivity.class);
        if (isNimChatActivity) {
            Utils.toast("有通话正在进行中,请先挂断");
            return;
        }
        PermissionUtils.requestPermissions((FragmentActivity) activity, Permissions.VIDEO_PERMISSIONS, () -> {
                    ApiService.recordVideoCall(recordId, new ProgressDialogCallBack<String>(null) {
                        @Override
                        public void onSuccess(String s) {
                            if (Utils.parseResponseResult(s).getResponseCode() == 0) {
                                videoCall(doctorUserId, nertcCallType, activity);
                            }
                        }
                    });
                }
                , () -> {
                    Utils.toast("请同意权限，否则无法视频通话");
                }
        );
    }


    /**
     * Starts a one-to-one call from the logged-in user to doctorUserId with the given call type.
     * It skips the active-call check and the server record.
     */
    public static void videoCall(String doctorUserId, int nertcCallType, Activity activity) {
        CallKitUI.startSingleCall(activity, CallParam.createSingleCallParam(nertcCallType, User.getSelf().getId(), doctorUserId));
    }


    /**
     * 检查app更新
     */
    public static void checkVersion(Activity mActivity, boolean isShowToast) {
        // isShowToast switches between a manual check, which shows a progress dialog and an
        // up-to-date toast, and a silent one, which shows neither. The server version code must be
        // strictly greater than the installed one for the update dialog to show; equal codes count
        // as up to date.
        ApiService.checkUpdate("android", new ProgressDialogCallBack<String>(isShowToast ? Utils.createProgress(mActivity) : null) {
            @Override
            public void onSuccess(String body) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultBase<AppVersion>>() {
                }.getType();
                ResultBase<AppVersion> cons = gson.fromJson(body, type);
                AppVersion responseBody = cons.getResponseBody();
                if (responseBody.getVersionCode() > Utils.getVersionCode(mActivity)) {
                    showUpdateDialog(responseBody, mActivity);
                } else {
                    if (isShowToast) {
                        Utils.showToast("已是最新版本");
                    }
                }
            }
        });
    }

    /**
     * The dialog passes its update button as args[0]. Once storage permissions are granted, the
     * button is disabled and set to 0%, so repeated taps cannot start a second download while
     * downloadApk runs.
     */
    public static void showUpdateDialog(AppVersion version, Context context) {
        DialogUtils.showNewVersionDialog(context, (Object... args) -> {
            Button bt_up = (Button) args[0];
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtils.requestPermissions((FragmentActivity) context, permissions, () -> {
                bt_up.setEnabled(false);
                bt_up.setText("下载中...0%");
                downloadApk(context, version.getSource(), bt_up);
            }, () -> Utils.toast("请同意权限 否则无法下载安装包"));
        }, version);
    }

    /**
     * A null or blank url returns before any download starts. A single DownloadNotificationHelper
     * mirrors the progress in a notification while the button text shows the percentage.
     */
    private static void downloadApk(Context mActivity, String url, Button bt_up) {
        if (url == null || url.trim().length() == 0)
            return;
        DownloadNotificationHelper instance = new DownloadNotificationHelper(mActivity);
        ApiService.download(url, new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
                Log.d("下载更新:", "onStart: url:" + url);
                instance.sendProgressNotification();

            }

            @Override
            public void onError(ApiException e) {
                Utils.showToast(mActivity.getString(R.string.update_failure));
                instance.clearNotification();
                bt_up.setText(mActivity.getString(R.string.update_failure));
                bt_up.setEnabled(true);
            }

            @Override
            public void update(long write, long total, boolean done) {
                Log.d("update", "bytesRead: " + write + " contentLength:" + total);
                // Progress is computed in long before the int cast. For example, 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25, shown as "下载中...25%". At 100 the button
                // switches to the install text.
                int progress = (int) (write * 100 / total);
                if (progress < 100) {
                    bt_up.setText("下载中..." + progress + "%");
                } else {
                    bt_up.setText("安装更新");
                }
                instance.progress(progress);
                // When done is true, the notification switches to its finished state, and
                // onComplete then clears it.
                if (done) {
                    instance.downloadNotificationEnd();

                }
            }

            @Override
            public void onComplete(String path) {
                Log.d("下载更新", "onComplete: 安装地址 " + path);
                Utils.install(mActivity, path);
                instance.clearNotification();
                bt_up.setEnabled(true);
                bt_up.setOnClickListener(v -> Utils.install(mActivity, path));
            }
        });
    }


    /**
     * Binds AppService rather than starting it; BIND_AUTO_CREATE creates the service if needed.
     * mService is filled later through conn.
     */
    public static void startForegroundService(Context context) {
        //用以获取后台服务对象
        context.bindService(new Intent(context, AppService.class), conn, Context.BIND_AUTO_CREATE);
    }

    public static void stopForegroundService(Context context) {
        //解绑后台服务
        if (conn != null)
            context.unbindService(conn);
    }

    /**
     * Counts image-load failures for getImage. It is reset to 1 at the start of each call and
     * shared by all calls.
     */
    static int count = 1;

    /**
     * Loads url as a bitmap and delivers it to callbackZ. On the first failure of the first
     * resource, while count is still 1, the app logo is delivered instead. count then increments,
     * so later failures in the same call deliver nothing more. Both listener methods return false
     * so Glide carries on with its normal handling, and a successful bitmap still reaches the
     * target.
     */
    public static void getImage(Context context, String url, CallbackZ callbackZ) {
        count = 1;
        Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (isFirstResource && count == 1) {
                    Bitmap place = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                    callbackZ.call(place);
                }
                count++;
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callbackZ.call(resource);
            }
        });
    }


    /**
     * Owns one progress notification with id 1003. builder and notificationManager are created
     * only in sendProgressNotification, so progress, end and clear calls do nothing until it has
     * run.
     */
    static class DownloadNotificationHelper {
        private final Context context;
        private Notification.Builder builder;
        private NotificationManager notificationManager;
        private static final int NOTIFICATION_ID3 = 1003;

        public DownloadNotificationHelper(Context context) {
            this.context = context;
        }

        /**
         * Starts as an indeterminate bar with "0%" text. On Android O and later a low-importance
         * channel with no sound is created first and the builder is bound to it. setOnlyAlertOnce
         * keeps the many later progress updates from alerting again.
         */
        private void sendProgressNotification() {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.logo)
                    .setContentTitle(context.getString(R.string.app_name) + " 软件更新")
                    .setContentText("0%")
                    .setProgress(100, 10, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("003", "download_channel", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("003");
            }
            builder.setOnlyAlertOnce(true);
            Notification notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID3, notification);
        }

        /**
         * Switches to a determinate bar out of 100 and reposts under the same id, so the
         * notification updates in place rather than stacking.
         */
        private void progress(int progress) {
            if (builder != null) {
                Log.d("lxb", "progress: " + progress);
                builder.setProgress(100, progress, false);
                builder.setContentText(progress + "%");
                Notification notification = builder.build();
                notificationManager.notify(NOTIFICATION_ID3, notification);
            }
        }

        /**
         * Cancels, then reposts with max 0 to remove the bar and show the finished text.
         */
        private void downloadNotificationEnd() {
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID3);
                builder.setProgress(0, 0, false);
                builder.setContentText("软件包下载完毕");
                Notification notification = builder.build();
                notificationManager.notify(NOTIFICATION_ID3, notification);
            }
        }

        /**
         * Does nothing when no notification was ever posted.
         */
        private void clearNotification() {
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID3);
            }
        }
    }

    // 定义一个方法过滤大小
    private static Filter getSizeFilter(long fileMinSize, long fileMaxSize) {
        // A bound of -1 is switched off. Sizes are compared in bytes using item.size; with a
        // maximum of 2097152, a 3000000-byte image is refused with a toast that names the
        // formatted limit. Returning null accepts the item.
        return new Filter() {
            @Override
            protected Set<MimeType> constraintTypes() {
                return MimeType.ofImage();
            }

            @Override
            public IncapableCause filter(Context context, Item item) {
                if (fileMinSize != -1) {
                    if (item.size < fileMinSize) {
                        String stringForSize = FileUtil.formatFileSize(fileMinSize);
                        return new IncapableCause(IncapableCause.TOAST, "图片小于" + stringForSize);
                    }
                }
                if (fileMaxSize != -1) {
                    if (item.size > fileMaxSize) {
                        String stringForSize = FileUtil.formatFileSize(fileMaxSize);
                        return new IncapableCause(IncapableCause.TOAST, "图片不能大于" + stringForSize);
                    }
                }
                return null;
            }
        };
    }

    /**
     * Hands the download to the system DownloadManager. The file name is guessed from the url,
     * content disposition and MIME type, and the file is saved in the public Downloads directory.
     * A notification appears on completion, and the enqueue id is only logged.
     */
    private static void downloadBySystem(Context context, String url, String title, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载完成后显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置通知标题
        request.setTitle(title);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        // 只允许在移动网络下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);

        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Log.d(TAG, "downloadBySystem: fileName " + fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long reference = downloadManager.enqueue(request);
        Log.d(TAG, "downloadBySystem: " + reference);
    }
}
