/*
 * Shows a doctor's outpatients in one of two modes chosen by the type argument. Mode 0 pages
 * through the hospital's outpatient list with pull-to-refresh and load-more; every other value
 * loads the doctor's own patients in a single request with load-more off. initial reads the type
 * first, builds the views and adapter, then calls autoRefresh, which fires the refresh listener
 * registered in initAdapter. pageIndex is shared by the refresh listener and both loaders. Tapping
 * a mode 0 row looks up an electronic record before opening it; a mode 1 row opens patient info.
 */
package com.dalritix.doctor_hepler.outpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.outpatient.adapter.OutPatientAdapter;
import com.dalritix.doctor_hepler.patient.info.PatientInfoFragment;
import com.dalritix.doctor_hepler.search.SearchFragment;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class OutPatientFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the display mode read back in initial.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final int TYPE_WAIT_ENTER = 0;
    private static final int TYPE_ENTER = 1;
    /**
     * Rows requested per page in mode 0, sent to the server as a string.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.hoverView)
    View hoverView;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private OutPatientAdapter mAdapter;
    /**
     * Next 1-based page to request; refresh resets it to 1 and each non-empty response advances
     * it.
     */
    private int pageIndex = 1;
    /**
     * Stays -1 when the arguments carry no mode, which routes loading to the per-doctor list and
     * makes row taps do nothing.
     */
    private int type = -1;

    /**
     * Puts the mode in the fragment arguments so initial can read it when the fragment is shown.
     */
    public static QMUIFragment newInstance(int type) {
        OutPatientFragment outPatientFragment = new OutPatientFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        outPatientFragment.setArguments(bundle);
        return outPatientFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_search_list_with_top_bar;
    }

    @Override
    protected void initial(View rootView) {

        // Must run before initAdapter, since the adapter, click handling and load-more setup all
        // branch on type.
        type = getArguments().getInt(EXTRA_TYPE, type);


        initTopBar();
        initEdit();
        initAdapter();

        // Relies on the refresh listener already set in initAdapter; this starts the first load
        // with pageIndex reset to 1.
        smartRefreshLayout.autoRefresh();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.workSection1);
    }

    private void initEdit() {
        editText.setHint("搜索门诊患者");
        hoverView.setVisibility(View.VISIBLE);
        // Clicks on the visible hoverView open the search screen; the edit text here only gets a
        // hint.
        hoverView.setOnClickListener(v -> startFragment(new SearchFragment()));
    }


    private void initAdapter() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data; loaders fill it through setNewData or addData, and the adapter also
        // receives the mode.
        mAdapter = new OutPatientAdapter(null, type);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            PatientInfo patientInfo = mAdapter.getData().get(position);
            // Only types 0 and 1 have a tap action; any other value ignores the click.
            switch (type) {
                case TYPE_WAIT_ENTER:

                    selectByInHospitalNum(patientInfo);

                    break;
                case TYPE_ENTER:

                    startFragment(PatientInfoFragment.newInstance(null, patientInfo.getUserPatientId()));

                    break;
            }

        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes the success handler replace the list instead of appending
                // to it.
                pageIndex = 1;
                if (type == TYPE_WAIT_ENTER) {
                    findOutpatientList();
                } else {
                    listPatientByUserId();
                }
            }
        });

        if (type == TYPE_WAIT_ENTER) {
            // Load-more keeps the current pageIndex, so it requests the page after the last
            // non-empty one.
            smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> findOutpatientList());
        } else {
            // The per-doctor request takes no page number, so there is nothing further to load.
            smartRefreshLayout.setEnableLoadMore(false);
        }
    }

    private void findOutpatientList() {

        User user = User.getSelf();
        // Missing org or hospital data returns without a request, and the indicators are finished.
        if (user == null || user.getUserMedicalOrg() == null || user.getUserMedicalOrg().getYznHosp() == null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            return;
        }

        // Page number and page size go as strings, and no progress dialog is passed, so the
        // refresh indicator is the only feedback.
        ApiService.findOutpatientList(String.valueOf(pageIndex), user.getUserMedicalOrg().getYznHosp().getHospCode(),
                user.getUserMedicalOrg().getYznHospDeptSource(), String.valueOf(PAGE_SIZE), null, new ProgressDialogCallBack<List<PatientInfo>>(null) {
                    @Override
                    public void onSuccess(List<PatientInfo> patientInfoList) {
                        // unbind sets the bound views to null, so a response arriving after the
                        // view is gone returns before touching them.
                        if (smartRefreshLayout == null) return;
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // A null or empty page leaves the list and pageIndex unchanged, so the
                        // next load-more asks for the same page again.
                        if (patientInfoList != null && patientInfoList.size() > 0) {
                            // Example: refresh sets page 1 and 20 rows arrive, replacing the list
                            // and making pageIndex 2; load-more then fetches page 2, appends it,
                            // and pageIndex becomes 3.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(patientInfoList);
                            } else {
                                mAdapter.addData(patientInfoList);
                            }
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Keeps the base callback's error handling before stopping the indicators.
                        super.onError(e);
                        if (smartRefreshLayout == null) return;
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    private void listPatientByUserId() {
        User user = User.getSelf();
        // Only the refresh indicator is finished, because load-more is disabled in this mode.
        if (user == null || user.getUserMedicalInfo() == null) {
            smartRefreshLayout.finishRefresh();
            return;
        }

        // Fetches the whole list by the doctor's medical id. Every refresh resets pageIndex to 1,
        // so each response replaces the list.
        ApiService.listPatientByUserId(user.getUserMedicalInfo().getUserMedicalId(), null, new ProgressDialogCallBack<List<PatientInfo>>(null) {
            @Override
            public void onSuccess(List<PatientInfo> patientInfoList) {
                if (smartRefreshLayout == null) return;
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                if (patientInfoList != null && patientInfoList.size() > 0) {
                    if (pageIndex == 1) {
                        mAdapter.setNewData(patientInfoList);
                    } else {
                        mAdapter.addData(patientInfoList);
                    }
                    pageIndex++;
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (smartRefreshLayout == null) return;
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void selectByInHospitalNum(PatientInfo patientInfo) {
        // A progress dialog from Utils.createProgress is shown while the record lookup runs.
        ApiService.selectByInHospitalNum(patientInfo.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                // An unparsable response or a nonzero response code ends the tap without further
                // action.
                if (responseResult == null || responseResult.getResponseCode() != 0) return;
                //电子病历不存在，查询门诊患者信息
                if (responseResult.getResponseBody() == null) {

                    // Looks up the outpatient's base info with the same row id used for the record
                    // lookup.
                    ApiService.getOutHospPatientBaseInfo(patientInfo.getId(), new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(mActivity)) {
                        @Override
                        public void onSuccess(PatientInfo otherPatientInfo) {

                            ElecMedRecord elecMedRecord = new ElecMedRecord();
                            elecMedRecord.setPatientInfo(otherPatientInfo);

                            elecMedRecord.setInHospitalNum(patientInfo.getId());
                            elecMedRecord.setHospitalName(patientInfo.getHospName());
                            elecMedRecord.setCreateTime(patientInfo.getCreateTime());

                            elecMedRecord.setPatientInfo(new PatientInfo());
                            // Age arrives as a string on the row and is parsed to an int only when
                            // present.
                            if (patientInfo.getPatientAge() != null) {
                                elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                            }
                            elecMedRecord.getPatientInfo().setPatientId(patientInfo.getUserId());
                            elecMedRecord.getPatientInfo().setInHosp(false);

                            elecMedRecord.getPatientInfo().setHospId(patientInfo.getHospCode());

                            elecMedRecord.getPatientInfo().setDeptName(patientInfo.getDeptName());
                            elecMedRecord.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                            elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());

                            // Starts the record screen with the patient info returned by the
                            // second request.
                            ElectricRecordActivity.start(getActivity(), otherPatientInfo);

                        }
                    });

                } else {
                    // Deserializes the stored record with fastjson, then overlays the row's id,
                    // creation time and hospital name onto it.
                    ElecMedRecord elecMedRecord = JSON.parseObject(responseResult.getResponseBody(), ElecMedRecord.class);
                    elecMedRecord.setInHospitalNum(patientInfo.getId());
                    elecMedRecord.setCreateTime(patientInfo.getCreateTime());
                    elecMedRecord.setHospitalName(patientInfo.getHospName());
                    // The stored record may lack nested patient info, so one is created before the
                    // setters below use it.
                    if (elecMedRecord.getPatientInfo() == null) {
                        elecMedRecord.setPatientInfo(new PatientInfo());
                    }
                    if (patientInfo.getPatientAge() != null) {
                        elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                    }
                    elecMedRecord.getPatientInfo().setPatientId(patientInfo.getUserId());
                    // Marks the patient as not in hospital, since these rows come from the
                    // outpatient list.
                    elecMedRecord.getPatientInfo().setInHosp(false);
                    elecMedRecord.getPatientInfo().setHospId(patientInfo.getHospCode());

                    elecMedRecord.getPatientInfo().setDeptName(patientInfo.getDeptName());
                    elecMedRecord.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                    elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());

                    // Opens with the updated record.
                    ElectricRecordActivity.start(getActivity(), elecMedRecord);

                }

            }
        });
    }


    @Override
    protected boolean canDragBack() {
        return true;
    }
}
