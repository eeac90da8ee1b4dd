/*
 * Read-only screen for a patient's personal, family and past history, started through start with a
 * PatientBaseInfoModel, a medical id and a show type. initData reads the extras and, for any show
 * type except HIDE_ACTION, adds an edit button that opens HealthyInfoEditActivity only if the bean
 * has an emrId. On every resume the patient record is fetched again and, if the current bean has
 * an emrId, replaces it and the three text views are refreshed. Because of that reload, edits
 * saved in the edit screen appear here once it returns.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

public class HealthyInfoActivity extends BaseToolbarActivity {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String MEDICAL_ID = "MEDICAL_ID";
    private static final String TYPE = "type";
    /**
     * Static, so every instance shares it; each initData overwrites it with the type from its own
     * intent.
     */
    private static ElectricRecordActivity.ShowType mType;

    /**
     * The bean and the enum type go into the intent as Serializable extras and are read back with
     * getSerializableExtra in initData.
     */
    public static void start(Context context, PatientBaseInfoModel data, String medicalId, ElectricRecordActivity.ShowType type) {
        Intent intent = new Intent(context, HealthyInfoActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(MEDICAL_ID, medicalId);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    PatientBaseInfoModel mBean;
    String medicalId;

    @BindView(R.id.personal_history)
    TextView personalHistory;
    @BindView(R.id.family_history)
    TextView familyHistory;
    @BindView(R.id.past_history)
    TextView pastHistory;



    @Override
    protected void initData() {
        Intent intent = getIntent();
        mBean = (PatientBaseInfoModel) intent.getSerializableExtra(EXTRA_DATA);
        mType = (ElectricRecordActivity.ShowType) intent.getSerializableExtra(TYPE);
        medicalId = intent.getStringExtra(MEDICAL_ID);

        // A missing type extra gives null, which is not HIDE_ACTION, so the edit button is shown
        // then as well.
        if (mType != ElectricRecordActivity.ShowType.HIDE_ACTION) {
            // 修改
            QMUIAlphaImageButton button = mTopBar.addRightImageButton(R.mipmap.modify_sym_1, QMUIViewHelper.generateViewId());
            button.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_color)));
            button.setOnClickListener(v -> {
                // Editing needs an existing record id; without emrId only a toast is shown.
                if (mBean != null && !TextUtils.isEmpty(mBean.emrId)) {
                    HealthyInfoEditActivity.start(this, mBean);
                } else {
                    Utils.toast("请先创建新病例，方可编辑健康信息");
                }
            });
        }

        refreshUi();
    }

    private void refreshUi() {
        // With no bean the three views keep their layout text.
        if (mBean != null) {
            pastHistory.setText(mBean.pastHistory);
            personalHistory.setText(mBean.personalHistory);
            familyHistory.setText(mBean.familyHistory);
        }
    }

    @Override
    protected void initView() {
        setTitle("健康信息");
    }

    /**
     * Runs after initData on first start and again on each return to this screen, so the data is
     * fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBean != null) {
            getPatientHead();
        }
    }

    // 获取患者病历
    private void getPatientHead() {
        // Uses the current bean's patient id, id-card id and emrId together with the medical id
        // from Entity.
        ApiService.patientHead(mBean.id,
                mBean.patientIdcardId,
                Entity.getMedicalId(),
                mBean.emrId,
                new ProgressDialogCallBack<PatientBaseInfoModel>(Utils.createProgress(this)) {
                    @Override
                    public void onSuccess(PatientBaseInfoModel data) {
                        // The check is on the bean held before the response: a bean without emrId
                        // is never replaced, so it keeps the intent's data.
                        if (mBean != null && !TextUtils.isEmpty(mBean.emrId)) {
                            hideEmptyView();
                            // The response becomes the bean, so the next resume requests with the
                            // server's ids.
                            mBean = data;
                            refreshUi();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // On failure the empty view covers the content and any refresh in progress
                        // is ended.
                        showEmptyView();
                        finishRefresh();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_healthy_info;
    }
}
