/*
 * Shows the current user's withdrawal records as a paged list that can be pulled to refresh,
 * loaded further at the bottom, and filtered by a radio group into all, year or month. initial
 * sets up the top bar, adapter and listeners, then issues the first request. The filter listener,
 * onRefresh and onLoadMore each change the shared pageIndex, hasMore and timeType fields and then
 * call listByUserIdAndTime. Its callback replaces the adapter data on page 1 and appends on later
 * pages. After a successful response the empty view is shown whenever the adapter holds no rows.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.TransferModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.TransferAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class TransferListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;

    @BindView(com.netease.nim.uikit.R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.radioDate)
    RadioGroup radioDate;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.empty)
    View empty;

    private TransferAdapter mAdapter;

    /**
     * One-based page number sent to the server; a refresh or filter change resets it to 1, and
     * load-more advances it.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * Starts false, so a load-more gesture before the first response only ends the loading
     * animation. Each page sets it from the page size: with 45 records, pages of 20, 20 and 5
     * leave it true, true, then false.
     */
    private boolean hasMore;

    /**
     * Time filter passed to the server: empty for all records, otherwise "year" or "month" as
     * chosen in the radio group.
     */
    private String timeType = "";

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_transfer;
    }

    @Override
    protected void initial(View root) {
        initTopBar();
        initAdapter();
        initListener();
        listByUserIdAndTime();
        // The empty-state text is set after the first request is issued; the response arrives
        // later on the callback.
        TextView emptyText =root.findViewById(R.id.emptyText);
        emptyText.setText("暂无提现记录");
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("提现记录");
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data; rows arrive from listByUserIdAndTime.
        mAdapter = new TransferAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initListener() {
        radioDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears the old rows at once, so records from the previous filter are not shown
                // while the new page loads.
                mAdapter.setNewData(new ArrayList<>());
                // An id not listed here keeps the previous timeType.
                switch (checkedId) {
                    case R.id.radioAll:
                        timeType = "";
                        break;
                    case R.id.radioYear:
                        timeType = "year";
                        break;
                    case R.id.radioMonth:
                        timeType = "month";
                        break;
                }
                pageIndex = 1;
                hasMore = true;
                listByUserIdAndTime();
            }
        });
    }

    private void listByUserIdAndTime() {
        // Fetches page pageIndex of size pageSize for the current user and filter, with a progress
        // dialog shown while the request runs.
        ApiService.getMchWithdrawList(User.getSelf().getId(), timeType,
                pageIndex, pageSize, new ProgressDialogCallBack<List<TransferModel>>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(List<TransferModel> datas) {
                        if (datas != null && datas.size() > 0) {
                            // Page 1 replaces the list, so a refresh or filter change does not
                            // keep earlier rows; later pages append.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(datas);
                            } else {
                                mAdapter.addData(datas);
                            }
                            // A short page means the server has run out: a full page of 20 keeps
                            // loading enabled, and 19 or fewer stop it.
                            hasMore = datas.size() >= pageSize;
                        } else {
                            // An empty later page keeps what is already shown; an empty first page
                            // clears the list.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(new ArrayList<>());
                            }
                            hasMore = false;
                        }
                        if (mAdapter.getData().size() > 0) {
                            empty.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                        }
                        // Both loading states are ended because this callback serves refresh and
                        // load-more alike.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // After an error no further pages are requested until a refresh or filter
                        // change sets hasMore back to true.
                        hasMore = false;
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageIndex moves forward only when more data is expected; otherwise the indicators are
        // closed so the spinner does not hang.
        if (hasMore) {
            pageIndex++;
            listByUserIdAndTime();
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from the first page; the page-1 branch in onSuccess then replaces the list.
        pageIndex = 1;
        hasMore = true;
        listByUserIdAndTime();
    }
}
