/*
 * Shows the signed-in user's consultation records as a paged list, filtered by a status string
 * that one of three tabs selects. Selecting a tab resets paging and reloads. The activity
 * registers itself as both the refresh listener and the load-more listener, and pullData reissues
 * the same getConsultRecord request. Page 1 replaces the adapter's rows and later pages append to
 * them.
 */
package com.dalritix.doctor_hepler.consultation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.ConsultRecordAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

/**
 * 咨询记录
 */
public class ConsultationRecordActivity extends BaseToolbarActivity {
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private ConsultRecordAdapter mConsultRecordAdapter;
    /**
     * Status filter sent with every list request. It starts as "-1", the value for tab 0, so the
     * first load in initData uses the first tab's filter.
     */
    private String mStatus = "-1";

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConsultationRecordActivity.class));
    }

    @Override
    protected void initView() {
        setTitle("咨询记录");
        setRefreshLayout(false, false);
        mTopBar.setBottomDividerAlpha(0);
        mTabLayout = findViewById(R.id.tabs);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEmptyView = findViewById(R.id.empty_view);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paging is reset before the request so that the response is handled as page 1 and
                // replaces the current rows instead of being appended.
                mPageIndex = 1;
                hasMore = true;
                int position = tab.getPosition();
                // Tab positions 0, 1 and 2 map to "-1", "-2" and "2". Any other position keeps the
                // previous status but still reloads.
                if (position == 0) {
                    mStatus = "-1";
                } else if (1 == position) {
                    mStatus = "-2";
                } else if (2 == position) {
                    mStatus = "2";
                }
                getConsultRecord();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        mConsultRecordAdapter = new ConsultRecordAdapter();
        mRecyclerView.setAdapter(mConsultRecordAdapter);
        // The clicked row's Consultation is cast from the adapter and passed on to open that
        // consultation.
        mConsultRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            Consultation consultation = (Consultation) adapter.getItem(position);
            IntentHelper.startConsultation(this, consultation);
        });
        hideEmptyView();
        // Initial load with the default status "-1" and the inherited page index and size.
        getConsultRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultrecord;
    }

    @Override
    protected void pullData() {
        getConsultRecord();
    }

    private void getConsultRecord() {
        // The second argument is always an empty string; only the status, page index and page size
        // vary between calls.
        ApiService.findConsultList(User.getSelf().getId(), "", mStatus, mPageIndex, mPageSize, new ProgressDialogCallBack<List<Consultation>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<Consultation> consultations) {
                setHasMore(consultations);
                // A later page keeps the rows the adapter already holds, so only an empty first
                // page shows the empty view.
                if (consultations.size() > 0 || mPageIndex != 1) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // Page 1 swaps in the new list, so a tab change never mixes rows from two filters;
                // any other page is appended.
                if (mPageIndex == 1) {
                    mConsultRecordAdapter.setNewData(consultations);
                } else {
                    mConsultRecordAdapter.addData(consultations);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Rolls the counter back after a failed later page, for example from 3 to 2. A
                // failed page 1 leaves the index at 1.
                if (mPageIndex > 1) mPageIndex--;
            }
        });
    }
}
