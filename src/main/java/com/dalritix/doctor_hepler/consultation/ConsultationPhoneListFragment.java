/*
 * Lists the doctor's phone consultations that have one status and opens the details screen for one
 * of them. newInstance stores the status and an optional push id in the arguments, initial reads
 * them back and sets up the adapter, and every onResume reloads the list from the server. Tapping
 * an item's handler child, or loading a pending list that contains the push id, sets that
 * consultation's type to 1 and starts the details screen.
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
import com.dalritix.doctor_hepler.consultation.adapter.ConsultationPhoneAdapter;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.ConsultationMoreActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.List;

public class ConsultationPhoneListFragment extends BaseFragment {

    /**
     * Sent to the server as the status parameter through String.valueOf, so STATUS_PENDING goes as
     * "1".
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FINISH = 2;
    private final static String EXTRA_ID = "EXTRA_ID";
    private final static String EXTRA_STATUS = "EXTRA_STATUS";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ConsultationPhoneAdapter mAdapter;
    /**
     * Stays -1 when no status argument was given; findConsultList then skips the request.
     */
    private int status = -1;
    /**
     * Id of a consultation to open automatically once it is loaded; it is cleared after the first
     * match so later resumes do not open it again.
     */
    private String pushId;

    public static Fragment newInstance(int status,String pushId) {
        ConsultationPhoneListFragment fragment = new ConsultationPhoneListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, pushId);
        bundle.putInt(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initial(View view) {
        // getArguments must not be null, so this fragment has to be created through newInstance.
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
        // Starts with no data, so the empty view shows until setNewData supplies results.
        mAdapter = new ConsultationPhoneAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes the adapter's current data, which is the last list set by
            // setNewData.
            Consultation consultation = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.handler:
                    // Type 1 is set before handing the consultation to the details screen; the
                    // video list sets 2 at the same step.
                    consultation.setConsultationType(1);
                    ConsultationMoreActivity.startConsultationDetails(getActivity(), consultation);
                    break;
            }
        });
    }

    private void findConsultList() {
        User self = User.getSelf();
        // No request is made without a status or a user with medical info; the list then keeps
        // whatever it last showed.
        if(status == -1 || self == null || self.getUserMedicalInfo() == null){
            return;
        }
        // The query is the doctor's medical id, the fixed type "phone" and the status, e.g. "2"
        // for STATUS_FINISH.
        ApiService.findConsultList(self.getUserMedicalInfo().getUserMedicalId(), "phone",
                String.valueOf(status), new ProgressDialogCallBack<List<Consultation>>(null) {

                    @Override
                    public void onSuccess(List<Consultation> consultations) {
                        mAdapter.setNewData(consultations);
                        // Auto-open applies only to the pending list and only when results are
                        // non-empty, e.g. a push for id X opens X if it is among the pending
                        // consultations.
                        if(status == STATUS_PENDING && pushId != null && consultations != null && consultations.size() > 0){
                            for (Consultation consultation : consultations){
                                if(pushId.equals(consultation.getId())){
                                    consultation.setConsultationType(1);
                                    ConsultationMoreActivity.startConsultationDetails(getActivity(), consultation);
                                    // Cleared so the next onResume reload does not reopen the same
                                    // consultation.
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
