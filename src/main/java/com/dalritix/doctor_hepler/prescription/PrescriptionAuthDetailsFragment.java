/*
 * Shows one prescription passed in through the fragment arguments and lets the reviewer approve or
 * reject it. initial reads the prescription, sets up the top bar and the list adapter, then fills
 * the views; the decision buttons are revealed only for status "2". Either decision calls
 * ApiService.approvalPrescription with the current user as approver. On a zero response code it
 * shows the server message and pops back to the list screen.
 */
package com.dalritix.doctor_hepler.prescription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.prescription.adapter.PrescriptionPRAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class PrescriptionAuthDetailsFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the prescription and initial reads it back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.viewButton)
    View viewButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.hospName)
    TextView hospName;
    @BindView(R.id.deptName)
    TextView deptName;
    @BindView(R.id.doctorName)
    TextView doctorName;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.diagnose)
    TextView diagnose;
    @BindView(R.id.allergies)
    TextView allergies;
    @BindView(R.id.taboo)
    TextView taboo;

    private Prescription prescription;
    private PrescriptionPRAdapter adapter;

    /**
     * Stores the prescription as a Serializable argument; initial casts it back, so the fragment
     * has to be created this way before it is shown.
     */
    public static QMUIFragment newInstance(Prescription prescription) {
        PrescriptionAuthDetailsFragment fragment = new PrescriptionAuthDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, prescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prescription_auth_details;
    }

    @Override
    protected void initial(View view) {
        // Must run before refreshUI, which dereferences prescription. initAdapter also has to come
        // before refreshUI, because refreshUI adds a header to the adapter.
        prescription = (Prescription) getArguments().getSerializable(EXTRA_DATA);
        initTopBar();
        initAdapter();
        refreshUI();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("处方审核");
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PrescriptionPRAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
    }

    private void refreshUI() {
        name.setText("患者姓名：" + prescription.getPatientName());
        StringBuilder builder = new StringBuilder();
        // Age and sex are each appended only when non-null, so with neither present the info line
        // is empty.
        if (prescription.getAge() != null)
            builder.append("年龄：" + prescription.getAge() + " ");
        if (prescription.getSex() != null)
            builder.append(" 性别：" + ("0".equals(prescription.getSex()) ? "女" : "男"));
        info.setText(builder.toString());

        hospName.setText(prescription.getHospName());
        deptName.setText(prescription.getDeptName());
        doctorName.setText(prescription.getDoctorName());
        time.setText(prescription.getUpdateTime());
        diagnose.setText(prescription.getDiagnose());
        allergies.setText(prescription.getAllergies());
        taboo.setText(prescription.getTaboo());

        // The header row is added only when there are medicine entries. refreshUI runs once, from
        // initial, so the header is added once.
        if (prescription.getPrescriptionInfoList() != null && prescription.getPrescriptionInfoList().size() > 0) {
            View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_pr, null);
            adapter.addHeaderView(headerView);
            adapter.setNewData(prescription.getPrescriptionInfoList());
        }

        // Status "2" matches STATUS_PENDING in PrescriptionAuthFragment and reveals the decision
        // buttons. For any other status viewButton keeps whatever visibility the layout gives it.
        if ("2".equals(prescription.getStatus())) {
            viewButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.unPass)
    public void unPassClick(View view) {
        DialogUtils.showUnPassDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reject dialog's clicked view carries the reason in its tag, which is sent as
                // the log text with status "4".
                approvalPrescription("4", v.getTag().toString());
            }
        });
    }

    @OnClick(R.id.pass)
    public void passClick(View view) {
        // Approval sends status "3" with no log text.
        approvalPrescription("3", null);
    }

    /**
     * On success with response code 0, the server message is toasted and popBackStack is posted on
     * viewButton to run after 500 ms. A null result or a non-zero code leaves the screen open with
     * no message.
     */
    private void approvalPrescription(String status, String log) {
        ApiService.approvalPrescription(prescription.getId(), User.getSelf().getId(), User.getSelf().getRealName(), log, status,
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String s) {
                        ResponseResult result = Utils.parseResponseResult(s);
                        if (result != null && result.getResponseCode() == 0) {
                            Utils.showToast(result.getResponseMsg());
                            viewButton.postDelayed(() -> popBackStack(), 500);
                        }
                    }
                });
    }
}
