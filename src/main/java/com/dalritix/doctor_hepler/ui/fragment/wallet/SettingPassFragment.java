/*
 * Lets the user set a six-digit wallet password through an on-screen number keyboard that writes
 * into a text field. Keyboard presses append or delete characters. A watcher highlights the
 * confirm button once six characters are present, and a toggle switches between masked and plain
 * display. Confirming hashes the entry with MD5 and sends it for the user's medical record; on
 * success this screen is replaced by the verification screen.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvevia.android.OnNumberKeyboardListener;
import com.renvevia.android.RenveViaView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class SettingPassFragment extends BaseFragment implements OnNumberKeyboardListener {
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.keyboard)
    RenveViaView mKeyboard;



    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_setting_pass;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        // This fragment receives key presses from the custom keyboard through onNumberKey.
        mKeyboard.setOnNumberKeyboardListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Highlights confirm at six or more characters; the highlight is visual only, and
                // confirm repeats the length check itself.
                if (s.toString().length()>=6){
                    confirm.setSelected(true);
                }else {
                    confirm.setSelected(false);
                }

            }
        });
    }

    private void initTopBar() {
        QMUIAlphaImageButton imageButton = mTopBar.addLeftBackImageButton();
        imageButton.setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("设置密码");

    }

    /**
     * Any key other than delete appends its number string; delete on an empty field does nothing.
     */
    @Override
    public void onNumberKey(int keyCode, String number) {
        // -12 is the keyboard's delete key
        if (keyCode == -12) {
            String text = editText.getText().toString();
            if (text.length() > 0) {
                String substring = text.substring(0, text.length() - 1);
                editText.setText(substring);

            }
        } else {
            editText.append(number);
        }
    }
    @OnClick(R.id.change)
    public void change(View view){
        // The view's selected flag records the current mode: unselected means masked, so the first
        // tap shows the text. The cursor is then put back at the end of the field.
        boolean selected = view.isSelected();
        if (!selected){
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.length());
        view.setSelected(!view.isSelected());
    }
    @OnClick(R.id.confirm)
    public void confirm(View view){
        // Rejects an empty entry, or one shorter than six characters, with a toast, and returns
        // silently when the user or medical info is missing.
        String trim = editText.getText().toString().trim();
        if (trim.length()==0){
            Utils.showToast("请输入密码");
            return;
        }
        if (trim.length()<6){
            Utils.showToast("密码位数为6");
            return;
        }
        User self = User.getSelf();
        if (self == null) return;
        UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
        if (userMedicalInfo==null) return;
        // Only the MD5 hash of the entry is sent, keyed by the medical record id. The server's
        // message is shown whatever the result, and code 0 replaces this screen with
        // VerificationFragment.
        String md5 = Utils.md5(trim);
        ApiService.walletPassSet(userMedicalInfo.getUserMedicalId(),md5,new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = JSON.parseObject(s, ResponseResult.class);
                Utils.showToast(responseResult.getResponseMsg());
                if (responseResult.getResponseCode()==0){
                    startFragmentAndDestroyCurrent(new VerificationFragment());
                }
            }
        });
    }
}
