/*
 * Shows a doctor's image-text consultation orders filtered by one status, and reloads them from
 * the server each time the fragment resumes. newInstance stores the status and an optional pushed
 * order id in the arguments, initial reads them back and sets up the adapter, and onResume calls
 * findConsultList. Tapping an item's handler view routes the order by its status string to a
 * detail screen or a consultation session, and may record its id in currentId. An end-consultation
 * event uses that currentId to close the order on the server and then reloads the list.
 */
package com.dalritix.doctor_hepler.consultation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.adapter.ConsultationImageTextAdapter;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 问诊列表
 */
public class ConsultationImageTextListFragment extends BaseFragment {

    /**
     * newInstance and initial must use the same key strings, or the arguments will not round-trip.
     */
    private static final String EXTRA_STATUS = "EXTRA_STATUS";
    private static final String EXTRA_ID = "EXTRA_ID";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ConsultationImageTextAdapter mAdapter;

    /**
     * Filter values for newInstance: STATUS_ALL sends no status to the server, and each other
     * value is sent as its decimal string.
     */
    public static final int STATUS_PENDING = 1;//待接诊
    public static final int STATUS_CONVERSATION = 2;//会话中
    public static final int STATUS_FINISH = 3;//订单结束
    public static final int STATUS_ALL = 4;//全部
    /**
     * pushId is an order id from the arguments that is opened automatically the first time it
     * appears on the pending tab, then set to null. currentId is the last order opened from the
     * pending or in-progress branches, and endImageTextConsultation uses it.
     */
    private String pushId;
    private String currentId;
    /**
     * -1 means no status was given, and findConsultList skips the request in that case.
     */
    private int status = -1;

    public static Fragment newInstance(int status, String orderId) {
        ConsultationImageTextListFragment consultationListFragment = new ConsultationImageTextListFragment();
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
        // getInt returns -1 when the key is missing, which stops findConsultList from running.
        status = getArguments().getInt(EXTRA_STATUS, -1);
        pushId = getArguments().getString(EXTRA_ID);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the user comes back from a detail or
        // consultation screen.
        findConsultList();
    }

    //初始化适配器
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with no data and shows the empty view until setNewData fills it after
        // the first response.
        mAdapter = new ConsultationImageTextAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Consultation consultation = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.handler:
                    // Type 0 is set before the order is handed on. Status "1" opens the detail
                    // screen, "3" starts a session, "2" starts a session in preview mode, "6" only
                    // shows a toast, and any other status does nothing. Only "1" and "3" update
                    // currentId, so ending a consultation targets the last of those orders.
                    consultation.setConsultationType(0);
                    if ("1".equals(consultation.getStatus())) { //1:待接诊
                        currentId = consultation.getId();
                        startFragment(ConsultationDetailsFragment.newInstance(consultation));
                    } else if ("3".equals(consultation.getStatus())) { //3:会话中
                        currentId = consultation.getId();
                        ConsultationHelper.startConsultation(mActivity, consultation);
                    } else if ("2".equals(consultation.getStatus())) {  //已结束
                        consultation.setPreview(true);
                        ConsultationHelper.startConsultation(mActivity, consultation);
                    } else if ("6".equals(consultation.getStatus())) {
                        Utils.showToast("已拒绝");
                    }
                    break;
            }
        });
    }

    //查询在线图文问诊列表信息
    private void findConsultList() {
        User self = User.getSelf();
        // Returns without a request when the status is unset or there is no logged-in user with
        // medical info.
        if (status == -1 || self == null || self.getUserMedicalInfo() == null) {
            return;
        }
        String yznDocId = self.getUserMedicalInfo().getUserMedicalId();
        // Example: status 4 (STATUS_ALL) sends null, and status 2 sends "2".
        String status = this.status == STATUS_ALL ? null : String.valueOf(this.status);
        ApiService.findConsultList(yznDocId, "image", status, new ProgressDialogCallBack<List<Consultation>>(null) {
            @Override
            public void onSuccess(List<Consultation> list) {
                mAdapter.setNewData(list);
                // The outer-class qualifier is needed because the local String status hides the
                // int field here. Clearing pushId after the first match stops the same order from
                // reopening on every resume.
                if (ConsultationImageTextListFragment.this.status == STATUS_PENDING && pushId != null) {
                    if (list != null && list.size() > 0) {
                        for (Consultation consultation : list) {
                            if (pushId.equals(consultation.getId())) {
                                currentId = consultation.getId();
                                consultation.setConsultationType(0);
                                startFragment(ConsultationDetailsFragment.newInstance(consultation));
                                pushId = null;
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    //接收结束问诊事件
    @Subscriber(tag = "TAG_END_CONSULTATION")
    public void endConsultation(String orderId) {
        endImageTextConsultation(orderId);
    }

    //结束在线问诊
    private void endImageTextConsultation(String orderId) {
        // Nothing is sent until an order has been opened from this list, because the request needs
        // currentId.
        if (currentId == null) {
            return;
        }
        ApiService.endImageTextConsultation(currentId, orderId, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                // Response code 0 reloads the list. Any other parsed code shows the server
                // message, and a null parse result is ignored.
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    findConsultList();
                }else if (responseResult != null) {
                    Utils.showToast(responseResult.getResponseMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Runs after the base error handling and shows the exception message inside a
                // fixed prefix.
                Utils.showToast("服务端打盹了[" + e.getMessage() + "]");
            }
        });
    }
}
