/*
 * Lists the doctor's video consultations with one status and opens the details screen for one.
 * newInstance puts the status and an optional push id into the arguments; initial reads them and
 * builds the adapter; each onResume fetches the list again. Either a tap on an item's handler
 * child or a pending result whose id matches the push id sets that consultation's type to 2 and
 * starts the details screen.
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
import com.dalritix.doctor_hepler.consultation.adapter.ConsultationVideoAdapter;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.ConsultationMoreActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.List;

public class ConsultationVideoListFragment extends BaseFragment {

    /**
     * Passed to the server via String.valueOf as the status filter, so STATUS_FINISH is sent as
     * "2".
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FINISH = 2;
    private final static String EXTRA_ID = "EXTRA_ID";
    private final static String EXTRA_STATUS = "EXTRA_STATUS";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ConsultationVideoAdapter mAdapter;
    /**
     * -1 marks a missing status argument and makes findConsultList return without a request.
     */
    private int status = -1;
    /**
     * Consultation id to open once after loading; nulled on first match so it is not reopened.
     */
    private String pushId;

    public static Fragment newInstance(int status,String pushId) {
        ConsultationVideoListFragment fragment = new ConsultationVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, pushId);
        bundle.putInt(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initial(View view) {
        // Requires arguments, which only newInstance sets up here.
        status = getArguments().getInt(EXTRA_STATUS,-1);
        pushId = getArguments().getString(EXTRA_ID);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        findConsultList();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // No initial data; the empty view stays until results arrive.
        mAdapter = new ConsultationVideoAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position refers to the adapter's current data from the last setNewData call.
            Consultation consultation = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.handler:
                    // Type 2 is set before the details screen is started; the phone list uses 1 at
                    // this step.
                    consultation.setConsultationType(2);
                    ConsultationMoreActivity.startConsultationDetails(getActivity(), consultation);
                    break;
            }
        });
    }

    private void findConsultList() {
        User self = User.getSelf();
        // Skips the request when status, user or medical info is missing, leaving the list
        // unchanged.
        if(status == -1 || self == null || self.getUserMedicalInfo() == null){
            return;
        }
        // Sends the doctor's medical id, the fixed type "video" and the status, e.g. "1" for
        // STATUS_PENDING.
        ApiService.findConsultList(self.getUserMedicalInfo().getUserMedicalId(), "video",
                String.valueOf(status), new ProgressDialogCallBack<List<Consultation>>(null) {

                    @Override
                    public void onSuccess(List<Consultation> consultations) {
                        mAdapter.setNewData(consultations);
                        // Only a non-empty pending list is searched for pushId; finished lists
                        // never auto-open.
                        if(status == STATUS_PENDING && pushId != null && consultations != null && consultations.size() > 0){
                            for (Consultation consultation : consultations){
                                if(pushId.equals(consultation.getId())){
                                    consultation.setConsultationType(2);
                                    ConsultationMoreActivity.startConsultationDetails(getActivity(), consultation);
                                    // Nulling pushId stops the next resume's reload from opening
                                    // the same consultation again.
                                    pushId = null;
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

}
