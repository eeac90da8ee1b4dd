/*
 * Shows one patient's prescription in the common-prescription flow and sends it back to the server
 * once the doctor has filled in the clinical details. The patient comes in as a Serializable
 * argument from newInstance. initial builds the top bar, then the adapter, then parseData.
 * parseData stamps the current doctor, department and hospital onto that same patientInfo and
 * fills the text views and the medicine list. The diagnosis, allergy and taboo rows open
 * StateTextActivity, and edited text comes back through the "onStateText" event. submit copies the
 * three fields onto patientInfo and posts it; on success it broadcasts the prescription number and
 * closes the page.
 */
package com.dalritix.doctor_hepler.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalOrg;
import com.dalritix.doctor_hepler.model.YznHosp;
import com.dalritix.doctor_hepler.model.YznHospDept;
import com.dalritix.doctor_hepler.ui.activity.StateTextActivity;
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapterCommon;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 创建常用处方中使用的 单独的 病人页面
 */
public class CommonPatientFragment extends BaseFragment {

    private static final String EXTRA_DATA = "EXTRA_DATA";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.patient_name)
    TextView patientName;
    @BindView(R.id.dept_name)
    TextView deptName;
    @BindView(R.id.allergy)
    TextView allergy;
    @BindView(R.id.diagnose)
    TextView diagnose;
    @BindView(R.id.totalText)
    TextView totalText;
    @BindView(R.id.taboo)
    TextView taboo;
    @BindView(R.id.medicine_recyclerView)
    RecyclerView medicineRecyclerView;

    private MedicineListAdapterCommon adapter;
    private PatientInfo patientInfo;


    public static CommonPatientFragment newInstance(PatientInfo patientInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, patientInfo);
        CommonPatientFragment fragment = new CommonPatientFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_common_prescription;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        // initAdapter must run before parseData, because parseData calls adapter.setNewData and
        // the adapter would still be null otherwise.
        initAdapter();
        parseData();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popBackStack();
                    }
                });
        mTopBar.setTitle("开处方");
    }

    private void parseData() {
        // When no patient was passed, the method returns at once and every view keeps its layout
        // defaults.
        patientInfo = (PatientInfo) getArguments().getSerializable(EXTRA_DATA);
        if (patientInfo == null) {
            return;
        }
        // The doctor id and name always come from the logged-in user and replace whatever the
        // incoming patient carried.
        User self = User.getSelf();
        patientInfo.setDoctorId(self.getId());
        patientInfo.setDoctorName(self.getRealName());
        // The org, department and hospital are each optional. A missing one leaves the matching
        // patient fields as they arrived, and hospId is filled from the hospital code.
        UserMedicalOrg userMedicalOrg = self.getUserMedicalOrg();
        if (userMedicalOrg != null) {
            YznHospDept yznHospDept = userMedicalOrg.getYznHospDept();
            if (yznHospDept != null) {
                patientInfo.setDeptId(yznHospDept.getId());
                patientInfo.setDeptName(yznHospDept.getDeptName());
            }
            YznHosp yznHosp = userMedicalOrg.getYznHosp();
            if (yznHosp != null) {
                patientInfo.setHospId(yznHosp.getHospCode());
                patientInfo.setHospName(yznHosp.getHospName());
            }
        }
        patientName.setText(patientInfo.getPatientName());
        deptName.setText(patientInfo.getDeptName());
        // The diagnosis is shown only when it has non-blank text; otherwise the view keeps
        // whatever text the layout gave it.
        if (patientInfo.getDiagnose() != null && patientInfo.getDiagnose().trim().length() > 0) {
            diagnose.setText(patientInfo.getDiagnose());
        }
        // Unlike the diagnosis, whitespace-only text counts as present here. Only null or empty
        // text falls back to "无", and the same rule applies to taboo.
        if (patientInfo.getAllergies() != null && !patientInfo.getAllergies().isEmpty()) {
            allergy.setText(patientInfo.getAllergies());
        } else {
            allergy.setText("无");
        }
        if (patientInfo.getTaboo() != null && !patientInfo.getTaboo().isEmpty()) {
            taboo.setText(patientInfo.getTaboo());
        } else {
            taboo.setText("无");
        }

        if (patientInfo.getPrescriptionInfoList() != null) {
            adapter.setNewData(patientInfo.getPrescriptionInfoList());
            // The count follows the list size, so three items read "共3种药". With a null list,
            // neither the list nor the count is set.
            totalText.setText("共" + patientInfo.getPrescriptionInfoList().size() + "种药");
        }
    }

    private void initAdapter() {
        medicineRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MedicineListAdapterCommon();
        adapter.bindToRecyclerView(medicineRecyclerView);
    }

    private void supplementPrescription(PatientInfo patientInfo) {
        // ProgressDialogCallBack shows the dialog from Utils.createProgress while the request
        // runs.
        ApiService.supplementPrescription(patientInfo, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                // When parsing yields null, there is no toast and the page stays open. Otherwise
                // the server message is always toasted, and only response code 0 counts as
                // success.
                ResponseResult result = Utils.parseResponseResult(s);
                if (result != null) {
                    Utils.showToast(result.getResponseMsg());
                    if (result.getResponseCode() == 0) {
                        // The prescription number is posted under the "prescriptionNo" tag so that
                        // other subscribers learn which prescription was completed.
                        EventBus.getDefault().post(patientInfo.getPrescriptionNo(), "prescriptionNo");
                        // The taboo view only supplies a handler to post on; the page closes 500
                        // ms after the success toast appears.
                        taboo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popBackStack();
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * Routes returned text by type: 1 sets the diagnosis, 2 the allergy and 3 the taboo. Any other
     * type is ignored.
     */
    @Subscriber(tag = "onStateText")
    public void onStateText(StateTextActivity.StateText stateText) {
        if (stateText.getType() == 1) {
            diagnose.setText(stateText.getText());
        } else if (stateText.getType() == 2) {
            allergy.setText(stateText.getText());
        } else if (stateText.getType() == 3) {
            taboo.setText(stateText.getText());
        }
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        // The trimmed diagnosis must be non-empty. For example, "   " triggers the toast and
        // nothing is sent.
        if (diagnose.getText().toString().trim().length() == 0) {
            Utils.showToast("请输入临床诊断");
            return;
        }
        // The values are trimmed before storing, so a placeholder "无" in allergy or taboo is sent
        // as that text.
        patientInfo.setDiagnose(diagnose.getText().toString().trim());
        patientInfo.setAllergies(allergy.getText().toString().trim());
        patientInfo.setTaboo(taboo.getText().toString().trim());

        supplementPrescription(patientInfo);
    }

    @OnClick(R.id.diagnose)
    public void diagnoseOnclick(View view) {
        // Each of these three click handlers opens StateTextActivity for one field; the edited
        // text comes back through onStateText.
        StateTextActivity.startToDiagnosis(mActivity);
    }


    @OnClick(R.id.allergy)
    public void allergyOnclick(View view) {
        StateTextActivity.startToAllergy(mActivity);
    }

    @OnClick(R.id.taboo)
    public void tabooOnclick(View view) {
        StateTextActivity.startToTaboo(mActivity);
    }


}
