/*
 * Drives the login screen: a phone field plus either a password or an SMS code, chosen by a radio
 * group, with an agreement toggle that loginClick requires before anything is sent. Text watchers
 * and the radio listener recompute, after each edit, which clear buttons show and whether the
 * login and get-code buttons are enabled; disabled buttons are also dimmed to 0.4 alpha. A login
 * click validates the input, calls ApiService with the Utils.md5 result of the password or with
 * the raw code, and hands the returned User to judgeStatus, which picks the next screen from the
 * user's status string. Requesting a code starts a 60-second countdown that keeps the get-code
 * button unclickable until it finishes, and onDestroy cancels that countdown.
 */
package com.dalritix.doctor_hepler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

public class DLoginActivity extends BaseActivity {
    private final static String TAG = "DLoginActivity";

    @BindView(R.id.viewPass)
    View viewPass;

    @BindView(R.id.loginType)
    RadioGroup loginType;

    @BindView(R.id.editPhone)
    EditText editPhone;

    @BindView(R.id.editPass)
    EditText editPass;

    @BindView(R.id.editCode)
    EditText editCode;

    @BindView(R.id.agree)
    LinearLayout agree;

    /**
     * Password visibility state toggled by eyeCheckClick: 0 means the field is masked and the next
     * click reveals it, 1 means it is shown and the next click masks it again.
     */
    private int type = 0;
    /**
     * Agreement flag, 0 or 1, flipped only by agreeClick; loginClick refuses to send anything
     * while it is 0, and the password and code watchers keep the login button disabled until it is
     * 1.
     */
    private int isAgree = 0;

    @BindView(R.id.viewCode)
    View viewCode;

    @BindView(R.id.viewCodeOperation)
    View viewCodeOperation;

    @BindView(R.id.logoText)
    View logoText;

    @BindView(R.id.login)
    QMUIRoundButton loginBtn;

    @BindView(R.id.loginWithPass)
    View loginWithPass;

    @BindView(R.id.loginWithCode)
    View loginWithCode;

    @BindView(R.id.clearPhone)
    View clearPhone;

    @BindView(R.id.cutLine)
    View cutLine;

    @BindView(R.id.clearCode)
    View clearCode;

    @BindView(R.id.eyeCheck)
    ImageView eyeCheck;

