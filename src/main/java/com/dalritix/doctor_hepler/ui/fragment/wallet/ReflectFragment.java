/*
 * Runs the withdrawal screen. On start it loads the user's withdrawable balance and linked bank
 * card. The user then types an amount, which a text watcher tidies and caps at that balance. The
 * confirm button first makes sure the user has an email on record; if not, it opens a dialog whose
 * result is saved through setEmail. Only when an email exists does it call order, which validates
 * the amount and card and submits the request. The loaded WithdrawInfoModel is shared state: until
 * it arrives, the cap and the fill-all button do nothing and order returns early. A different card
 * can arrive at any time through the SELECT_BANK event.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.BankCard;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.WithdrawInfoModel;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ReflectFragment extends BaseFragment {

    private static final String TAG = "ReflectFragment";
    private TextView mBank;
    private TextView mBankNum;
    private TextView mWithdrawals,mAllWithdrawals;
    private ImageView mBankImage;
    private TextView mIntoAccount;
    private EditText mMoney;
    private TextView mOk;
    private QMUITopBarLayout mTopbar;
    private BankCard mCard;
    private TextView mTextInfo;
    /**
     * Last amount submitted by order, set just before the request map is built from it.
     */
    private double money;
    /**
     * Balance and card info from initData; null until that request succeeds, and every path that
     * needs the balance checks for it first.
     */
    private WithdrawInfoModel mWithdrawInfoModel;

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reflect;
    }

    @Override
    protected void initial(View view) {
        // Views must be looked up before initData, because its callback writes into them.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mBankImage = view.findViewById(R.id.bank_image);
        mBank = view.findViewById(R.id.bank);
        mBankNum = view.findViewById(R.id.bank_num);
        mMoney = view.findViewById(R.id.money);
        mWithdrawals = view.findViewById(R.id.withdrawals);
        mAllWithdrawals = view.findViewById(R.id.all_withdrawals);
        mIntoAccount = view.findViewById(R.id.into_account);
        mOk = view.findViewById(R.id.ok);
        mTextInfo = view.findViewById(R.id.textInfo);
        View headerView = view.findViewById(R.id.header_title);

        mTopbar = view.findViewById(R.id.topBar);
        mTopbar.setTitle("提现");
        QMUIAlphaImageButton backButton = mTopbar.addLeftBackImageButton();
        backButton.setOnClickListener(v -> popBackStack());

        // Tapping the card header opens the card list with canBack set, so the user can return
        // here.
        headerView.setOnClickListener(v -> {
            BankCardFragment fragment = new BankCardFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("canBack", true);
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        mMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each rewrite below calls setText, which fires this watcher again on the new
                // text, so each branch returns and lets the next pass finish the work.
                String trim = mMoney.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    mIntoAccount.setText("");
                    mOk.setSelected(false);
                    return;
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5", with the cursor moved
                // to the end.
                if (trim.startsWith(".")) {
                    String s1 = "0" + trim;
                    mMoney.setText(s1);
                    mMoney.setSelection(s1.length());
                    return;
                }

                // Exactly two characters with a leading zero and no trailing dot are read as a
                // decimal, so "05" becomes "0.5"; longer inputs such as "012" are left as typed.
                if (trim.startsWith("0") && !trim.endsWith(".") && trim.length() == 2){
                    String s1 = "0." + trim.toCharArray()[1];
                    mMoney.setText(s1);
                    mMoney.setSelection(s1.length());
                    return;
                }

                // At this point the text is non-empty and does not start with a dot.
                double v = Double.parseDouble(trim);

                // When the balance is known, an amount above it is replaced by the balance itself:
                // with noWithdrawFee 12345 the cap is 123.45, so typing 200 becomes "123.45" and a
                // toast is shown.
                if (mWithdrawInfoModel!=null){
                    String s1 = format(mWithdrawInfoModel.noWithdrawFee);
                    if (v>Double.parseDouble(s1)){
                        mMoney.setText(s1);
                        mMoney.setSelection(s1.length());
                        Toast.makeText(mActivity,"输入的金额必须小于可提现金额",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The arrival amount mirrors the typed text, and the button is highlighted only
                // for amounts above zero; the highlight does not block clicks.
                mIntoAccount.setText(trim);
                mOk.setSelected(v > 0);
            }
        });
        mOk.setOnClickListener(v -> {
            // An email is required before withdrawing; after the dialog saves one, the user has to
            // tap again, because order is not called from that path.
            if (TextUtils.isEmpty(User.getSelf().getEmail())) {
                DialogUtils.showEmailDialog(mActivity, this::setEmail);
            } else {
                if (TextUtils.isEmpty(mMoney.getText().toString().trim())){
                    Toast.makeText(mActivity,"请输入提现金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                order();
            }
        });
        // Fills the field with the whole balance; the watcher then runs on it and finds it within
        // the cap.
        mAllWithdrawals.setOnClickListener(v -> {
            if (mWithdrawInfoModel!=null){
                String format = format(mWithdrawInfoModel.noWithdrawFee);
                mMoney.setText(format);
            }
        });
    }

    private void initData() {
        // Loads the balance and default card for the current user behind a progress dialog; a null
        // model leaves the screen unchanged.
        ApiService.withdrawInfo(User.getSelf().getId(),
                new ProgressDialogCallBack<WithdrawInfoModel>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(WithdrawInfoModel model) {
                if (model != null) {
                    mWithdrawInfoModel = model;
                    // The card from the server stays the current card until another arrives
                    // through SELECT_BANK.
                    mCard = model.userBankAccount;
                    setBankInfo();
                    String str = "可提现金额" + format(model.noWithdrawFee) + "元";
                    mWithdrawals.setText(str);
                }
            }
        });
    }

    /**
     * Receives the dialog's result, with the entered email as the first element, and sends it to
     * the server; only on response code 0 is it stored on the local user and saved, otherwise the
     * server's message is shown.
     */
    private void setEmail(Object[] objects) {
        String email = ((String) objects[0]);
        ApiService.updateUserEmail(User.getSelf().getId(), email,
                new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = Utils.parseResponseResult(s);
                String message;
                if (result.getResponseCode() == 0) {
                    User.getSelf().setEmail(email);
                    User.getSelf().saveSelf();
                    message = "邮箱设置成功";
                } else {
                    message = result.getResponseMsg();
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the bank name and a label built from the last four characters of the account plus the
     * account type; does nothing when no card is set.
     */
    private void setBankInfo() {
        if (mCard != null) {
            mBank.setText(mCard.getOpeningBank());
            String account = mCard.getBankAccount();
            String num = "尾号" + account.substring(account.length() - 4) + mCard.getAccountType();
            mBankNum.setText(num);
        }
    }

    /**
     * Handles a BankCard posted with tag SELECT_BANK; a null card keeps the current one.
     */
    @Subscriber(tag = "SELECT_BANK")
    public void selectBank(BankCard card) {
        if (card != null) {
            mCard = card;
            setBankInfo();
        }
    }

    /**
     * 提现下单
     */
    private void order() {


        // Checks run in order: user and balance present, amount entered, at least 100, not above
        // the balance, card chosen. The first failure stops the order; the first two return
        // silently and the rest show a toast.
        User self = User.getSelf();
        if (self == null) return;
        if (mWithdrawInfoModel==null) return;
        String trim = mMoney.getText().toString().trim();
        if (TextUtils.isEmpty(trim) || ".".equals(trim)){
            Toast.makeText(mActivity,"请输入提现金额",Toast.LENGTH_SHORT).show();
            return;
        }
        String noWithdrawFee = format(mWithdrawInfoModel.noWithdrawFee);
        double money = Double.parseDouble(trim);
        // The minimum is compared in the same unit as the displayed balance, that is, after
        // format's division by 100.
        if (money < 100) {
            Toast.makeText(mActivity,"最小提现金额大于100元",Toast.LENGTH_SHORT).show();
            return;
        }
        // Repeats the watcher's cap, which was skipped for any text entered before the balance had
        // loaded.
        if (money>Double.parseDouble(noWithdrawFee)){
            mMoney.setText(noWithdrawFee);
            mMoney.setSelection(noWithdrawFee.length());
            Toast.makeText(mActivity,"输入的金额必须小于可提现金额",Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCard == null) {
            Toast.makeText(mActivity,"请先选择银行卡",Toast.LENGTH_SHORT).show();
            return;
        }
        this.money = money;

        // In the request body, pay and totalFee both carry the amount with two decimals, for
        // example 150 gives "150.00", while serviceFee and taxFee are sent as "0.00".
        Map<String, String> map = new HashMap<>();
        map.put("real_name", mCard.getName());
        map.put("card_no", mCard.getBankAccount());
        map.put("phone_no", self.getPhone());
        map.put("id_card", mCard.getIdNumber());
        map.put("pay", formatNum(this.money));
        map.put("userId", self.getId());
        map.put("userType", "2");
        map.put("totalFee", formatNum(money));
        map.put("serviceFee", formatNum(0));
        map.put("taxFee", formatNum(0));
        map.put("bankName", mCard.getOpeningBank());
        ApiService.orderRealtime(map,
                new ProgressDialogCallBack<String>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(String json) {
                // The reply is parsed with Gson into a ResultBase. Code 0 posts REFRESH_REFLECT on
                // the event bus under the same tag and closes this screen; any other code shows
                // the server's message.
                Gson gson = new Gson();
                ResultBase<String> bank = gson.fromJson(json,
                        new TypeToken<ResultBase<String>>() {}.getType());
                if (bank.getResponseCode() == 0) {
                    EventBus.getDefault().post("REFRESH_REFLECT","REFRESH_REFLECT");
                    Toast.makeText(mActivity, "提现成功", Toast.LENGTH_SHORT).show();
                    popBackStack();

                } else {
                    Toast.makeText(mActivity, bank.getResponseMsg(), Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "onSuccess: json " + json );
            }
        });
    }

    /**
     * Converts a stored balance to display text by dividing by 100 and keeping two decimals: 12345
     * gives "123.45", and 5 gives "0.05".
     */
    private String format(double money){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(money / 100);
    }

    /**
     * Formats an amount already in display units with two decimals, without dividing: 100 gives
     * "100.00".
     */
    private String formatNum(double money){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(money);
    }
}
