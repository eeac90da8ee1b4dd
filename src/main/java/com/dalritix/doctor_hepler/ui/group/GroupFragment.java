/*
 * Lets the doctor move a patient to another contracted-patient group. newInstance passes in the
 * current group id and the patient id, which initial reads into fields. fetchGroup loads the
 * groups for the signed-in doctor's medical id and pre-checks the current one. Tapping a row keeps
 * exactly one group checked. The confirm button sends the checked group with changeGroupSign. On
 * success it posts a list-update event and finishes the host activity. Pull-to-refresh calls
 * fetchGroup again.
 */
package com.dalritix.doctor_hepler.ui.group;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.group.adapter.GroupAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.EventBus;

public class GroupFragment extends BaseFragment {
    public static final String EXTRA_CURRENT_GROUP_ID = "EXTRA_CURRENT_GROUP_ID";
    public static final String EXTRA_PATIENT_ID = "EXTRA_PATIENT_ID";

    @BindView(com.dalritix.doctor_hepler.R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private GroupAdapter mAdapter;
    private String currentGroupId;
    private String patientId;

    /**
     * The return type is the QMUIFragment base type, so callers see only that type.
     */
    public static QMUIFragment newInstance(String currentGroupId, String patientId) {
        GroupFragment groupFragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CURRENT_GROUP_ID, currentGroupId);
        args.putString(EXTRA_PATIENT_ID, patientId);
        groupFragment.setArguments(args);
        return groupFragment;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.common_list_with_top_bar;
    }

    @Override
    protected void initial(View view) {
        currentGroupId = getArguments().getString(EXTRA_CURRENT_GROUP_ID);
        patientId = getArguments().getString(EXTRA_PATIENT_ID);
        initTopBar();
        initAdapter();
        fetchGroup();
    }

    private void initTopBar() {
        // Back finishes the whole host activity instead of popping this fragment.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> mActivity.finish());
        mTopBar.setTitle("分组");
        mTopBar.addRightTextButton("确定", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String group = null;
                // The last checked item wins. group stays null when nothing is checked.
                for (SignGroup signGroup : mAdapter.getData()) {
                    if (signGroup.isCheck()) {
                        group = signGroup.getId();
                    }
                }
                // An unchanged selection only shows a toast and sends no request.
                if (currentGroupId.equals(group)) {
                    Utils.showToast("分组没有改变");
                    return;
                }
                ApiService.changeGroupSign(patientId, group, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String s) {
                        ResponseResult responseResult = Utils.parseResponseResult(s);
                        if (responseResult != null) {
                            // The response body is shown as the toast text for both success and
                            // failure codes.
                            ToastHelper.showToast(mActivity, responseResult.getResponseBody());

                            if (responseResult.getResponseCode() == 0) {
                                // Posted under the "TAG_SIGN_LIST_UPDATE" tag so subscribers can
                                // reload the signed patient list before this screen closes.
                                EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");
                                mActivity.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A failed network request shows a fixed message instead of the exception
                        // text.
                        ToastHelper.showToast(mActivity, "分组失败");
                    }
                });
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with no data, so the empty view is shown until fetchGroup delivers a
        // non-empty list.
        mAdapter = new GroupAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        // All items are unchecked before the tapped one is checked, which keeps a single
        // selection. notifyDataSetChanged rebinds every row because any of them may have changed.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SignGroup group = mAdapter.getData().get(position);
            for (SignGroup signGroup : mAdapter.getData()) {
                signGroup.setCheck(false);
            }
            group.setCheck(true);
            mAdapter.notifyDataSetChanged();
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchGroup();
            }
        });
        // The groups arrive in one request with no paging, so only pull-to-refresh is enabled.
        smartRefreshLayout.setEnableLoadMore(false);
    }


    private void fetchGroup() {
        // Without a signed-in user or medical info there is no id to query, so no request is made.
        if (User.getSelf() == null || User.getSelf().getUserMedicalInfo() == null) {
            return;
        }

        ApiService.findContractedPatientGroup(User.getSelf().getUserMedicalInfo().getUserMedicalId(), new SimpleCallBack<List<SignGroup>>() {
            @Override
            public void onError(ApiException e) {
                // The null check guards against the binding being cleared by unbind before the
                // response arrives.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(List<SignGroup> signGroupList) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                // A null list changes nothing, and an empty list also leaves the earlier data in
                // place, because setNewData is called only for a non-empty result.
                if (signGroupList == null) {
                    return;
                }
                if (signGroupList.size() > 0) {
                    for (SignGroup signGroup : signGroupList) {
                        // The match is by id against the group passed in, so the current group
                        // shows as checked when the list opens.
                        if (signGroup.getId().equals(currentGroupId)) {
                            signGroup.setCheck(true);
                        }
                    }
                    mAdapter.setNewData(signGroupList);
                }
            }
        });
    }
}
