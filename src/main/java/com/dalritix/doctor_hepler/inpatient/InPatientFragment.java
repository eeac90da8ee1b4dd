/*
 * Shows a pull-to-refresh, pageable list of inpatients for the signed-in user's hospital, and
 * opens the order screen for a tapped patient. initial sets up the top bar, the search entry and
 * the adapter, then calls autoRefresh. The refresh listener resets pageIndex and calls
 * patientList, while load-more calls it with the current page. The request callback replaces or
 * appends rows depending on pageIndex and then advances it. A tapped row's Patient fields are
 * copied into a PatientInfo, which travels as JSON to OpenOrderActivity.
 */
package com.dalritix.doctor_hepler.inpatient;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.EasyHttpManager;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.inpatient.adapter.InPatientAdapter;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.search.SearchFragment;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.OpenOrderActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class InPatientFragment extends BaseFragment {

    /**
     * Next page to request, 1-based; refresh resets it to 1, and only a non-empty page advances
     * it, so after an empty or failed page the same page is asked for again.
     */
    private int pageIndex = 1;
    private InPatientAdapter mAdapter;

    @BindView(R.id.hoverView)
    View hoverView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_search_list_with_top_bar;
    }

    @Override
    protected void initial(View rootView) {
        initTopBar();
        initEdit();
        initAdapter();
        // Must come after initAdapter, because autoRefresh fires the refresh listener registered
        // there, and that listener's callback writes into mAdapter.
        smartRefreshLayout.autoRefresh();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.workSection2);
    }

    private void initEdit() {
        editText.setHint("搜索住院患者");
        // Made visible so that a tap on the search area opens SearchFragment rather than searching
        // inside this list.
        hoverView.setVisibility(View.VISIBLE);
        hoverView.setOnClickListener(v -> startFragment(new SearchFragment()));
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no rows; rows are filled later by setNewData or addData in patientList's
        // callback.
        mAdapter = new InPatientAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's data list directly, which matches the rows because no
            // header is added here.
            Patient patient = mAdapter.getData().get(position);
            PatientInfo info = new PatientInfo();
            info.setName(patient.getName());
            info.setPatientName(patient.getName());
            info.setHospName(User.getSelf().getUserMedicalOrg().getYznHosp().getHospName());
            info.setSex(patient.getSex());
            // A null age leaves the age unset, while a non-numeric age string makes parseInt throw
            // NumberFormatException.
            if (patient.getAge() != null) {
                info.setAge(Integer.parseInt(patient.getAge()));
            }
            info.setHospId(patient.getHospId());
            info.setInHosp(true);
            info.setDeptName(patient.getWardName());
            info.setDeptId(patient.getWardNumId());
            // The patient's processedId fills patientId, processedId and hospNum alike.
            info.setPatientId(patient.getProcessedId());
            info.setProcessedId(patient.getProcessedId());
            info.setDiagnosis(patient.getDiagResult());
            info.setHospNum(patient.getProcessedId());
            Intent intent = new Intent(mActivity, OpenOrderActivity.class);
            // The receiving activity reads the patient from the patientInfoString extra as a JSON
            // string.
            intent.putExtra("patientInfoString", JSON.toJSONString(info));
            mActivity.startActivity(intent);
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so that onSuccess takes the replace branch instead of
                // appending.
                pageIndex = 1;
                patientList();
            }

        });
        // Load-more keeps pageIndex, so it requests the page after the last one that returned
        // rows.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> patientList());
    }

    private void patientList() {
        User self = User.getSelf();
        // Without an org or hospital on the user, the method returns before any request is sent.
        if (self == null || self.getUserMedicalOrg() == null || self.getUserMedicalOrg().getYznHosp() == null) {
            return;
        }
        // Arguments are the page number as a string and the hospital code, then two filters. For
        // nurses the dept source is sent and the medical number is null; for anyone else the dept
        // source is null and the medical number is sent.
        ApiService.patientList(
                String.valueOf(pageIndex),
                self.getUserMedicalOrg().getYznHosp().getHospCode(),
                (Entity.isNurse() ? self.getUserMedicalOrg().getYznHospDeptSource() : null),
                Entity.isNurse() ? null : self.getUserMedicalOrg().getMedicalNum(),
                new ProgressDialogCallBack<List<Patient>>(null) {
                    @Override
                    public void onSuccess(List<Patient> patients) {
                        // An empty or null page stops both indicators, leaves the rows as they are
                        // and does not advance pageIndex.
                        if (patients == null || patients.isEmpty()) {
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            return;
                        }
                        // Example: a refresh sets pageIndex to 1, the rows are replaced and
                        // pageIndex becomes 2; a load-more then requests "2", appends its rows and
                        // moves pageIndex to 3.
                        if (pageIndex == 1) {
                            mAdapter.setNewData(patients);
                            smartRefreshLayout.finishRefresh();
                        } else {
                            mAdapter.addData(patients);
                            smartRefreshLayout.finishLoadMore();
                        }
                        pageIndex++;
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Both indicators are stopped because either gesture could have started
                        // this request; pageIndex stays put, so the next attempt asks for the same
                        // page.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Looks up an electronic record by patientInfo.getId(). A response code of 0 with a body is
     * parsed into an ElecMedRecord, which then receives this entry's number, time, hospital, age
     * and department before ElectricRecordActivity opens with it. A code of 0 with no body fetches
     * the patient's base info and opens the activity with that PatientInfo. A null result or any
     * other code does nothing.
     */
    private void selectByInHospitalNum(PatientInfo patientInfo) {
        ApiService.selectByInHospitalNum(patientInfo.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {

            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    if (responseResult.getResponseBody() == null) {
                        ApiService.getOutHospPatientBaseInfo(patientInfo.getId(), new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(PatientInfo info) {
                                ElecMedRecord record = new ElecMedRecord();
                                record.setPatientInfo(info);
                                record.setInHospitalNum(patientInfo.getId());
                                record.setHospitalName(patientInfo.getHospName());
                                record.setCreateTime(patientInfo.getCreateTime());
                                record.setPatientInfo(new PatientInfo());
                                if (patientInfo.getPatientAge() != null) {
                                    record.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                }
                                record.getPatientInfo().setInHosp(false);
                                record.getPatientInfo().setHospId(patientInfo.getHospCode());
                                record.getPatientInfo().setDeptName(patientInfo.getDeptName());
                                record.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                                record.getPatientInfo().setName(patientInfo.getPatientName());

                                ElectricRecordActivity.start(getActivity(), info);
                            }
                        });
                    } else {
                        ElecMedRecord record = JSON.parseObject(responseResult.getResponseBody(), ElecMedRecord.class);
                        record.setInHospitalNum(patientInfo.getId());
                        record.setCreateTime(patientInfo.getCreateTime());
                        record.setHospitalName(patientInfo.getHospName());
                        // A parsed record may have no patient info, so one is created before the
                        // fields below are set on it.
                        if (record.getPatientInfo() == null) {
                            record.setPatientInfo(new PatientInfo());
                        }
                        if (patientInfo.getPatientAge() != null) {
                            record.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                        }
                        record.getPatientInfo().setInHosp(false);
                        record.getPatientInfo().setHospId(patientInfo.getHospCode());
                        record.getPatientInfo().setDeptName(patientInfo.getDeptName());
                        record.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                        record.getPatientInfo().setName(patientInfo.getPatientName());

                        ElectricRecordActivity.start(getActivity(), record);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyHttpManager.getInstance().releaseAll();
    }
}
