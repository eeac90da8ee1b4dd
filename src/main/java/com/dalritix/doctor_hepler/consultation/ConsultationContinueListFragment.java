/*
 * Shows one status tab of follow-up consultations for the doctor's hospital. initial reads the
 * status and a push id and sets up the adapter, and each onResume refetches the list for that
 * status. Tapping an item's handler button opens a screen chosen by the item's status string. On
 * the pending tab, a consultation matching the push id is opened automatically.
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
import com.dalritix.doctor_hepler.consultation.adapter.ConsultationContinueAdapter;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.List;

public class ConsultationContinueListFragment extends BaseFragment {

    /**
     * Codes sent to the server as the status filter; STATUS_ALL means no filter, and the others
     * match the status strings checked in the item click handler.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_CONVERSATION = 3;
    public static final int STATUS_FINISH = 8;

    private static final String EXTRA_STATUS = "EXTRA_STATUS";
    private static final String EXTRA_ID = "EXTRA_ID";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String pushId;
    private ConsultationContinueAdapter mAdapter;
    private int status = STATUS_ALL;

    /**
     * The push id may be null; it travels in the arguments with the status, so both survive the
     * fragment being re-created.
     */
    public static Fragment newInstance(int status, String pushId) {
        Fragment fragment = new ConsultationContinueListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, pushId);
        bundle.putInt(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

    @Override
    protected void initial(View view) {
        // Read here rather than in onResume, so a pushId cleared after a match stays cleared
        // across later resumes of this instance.
        status = getArguments().getInt(EXTRA_STATUS, -1);
        pushId = getArguments().getString(EXTRA_ID);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the tab after returning from a detail or chat
        // screen; the parent pager resumes only its current page, so only the visible tab fetches.
        findPharmacyByParam();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ConsultationContinueAdapter(null);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Consultation consultation = mAdapter.getData().get(position);
            // Status "2" opens the detail screen as type 4, "3" opens the chat with the creator as
            // patient, and "8" opens it in preview mode; any other status does nothing.
            if (view.getId() == R.id.handler) {
                if ("2".equals(consultation.getStatus())) {
                    consultation.setConsultationType(4);
                    startFragment(ConsultationDetailsFragment.newInstance(consultation));
                } else if ("3".equals(consultation.getStatus())) {
                    consultation.setConsultationType(0);
                    consultation.setPatientId(consultation.getCreateId());
                    ConsultationHelper.startImageTextConsultation(mActivity,consultation);
                } else if ("8".equals(consultation.getStatus())) {
                    consultation.setConsultationType(0);
                    consultation.setPatientId(consultation.getCreateId());
                    consultation.setPreview(true);
                    ConsultationHelper.startConsultation(mActivity,consultation);
                }
            }
        });
    }

    private void findPharmacyByParam() {
        User self = User.getSelf();
        // Without a user or medical organisation there is no hospital id, so nothing is fetched
        // and the list keeps its old data.
        if (self == null || self.getUserMedicalOrg() == null) {
            return;
        }
        // For STATUS_ALL the filter is null; otherwise the code goes as text, so STATUS_PENDING
        // becomes "2".
        ApiService.findPharmacyByParam(self.getUserMedicalOrg().getYznHospId(), status == STATUS_ALL ? null : String.valueOf(status), new ProgressDialogCallBack<List<Consultation>>(null) {
            @Override
            public void onSuccess(List<Consultation> consultations) {
                mAdapter.setNewData(consultations);
                // open the consultation named by the push message once, on the pending tab only
                if (status == STATUS_PENDING && pushId != null && consultations != null && consultations.size() > 0) {
                    for (Consultation consultation : consultations) {
                        if (pushId.equals(consultation.getId())) {
                            consultation.setConsultationType(4);
                            startFragment(ConsultationDetailsFragment.newInstance(consultation));
                            // Clearing pushId makes later reloads skip the auto-open, and the
                            // return stops at the first match.
                            pushId = null;
                            return;
                        }
                    }
                }
            }
        });
    }
}
