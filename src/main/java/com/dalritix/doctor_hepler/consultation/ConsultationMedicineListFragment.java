/*
 * Lists a hospital's medicine-dispensing consultation orders filtered by one status, and reloads
 * them on resume and on pull-to-refresh. The arguments carry the status and an optional pushed
 * order id, and initial reads them and sets up the adapter and the refresh listener.
 * findConsultList gets a raw string response, parses its body into Consultation objects with
 * fastjson, and fills the adapter, ending the refresh animation on both success and error. Tapping
 * an item's handler view copies the creator id into the patient id and opens a detail screen or a
 * consultation session according to the order's status.
 */
package com.dalritix.doctor_hepler.consultation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.adapter.ConsultationMedicineAdapter;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

/**
 * 配药单列表
 */
public class ConsultationMedicineListFragment extends BaseFragment {

    private static final String EXTRA_STATUS = "EXTRA_STATUS";
    private static final String EXTRA_ID = "EXTRA_ID";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private ConsultationMedicineAdapter mAdapter;

    /**
     * These status codes differ from the image-text list. STATUS_ALL sends no filter, and each
     * other value is sent as its decimal string, so STATUS_FINISH sends "8".
     */
    public static final int STATUS_ALL = 0;//全部
    public static final int STATUS_CONVERSATION = 3;//会话中
    public static final int STATUS_PENDING = 2;//待接诊
    public static final int STATUS_FINISH = 8;//订单结束
    /**
     * initial replaces this default with the argument value.
     */
    private int status = STATUS_ALL;
    private String pushId;

    public static Fragment newInstance(int status, String orderId) {
        ConsultationMedicineListFragment consultationListFragment = new ConsultationMedicineListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, orderId);
        bundle.putInt(EXTRA_STATUS, status);
        consultationListFragment.setArguments(bundle);
        return consultationListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

    @Override
    protected void initial(View view) {
        // A missing key gives -1, which is not STATUS_ALL, so the request sends it as "-1".
        status = getArguments().getInt(EXTRA_STATUS, -1);
        pushId = getArguments().getString(EXTRA_ID);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        findConsultList();
    }

    //初始化适配器
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ConsultationMedicineAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Consultation consultation = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.handler:
                    // Each branch copies createId into patientId before handing the order on.
                    // Status "2" opens the detail screen with type 3, "3" starts an image-text
                    // session with type 0, and "8" opens a session in preview mode. Any other
                    // status is ignored.
                    if ("2".equals(consultation.getStatus())) { //待接诊
                        consultation.setPatientId(consultation.getCreateId());
                        consultation.setConsultationType(3);
                        startFragment(ConsultationDetailsFragment.newInstance(consultation));
                    } else if ("3".equals(consultation.getStatus())) { //会话中
                        consultation.setConsultationType(0);
                        consultation.setPatientId(consultation.getCreateId());
                        ConsultationHelper.startImageTextConsultation(mActivity, consultation);
                    } else if ("8".equals(consultation.getStatus())) {  //已结束
                        consultation.setConsultationType(0);
                        consultation.setPatientId(consultation.getCreateId());
                        consultation.setPreview(true);
                        ConsultationHelper.startConsultation(mActivity, consultation);
                    }
                    break;
            }
        });
        // Pull-to-refresh reruns the same query, and finishRefresh in the callback stops the
        // indicator.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                findConsultList();
            }
        });
    }

    //查询在线问诊列表信息
    private void findConsultList() {
        User self = User.getSelf();
        // Needs a logged-in user with an organization; otherwise the method returns without making
        // a request.
        if (self == null || self.getUserMedicalOrg() == null) {
            return;
        }
        String yznOrgId = self.getUserMedicalOrg().getYznHospId();
        // Example: STATUS_PENDING sends "2", and STATUS_ALL sends null.
        String status = this.status == STATUS_ALL ? null : String.valueOf(this.status);
        ApiService.findMedicalConsult(yznOrgId, status, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                // Called first so the refresh indicator stops even when the response code is not
                // 0.
                smartRefreshLayout.finishRefresh();
                ResponseResult responseResult = Utils.parseResponseResult(s);
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    // A nonzero code skips this step, so the list on screen stays as it was.
                    List<Consultation> list = JSON.parseArray(responseResult.getResponseBody(), Consultation.class);
                    mAdapter.setNewData(list);
                    // The pushed order opens only on the pending tab and only once, because pushId
                    // is cleared on the first match.
                    if (ConsultationMedicineListFragment.this.status == STATUS_PENDING && pushId != null) {
                        if (list != null && list.size() > 0) {
                            for (Consultation consultation : list) {
                                if (pushId.equals(consultation.getId())) {
                                    consultation.setPatientId(consultation.getCreateId());
                                    consultation.setConsultationType(3);
                                    startFragment(ConsultationDetailsFragment.newInstance(consultation));
                                    pushId = null;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Errors show the raw exception message and also end the refresh indicator.
                Utils.showToast(e.getMessage());
                smartRefreshLayout.finishRefresh();
            }
        });
    }
}
