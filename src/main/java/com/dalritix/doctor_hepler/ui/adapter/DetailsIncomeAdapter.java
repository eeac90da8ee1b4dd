/*
 * Builds one income row per NewOrder: the payer name from its SysOrder, the total fee with a ￥
 * prefix through Utils.formatMoney, the pay time reformatted by formatTime, a circular icon, and
 * an order-type badge. The name and the badge both depend on the SysOrder. When it is null, the
 * name text is set to null and the badge is hidden.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.SysOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetailsIncomeAdapter extends BaseQuickAdapter<NewOrder, BaseViewHolder> {
    public DetailsIncomeAdapter(List<NewOrder> data) {
        super(R.layout.item_adapter_details_income, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewOrder item) {
        holder.setText(R.id.name, item.getSysOrder() == null ? null : item.getSysOrder().getUserName())
                .setText(R.id.money, "￥" + Utils.formatMoney(item.getTotalFee()));
        ImageView avatar = holder.getView(R.id.avatar);
        holder.setText(R.id.time, formatTime(item.getPayTime()));
        ImageLoader.loadImageCircle(avatar,item.getIcon());
        //展示订单类型
        setOrderType(holder,item.getSysOrder());
    }

    //展示订单类型
    private void setOrderType(BaseViewHolder holder,SysOrder sysOrder){
        // Both branches set visibility because row views are reused; otherwise a badge shown for
        // one order would stay visible on a later row without a SysOrder.
        QMUIRoundButton view = holder.getView(R.id.doctorIcon);
        if(sysOrder != null){
            view.setVisibility(View.VISIBLE);
            view.setText(getTypeString(sysOrder));
        }else {
            view.setVisibility(View.GONE);
        }
    }

    private String getTypeString(SysOrder sysOrder){
        return  sysOrder.getOrderTypeVal();
    }

    /**
     * Reads a 14-digit compact timestamp in yyyyMMddHHmmss form and rewrites it with dashes, a
     * space and colons. Null input or a parse failure returns null.
     */
    private String formatTime(String time){
        if(time == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date d = sdf.parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
