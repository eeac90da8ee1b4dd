/*
 * Second step of adding a bank card: it confirms the phone number by SMS code and then submits the
 * card. newInstance stores the card details and phone in the arguments, and initial reads the
 * phone into a field that every request uses. getCode asks for a code and, on success, starts the
 * shared 60-second timer that locks the button. confirmClick verifies the typed code, and only a
 * zero response code leads to walletBankCardAdd. That method submits the stored card details,
 * notifies listeners and pops back with RESULT_OK. onDestroy cancels the timer.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import org.simple.eventbus.EventBus;

public class VerificationPhoneFragment extends BaseFragment {
    private static final String EXTRA_BANK_NAME = "name";
    private static final String EXTRA_BANK_ACCOUNT = "bankAccount";
    private static final String EXTRA_BANK_OPENING_BANK = "openingBank";
    private static final String EXTRA_BANK_ID_NUMBER = "idNumber";
    private static final String EXTRA_ACCOUNT_TYPE = "accountType";
    private static final String EXTRA_PHONE = "phone";
    String phone;
    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.phone)
    TextView textPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.get_code)
    QMUIRoundButton mGetCode;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.confirm)
    TextView confirm;

    /**
     * Everything travels through the argument Bundle, so the values are still there if the
     * fragment is recreated. walletBankCardAdd reads the five card values back only when the code
     * has been verified.
     */
    public static VerificationPhoneFragment newInstance(String name, String bankAccount, String openingBank, String idNumber, String accountType, String phone) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BANK_NAME, name);
        args.putString(EXTRA_BANK_ACCOUNT, bankAccount);
        args.putString(EXTRA_BANK_OPENING_BANK, openingBank);
        args.putString(EXTRA_BANK_ID_NUMBER, idNumber);
        args.putString(EXTRA_ACCOUNT_TYPE, accountType);
        args.putString(EXTRA_PHONE, phone);
        VerificationPhoneFragment fragment = new VerificationPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_verification_phone;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        User self = User.getSelf();
        phone = getArguments().getString(EXTRA_PHONE);

        // The phone label is filled only when a signed-in user exists. Otherwise it keeps its
        // layout text, although the phone field is still set.
        if (self != null) {
            // Show 11-digit numbers grouped as 3-4-4
            if (phone != null && phone.trim().length() == 11) {
                StringBuilder builder = new StringBuilder(phone);
                builder.insert(3, " ");
                // Index 8 counts the space inserted at index 3 (three digits, a space, then four
                // digits). For example, "12345678901" becomes "123 45678901" and then "123 4567
                // 8901".
                builder.insert(8, " ");
                textPhone.setText(builder.toString());
            } else {
                textPhone.setText(phone);
            }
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
                // Selection only changes how the confirm button looks. confirmClick itself rejects
                // nothing but an empty code, so other lengths are still sent.
                if (s.toString().trim().length() == 6) {
                    confirm.setSelected(true);
                } else {
                    confirm.setSelected(false);
                }
            }
        });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> VerificationPhoneFragment.this.popBackStack());
        mTopBar.setTitle("验证手机号");
    }

    @OnClick(R.id.get_code)
    public void getCode(View view) {
        // The server message is shown as a toast whatever the result. Only response code 0
        // disables and dims the button (alpha 0.4) and starts the countdown, which later
        // re-enables it in onFinish.
        ApiService.walletSendCode(phone, "添加银行卡验证码", new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = JSON.parseObject(s, ResponseResult.class);
                Utils.showToast(responseResult.getResponseMsg());
                if (responseResult.getResponseCode() == 0) {
                    mGetCode.setEnabled(false);
                    mGetCode.setAlpha(0.4f);
                    timer.start();
                }
            }
        });
    }

    @OnClick(R.id.confirm)
    public void confirmClick(View view) {
        String s = editCode.getText().toString().trim();
        if (s.length() == 0) {
            // The field's hint text doubles as the prompt telling the user what to enter.
            Utils.showToast(editCode.getHint().toString());
            return;
        }
        ApiService.walletVerifyCode(phone, s, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = JSON.parseObject(s, ResponseResult.class);
                // A non-zero code shows the server message and leaves the user on this screen to
                // try again. Code 0 goes straight on to submit the card.
                if (responseResult.getResponseCode() == 0) {
                    walletBankCardAdd();
                } else {
                    Utils.showToast(responseResult.getResponseMsg());
                }
            }
        });
    }

    private void walletBankCardAdd() {
        // Without arguments there is nothing to submit, so the method returns quietly with no
        // toast.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        String name = arguments.getString(EXTRA_BANK_NAME);
        String bankAccount = arguments.getString(EXTRA_BANK_ACCOUNT);
        String openingBank = arguments.getString(EXTRA_BANK_OPENING_BANK);
        String idNumber = arguments.getString(EXTRA_BANK_ID_NUMBER);
        String accountType = arguments.getString(EXTRA_ACCOUNT_TYPE);

        ApiService.walletBankCardAdd(User.getSelf().getId(), name, bankAccount, openingBank, idNumber, accountType, phone, new ProgressDialogCallBack<String>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // This response is parsed with Gson into a generic ResultBase<String>. The
                // anonymous TypeToken subclass keeps the String type parameter, which erasure
                // would otherwise lose.
                ResultBase<String> result = gson.fromJson(s, new TypeToken<ResultBase<String>>() {
                }.getType());

                if (result.getResponseCode() != 0) {
                    Toast.makeText(mActivity, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "银行卡添加成功", Toast.LENGTH_SHORT).show();
                    // Subscribers registered for the "pop_bank_card_add" tag receive this, so
                    // other screens can react to the new card.
                    EventBus.getDefault().post("pop_bank_card_add", "pop_bank_card_add");
                    // The result is set before popping so the previous fragment receives RESULT_OK
                    // when it comes back to the front.
                    setFragmentResult(RESULT_OK, null);
                    popBackStack();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs 60000 ms in total with a tick every 1000 ms. Built with the instance, it is restarted
     * by start() after each successful send.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are divided by 1000 into whole seconds. For example,
            // 59500 ms gives 59, which is passed as a long to the remindSeconds format.
            mGetCode.setText(String.format(getString(R.string.remindSeconds), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // This reverses what getCode did on success: text, full opacity and the enabled state
            // all return.
            mGetCode.setText(getString(R.string.reSend));
            mGetCode.setAlpha(1f);
            mGetCode.setEnabled(true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from setting text on the button after the fragment is
        // destroyed.
        timer.cancel();
    }

    @OnClick(R.id.clear)
    public void clearClick(View view) {
        // Clearing the text fires afterTextChanged with an empty value, which deselects the
        // confirm button.
        editCode.setText(null);
    }
}
