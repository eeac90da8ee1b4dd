/*
 * Activity version of the group picker, which uses the same shared list layout as GroupFragment.
 * start packs three patient identifiers into the intent. init then sets up the top bar, the
 * single-selection adapter and pull-to-refresh in that order. After that, parseIntent reads the
 * patient's ID-card id into a field. Selection state lives on the SignGroup items themselves: a
 * tap unchecks every item, checks the tapped one and redraws the list. initRefresh finishes by
 * triggering a refresh, so findGroup is reached through the refresh listener rather than by a
 * direct call.
 */
package com.dalritix.doctor_hepler.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.ui.group.adapter.GroupPatientAdapter;

public class GroupPatientActivity extends BaseActivity {
    @BindView(com.dalritix.doctor_hepler.R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private GroupPatientAdapter mAdapter;

    private static final String EXTRA_SIGNPATIENTID = "EXTRA_SIGNPATIENTID";
    private static final String EXTRA_EMRID = "EXTRA_EMRID";
    private static final String EXTRA_PATIENTIDCARDID = "EXTRA_PATIENTIDCARDID";

    private String patientIdcardId;

    /**
     * Static launcher: all three values are put into the intent extras under the private keys
     * declared above.
     */
    public static void start(Context context, final String signPatientId, final String emrId, final String patientIdcardId) {
        Intent intent = new Intent(context, GroupPatientActivity.class);
        intent.putExtra(EXTRA_SIGNPATIENTID, signPatientId);
        intent.putExtra(EXTRA_EMRID, emrId);
        intent.putExtra(EXTRA_PATIENTIDCARDID, patientIdcardId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.common_list_with_top_bar;
    }

    /**
     * The views are configured before parseIntent runs. The ID-card field is set only after
     * autoRefresh has been requested.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initTopBar();
        initAdapter();
        initRefresh();
        parseIntent();
    }

    private void parseIntent() {
        patientIdcardId = getIntent().getStringExtra(EXTRA_PATIENTIDCARDID);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> GroupPatientActivity.this.finish());
        mTopBar.setTitle("分组");
        mTopBar.addRightTextButton("确定", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. The empty view is attached after bindToRecyclerView, so it shows
        // while the list is empty.
        mAdapter = new GroupPatientAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(Utils.createEmptyView(this));
        // Every item is cleared before the tapped one is checked, so at most one group stays
        // checked. notifyDataSetChanged redraws all rows.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SignGroup signGroup = mAdapter.getData().get(position);
                for (SignGroup signGroup1 : mAdapter.getData()) {
                    signGroup1.setCheck(false);
                }
                signGroup.setCheck(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                findGroup();
            }
        });
        // autoRefresh shows the refresh header and calls the listener above, so opening the screen
        // starts a refresh without a pull.
        smartRefreshLayout.autoRefresh();
    }

    private void findGroup() {
    }
}
