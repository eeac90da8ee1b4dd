/*
 * Shows the teams the current user has joined in a pull-to-refresh list. initView builds the
 * adapter, attaches it and fires the first load. myJoinTeam fetches the list for User.getSelf()
 * with a progress dialog and replaces the adapter data, and onRefresh repeats that same request.
 * Tapping a team opens TeamManageActivity with the item serialized to JSON.
 */
package com.dalritix.doctor_hepler.team.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseFragmentKt;
import com.dalritix.doctor_hepler.base.FragmentPage;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.JoinTeamModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.team.activity.TeamManageActivity;
import com.dalritix.doctor_hepler.ui.adapter.IJoinTeamAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;

public class MyJoinTeamFragment extends BaseFragmentKt implements OnRefreshListener, FragmentPage {

    private SmartRefreshLayout mRefreshLayout;
    private IJoinTeamAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.fragment_join_team;
    }

    @Override
    public void initView(View contentView) {
        mRefreshLayout = (SmartRefreshLayout) contentView.findViewById(com.dalritix.doctor_hepler.R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        // Load-more is off because the list arrives in one request, and only pulling down reloads
        // it.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new IJoinTeamAdapter();
        mAdapter.setEmptyView(Utils.createEmptyView(getActivity()));
        // The tapped item is passed to TeamManageActivity as a Gson JSON string rather than as an
        // object.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            JoinTeamModel model = (JoinTeamModel) adapter.getItem(position);
            TeamManageActivity.start(getActivity(),new Gson().toJson(model));
        });

        recyclerView.setAdapter(mAdapter);
        // Loads once when the view is built; later loads come only from onRefresh.
        myJoinTeam();

    }

    public void myJoinTeam(){
        ApiService.getMyJoinTeamList(User.getSelf().getId(), new ProgressDialogCallBack<ArrayList<JoinTeamModel>>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(ArrayList<JoinTeamModel> joinTeamModels) {
                // A null result keeps the rows already shown. finishRefresh runs on success and on
                // error, so the pull-down spinner stops either way.
                if (joinTeamModels != null){
                    mAdapter.setNewData(joinTeamModels);
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        myJoinTeam();
    }

    /**
     * Title exposed through FragmentPage.
     */
    @Override
    public String getTitle() {
        return "我加入的医生团队";
    }
}
