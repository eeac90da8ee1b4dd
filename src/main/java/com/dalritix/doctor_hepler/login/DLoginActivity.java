/*
 * Drives the doctor sign-in screen through three routes: carrier one-tap login via the QuickLogin
 * SDK (started from initView and again from onNewIntent), phone plus password, and phone plus SMS
 * code. Every successful route passes the returned User to loginIm, which either opens a
 * face-verification web page or goes straight to appLogin. The face page reports back through the
 * AUTH_STATUS event, which resumes appLogin with the stored mUser. appLogin initialises
 * third-party SDKs once, saves the user and logs into NIM, and only then does judgeStatus route by
 * the user's status string. The login button, clear buttons and agreement checkbox are recomputed
 * from the inputs on every text or mode change.
 */
package com.dalritix.doctor_hepler.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.AppLogRecordUtils;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.DataHelper;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.PreferencesFlutter;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.common.UrlUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.UmHelper;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.NIMHelper;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.Date;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Screen entry point is start(); the layout's radio group picks password or code mode, and the
 * eye, getCode, clear, agree and login views are handled together in onViewClick.
 */
public class DLoginActivity extends BaseToolbarActivity {
    private static final String TAG = "DLoginActivity";
    @BindView(R.id.logoText)
    View logoText;

    @BindView(R.id.loginType)
    RadioGroup loginType;
    @BindView(R.id.loginWithPass)
    TextView loginWithPass;
    @BindView(R.id.loginWithCode)
    TextView loginWithCode;
    @BindView(R.id.cutLine)
    View cutLine;
    @BindView(R.id.viewPass)
    View viewPass;
    @BindView(R.id.viewCode)
    View viewCode;
    @BindView(R.id.viewCodeOperation)
    View viewCodeOperation;
    @BindView(R.id.tv_protocol)
    TextView protocolText;
    @BindView(R.id.iv_agree_check)
    ImageView ivAgree;

