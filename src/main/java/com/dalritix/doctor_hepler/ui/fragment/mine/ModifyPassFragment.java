/*
 * Lets the signed-in user change their password with an SMS code, using the phone and id from
 * User.getSelf(). Requesting a code calls sendCode; a response code of 0 locks the request button
 * and starts a 60-second countdown that unlocks it. The confirm button is enabled only while both
 * fields hold non-blank text. confirmClick checks the password against the pattern, sends its MD5
 * hash with the user id and code, and goes back on response code 0. The eye button switches the
 * password between plain and masked display.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPassFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.phone)
    TextView phoneView;
    @BindView(R.id.edit_pass)
    EditText editPass;
    @BindView(R.id.get_msg_btn)
    QMUIRoundButton getCodeBtn;//获取验证码按钮
    @BindView(R.id.confirm_btn)
    QMUIRoundButton confirmBtn;//确定按钮
    /**
     * Requires 6 to 12 characters made only of ASCII letters and digits, with at least one digit
     * and one letter. For example, "abc123" matches; "abcdef" fails the digit lookahead; "abc12"
     * is too short; "abc_123" fails on the underscore.
     */
    final Pattern pattern = Pattern.compile("^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z0-9]{6,12}$");
    //重发验证码倒计时
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText(String.format(ModifyPassFragment.this.getString(R.string.remindSeconds), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the alpha and clickability that getCodeClick removed when the code was
            // sent.
            getCodeBtn.setAlpha(1);
            getCodeBtn.setText(getString(R.string.reSend));
            getCodeBtn.setClickable(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_pass;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        initListener();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(view -> ModifyPassFragment.this.popBackStack());
        mTopBar.setTitle("修改登录密码");
        String phone = User.getSelf().getPhone();
        phoneView.setText(phone);
    }

    private void initListener() {
        editCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers apply the same rule, so the button follows the latest state of
                // both fields; trim makes spaces-only input count as empty.
                if (editCode.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setAlpha(1f);
                } else {
                    confirmBtn.setEnabled(false);
                    confirmBtn.setAlpha(0.4f);
                }
            }
        });

        editPass.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (editCode.getText().toString().trim().length() > 0 && editPass.getText().toString().trim().length() > 0) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setAlpha(1f);
                } else {
                    confirmBtn.setEnabled(false);
                    confirmBtn.setAlpha(0.4f);
                }
            }
        });
        // Gives the confirm button its dimmed look from the start, before any text is entered.
        confirmBtn.setAlpha(0.4f);
    }

    @OnClick(R.id.get_msg_btn)
    public void getCodeClick(View view) {
        ApiService.sendCode(User.getSelf().getPhone(), "修改密码", new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                Utils.showToast(result.getResponseMsg());
                // Only response code 0 locks the button and starts the countdown; any other code
                // just shows the server's message.
                if (result.getResponseCode() == 0) {
                    getCodeBtn.setClickable(false);
                    getCodeBtn.setAlpha(0.4f);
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

    @OnClick(R.id.confirm_btn)
    public void confirmClick(View view) {
        String pass = editPass.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        // Checks run in order: code present, password length, then pattern. Each failure shows
        // that field's hint as the message and returns before any request is sent.
        if (code.length() == 0) {
            Utils.showToast(editCode.getHint().toString());
            return;
        }
        if (pass.length() == 0 || pass.length() < 6) {
            Utils.showToast(editPass.getHint().toString());
            return;
        }
        // The pattern also caps the length at 12 and needs both a letter and a digit; for example,
        // "123456" passes the length check but fails here.
        if (!isAlphaNumeric(pass)) {
            Utils.showToast(editPass.getHint().toString());
            return;
        }
        // Only the MD5 hash of the trimmed password is sent, together with the user id and the
        // code.
        ApiService.updatePwdBySmsCode(Utils.md5(pass), User.getSelf().getId(), code,
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                Utils.showToast(result.getResponseMsg());
                if (result.getResponseCode() == 0) {
                    popBackStack();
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
     * matches() needs the whole string to fit the pattern, not just a part of it.
     */
    public boolean isAlphaNumeric(String str) {
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @OnClick(R.id.eye_check)
    public void eyeCheck(View v){
        // The view's selected state serves as the toggle: selected shows the text plainly,
        // unselected masks it.
        v.setSelected(!v.isSelected());
        if(v.isSelected()){
            editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Places the cursor at the end of the text after switching the display mode.
        editPass.setSelection(editPass.length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish do not touch getCodeBtn after the fragment
        // is destroyed.
        if (null != timer)
            timer.cancel();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

}