    @BindView(R.id.getCode)
    QMUIRoundButton getCode;//获取验证码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * CLEAR_TOP closes any activities above an existing instance in the task, and SINGLE_TOP makes
     * that instance receive the intent instead of a new one being created, so returning to login
     * reuses one screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // These setText calls run before the text watchers are registered below, so they do not
        // trigger the watcher logic; the visibility and enable states are set by hand here
        // instead.
        User user = User.getSelf();
        if (user != null) {
            String phone = user.getPhone();
            if (null != phone) {
                editPhone.setText(phone);
                if (editPhone.getText().toString().trim().length() > 0) {
                    clearPhone.setVisibility(View.VISIBLE);
                    cutLine.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                    cutLine.setVisibility(View.GONE);
                }
                if (editPhone.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0 && isAgree == 1) {
                    loginBtn.setEnabled(true);
                    loginBtn.setAlpha(1);
                } else {
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.4f);
                }
            }
        }
        // The cached phone is applied after the saved user's phone, so when both exist the cached
        // value is the one left in the field; setSelection puts the cursor after the last digit.
        String phone = Preferences.getInstance().getString("cachePhone");
        if (phone != null) {
            editPhone.setText(phone);
            editPhone.setSelection(phone.length());
        }
        // Switching mode shows the password panel or the code panel, then recomputes the clear
        // buttons and the login button for the newly chosen mode, because text typed earlier may
        // already satisfy one mode but not the other.
        loginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.loginWithPass) {
                    viewPass.setVisibility(View.VISIBLE);
                    viewCode.setVisibility(View.GONE);
                    viewCodeOperation.setVisibility(View.GONE);
                } else {
                    viewPass.setVisibility(View.GONE);
                    viewCode.setVisibility(View.VISIBLE);
                    viewCodeOperation.setVisibility(View.VISIBLE);
                }
                if (editPhone.getText().toString().trim().length() > 0) {
                    clearPhone.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                }
                if (editCode.getText().toString().trim().length() > 0) {
                    clearCode.setVisibility(View.VISIBLE);
                } else {
                    clearCode.setVisibility(View.GONE);
                }
                // Unlike the watchers on the password and code fields, this recomputation does not
                // look at isAgree, so the button can appear enabled here while loginClick still
                // stops on the agreement check.
                if (loginType.getCheckedRadioButtonId() == R.id.loginWithPass) {
                    if (editPhone.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                    }
                } else {
                    if (editPhone.getText().toString().trim().length() > 0 && editCode.getText().toString().trim().length() > 0) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                    }
                    if (editPhone.getText().toString().trim().length() > 0) {
                        getCode.setEnabled(true);
                        getCode.setAlpha(1);
                    } else {
                        getCode.setEnabled(false);
                        getCode.setAlpha(0.4f);
                    }
                }
            }
        });
        // Runs on every phone edit, including the setText(null) from clearClick, so clearing the
        // phone hides the clear button and divider and disables login in both modes.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editPhone.getText().toString().trim().length() > 0) {
                    clearPhone.setVisibility(View.VISIBLE);
                    cutLine.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                    cutLine.setVisibility(View.GONE);
                }
                if (loginType.getCheckedRadioButtonId() == R.id.loginWithPass) {
                    if (editPhone.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                    }
                } else {
                    if (editPhone.getText().toString().trim().length() > 0 && editCode.getText().toString().trim().length() > 0) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                    }
                    if (editPhone.getText().toString().trim().length() > 0) {
                        getCode.setEnabled(true);
                        getCode.setAlpha(1);
                    } else {
                        getCode.setEnabled(false);
                        getCode.setAlpha(0.4f);
                    }
                    // Only in code mode, and only once the trimmed text passes
                    // Utils.isMobilePhone, the server is asked whether this number may use code
                    // login; each further edit that still passes the check sends another request.
                    if (Utils.isMobilePhone(editPhone.getText().toString().trim())) {
                        findUserIsLogin(editPhone.getText().toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only acts in password mode; in code mode this field is hidden and edits to it leave the
        // login button untouched.
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (loginType.getCheckedRadioButtonId() == R.id.loginWithPass) {
                    if (editPhone.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0 && isAgree == 1) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The code clear button is toggled together with the login button here, so it shows only
        // when phone, code and agreement are all present.
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (loginType.getCheckedRadioButtonId() == R.id.loginWithCode) {
                    if (editPhone.getText().toString().trim().length() > 0 && editCode.getText().toString().trim().length() > 0 && isAgree == 1) {
                        loginBtn.setEnabled(true);
                        loginBtn.setAlpha(1);
                        clearCode.setVisibility(View.VISIBLE);
                    } else {
                        loginBtn.setEnabled(false);
                        loginBtn.setAlpha(0.4f);
                        clearCode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Utils.setBolder(logoText);
        Utils.setBolder(loginWithPass);
        Utils.setBolder(loginWithCode);
        // The get-code button starts dimmed; its alpha is raised only once the phone watcher or
        // the mode listener sees a non-empty phone in code mode.
        getCode.setAlpha(0.4f);
    }

    /**
     * 登录操作
     *
     * @param view
     */
    @OnClick(R.id.login)
    public void loginClick(View view) {
        // Checks run in a fixed order and stop at the first failure: agreement, then an empty
        // phone (its hint is shown as the error), then an invalid phone, then the mode-specific
        // field.
        if (isAgree == 0) {
            Utils.showToast("请同意服务政策和隐私协议");
            return;
        }

        String phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Utils.showErrorToast(editPhone.getHint().toString());
            return;
        }
        if (!Utils.isMobilePhone(phone)) {
            Utils.showErrorToast(getString(R.string.inputLegalPhone));
            return;
        }

        // The mode is read from the password panel's visibility, which the radio listener keeps in
        // step with the checked button, rather than from the radio group itself.
        if (viewPass.getVisibility() == View.VISIBLE) {
            String pass = editPass.getText().toString().trim();
            if (pass.length() == 0) {
                Utils.showErrorToast(editPass.getHint().toString());
                return;
            }
            // The password is sent as the Utils.md5 result of its trimmed text, while
            // loginWithCode receives the trimmed code unchanged.
            loginWithPass(phone, Utils.md5(pass));
        } else {
            String code = editCode.getText().toString().trim();
            if (code.length() == 0) {
                Utils.showErrorToast(editCode.getHint().toString());
                return;
            }
            loginWithCode(phone, code);
        }
    }

    /**
     * The phone clear button is hidden while the request is in flight and shown again only on
     * error; on success judgeStatus decides the next screen.
     */
    private void loginWithPass(String phone, String pass) {
        clearPhone.setVisibility(View.GONE);
        Log.d(TAG, "loginWithPass: " + phone + "  id:jid");
        ApiService.loginWithPass(phone, pass, "jid", new ProgressDialogCallBack<User>(
                Utils.createProgress(this)
        ) {
            @Override
            public void onSuccess(User user) {
                judgeStatus(user);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showErrorToast(e.getMessage());
                clearPhone.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Saves the user first so the stored self is already updated before any navigation. The server
     * status string is mapped to a branch: "1" goes to loginNIM, "2" and "4" open
     * AuthStatusActivity, "3" triggers getMyAssocList, and any other value, including one that
     * matches no case, leaves status at -1 and shows an error toast with the raw status.
     */
    void judgeStatus(User user) {
        user.saveSelf();
        user.getRole();
        int status = -1;
        switch (user.getStatus()) {
            case "1":
                status = 0;
                break;
            case "2":
                status = 1;
                break;
            case "4":
                status = 2;
                break;
            case "3":
                status = 3;
                break;
        }
        // For example status "4" maps to 2, which falls through with 1 into the same branch, so
        // both open the status screen and close this one.
        switch (status) {
            case 0:
                loginNIM(user);
                break;
            case 1:
            case 2:
                AuthStatusActivity.start(this);
                finish();
                break;
            case 3:
                try {
                    getMyAssocList(user);
                } catch (Exception e) {

                }
                break;
            default:
                Utils.showErrorToast(getString(R.string.un_known_err) + " status :" + user.getStatus());
        }
    }

    /**
     * Looks up the user's associations and always closes this screen afterwards: only a success
     * code 0 with a body of exactly "[]" leads to MainActivity with true, while any other body, a
     * non-zero code or a null body leads to AuthActivity.
     */
    private void getMyAssocList(User user) {
        ApiService2.Companion.getMyAssocList(user.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                if (result.getResponseCode() == 0 && null != result.getResponseBody()) {
                    if ("[]".equals(result.getResponseBody())) {
                        MainActivity.start(DLoginActivity.this, true);
                        finish();
                    } else {
                        AuthActivity.start(DLoginActivity.this);
                        finish();
                    }
                } else {
                    AuthActivity.start(DLoginActivity.this);
                    finish();
                }
            }
        });
    }

    /**
     * Same flow as loginWithPass, but both clear buttons are hidden during the request and both
     * are shown again on error.
     */
    private void loginWithCode(String phone, String code) {
        clearPhone.setVisibility(View.GONE);
        clearCode.setVisibility(View.GONE);
        ApiService.loginWithCode(phone, code, "jid", new ProgressDialogCallBack<User>(
                Utils.createProgress(this)
        ) {
            @Override
            public void onSuccess(User user) {
                judgeStatus(user);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showErrorToast(e.getMessage());
                clearPhone.setVisibility(View.VISIBLE);
                clearCode.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击获取验证码
     */
    @OnClick(R.id.getCode)
    public void getCodeClick(View view) {
        // The phone is validated the same way as in loginClick, but the agreement flag is not
        // checked before a code is requested.
        String phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Utils.showErrorToast(editPhone.getHint().toString());
            return;
        }
        if (Utils.isMobilePhone(phone)) {
            sendCode(phone, "验证码登录");
        } else {
            Utils.showErrorToast(getString(R.string.inputLegalPhone));
        }
    }

    /**
     * The toast shows the server message whatever the response code is; only a code of 0 locks the
     * button and starts the countdown.
     */
    private void sendCode(String phone, String scene) {
        ApiService.sendCode(phone, scene, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                Utils.showToast(result.getResponseMsg());
                // Locking uses setClickable rather than setEnabled, so it is separate from the
                // enabled state that the watchers and findUserIsLogin change; onFinish restores
                // it.
                if (result.getResponseCode() == 0) {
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
     * The timer is created once with the activity: 60,000 ms in total, ticking every 1,000 ms.
     * Starting it again after it finishes restarts the same countdown.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds come from integer division, so 45,300 ms left shows 45; the
            // remindSeconds string must hold a format slot for that long value.
            getCode.setText(
                    String.format(DLoginActivity.this.getString(R.string.remindSeconds), millisUntilFinished / 1000)
            );
        }

        @Override
        public void onFinish() {
            getCode.setAlpha(1);
            getCode.setText(DLoginActivity.this.getString(R.string.reSend));
            getCode.setClickable(true);
        }
    };

    /**
     * A non-zero response code disables the get-code button and tells the user to switch to
     * password login; a zero code changes nothing, so a button disabled earlier is enabled again
     * only by a later phone edit or mode switch.
     */
    private void findUserIsLogin(String phone) {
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

    /**
     * 隐私协议
     *
     * @param view
     */
    @OnClick(R.id.privacy)
    public void privacyClick(View view) {
        AgentWebActivity.start(this, "https://portal.example/base/privacy_agreement.html", "隐私协议");
    }

    /**
     * 服务协议
     *
     * @param view
     */
    @OnClick(R.id.service)
    public void serviceClick(View view) {
        AgentWebActivity.start(this, "https://portal.example/base/service_agreement.html", "服务协议");
    }

    /**
     * 同意/取消同意
     *
     * @param view
     */
    @OnClick(R.id.agree)
    public void agreeClick(View view) {
        // The agreement layout's first child must be an ImageView, because the cast here fails
        // otherwise; it shows the checked or unchecked icon.
        ImageView img = (ImageView) agree.getChildAt(0);
        if (isAgree == 0) {
            isAgree = 1;
            img.setImageResource(R.mipmap.radio_checked);
            // When agreement is turned on, the login button is recomputed for the current mode
            // from the field contents, mirroring the watchers.
            if (loginType.getCheckedRadioButtonId() == R.id.loginWithCode) {
                if (editPhone.getText().toString().trim().length() > 0 && editCode.getText().toString().trim().length() > 0) {
                    loginBtn.setEnabled(true);
                    loginBtn.setAlpha(1);
                    clearCode.setVisibility(View.VISIBLE);
                } else {
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.4f);
                    clearCode.setVisibility(View.GONE);
                }
            } else {
                if (editPhone.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0) {
                    loginBtn.setEnabled(true);
                    loginBtn.setAlpha(1);
                } else {
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.4f);
                }
            }
        } else {
            // Turning agreement off always disables login, whatever the fields hold.
            isAgree = 0;
            img.setImageResource(R.mipmap.radio_unchecked);
            loginBtn.setEnabled(false);
            loginBtn.setAlpha(0.4f);
        }
    }

    /**
     * 清空内容
     */
    @OnClick({R.id.clearPhone, R.id.clearCode})
    public void clearClick(View view) {
        // Any view other than the phone clear button is treated as the code clear button, since
        // only these two ids are bound to this handler.
        if (view.getId() == R.id.clearPhone) {
            editPhone.setText(null);
        } else {
            editCode.setText(null);
        }
    }

    /**
     * 切换密码可见/不可见
     *
     * @param view
     */
    @OnClick(R.id.eyeCheck)
    public void eyeCheckClick(View view) {
        // HideReturnsTransformationMethod shows the text as typed, and
        // PasswordTransformationMethod masks it; the icon is switched in the same step so it
        // matches the current state.
        if (type == 0) {
            type = 1;
            eyeCheck.setImageResource(R.mipmap.dark);
            editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            type = 0;
            eyeCheck.setImageResource(R.mipmap.light);
            editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the get-code button after the activity is
        // gone.
        timer.cancel();
    }

    /**
     * Opens the main screen with this user and false, then finishes, so back navigation does not
     * return to login.
     */
    private void loginNIM(User user) {
        MainActivity.start(this, user, false);
        finish();
    }
}
