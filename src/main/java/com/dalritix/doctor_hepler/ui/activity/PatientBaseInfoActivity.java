/*
 * Shows a read-only page of a patient's basic details. start() puts a PatientBaseInfoModel in the
 * intent, and initData copies its name, phone, occupation, nation, native place and address into
 * the bound text views and turns the marriage flag into a label. initView hides the empty view,
 * turns off pull-to-refresh and load-more, and sets the title.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;

public class PatientBaseInfoActivity extends BaseToolbarActivity {
    private static final String EXTRA_PATIENT_DATA = "EXTRA_PATIENT_DATA";

    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.phone)
    TextView phoneText;
    @BindView(R.id.occupation)
    TextView occupationText;
    @BindView(R.id.nation)
    TextView nationText;
    @BindView(R.id.place)
    TextView placeText;
    @BindView(R.id.address)
    TextView addressText;
    @BindView(R.id.isMarry)
    TextView marryText;


    public static void start(Context context, PatientBaseInfoModel patientBaseInfoModel) {
        Intent intent = new Intent(context, PatientBaseInfoActivity.class);
        intent.putExtra(EXTRA_PATIENT_DATA, patientBaseInfoModel);

        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        PatientBaseInfoModel patientBaseInfoModel = (PatientBaseInfoModel) getIntent().getSerializableExtra(EXTRA_PATIENT_DATA);
        // Without the extra, every view keeps its text from the layout.
        if (patientBaseInfoModel == null) return;
        nameText.setText(patientBaseInfoModel.name);
        phoneText.setText(patientBaseInfoModel.phone);
        occupationText.setText(patientBaseInfoModel.occupation);
        nationText.setText(patientBaseInfoModel.nation);
        placeText.setText(patientBaseInfoModel.nativePlace);
        addressText.setText(patientBaseInfoModel.address);
        // Only the string "1" shows "married". Any other value, including null, shows "unmarried".
        marryText.setText("1".equals(patientBaseInfoModel.isMarry)?"已婚":"未婚");
    }

    @Override
    protected void initView() {

        hideEmptyView();
        // Both refresh gestures are turned off because the page shows a single fixed record.
        setRefreshLayout(false,false);
        setTitle(getString(R.string.base_info));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.avtivity_patient_base_info;
    }

}
