/*
 * Edit form for the three history texts of a patient record. initView adds a save button to the
 * top bar and looks up the three IEditTextLayout fields; initData then fills them from the bean
 * passed to start. Save sends the texts with the bean's emrId and id-card id, and on success shows
 * a toast and finishes, which brings HealthyInfoActivity back to its onResume reload.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class HealthyInfoEditActivity extends BaseToolbarActivity {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String TAG = "healthy";

    public static void start(Context context, PatientBaseInfoModel data) {
        Intent intent = new Intent(context, HealthyInfoEditActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    // 健康信息
    private PatientBaseInfoModel mBean;
    /**
     * edit_1, filled with and saved as personal history.
     */
    private IEditTextLayout mEdit1;
    /**
     * edit_2, filled with and saved as past history.
     */
    private IEditTextLayout mEdit2;
    /**
     * edit_3, filled with and saved as family history.
     */
    private IEditTextLayout mEdit3;

    @Override
    protected void initData() {
        // initData uses the edit fields, so it relies on initView having already assigned them.
        mBean = (PatientBaseInfoModel) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without a bean the fields stay empty.
        if (mBean == null) {
            return;
        }
        mEdit1.setText(mBean.personalHistory);
        mEdit2.setText(mBean.pastHistory);
        mEdit3.setText(mBean.familyHistory);
    }

    @Override
    protected void initView() {
        setTitle("健康信息");
        hideEmptyView();
        Button button = mTopBar.addRightTextButton("保存", QMUIViewHelper.generateViewId());
        button.setTextColor(getResources().getColor(R.color.main_color));
        // The lambda reads the three fields at click time, so assigning them after this line
        // works.
        button.setOnClickListener(v -> upDate(mEdit1.getText(), mEdit2.getText(), mEdit3.getText()));

        mEdit1 = findViewById(R.id.edit_1);
        mEdit2 = findViewById(R.id.edit_2);
        mEdit3 = findViewById(R.id.edit_3);
    }

    // 更新健康信息
    private void upDate(String personalHistory, String pastHistory, String familyHistory) {
        // The fields hold personal history (edit_1), past history (edit_2) and family history
        // (edit_3); the call takes personal, family, then past.
        ApiService.updatePatientEmrInfo(mBean.emrId,
                mBean.patientIdcardId, personalHistory,familyHistory,pastHistory,
            new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                // There is no onError override here, so failures are handled only by the progress
                // callback's default behaviour.
                @Override
                public void onSuccess(String data) {
                    Toast.makeText(HealthyInfoEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Finishing returns to the screen that started this one.
                    finish();
                }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_healthy_info_edit;
    }
}
