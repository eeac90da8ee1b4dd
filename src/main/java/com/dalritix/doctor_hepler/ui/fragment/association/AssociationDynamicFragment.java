/*
 * Lists the news items of one association, whose id arrives through the fragment arguments, and
 * opens a detail screen when one is tapped. initial reads the id, sets up the top bar and the
 * list, then fetches; pull-to-refresh calls the same fetch again. Each fetch shows a progress
 * dialog and stops the refresh animation on success or error. Only a successful fetch replaces the
 * list contents.
 */
package com.dalritix.doctor_hepler.ui.fragment.association;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.News;
import com.dalritix.doctor_hepler.ui.adapter.AssocDynamicAdapter;
import com.dalritix.doctor_hepler.ui.fragment.news.NewsDetailsFragment;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class AssociationDynamicFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the association id and initial reads it back.
     */
    private static final String EXTRA_ASSOC_ID = "assocId";
    @BindView(com.dalritix.doctor_hepler.R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * This id comes from the uikit R class, unlike the other two fields; the binding class looks
     * it up the same way.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String assocId;
    private AssocDynamicAdapter mAdapter;

    /**
     * Use this factory to create the fragment: initial calls getArguments().getString directly, so
     * a fragment built with the plain constructor has no arguments and fails there.
     */
    public static AssociationDynamicFragment newInstance(String assocId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ASSOC_ID, assocId);
        AssociationDynamicFragment fragment = new AssociationDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.common_list_with_top_bar;
    }

    @Override
    protected void initial(View view) {
        assocId = getArguments().getString(EXTRA_ASSOC_ID);
        initTopBar();
        initAdapter();
        findAssocNewsList();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(view -> AssociationDynamicFragment.this.popBackStack());
        mTopBar.setTitle("协会动态");
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data; the first fetch fills the list through setNewData.
        mAdapter = new AssocDynamicAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
            // position indexes the adapter's current data, and the title passed on is the same
            // text as this screen's top bar.
            News newsBean = mAdapter.getData().get(position);
            startFragment(NewsDetailsFragment.newInstance(newsBean.getId(), "协会动态"));
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                findAssocNewsList();
            }
        });
    }

    private void findAssocNewsList() {
        // Every call builds a fresh progress dialog from mActivity; both callbacks end the refresh
        // so the pull-down spinner stops whatever the outcome.
        ApiService.findAssocNewsList(assocId, new ProgressDialogCallBack<List<News>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<News> newsList) {
                smartRefreshLayout.finishRefresh();
                // setNewData replaces rather than appends, so repeated refreshes do not duplicate
                // items.
                mAdapter.setNewData(newsList);
            }

            @Override
            public void onError(ApiException e) {
                smartRefreshLayout.finishRefresh();
                // Still runs the base callback's own error handling after stopping the refresh.
                super.onError(e);
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        // Returns true to opt this screen in to the base fragment's drag-back behaviour.
        return true;
    }
}