    //手机号
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.clearPhone)
    View clearPhone;

    //密码
    @BindView(R.id.editPass)
    EditText editPass;
    /**
     * Its selected state, flipped by the eye click handler, decides whether editPass shows plain
     * text or masked characters.
     */
    @BindView(2131297441)
    ImageView eyeCheck;
    //验证码
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.clearCode)
    View clearCode;
    @BindView(R.id.getCode)
    QMUIRoundButton getCode;

    @BindView(R.id.loginBtn)
    TextView loginBtn;

    /**
     * Loading dialog opened by the login click just before a password or code request; closed by
     * the request's error callback, by onPause or by onDestroy.
     */
    private Dialog progress;
    //记录最后防止重复点击调用接口时的时间
    private long btnClickTime;
    /**
     * Time the one-tap flow began; later sent as the request time in the third-party log record,
     * paired with the callback time.
     */
    private String quickLoginTime;

    /**
     * Static launcher so callers need not build the Intent themselves.
     */
    public static void start(Context context) {
        Log.d(TAG, "start: " + context);
        Intent starter = new Intent(context, DLoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        hideEmptyView();
        mTopBar.setBottomDividerAlpha(0);
        // Prefills the phone of the last saved user when one exists.
        if (User.getSelf() != null) {
            String phone = User.getSelf().getPhone();
            if (phone != null) {
                editPhone.setText(phone);
            }
        }

        // Runs after the self-user prefill, so a cached phone (written by judgeStatus after a
        // login) wins over it when both are present.
        String phone = Preferences.getInstance().getString("cachePhone");
        if (phone != null) {
            editPhone.setText(phone);
        }


        // Places the caret after the prefilled number and shows the clear button only if something
        // was filled in.
        editPhone.setSelection(editPhone.length());
        showPhoneClearView();

        // The button state is recomputed first because it reads the newly checked mode; the view
        // swap follows.
        loginType.setOnCheckedChangeListener((group, checkedId) -> {
            setLoginBtnStatus();//修改登录按钮状态
            if (checkedId == R.id.loginWithPass) {
                loginForPwd();
            } else {
                loginForCode();
            }
        });

        // One watcher is shared by all three fields, so typing in any of them re-evaluates both
        // the login button and the clear buttons.
        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                setLoginBtnStatus();
            }
        };
        editPhone.addTextChangedListener(textWatcher);
        editPass.addTextChangedListener(textWatcher);
        editCode.addTextChangedListener(textWatcher);
        // Agreement text carrying four links; LinkMovementMethod is required or taps on the spans
        // do nothing.
        CharSequence clickableHtml = UrlUtils.getClickableHtml(this, getString(R.string.str_g13,
                "https://mall.clinic-app.example/base/privacy_agreement.html",
                "https://mall.clinic-app.example/base/service_agreement.html",
                "https://mall.clinic-app.example/base/employment_agreement.html",
                "https://mall.clinic-app.example/base/ylt_employment_agreement.html"), R.color.main_color);
        protocolText.setText(clickableHtml);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());


        // 启动一键登录
        quickLogin();
    }

    /**
     * Kept in a field so quitQuickLogin can close the SDK's page from any callback; stays null
     * when the application supplies no instance.
     */
    private QuickLogin quickLogin;

    /**
     * Two-step flow: prefetch the mobile number, and only on success apply the UI config and call
     * onePass. A prefetch failure is just logged, leaving the manual form usable.
     */
    private void quickLogin() {
        quickLoginTime = TimeUtils.formatTime(new Date().getTime());
        // 启动一键登录
        quickLogin = DApplication.getQuickLogin();
        if (quickLogin == null) {
            return;
        }
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                Log.d(TAG, "onGetMobileNumberSuccess: 预期号成功");
                DApplication.setPhone(mobileNumber);
                // The config is built for this activity and set before onePass, so the SDK's login
                // page is shown with it.
                UnifyUiConfig unifyUiConfig = QuickLoginUiConfig.getUiConfig(DLoginActivity.this, ints -> {
                    int statusBarHeight = (Integer) ints[0];
                    int titleBarHeight = (Integer) ints[1];
                });
                quickLogin.setUnifyUiConfig(unifyUiConfig);
                quickLogin.onePass(new QuickLoginTokenListener() {
                    @Override
                    public void onGetTokenSuccess(String accessToken, String process_id) {
                        Log.d(TAG, "onGetTokenSuccess: 获取运营商token成功");
                        // Example: a token at 102 s with btnClickTime 99 gives 3 > 2 and is
                        // accepted; another at 103 s gives 1 and is dropped.
                        long nowTime = System.currentTimeMillis() / 1000;
                        if (nowTime - btnClickTime > 2) {//两秒内不能重复点击
                            btnClickTime = nowTime;

                            getQuickLoginData(accessToken, process_id);

                        }
                    }

                    @Override
                    public void onGetTokenError(String accessToken, String msg) {
                        // Closing the SDK page on a token error returns the user to the manual
                        // form.
                        quitQuickLogin();
                        Log.d(TAG, "onGetTokenError: 获取运营商token失败 msg: " + msg);

                    }

                    @Override
                    public void onCancelGetToken() {
                        super.onCancelGetToken();
                        Log.d(TAG, "onCancelGetToken: 取消一键登录");

                    }
                });
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Log.d(TAG, "onGetMobileNumberError: 预取号失败 msg: " + msg);
            }
        });
    }

    /**
     * Exchanges the carrier token for a User; no dialog is attached (null). On success it records
     * agreement, runs loginIm, closes the SDK page and writes the two log records; on error it
     * closes the page and toasts the message.
     */
    private void getQuickLoginData(String accessToken, String process_id) {
        ApiService.quickLogin(accessToken, process_id, "android", new ProgressDialogCallBack<User>(null) {
            @Override
            public void onSuccess(User user) {
                Preferences.getInstance().putBoolean(Entity.IS_AGREE_PROTOCOL, true);
                loginIm(user);
                quitQuickLogin();
                saveThirdPartyLogRecord("success", accessToken, process_id);

                AppLogRecordUtils.addLoginRecord("phoneNumberAuthorization");
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                quitQuickLogin();
                Utils.showErrorToast(e.getMessage());
            }
        });

    }

    /**
     * @param status       请求状态
     * @param accessToken  请求易盾凭证
     * @param processToken processToken
     */
    private void saveThirdPartyLogRecord(String status, String accessToken, String processToken) {
        // Captured when the server login has succeeded, so the span from quickLoginTime to here
        // covers the whole one-tap exchange.
        String callBackTime = TimeUtils.formatTime(new Date().getTime());
        User user = User.getSelf();
        // No record is sent when no self user is available, since the record needs a user id.
        if (user == null) {
            return;
        }
        // The carrier token and process id travel as one JSON string argument.
        JsonObject param = new JsonObject();
        param.addProperty("token", accessToken);
        param.addProperty("accessCode", processToken);
        ApiService.saveThirdPartyLogRecord(
                "oneClickLogin",
                "一键登录",
                user.getId(),
                "",
                quickLoginTime, param.toString(),
                callBackTime,
                status,
                new ProgressDialogCallBack<String>(null) {
                    // The result is ignored; the record has no effect on the login path.
                    @Override
                    public void onSuccess(String s) {

                    }
                });
    }

    /**
     * Holds the logged-in user across face verification so authStatus can resume appLogin with it.
     */
    private User mUser;

    /**
     * Face verification is needed only when status and needFaceIdentify are both "1". A true
     * jump_face flag forces needFaceIdentify to "0". Example: status "1", need "1", jump_face
     * false opens the face page; with jump_face true it goes straight to appLogin.
     */
    private void loginIm(User user) {
        Log.d(TAG, "loginIm: ");

        mUser = user;
        if (PreferencesFlutter.getInstance().getBoolean("jump_face", false)) {
            mUser.setNeedFaceIdentify("0");
        }
        boolean isNeedFace = "1".equals(mUser.getStatus()) && "1".equals(mUser.getNeedFaceIdentify());
        if (isNeedFace) {
            // The web page gets the user and tenant ids as query parameters; its result returns
            // through the AUTH_STATUS event.
            String url = Api.FACE_DETECTION + "?executorId=" + mUser.getId() + "&tenantId=" + mUser.getTenantId();
            TaskWebActivity.startPage(this, url, null, true);
        } else {
            appLogin(user);
        }
    }

    /**
     * The isInitSDk flag makes the SDK initialisation block run only on the first login while the
     * application flag stays false.
     */
    private void appLogin(User user) {
        //初始化第三方sdk
        DApplication application = DApplication.getInstance();
        if (!application.isInitSDk()) {
            Log.d(TAG, "init: 延迟初始化第三方sdk");
            application.initWx();
            application.initPush();
            application.initAMap();
            new UmHelper().UMInit(getApplication());
            application.setInitSDk(true);
            application.initAnalytics();
            application.initMeiQiaSDK();
            application.initBeiZisSDK();
        }
        // Marks the application as logged in and persists the user before NIM login, so later
        // screens can read the self user.
        application.setLoginInto(true);
        user.saveSelf();
        // Navigation waits for the NIM login callback; judgeStatus is not reached until it fires.
        NIMHelper.loginNIM(() -> judgeStatus(user));
        DataHelper.saLogin(user);
        Log.d(TAG, "loginIm: ");
    }

    /**
     * Delivered on the main thread; only "1" (face check passed) continues, any other tag leaves
     * the user on this screen. It relies on loginIm having set mUser first.
     */
    @Subscriber(tag = "AUTH_STATUS", mode = ThreadMode.MAIN)
    public void authStatus(String tag) {
        if ("1".equals(tag)) {//人脸识别成功
            appLogin(mUser);
        }
    }


    /**
     * When the existing activity is brought back with a new Intent, the one-tap flow is started
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        quickLogin();
    }

    /**
     * Clearing the field makes repeated calls from onPause and onDestroy harmless; exceptions
     * during dismissal are printed rather than thrown.
     */
    private void dismiss() {
        try {
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the SDK page's close and "other login" actions close that page, showing the manual form
     * beneath; other tags are ignored.
     */
    @Subscriber(tag = "quick_login")
    public void clickOtherLoginBtn(String tag) {
        switch (tag) {
            case "quick_close_page":
            case "quick_other_login":
                quitQuickLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 判断手机号清除按钮是否显示
     */
    private void showPhoneClearView() {
        // Trimming means whitespace-only input counts as empty and hides the button.
        if (editPhone.getText().toString().trim().length() > 0) {
            clearPhone.setVisibility(View.VISIBLE);
        } else {
            clearPhone.setVisibility(View.GONE);
        }
    }

    /**
     * 判断验证码清除按钮是否显示
     */
    private void showCodeClearView() {
        if (editCode.getText().toString().trim().length() > 0) {
            clearCode.setVisibility(View.VISIBLE);
        } else {
            clearCode.setVisibility(View.GONE);
        }
    }

    /**
     * 密码登录
     */
    private void loginForPwd() {
        // The bold label marks the active mode; the code-specific views are hidden.
        loginWithPass.setTypeface(null, Typeface.BOLD);
        loginWithCode.setTypeface(null, Typeface.NORMAL);
        viewPass.setVisibility(View.VISIBLE);
        viewCode.setVisibility(View.GONE);
        viewCodeOperation.setVisibility(View.GONE);
    }

    /**
     * 验证码登录
     */
    private void loginForCode() {
        // Mirror of loginForPwd: the code field and its get-code controls are shown.
        loginWithPass.setTypeface(null, Typeface.NORMAL);
        loginWithCode.setTypeface(null, Typeface.BOLD);
        viewPass.setVisibility(View.GONE);
        viewCode.setVisibility(View.VISIBLE);
        viewCodeOperation.setVisibility(View.VISIBLE);
    }

    /**
     * 设置登录按钮状态
     */
    private void setLoginBtnStatus() {
        // The button is selected only when the phone, the secret for the current mode and the
        // agreement checkbox are all present; e.g. phone filled but password empty leaves it
        // unselected. The click handler validates again on its own.
        if (isLoginForPwd()) {
            String phone = editPhone.getText().toString().trim();
            String pass = editPass.getText().toString().trim();
            //根据是否勾选同意协议来设定登录按钮状态
            loginBtn.setSelected(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass) && ivAgree.isSelected());
        } else {
            String phone = editPhone.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            //根据是否勾选同意协议来设定登录按钮状态
            loginBtn.setSelected(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && ivAgree.isSelected());
        }

        //        清除按钮状态
        showPhoneClearView();
        showCodeClearView();
    }

    private boolean isLoginForPwd() {
        // Password mode is decided only by which radio button is checked; any other id counts as
        // code mode.
        return loginType.getCheckedRadioButtonId() == R.id.loginWithPass;
    }

    /**
     * Receives the password already MD5-hashed by the click handler. The callback has no dialog of
     * its own and relies on the progress field.
     */
    private void loginWithPwd(String phone, String pass) {
        clearPhone.setVisibility(View.GONE);
        Log.d(TAG, "loginWithPass: " + phone + "  id:android");
        DApplication.setPhone(phone);
        ApiService.loginWithPass(phone, pass, "android", new ProgressDialogCallBack<User>(null) {
            @Override
            public void onSuccess(User user) {
                // On success progress stays open; onPause closes it once the next screen covers
                // this one.
                loginIm(user);
                AppLogRecordUtils.addLoginRecord("password");
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showErrorToast(e.getMessage());
                // The clear button hidden at the start is shown again so the user can fix the
                // number.
                clearPhone.setVisibility(View.VISIBLE);
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Caches the phone for the next initView prefill, then routes by status: "1" to the main
     * screen, "2" and "4" to the auth-status screen, "3" to the workbench check; any other value
     * only shows a toast.
     */
    void judgeStatus(User doctor) {
        Preferences.getInstance().putString("cachePhone", doctor.getPhone());
        switch (doctor.getStatus()) {
            case "1"://审核通过
                MainActivity.start(this);
                finish();
                break;
            case "2"://注册信息未审核
            case "4"://注册信息驳回
                AuthStatusActivity.start(this);
                finish();
                break;
            case "3"://证照未审核
                try {
                    getMyAssocList(doctor);
                } catch (Exception e) {
                }
                break;
            default:
                Utils.showErrorToast(getString(R.string.un_known_err) + " status :" + doctor.getStatus());
                break;
        }


    }

    /**
     * 检测工作台人员信息是否审核通过,来判断是否允许进入首页
     */
    private void getMyAssocList(User doctor) {
        // Shows its own progress dialog. Only a zero response code with a body of exactly "[]"
        // opens the main screen with the flag true; a non-zero code, a null body or a non-empty
        // list shows the notice dialog and keeps this screen.
        ApiService2.Companion.getMyAssocList(doctor.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                if (result.getResponseCode() == 0 && result.getResponseBody() != null) {
                    if ("[]".equals(result.getResponseBody())) {//审核通过，允许进入首页
                        MainActivity.start(DLoginActivity.this, true);
                        finish();
                        return;
                    }
                }
                DialogUtils.showLoginNoticeDialog(DLoginActivity.this);//已认证通过，未加入工作台
            }
        });
    }

    /**
     * The code is sent as typed, unlike the hashed password; this request shows its own progress
     * dialog as well as the progress field dialog.
     */
    private void loginWithCode(String phone, String code) {
        clearPhone.setVisibility(View.GONE);
        clearCode.setVisibility(View.GONE);
        DApplication.setPhone(phone);
        ApiService.loginWithCode(phone, code, "android", new ProgressDialogCallBack<User>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(User user) {
                loginIm(user);
                AppLogRecordUtils.addLoginRecord("verificationCode");
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showErrorToast(e.getMessage());
                clearPhone.setVisibility(View.VISIBLE);
                clearCode.setVisibility(View.VISIBLE);
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Counts 60 s in 1 s ticks; a tick with 59000 ms left shows 59. onFinish restores the button,
     * and onDestroy cancels the timer so no tick touches views after teardown.
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setText(String.format(getString(R.string.remindSeconds), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            getCode.setAlpha(1.0f);
            getCode.setText(getString(R.string.reSend));
            getCode.setClickable(true);
        }
    };

    /**
     * The server message is shown whatever the result; only response code 0 dims and locks the
     * button and starts the countdown.
     */
    private void sendCode(String phone, String module) {
        ApiService.sendCode(phone, module, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                Utils.showToast(result.getResponseMsg());
                if (result.getResponseCode() == 0) {//发送验证码成功则按钮倒计时
                    getCode.setClickable(false);
                    getCode.setAlpha(0.4f);
                    timer.start();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showErrorToast(e.getMessage());
            }
        });
    }

    /**
     * 查询用户是否支持验证码
     */
    private void findUserIsLogin(String phone) {
        // A non-zero response code disables getCode with setEnabled(false); the timer's onFinish
        // changes only clickability, so it does not undo this.
        ApiService.findUserIsLogin(phone, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                if (result.getResponseCode() != 0) {
                    Utils.showToast("该手机号不支持短信验证码登录，请切换到密码登录");
                    getCode.setEnabled(false);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    @OnClick({R.id.clearPhone, R.id.eye, R.id.getCode, R.id.loginBtn, R.id.iv_agree_check, R.id.clearCode})
    public void onViewClick(View view) {
        switch (view.getId()) {
            //清空手机文本
            case R.id.clearPhone:
                editPhone.setText(null);
                break;
            //清空验证码文本
            case R.id.clearCode:
                editCode.setText(null);
                break;
            case R.id.eye:
                eyeCheck.setSelected(!eyeCheck.isSelected());
                // The caret position is saved before swapping the transformation and restored
                // after it, so the caret stays where the user left it.
                int index = editPass.getSelectionStart();
                if (eyeCheck.isSelected()) {
                    editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editPass.setSelection(index);
                break;
            // An empty phone shows the field hint as the error; a number that fails isMobilePhone
            // shows the invalid-number message; only a valid number triggers sendCode.
            case R.id.getCode: {
                String phone = editPhone.getText().toString().trim();
                if (phone.length() == 0) {
                    Utils.showErrorToast(editPhone.getHint().toString());
                    return;
                }
                //校验手机号码
                if (Utils.isMobilePhone(phone)) {
                    sendCode(phone, "验证码登录");
                } else {
                    Utils.showErrorToast(getString(R.string.inputLegalPhone));
                }
                break;
            }

            case R.id.iv_agree_check: {
                // The choice is persisted on every toggle, not only when a login is submitted.
                ivAgree.setSelected(!ivAgree.isSelected());
                setLoginBtnStatus();
                Preferences.getInstance().putBoolean(Entity.IS_AGREE_PROTOCOL, ivAgree.isSelected());
                break;
            }
            // Checks run in order: phone present, phone valid, secret for the current mode
            // present, agreement ticked. An unticked agreement opens the dialog, whose confirm
            // only ticks the box, so the user must tap login again.
            case R.id.login: {
                String phone = editPhone.getText().toString().trim();
                if (phone.length() == 0) {
                    Utils.showErrorToast(editPhone.getHint().toString());
                    return;
                }
                //校验手机号码
                if (!Utils.isMobilePhone(phone)) {
                    Utils.showErrorToast(getString(R.string.inputLegalPhone));
                    return;
                }
                if (isLoginForPwd()) {
                    //校验密码
                    if (editPass.getText().toString().trim().length() == 0) {
                        Utils.showErrorToast(editPass.getHint().toString());
                        return;
                    }
                } else {
                    if (editCode.getText().toString().trim().length() == 0) {
                        Utils.showErrorToast(editCode.getHint().toString());
                        return;
                    }
                }

                //校验协议弹窗
                if (!ivAgree.isSelected()) {
                    showPrivateDialog(() -> {
                        ivAgree.setSelected(true);
                        setLoginBtnStatus();
                        Preferences.getInstance().putBoolean(Entity.IS_AGREE_PROTOCOL, ivAgree.isSelected());
                    });
                    return;
                }


                // Cancelable loading dialog stored in progress so the error callbacks and onPause
                // can close it.
                progress = Utils.showLoading(this, null, true);
                progress.show();
                if (isLoginForPwd()) {
                    // The password is sent as the MD5 of its trimmed text; the code branch sends
                    // the trimmed code unchanged.
                    loginWithPwd(phone, Utils.md5(editPass.getText().toString().trim()));
                } else {
                    loginWithCode(phone, editCode.getText().toString().trim());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Modal agreement dialog that cannot be dismissed by back or outside taps; cancel just closes
     * it, submit closes it and then runs the callback.
     */
    private void showPrivateDialog(Callback callback) {
        CharSequence clickableHtml = UrlUtils.getClickableHtml(this, getString(R.string.str_g14,
                "https://mall.clinic-app.example/base/privacy_agreement.html",
                "https://mall.clinic-app.example/base/service_agreement.html",
                "https://mall.clinic-app.example/base/employment_agreement.html",
                "https://mall.clinic-app.example/base/ylt_employment_agreement.html"), R.color.main_color);
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notice_privacy_1);
        View btnCancel = dialog.findViewById(R.id.cancel);
        View btnSubmit = dialog.findViewById(R.id.submit);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnSubmit.setOnClickListener(view -> {
            dialog.dismiss();
            callback.call();
        });

        TextView tvText = dialog.findViewById(R.id.text);
        tvText.setText(clickableHtml);
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 80% of the display; e.g. a 1080 px wide display gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled here so it cannot update getCode after the activity is gone.
        super.onDestroy();
        timer.cancel();
        dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is closed whenever another screen covers this one, including after a
        // successful login.
        dismiss();
    }

    @Override
    public void finish() {
        // Every route that finishes this activity, such as judgeStatus and the workbench check,
        // closes the SDK page first.
        quitQuickLogin();
        super.finish();
    }

    private void quitQuickLogin(){
        // Null-guarded because the application may not supply a QuickLogin instance.
        if(quickLogin != null) {
            quickLogin.quitActivity();
        }
    }
}
