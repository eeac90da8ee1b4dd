/*
 * Lists the current user's patient groups and lets a tap change the group of the patient passed in
 * through newInstance. When the patient has no group, a confirmed tap adds them to the tapped
 * group. When the patient has a group, tapping that same group does nothing, and tapping any other
 * one moves them after confirmation. After a success response (code 0) the fragment pops itself,
 * writes the group and patient ids into the tapped SignGroup and posts it on EventBus under
 * TAG_GROUP_SUCCESS. The list loads on start and on pull to refresh, and the patient's current
 * group is passed to the adapter through setId.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.EasyHttpManager;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientInfoResult;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.patient.info.adapter.PatientGroupAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 患者分组列表
 */

public class PatientGroupFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance and initial.
     */
    private static final String EXTRA_PATIENT_DATA = "EXTRA_PATIENT_DATA";

    /**
     * Must be used to create the fragment, because initial reads the patient from these arguments.
     */
    public static QMUIFragment newInstance(PatientInfoResult data) {
        QMUIFragment fragment = new PatientGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PATIENT_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private PatientGroupAdapter mAdapter;
    /**
     * The patient data passed in; the click handlers and the list callback read its group and
     * patient info.
     */
    private PatientInfoResult result;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_with_top_bar;
    }

    @Override
    protected void initial(View view) {
        // Read first, since the click handlers and the list callback both read result.
        result = (PatientInfoResult) getArguments().getSerializable(EXTRA_PATIENT_DATA);
        initTopBar();
        initAdapter();
        // First load of the groups; later loads come from pull to refresh.
        listPatientGroupByUserId();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.again_group);
    }


    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts empty; setNewData fills it when the list request succeeds.
        mAdapter = new PatientGroupAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Looked up at click time from the adapter's current data, so a refresh that replaces
            // the list is picked up.
            final SignGroup item = mAdapter.getData().get(position);
            // A null patient group means the patient is in no group yet, so this branch adds
            // instead of moving.
            if (result.getPatientGroup() == null) {
                // 当前患者 没有分组， 点击时 把患者添加到分组内
                DialogUtils.showNoticeDialog(mActivity, "是否将患者添加至当前分组？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The patient ids come from the nested info object; if it is absent the
                        // confirmed dialog does nothing.
                        final PatientInfoResult patient = result.getPatientInfo();
                        if (patient == null) {
                            return;
                        }

                        // 添加分组
                        ApiService.addPatient2Group(User.getSelf().getId(), item.getId(), patient.getPatientId(),
                                patient.getPatientIdcardId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(String data) {
                                // Inside this callback the local result shadows the fragment's
                                // field of the same name.
                                ResponseResult result = Utils.parseResponseResult(data);
                                if (result.getResponseCode() == 0) {
                                    // Code 0 is the only success case; any other code shows the
                                    // server message and keeps the fragment open.
                                    popBackStack();
                                    // The tapped item itself is updated in place so subscribers
                                    // get its group id and the patient's ids in one object.
                                    item.setGroupId(item.getId());
                                    item.setPatientId(patient.getPatientId());
                                    item.setPatientIdcardId(patient.getPatientIdcardId());
                                    // Subscribers must use this exact tag string to receive the
                                    // updated group.
                                    EventBus.getDefault().post(item,  "TAG_GROUP_SUCCESS");
                                } else {
                                    Utils.showToast(result.getResponseMsg());
                                }
                            }
                        });
                    }
                });
            } else {
                // Compares the tapped group's id with the patient's current group id; a match
                // stops here, with no dialog.
                if (item.getId().equals(result.getPatientGroup().getGroupId())) {
                    // 点击本来就在的分组，不处理
                    return;
                }
                // 当前患者 有分组， 点击时 改变患者分组
                DialogUtils.showNoticeDialog(mActivity, "是否将患者移动至该分组？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PatientInfoResult patient = result.getPatientInfo();
                        if (patient == null) {
                            return;
                        }

                        // The move call takes a list of patients; here it holds just this one,
                        // with only the two ids set.
                        List<PatientInfo> data = new ArrayList<>();
                        PatientInfo info = new PatientInfo();
                        info.setPatientId(patient.getPatientId());
                        info.setPatientIdcardId(patient.getPatientIdcardId());
                        data.add(info);

                        // 改变患者分组
                        ApiService.changePatientGroup(User.getSelf().getId(),
                                result.getPatientGroup().getGroupId(),
                                item.getId(),
                                data,
                                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(String data) {
                                // Same pattern as the add call: the local result shadows the
                                // field, and only code 0 counts as success.
                                ResponseResult result = Utils.parseResponseResult(data);
                                if (result.getResponseCode() == 0) {
                                    popBackStack();
                                    item.setGroupId(item.getId());
                                    item.setPatientId(patient.getPatientId());
                                    item.setPatientIdcardId(patient.getPatientIdcardId());
                                    // Posted with the same tag as the add path, so subscribers
                                    // handle both cases the same way.
                                    EventBus.getDefault().post(item,  "TAG_GROUP_SUCCESS");
                                } else {
                                    Utils.showToast(result.getResponseMsg());
                                }
                            }
                        });
                    }
                });
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull to refresh reloads the whole list, with no paging.
                listPatientGroupByUserId();
            }
        });

    }

    private void listPatientGroupByUserId() {
        // Fetches every group for the signed-in user; each call shows its own progress dialog.
        ApiService.listPatientGroupByUserId(User.getSelf().getId(), new ProgressDialogCallBack<List<SignGroup>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<SignGroup> data) {
                // Ends the refresh animation on the first load as well, where none is running.
                smartRefreshLayout.finishRefresh();
                // Replaces the whole list; null data leaves the adapter empty.
                mAdapter.setNewData(data);
                // The current group is passed to the adapter only if the patient has one and the
                // list is not empty.
                if (result.getPatientGroup() != null && data != null && data.size() > 0) {
                    mAdapter.setId(result.getPatientGroup().getGroupId());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Errors also end the refresh so the pull indicator does not keep spinning.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls EasyHttpManager's releaseAll when the fragment is destroyed.
        EasyHttpManager.getInstance().releaseAll();
    }
}
