/*
 * Resets the wallet password by sending a verification code to the current user's phone, then
 * submitting that code together with an MD5 hash of the new password. A successful code request
 * writes the send time, in seconds, to Preferences and starts a 60-second countdown on the
 * get-code button. On creation, initial reads that time back, so a cooldown still running when the
 * screen was left resumes with only the remaining seconds. Typing in either field updates the
 * confirm button's selected state, and confirmClick closes the screen when the server reply has
 * responseCode 0.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class FindPassFragment extends BaseFragment {
    @BindView(R.id.textPhone)
    TextView textPhone;
    @BindView(R.id.mGetCode)
    QMUIRoundButton mGetCode;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.editPass)
    EditText editPass;
    @BindView(R.id.eyeCheck)
    ImageView eyeCheck;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    /**
     * The field timer below is built with this initial 60000 ms and ticks once a second. initial
     * later overwrites waitTime only to size its shorter replacement timer.
     */
    int waitTime = 60 * 1000;
    String CODE_TIME_STAMP = "timeStamp";
    /**
     * Full-length countdown used after a fresh code request. Each tick shows the remaining whole
     * seconds, and onFinish re-enables the button with the resend text.
     */
    private CountDownTimer timer = new CountDownTimer(waitTime, 1000) {

        public void onTick(long millisUntilFinished) {
            mGetCode.setText(String.format(getString(R.string.remindSeconds), millisUntilFinished / 1000));
        }

        public void onFinish() {
            mGetCode.setAlpha(1f);
            mGetCode.setText(getString(R.string.reSend));
            mGetCode.setEnabled(true);
            mGetCode.setClickable(true);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_find_pass;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected void initial(View root) {
        initTopBar();
        User self = User.getSelf();
        if (self != null) {
            textPhone.setText(self.getPhone());
        }
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
        });
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
        });
        // A value of -1 means no code send was ever recorded. Times are whole seconds cast to int.
        // For example, a code sent 45 s ago gives time 45, so waitTime becomes (60 - 45) * 1000 =
        // 15000 and the button stays disabled for 15 more seconds.
        int timeStamp = Preferences.getInstance().getInt(CODE_TIME_STAMP, -1);
        if (timeStamp != -1) {
            int time = (int) (System.currentTimeMillis() / 1000) - timeStamp;
            if (time < 60) {
                mGetCode.setEnabled(false);
                mGetCode.setAlpha(0.4f);
                waitTime = (60 - time) * 1000;
                // The full timer is set aside and replaced by a shorter one. The shorter timer's
                // onFinish puts the full timer back, so a later getCode starts a full 60-second
                // countdown again.
                timer.cancel();
                final CountDownTimer fullTimer = timer;
                timer = new CountDownTimer(waitTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mGetCode.setText(String.format(getString(R.string.remindSeconds), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mGetCode.setAlpha(1f);
                        mGetCode.setEnabled(true);
                        mGetCode.setText(getString(R.string.reSend));
                        mGetCode.setClickable(true);
                        timer = fullTimer;
                    }
                };
                timer.start();
            }
        }
    }

    private void checkBtnStatus() {
        String code = editCode.getText().toString().trim();
        String pass = editPass.getText().toString().trim();
        // Selected only when both trimmed inputs are exactly 6 characters long. This state is
        // visual only and does not gate confirmClick.
        if (!TextUtils.isEmpty(code)&&
                code.length()==6&&
                !TextUtils.isEmpty(pass)&&
                pass.length()==6){
            confirm.setSelected(true);
        }else {
            confirm.setSelected(false);
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("找回密码");
    }

    @OnClick(R.id.confirm)
    public void confirmClick(View view) {
        String code = editCode.getText().toString().trim();
        // confirmClick rejects only inputs shorter than 6 characters. It returns silently when
        // there is no user or no medical info, because the reset call needs the medical id.
        if (code.length() < 6) {
            Utils.showToast("请输入验证码");
            return;
        }
        String pass = editPass.getText().toString().trim();
        if (pass.length()<6){
            Utils.showToast("请输入新密码");
            return;
        }
        User self = User.getSelf();
        if (self==null){
            return;
        }
        UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
        if (userMedicalInfo==null){
            return;
        }
        // The password is sent as Utils.md5 of the trimmed text, along with the user's phone and
        // the entered code.
        ApiService.wallPassReSet(userMedicalInfo.getUserMedicalId(),self.getPhone(),code, Utils.md5(pass),new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)){

            @Override
            public void onSuccess(String data) {
                // The server message is shown as a toast whatever the outcome; only responseCode 0
                // closes the screen.
                ResponseResult result = JSON.parseObject(data, ResponseResult.class);
                Utils.showToast(result.getResponseMsg());
                if (result.getResponseCode() == 0) {
                    popBackStack();
                }
            }
        });
    }

    @OnClick(R.id.mGetCode)
    public void getCode(View view) {
        User self = User.getSelf();
        if (self==null){
            return;
        }
        ApiService.sendCode(self.getPhone(), "修改安全码", new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {

            @Override
            public void onSuccess(String data) {
                ResponseResult result = JSON.parseObject(data, ResponseResult.class);
                Utils.showToast(result.getResponseMsg());
                if (result.getResponseCode() == 0) {
                    mGetCode.setEnabled(false);
                    mGetCode.setAlpha(0.4f);
                    // The send time is stored only after a successful reply, so a failed request
                    // neither disables the button nor starts a countdown.
                    Preferences.getInstance().putInt(CODE_TIME_STAMP, (int) (System.currentTimeMillis() / 1000));
                    timer.start();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the fragment is destroyed. The stored time remains,
        // so the next visit can resume the cooldown.
        timer.cancel();
    }

    @OnClick(R.id.eyeCheck)
    public void changeClick(View view) {
        // The eye view's selected flag tracks visibility, and unselected means the password is
        // masked. A tap reveals the password and marks the view selected, and the next tap masks
        // it again.
        boolean selected = view.isSelected();
        if (!selected){
            editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        view.setSelected(!selected);
    }

}
