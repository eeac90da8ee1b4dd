/*
 * Binds withdrawal records: account, bank, time and order id are shown as given, the four money
 * fields get a yen prefix, and the status code picks a label and a color.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.TransferModel;

import java.util.List;

public class TransferAdapter extends BaseQuickAdapter<TransferModel, BaseViewHolder> {
    public TransferAdapter(List<TransferModel> data) {
        super(R.layout.item_adapter_transfer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferModel item) {
        helper.setText(R.id.bankAccount, item.cardNo)
                .setText(R.id.billTime, item.createTime)
                .setText(R.id.openingBank, item.bankName)
                .setText(R.id.transferAmount, getMoneyText(item.totalFee))
                .setText(R.id.serviceTax, getMoneyText(item.serviceFee))
                .setText(R.id.informationCost, getMoneyText(item.taxFee))
                .setText(R.id.arrivalAccount, getMoneyText(item.pay))
                .setText(R.id.order, item.yzhOrderId);

        TextView tvStatus = (TextView) helper.getView(R.id.status);
        // Status colors are read from the row's own context resources.
        Resources resources = helper. itemView.getContext().getResources();
        // "1" is success (提现成功), "2" failure (提现失败), "4" or an empty status in progress (提现中), and
        // "15" cancelled (取消); failure and cancel share one color.
        if ("1".equals(item.status)) {
            tvStatus.setText("提现成功");
            tvStatus.setTextColor(resources.getColor(R.color.color00E3BD));
        } else if ("2".equals(item.status)) {
            tvStatus.setText("提现失败");
            tvStatus.setTextColor(resources.getColor(R.color.colorFF7275));
        } else if ("4".equals(item.status) || TextUtils.isEmpty(item.status)) {
            tvStatus.setText("提现中");
            tvStatus.setTextColor(resources.getColor(R.color.colorFFB50C));
        } else if ("15".equals(item.status) || TextUtils.isEmpty(item.status)) {
            tvStatus.setText("取消");
            tvStatus.setTextColor(resources.getColor(R.color.colorFF7275));
        }


    }

    /**
     * Prepends the full-width yen sign to the amount string without formatting it, so "12.5"
     * becomes "￥12.5".
     */
    private String getMoneyText(String money) {
        StringBuilder sb = new StringBuilder();
        sb.append("￥");
        sb.append(money);
        return sb.toString();
    }
}
