/*
 * Binds each BankCard to a card row: bank name, account type and a formatted account number as
 * text, plus three images loaded through ImageLoader.load. The account text is the output of
 * IdCardVerification.formatBankNum with the argument 4, not the raw number.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IdCardVerification;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.BankCard;

import java.util.List;

public class BankCardAdapter extends BaseQuickAdapter<BankCard, BaseViewHolder> {
    public BankCardAdapter(List<BankCard> data) {
        super(R.layout.item_adapter_bank_card1, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BankCard item) {
        String bankNum = IdCardVerification.formatBankNum(item.getBankAccount(), 4);
        baseViewHolder
                .setText(R.id.openingBank, item.getOpeningBank())
                .setText(R.id.bankAccount, bankNum)
                .setText(R.id.accountType, item.getAccountType());

        ImageView bankWm = baseViewHolder.getView(R.id.bankWm);
        ImageView headImg = baseViewHolder.getView(R.id.headImg);
        ImageView bankBg = baseViewHolder.getView(R.id.bankBg);
        // The mapping goes by field, not by view name: bankWm shows getBankBackground, headImg
        // shows getBankIcon, and bankBg shows getBankColor.
        ImageLoader.load(bankWm, item.getBankBackground());
        ImageLoader.load(headImg, item.getBankIcon());
        ImageLoader.load(bankBg, item.getBankColor());
    }
}
