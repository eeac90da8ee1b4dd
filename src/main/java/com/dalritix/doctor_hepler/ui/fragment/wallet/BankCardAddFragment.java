/*
 * Collects a bank card number, ID number and phone for the current user, checks the card through a
 * remote lookup and passes the details on to VerificationPhoneFragment. Typing in any of the three
 * inputs recomputes the selected state of the next button. Losing focus on the card field stores
 * the lookup result in mQueryBankModel, and nextClick requires that result before it moves on. A
 * RESULT_OK reply for request 1000 closes this screen too, through popBackStack, which hides the
 * keyboard first.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.KeyboardUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.QueryBankModel;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.simple.eventbus.Subscriber;

public class BankCardAddFragment extends BaseFragment {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    EditText editPhone;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.clear)
    View clear;
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.editCard)
    EditText editCard;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.editIdNumber)
    EditText editIdNumber;
    /**
     * Result of the last accepted card lookup. It is non-null only when the card was reported as
     * supported and of the 储蓄卡 type, and it is cleared again on any later lookup reply or error.
     */
    private QueryBankModel mQueryBankModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_card_add;
    }

    @Override
    protected void initial(View root) {
        initTopBar();
        // User.getSelf() may be null, in which case the name label keeps its layout text. Whatever
        // it shows is read back in nextClick and passed on as the cardholder name.
        User self = User.getSelf();
        if (self!=null){
            name.setText(self.getUserMedicalInfo().getName());
        }
        addTextChangedListener(editCard);
        addTextChangedListener(editIdNumber);
        addTextChangedListener(editPhone);
        // The lookup runs only when the card field loses focus and holds non-blank text, so typing
        // alone never sends a request.
        editCard.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus){
                String card = editCard.getText().toString().trim();
                if (TextUtils.isEmpty(card)){
                    return;
                }
                ApiService.bankCardInfoQuery(card, null, new SimpleCallBack<QueryBankModel>() {
                    @Override
                    public void onSuccess(QueryBankModel queryBankModel) {
                        // Cleared first so that a card accepted earlier does not survive a lookup
                        // for a different number. If is_support is anything other than "true", the
                        // model stays null with no message, and nextClick will then reject the
                        // card.
                        mQueryBankModel = null;
                        if ("true".equals(queryBankModel.is_support)){
                            // Only a card_type equal to 储蓄卡 is accepted, and its bank_name is
                            // shown. Any other type gets a toast naming that type and leaves the
                            // model null.
                            if ("储蓄卡".equals(queryBankModel.card_type)){
                                mQueryBankModel = queryBankModel;
                                bankName.setText(queryBankModel.bank_name);
                            }else {
                                Toast.makeText(mActivity,"不支持"+queryBankModel.card_type,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mQueryBankModel = null;
                        Utils.showToast("请输入正确的卡号");
                    }
                });
            }
        });
    }

    private void initTopBar() {
        mTopBar.setTitle("添加银行卡");
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
    }

    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectBtnStatus();
            }
        });
    }

    /**
     * The selected state is only a visual cue: it turns on when all three trimmed fields are
     * non-empty. nextClick runs its own checks whatever this state is.
     */
    private void selectBtnStatus() {
        String card = editCard.getText().toString().trim();
        String idNumber = editIdNumber.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(card)&&
                !TextUtils.isEmpty(idNumber)&&
                !TextUtils.isEmpty(phone)){
            next.setSelected(true);
        }else {
            next.setSelected(false);
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Subscriber(tag = "pop_bank_card_add")
    public void popEvent(String token) {

    }

    @OnClick(R.id.clear)
    public void clearClick(View view) {
        // Only the ID number field is cleared; the card and phone inputs keep their text.
        editIdNumber.setText(null);
    }

    @OnClick(R.id.next)
    public void nextClick(View view) {
        // Checks run in the order ID number, card, phone, and the first empty field shows its own
        // hint as the toast. Only after all three pass is the lookup result required, so a card
        // that was never queried or was rejected stops here.
        String name = this.name.getText().toString().trim();
        String idNumber = this.editIdNumber.getText().toString().trim();
        String card = this.editCard.getText().toString().trim();
        String phone = this.editPhone.getText().toString().trim();
        if (idNumber.length() == 0) {
            Utils.showToast(editIdNumber.getHint().toString());
            return;
        }
        if (card.length() == 0) {
            Utils.showToast(editCard.getHint().toString());
            return;
        }
        if (phone.length() == 0) {
            Utils.showToast(editPhone.getHint().toString());
            return;
        }
        if (mQueryBankModel==null){
            Utils.showToast("请输入正确的卡号");
            return;
        }
        // Request code 1000 must match the check in onFragmentResult for this screen to close
        // after verification succeeds.
        startFragmentForResult(VerificationPhoneFragment.newInstance(name,card,mQueryBankModel.bank_name,idNumber,mQueryBankModel.card_type,phone),1000);
    }
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1000&&Activity.RESULT_OK==resultCode){
            popBackStack();
        }
    }
    /**
     * Hides the soft keyboard for each of the three inputs before popping, since any one of them
     * may hold focus when the screen closes.
     */
    @Override
    protected void popBackStack() {
        KeyboardUtils.hideInputMethod(editCard);
        KeyboardUtils.hideInputMethod(editIdNumber);
        KeyboardUtils.hideInputMethod(editPhone);
        super.popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("onDestroyView");
    }
}
