/*
 * Shows the signed-in user's income records as a paged, pull-to-refresh list, filtered by a time
 * range and an order-source type. The time range comes from the fixed radioDate buttons. The
 * source-type buttons are built at runtime from the list returned by walletType. Each filter
 * change, pull-down or load-more ends in walletListByTime, which reads the shared pageIndex,
 * orderType and timeType fields. Its callback then replaces or appends adapter data, updates
 * hasMore, and stops both refresh animations. Tapping a row opens TradeDetailsFragment for that
 * row's sub-order number.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalritix.doctor_hepler.model.DictModel;
import com.dalritix.doctor_hepler.model.IncomeOrder;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.DetailsIncomeAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailsFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.radioDate)
    RadioGroup radioDate;
    @BindView(R.id.radioType)
    RadioGroup radioType;

    @BindView(R.id.textTotal)
    TextView textTotal;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built in initTopBar and handed to the adapter in initAdapter, so initTopBar has to run
     * first.
     */
    private View emptyView;

    private DetailsIncomeAdapter mAdapter;
    /**
     * The source-type button currently shown as checked; createTabView unchecks it by hand before
     * checking a newly tapped one.
     */
    private RadioButton proRadioButton;
    /**
     * 1-based page number; refreshData sets it back to 1, and onLoadMore increments it only while
     * hasMore is true.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * Set after each response to whether a full page came back, and forced to false on error so
     * further load-more swipes just stop the animation.
     */
    private boolean hasMore = true;
    //订单来源类型
    private String orderType = "";

    /**
     * Server key for the time range; radioDate's listener rewrites it, and "appAll" matches the
     * unfiltered starting view.
     */
    private String timeType = "appAll";

    /**
     * initAdapter must come before initListener, because initListener calls refreshData at once
     * and the success callback writes into mAdapter.
     */
    @Override
    protected void initial(View view) {
        initTopBar();
        initAdapter();
        initListener();
        walletType();
    }


    private void initTopBar() {
        emptyView = Utils.createEmptyView(mActivity);
        TextView emptyText = emptyView.findViewById(R.id.emptyText);
        emptyText.setText("暂无收入明细");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("收入明细");
    }

    private void initListener() {
        radioDate.setOnCheckedChangeListener((group, checkedId) -> {
            // The list is emptied right away, so stale rows from the previous range are not
            // visible while the new page 1 is loading.
            mAdapter.setNewData(new ArrayList<>());
            // A checkedId that matches no case leaves timeType unchanged, and the same range is
            // fetched again.
            switch (checkedId) {
                case R.id.radioAllTime:
                    timeType = "appAll";
                    break;
                case R.id.radioYear:
                    timeType = "appYear";
                    break;
                case R.id.radioMonth:
                    timeType = "appMonth";
                    break;
                case R.id.radioToday:
                    timeType = "appDay";
                    break;
            }
            refreshData();
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshData();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data; rows arrive through setNewData or addData in walletListByTime's
        // callback.
        mAdapter = new DetailsIncomeAdapter(null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's current data, which holds every page appended so far.
            NewOrder newOrder = mAdapter.getData().get(position);
            startFragment(TradeDetailsFragment.newInstance(newOrder.getSubOrderNo()));
        });
    }

    /**
     * 钱包订单混合分组列表
     */
    private void walletType() {
        // A null dialog is passed, so this request runs without a progress indicator.
        ApiService.walletType(new ProgressDialogCallBack<List<DictModel>>(null) {
            @Override
            public void onSuccess(List<DictModel> o) {
                if (o != null) {
                    createTabView(o);
                }
            }

        });
    }


    /**
     * 钱包按时间查询收入明细
     */
    private void walletListByTime() {
        ApiService.myWalletListByTime(User.getSelf().getId(), orderType, timeType, pageIndex, pageSize,
                new ProgressDialogCallBack<IncomeOrder>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(IncomeOrder o) {
                        textTotal.setText(Utils.formatMoney(o.getCount()));
                        List<NewOrder> orderList = o.getOrderList();
                        // Page 1 replaces all rows, even with a null list. Later pages are
                        // appended only when the list is non-null.
                        if (pageIndex == 1) {
                            mAdapter.setNewData(orderList);
                        } else if (orderList != null) {
                            mAdapter.addData(orderList);
                        }
                        // Example with pageSize 20: 20 rows back sets hasMore true, so a further
                        // page is tried; 13 rows sets it false.
                        hasMore = orderList != null && orderList.size() >= pageSize;
                        // Both animations are stopped whatever started the request, since the same
                        // call serves pull-to-refresh, load-more and filter changes.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        hasMore = false;
                    }
                });

    }


    /**
     * Rebuilds the source-type row from scratch, so calling it again replaces the earlier buttons.
     * Each button carries its DictModel as its tag, and the click handler reads the code from that
     * tag.
     */
    private void createTabView(List<DictModel> modelList) {
        radioType.removeAllViews();
        for (int i = 0; i < modelList.size(); i++) {
            DictModel model = modelList.get(i);
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mActivity).
                    inflate(R.layout.layout_income_radio_button, radioType, false);
            radioButton.setText(model.name);
            radioButton.setTag(model);
            radioButton.setOnClickListener(view -> {
                RadioButton checkView = (RadioButton) view;
                if (proRadioButton != null) {
                    proRadioButton.setChecked(false);
                }
                checkView.setChecked(true);
                proRadioButton = checkView;
                orderType = ((DictModel) checkView.getTag()).code;
                // Like the date filter, a new type clears the list, then reloads from page 1 with
                // the tapped button's code as orderType.
                mAdapter.setNewData(new ArrayList<>());
                refreshData();
            });
            // The first button is only marked as checked here: orderType keeps its current value
            // and no reload starts.
            if (i == 0) {
                radioButton.setChecked(true);
                proRadioButton = radioButton;
            }
            radioType.addView(radioButton);
        }

    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    private void refreshData() {
        // Resetting hasMore lets load-more run again after a short last page from the previous
        // filter.
        pageIndex = 1;
        hasMore = true;
        walletListByTime();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: after a first page of 20 rows, pageIndex goes from 1 to 2 and that page is
        // requested; with hasMore false only the animations are stopped.
        if (hasMore) {
            pageIndex++;
            walletListByTime();
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_income_details;
    }
}
