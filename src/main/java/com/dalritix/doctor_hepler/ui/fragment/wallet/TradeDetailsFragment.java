/*
 * Shows the details of one transaction, identified by a sub-order number passed in through
 * newInstance. On start it reads that number back from the arguments and requests the order. The
 * success callback reveals the content area and fills in the amount, payer name, serial number,
 * date, time, status and type.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import com.dalritix.doctor_hepler.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.SysOrder;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class TradeDetailsFragment extends BaseFragment {

    private static final String EXTRA_SUB_ORDER_NO = "subOrderNo";

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.type)
    TextView textType;
    @BindView(R.id.serialNum)
    TextView textSerial;
    @BindView(R.id.date)
    TextView textDate;
    @BindView(R.id.time)
    TextView textTime;
    @BindView(R.id.name)
    TextView textName;
    @BindView(R.id.status)
    TextView textStatus;
    @BindView(R.id.total)
    TextView textTotal;

    @BindView(R.id.content)
    View content;


    /**
     * Use this factory so the sub-order number is stored in the arguments that getOrderInfo reads.
     */
    public static TradeDetailsFragment newInstance(String subOrderNo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SUB_ORDER_NO, subOrderNo);
        TradeDetailsFragment fragment = new TradeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_trade_details;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        getOrderInfo();
    }

    private void initTopBar() {
        QMUIAlphaImageButton imageButton = mTopBar.addLeftBackImageButton();
        imageButton.setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("交易详情");
    }

    private void getOrderInfo() {
        Bundle arguments = getArguments();
        // Without arguments no request is made; a missing key passes null on to the request.
        if (arguments == null) return;
        String subOrderNo = arguments.getString(EXTRA_SUB_ORDER_NO);
        ApiService.getOrderInfo(subOrderNo,
                new ProgressDialogCallBack<NewOrder>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(NewOrder order) {
                // The content area is made visible only here, once an order has loaded.
                content.setVisibility(View.VISIBLE);
                // The amount is always shown with a leading plus sign, formatted by
                // Utils.formatMoney.
                textTotal.setText("+" + Utils.formatMoney(order.getTotalFee()));
                SysOrder sysOrder = order.getSysOrder();
                // A missing SysOrder leaves both the name and the type empty instead of failing.
                textName.setText(sysOrder == null ? null : sysOrder.getUserName());
                textSerial.setText(order.getSubOrderNo());
                textDate.setText(TimeUtils.formatDate(order.getPayTime()));
                textTime.setText(TimeUtils.formatOnlyTime(order.getPayTime()));

                // The status is fixed text and does not depend on the order's data.
                String status = "交易成功";
                textStatus.setText(status);

                String typeString = sysOrder == null ? null : getTypeString(sysOrder);
                textType.setText(typeString);


            }
        });
    }

    /**
     * Returns the order type value as given by SysOrder; the empty default is always overwritten.
     */
    private String getTypeString(SysOrder sysOrder) {
        String text = "";
        text = sysOrder.getOrderTypeVal();
        return text;
    }
}
