/*
 * Binds income orders into a short list capped at three rows. Each row shows the payer name from
 * the attached SysOrder, the fee after Utils.formatMoney, the reformatted pay time, a circular
 * icon and an order-type label. When an order has no SysOrder, the name is set to null and the
 * type label is hidden.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.SysOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeAdapter extends BaseQuickAdapter<NewOrder, BaseViewHolder> {

    public IncomeAdapter(List<NewOrder> data) {
        super(R.layout.item_adapter_income, data);
    }

    // Shows at most three entries
    @Override
    public int getItemCount() {
        // With five orders this returns 3, so only the first three are bound; with three or fewer
        // the parent class's own count is used.
        return getData().size() <= 3 ? super.getItemCount() : 3;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewOrder order) {
        // The name is read through the nested SysOrder, so a missing SysOrder gives null text
        // instead of an exception; the fee is prefixed with the ￥ sign.
        holder.setText(R.id.name, order.getSysOrder() == null ? null : order.getSysOrder().getUserName())
                .setText(R.id.money, "￥" + Utils.formatMoney(order.getTotalFee()));
        ImageView imageView = holder.getView(R.id.icon);
        holder.setText(R.id.time,formatTime(order.getPayTime()));
        ImageLoader.loadImageCircle(imageView, order.getIcon());
        setOrderType(holder,order.getSysOrder());
    }

    private void setOrderType(BaseViewHolder holder, SysOrder sysOrder) {
        TextView view = holder.getView(R.id.other);
        // GONE rather than INVISIBLE, so the row also gives up the label's space.
        if (sysOrder != null){
            view.setVisibility(View.VISIBLE);
            view.setText(getTypeString(sysOrder));
        }else{
            view.setVisibility(View.GONE);
        }
    }

    private String getTypeString(SysOrder sysOrder){
        return sysOrder.getOrderTypeVal();

    }

    // Converts "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss"; null if it can't be parsed
    private String formatTime(String time){
        if (time == null){
            return null;
        }
        String format = "yyyyMMddHHmmss";
        // A 14-digit stamp is parsed and rewritten with dashes and colons; a malformed string
        // makes parse throw, the trace is printed and null is returned, leaving the time text
        // empty.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            Date parse = dateFormat.parse(time);
            format = "yyyy-MM-dd HH:mm:ss";
            dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(parse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
