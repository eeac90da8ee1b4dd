/*
 * Shows the signed-in doctor's patients in a paged, pull-to-refresh list, fetched from the server
 * 20 rows at a time by the doctor's id. initial sets up the top bar, the adapter and the
 * listeners, then requests page 1. pageIndex is shared by refresh, load-more and the fetch
 * callback, and it advances only when a page comes back non-empty. A tap fills the row with the
 * doctor's, department and hospital data and opens its record. A long press asks for confirmation
 * and deletes the patient. The hover view opens the search screen.
 */
package com.dalritix.doctor_hepler.patient;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.inpatient.adapter.Common2PatientAdapter;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalOrg;
import com.dalritix.doctor_hepler.model.YznHosp;
import com.dalritix.doctor_hepler.model.YznHospDept;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class MyPatientFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hoverView)
    View hoverView;
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * The next page to request, counted from 1. It grows by one after each non-empty page and is
     * reset to 1 on refresh.
     */
    private int pageIndex = 1;
    /**
     * Rows per request. Refresh sets it back to 20, the same as this start value, so it stays 20
     * in the code shown.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.common_search_list_with_top_bar;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v->{
          popBackStack();
        });
        mTopBar.setTitle("患者管理");
    }

    @Override
    protected void initial(View view) {
        // Order matters here. initListener attaches the long-click handler to adapterCommon, so
        // initAdapter must run first, and the first fetch comes last so its callback finds the
        // adapter bound.
        initTopBar();
        initAdapter();
        initListener();
        findPatientUserListByMedicalId();
    }

    /**
     * Created in initAdapter and shared by the tap, long-press, fetch and delete callbacks.
     */
    private Common2PatientAdapter adapterCommon;
    private void initAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data; rows arrive only through setNewData and addData in the fetch
        // callback.
        adapterCommon = new Common2PatientAdapter(null);
        adapterCommon.bindToRecyclerView(recyclerView);
        adapterCommon.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is changed in place, so the filled fields stay on that list item.
                // The user name becomes the patient name, and the processed id takes the patient
                // id.
                PatientInfo item = adapterCommon.getData().get(position);
                item.setPatientName(item.getUserName());
                User user = User.getSelf();
                // Each nested check skips only its own part. A missing department leaves the
                // department fields as delivered, while the hospital fields still fill if the
                // hospital record exists. With no signed-in user, only the name is changed.
                if (user != null){
                    item.setProcessedId(item.getPatientId());
                    item.setDoctorId(user.getId());
                    item.setDoctorName(user.getRealName());
                    UserMedicalOrg userMedicalOrg = user.getUserMedicalOrg();
                    if (userMedicalOrg != null){
                        YznHospDept yznHospDept = userMedicalOrg.getYznHospDept();
                        if (yznHospDept != null){
                            item.setDeptId(yznHospDept.getId());
                            item.setDeptName(yznHospDept.getDeptName());
                        }
                        YznHosp yznHosp = userMedicalOrg.getYznHosp();
                        if (yznHosp != null) {
                            // The hospital id is filled from the hospital code.
                            item.setHospId(yznHosp.getHospCode());
                            item.setHospName(yznHosp.getHospName());
                        }
                    }
                }
                // Opens the record screen with the updated row, whether or not any user data was
                // found.
                ElectricRecordActivity.start(getActivity(), item);
            }
        });
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the callback replaces the rows with setNewData
                // instead of appending them.
                pageIndex = 1;
                pageSize = 20;
                findPatientUserListByMedicalId();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the current pageIndex, which already points past the last non-empty
                // page; after pages 1 and 2 loaded, this requests page 3.
                findPatientUserListByMedicalId();
            }
        });

        // Shows the hover view and makes it the entry to SearchPatientFragment.
        hoverView.setVisibility(View.VISIBLE);
        hoverView.setOnClickListener(v -> {
            startFragment(new SearchPatientFragment());
        });

        adapterCommon.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row and its position are captured at the long press and handed to the
                // dialog's confirm click, so deleting later removes that position from the list.
                PatientInfo patient = adapterCommon.getData().get(position);
                DialogUtils.showNoticeDialog(mActivity, "是否删除该患者", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePatient(patient.getPatientId(),patient.getIdcardId(),position);
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * 我的患者
     */
    private void findPatientUserListByMedicalId(){
        // Requests pageIndex and pageSize for the signed-in doctor with no keyword, so
        // User.getSelf() must be non-null. A progress dialog from Utils.createProgress goes with
        // the callback.
        ApiService.findPatientUserListByMedicalId(User.getSelf().getId(), null,
                pageIndex, pageSize, new ProgressDialogCallBack<List<PatientInfo>>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(List<PatientInfo> response) {
                        // Both indicators are stopped, whichever gesture started the request. The
                        // null check covers the field having been cleared by unbind before the
                        // reply arrives.
                        if (smartRefreshLayout != null){
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        }
                        // A trace: page 1 returns 20 rows, so setNewData runs and pageIndex
                        // becomes 2. Load more returns 20, so addData runs and it becomes 3. A
                        // later empty reply adds nothing and leaves it at 3, so the next pull asks
                        // for page 3 again. An empty or null reply to page 1 leaves the rows
                        // already shown.
                        if (pageIndex == 1){
                            if (response != null && response.size() > 0) {
                                adapterCommon.setNewData(response);
                                pageIndex++;
                            }
                        } else if (response != null && response.size() > 0) {
                            adapterCommon.addData(response);
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // After the parent's error handling, both indicators are stopped so the
                        // list does not stay in its loading state.
                        super.onError(e);
                        if (smartRefreshLayout != null){
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 删除患者
     */
    private void deletePatient(String patientId,String idcardId,int position){
        // Sends the doctor id, the patient id and the id card id. The reply arrives as a raw
        // string and is parsed into ResponseResult.
        ApiService.deletePatient(User.getSelf().getId(),patientId,idcardId,
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String response) {
                        ResponseResult result = Utils.parseResponseResult(response);
                        if (result != null){
                            // The server's body text is toasted for any parsed result, success or
                            // not, but the row is removed only for response code 0. A null result
                            // shows nothing and keeps the row.
                            Utils.showToast(result.getResponseBody());
                            if (result.getResponseCode() == 0){
                                // Removes the row at the position captured at the long press.
                                adapterCommon.remove(position);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }

    private void selectByInHospitalNum(PatientInfo patientInfo){
        ApiService.selectByInHospitalNum(patientInfo.getPatientId(),
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String response) {
                        ResponseResult result = Utils.parseResponseResult(response);
                        if (result != null && result.getResponseCode() == 0) {
                            if (result.getResponseBody() != null) {
                                ElecMedRecord elecMedRecord = JSON.parseObject(result.getResponseBody(), ElecMedRecord.class);
                                elecMedRecord.setCreateTime(patientInfo.getCreateTime());
                                elecMedRecord.setHospitalName(patientInfo.getHospName());
                                if (elecMedRecord.getPatientInfo() == null) {
                                    elecMedRecord.setPatientInfo(new PatientInfo());
                                }
                                if (patientInfo.getPatientAge() != null) {
                                    elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                }
                                elecMedRecord.getPatientInfo().setPatientId(patientInfo.getPatientId());
                                elecMedRecord.getPatientInfo().setInHosp(false);
                                elecMedRecord.getPatientInfo().setHospId(User.getSelf().getUserMedicalOrg().getYznHosp().getHospCode());
                                elecMedRecord.getPatientInfo().setDeptName(User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName());
                                elecMedRecord.getPatientInfo().setDeptId(User.getSelf().getUserMedicalOrg().getYznDeptId());
                                elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());
                                ElectricRecordActivity.start(getActivity(), elecMedRecord);
                            } else {
                                ApiService.getOutHospPatientBaseInfo(patientInfo.getId(), new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(mActivity)) {
                                    @Override
                                    public void onSuccess(PatientInfo response) {
                                        ElecMedRecord elecMedRecord = new ElecMedRecord();
                                        elecMedRecord.setPatientInfo(response);
                                        elecMedRecord.setInHospitalNum(patientInfo.getId());
                                        elecMedRecord.setHospitalName(patientInfo.getHospName());
                                        elecMedRecord.setCreateTime(patientInfo.getCreateTime());

                                        elecMedRecord.setPatientInfo(new PatientInfo());
                                        if (patientInfo.getPatientAge() != null) {
                                            elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                        }
                                        elecMedRecord.getPatientInfo().setPatientId(patientInfo.getUserId());
                                        elecMedRecord.getPatientInfo().setInHosp(false);
                                        elecMedRecord.getPatientInfo().setHospId(patientInfo.getHospCode());
                                        elecMedRecord.getPatientInfo().setDeptName(patientInfo.getDeptName());
                                        elecMedRecord.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                                        elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());

                                        if (elecMedRecord.getHealthCheckupInfo() == null) return;
                                        ElectricRecordActivity.start(getActivity(), response);
                                    }
                                });
                            }
                        } else {
                            ElecMedRecord elecMedRecord = new ElecMedRecord();
                            elecMedRecord.setCreateSelf(true);
                            elecMedRecord.setInHospitalNum(patientInfo.getId());
                            elecMedRecord.setCreateTime(patientInfo.getCreateTime());
                            elecMedRecord.setHospitalName(patientInfo.getHospName());
                            patientInfo.setName(patientInfo.getUserName());
                            patientInfo.setIdcardId(patientInfo.getIdcard());
                            patientInfo.setPatientIdcardId(patientInfo.getIdcard());
                            patientInfo.setInHosp(false);
                            if (patientInfo.getPatientAge() != null) {
                                patientInfo.setAge(Integer.parseInt(patientInfo.getPatientAge()));
                            }
                            elecMedRecord.setPatientInfo(patientInfo);
                            ElectricRecordActivity.start(getActivity(), patientInfo);
                        }
                    }
                });
    }
}
