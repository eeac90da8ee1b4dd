/*
 * Sets up the wallet screen: it finds two lists and two text views in activity_my_wallet and
 * attaches a MoneyAdapter to the first list. initData sets the title and adds a right-hand "bank
 * card management" text button to the toolbar.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.ui.adapter.MoneyAdapter;

public class MyWalletActivity extends BaseToolbarActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView1;
    private TextView mSettlementMsg;
    private TextView mReflect;
    private MoneyAdapter mMoneyAdapter;

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSettlementMsg = (TextView) findViewById(R.id.settlement_msg);
        mReflect = (TextView) findViewById(R.id.reflect);
        mRecyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);


        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off on the first list so that it does not take scroll
        // gestures from its container, while the second list keeps nested scrolling turned on.
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView1.setNestedScrollingEnabled(true);

        mMoneyAdapter = new MoneyAdapter();
        mRecyclerView.setAdapter(mMoneyAdapter);
    }

    @Override
    protected void initData() {
        setTitle("我的钱包");
        addRightTextButton("银行卡管理", R.color.main_color, v -> {

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }
}
