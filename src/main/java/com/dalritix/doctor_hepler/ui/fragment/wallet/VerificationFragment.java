/*
 * Collects a six-digit wallet password from an on-screen number keyboard and requires the user to
 * tick the partner agreement before opening the wallet. Key presses build passBuilder and fill the
 * six masked boxes in passText. Both key presses and the agreement checkbox decide whether confirm
 * is shown as selected. Tapping confirm validates locally and calls walletAgree. On its success
 * the app sends the password check, then checkAuth, which either starts identity authentication or
 * replaces this screen with MyWalletFragment.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvevia.android.OnNumberKeyboardListener;
import com.renvevia.android.RenveViaView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity2;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * 钱包密码验证
 */
public class VerificationFragment extends BaseFragment implements OnNumberKeyboardListener {

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.keyboard)
    RenveViaView mKeyboard;
    @BindView(R.id.passView)
    LinearLayout passView;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.check_iv)
    View check;
    /**
     * Digits entered so far, at most six; confirm reads the password from here.
     */
    private StringBuilder passBuilder = new StringBuilder();
    /**
     * Masked boxes filled left to right; index i shows a dot once digit i+1 has been entered.
     */
    private TextView[] passText = new TextView[6];
    /**
     * Preference key under which the checkbox state is saved each time it is toggled.
     */
    private final String READ_CLAUSE = "READ_CLAUSE";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_verification;
    }

    @Override
    protected void initial(View root) {
        initTopBar();
        initPassText();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("密码验证");
    }

    private void initPassText() {
        mKeyboard.setOnNumberKeyboardListener(this);
        // idx counts only TextView children, so other children between the boxes are skipped; the
        // layout must hold no more than six TextView children to fit the array.
        for (int i = 0, idx = 0; i < passView.getChildCount(); i++) {
            View child = passView.getChildAt(i);
            if (child instanceof TextView) {
                passText[idx++] = ((TextView) child);
            }
        }
    }

    @OnClick({R.id.clause, R.id.confirm, R.id.findPass, R.id.check_tv, R.id.check_iv})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.clause:
                AgentWebActivity.start(mActivity, "https://partner.example/base/share_agreement.html",
                        "共享经济合作伙伴协议");
                break;
            case R.id.check_iv:
            case R.id.check_tv:
                // Tapping either the image or the text flips the same check state.
                check.setSelected(!check.isSelected());
                Preferences.getInstance().putBoolean(READ_CLAUSE, check.isSelected());
                // Confirm is highlighted only when six digits are present and the agreement is
                // ticked, the same rule onNumberKey applies.
                if (passBuilder.length() >= 6 && check.isSelected()) {
                    confirm.setSelected(true);
                } else {
                    confirm.setSelected(false);
                }
                break;
            case R.id.confirm:
                walletPassCheck();
                break;
            case R.id.findPass:
                startFragment(new FindPassFragment());
                break;
        }
    }

    public void walletPassCheck() {
        String passWord = passBuilder.toString();
        // Checks run in order: empty, too short, agreement not ticked; each shows a toast and
        // stops. A missing user or medical info stops without a message.
        if (passWord.length() == 0) {
            Utils.showToast("请输入密码");
            return;
        }
        if (passWord.length() < 6) {
            Utils.showToast("密码位数为6");
            return;
        }
        if (!check.isSelected()) {
            Utils.showToast("请阅读并同意共享经济合作伙伴协议");
            return;
        }
        User self = User.getSelf();
        if (self == null) {
            return;
        }
        UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
        if (userMedicalInfo == null) {
            return;
        }
        // The password is captured now, but the check runs only after walletAgree succeeds, so the
        // agreement call comes first.
        walletAgree(() -> walletPassCheck(passWord, userMedicalInfo));
    }

    private void walletPassCheck(String passWord, UserMedicalInfo userMedicalInfo) {
        // The password is sent as the result of Utils.md5 rather than as typed. A response code of
        // 0 moves on to checkAuth; any other code shows the server message.
        ApiService.walletPassCheck(userMedicalInfo.getUserMedicalId(), Utils.md5(passWord), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                if (result.getResponseCode() == 0) {
                    checkAuth();
                } else {
                    Utils.showToast(result.getResponseMsg());
                }
            }
        });
    }

    /**
     * On error the callback is not run, so the password check and authentication steps are
     * skipped; no progress dialog is passed.
     */
    void walletAgree(Callback callback) {
        ApiService.walletAgree(User.getSelf().getId(), new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "onSuccess: " + s);
                callback.call();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Log.d("TAG", "onError: ");
            }
        });
    }

    void checkAuth() {
        ApiService.checkIdCardImg(User.getSelf().getId(), new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                if (result.getResponseCode() == 0) {
                    // A body of "0" sends the user to identity authentication; any other body
                    // opens the wallet in place of this screen. A non-zero response code does
                    // nothing.
                    if ("0".equals(result.getResponseBody())) {
                        AuthActivity2.start(mActivity);
                    } else {
                        startFragmentAndDestroyCurrent(new MyWalletFragment());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK also opens the wallet and closes this screen.
        if (1001 == requestCode && resultCode == Activity.RESULT_OK) {
            startFragmentAndDestroyCurrent(new MyWalletFragment());
        }
    }

    @Override
    public void onNumberKey(int code, String char_num) {
        // Snapshot taken before any change, so its length is the count before this key.
        String builder = passBuilder.toString();
        // -11: line feed key, ignored
        if (code == -11) {
            return;
        }
        // -12: delete key
        if (code == -12) {
            if (builder.length() > 0) {
                confirm.setSelected(false);
                passText[builder.length() - 1].setText(null);
                passBuilder.deleteCharAt(builder.length() - 1);
            }
            return;
        }
        // The count after this key decides the highlight: with five digits entered, a sixth key
        // gives 5 + 1 = 6 and selects confirm if the agreement is ticked.
        if (builder.length() + char_num.length() >= 6 && check.isSelected()) {
            confirm.setSelected(true);
        } else {
            confirm.setSelected(false);
        }
        // At six digits further keys are ignored, though the check above still keeps confirm
        // selected.
        if (builder.length() >= 6) {
            return;
        }
        passBuilder.append(char_num);
        // builder.length() is the old count, which is the index of the digit just appended: going
        // from 2 to 3 digits fills passText[2].
        passText[builder.length()].setText("●");
    }
}
