/*
 * Collects one prescription line for a medicine. The form is either prefilled from a Medicine
 * passed in the intent or filled by picking a medicine, its usage and its rate through
 * MedicineSelector. Chosen items are taken from EventBus events tagged EVENT_MEDICINE and
 * EVENT_MEDICINE_USAGE. The flag field records which picker was opened last, so the shared usage
 * event lands in the right field. Picking a medicine also asks the server for its default usage
 * and rate. Saving checks every field, copies the texts back into the same Medicine object, posts
 * it under the tag "medicine" and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.MedicineSelector;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.MedicineUsage;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CreatePrescriptionMedicineActivity extends BaseActivity {
    private String account;
    private PatientInfo patientInfo;
    /**
     * The medicine being edited. It is null until it is passed in or picked, and clearInputClick
     * sets it back to null, which makes save refuse.
     */
    private Medicine medicine;
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PATIENTINFO = "patientInfo";
    public static final String EXTRA_MEDICINE = "medicine";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.textMedicineName)
    TextView textMedicineName;
    @BindView(R.id.textStandards)
    TextView textStandards;
    @BindView(R.id.editNum)
    EditText editNum;
    @BindView(R.id.editAmount)
    EditText editAmount;
    @BindView(R.id.textUsage)
    TextView textUsage;
    @BindView(R.id.textRate)
    TextView textRate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_prescription_medicine;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are read with the same keys that start() writes; when no medicine extra is
        // present, the form stays empty.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        patientInfo = (PatientInfo) getIntent().getSerializableExtra(EXTRA_PATIENTINFO);
        medicine = (Medicine) getIntent().getSerializableExtra(EXTRA_MEDICINE);
        initTopBar();
        if (medicine != null) {
            initMedicine();
        }
    }

    private void initMedicine() {
        // Shows the generic name when it is present, otherwise the product name. Only null is
        // checked, so an empty generic name still wins over the product name.
        textMedicineName.setText(medicine.getGenericName() == null ? medicine.getProductName() : medicine.getGenericName());

        textStandards.setText(medicine.getSpec());
        editNum.setText(medicine.getAmount());
        editAmount.setText(medicine.getUseAmout());
        textUsage.setText(medicine.getUsages());
        textRate.setText(medicine.getUseRate());
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle(getString(R.string.create_prescription));
        mTopBar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener(v -> {

            // Checks run in form order and stop at the first blank field, so each tap shows at
            // most one toast. Text is trimmed first, so input of only spaces counts as blank.
            if (medicine == null || textMedicineName.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_select_medicine));
                return;
            }
            if (editNum.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_input_medicine_count));
                return;
            }
            if (editAmount.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_select_medicine_use_amount));
                return;
            }
            if (textUsage.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_select_medicine_usage));
                return;
            }
            if (textRate.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_select_medicine_use_rate));
                return;
            }
            // Writes the trimmed texts into the same Medicine instance that was passed in or
            // picked. The spec is copied without any check and may be empty.
            medicine.setSpec(textStandards.getText().toString().trim());
            medicine.setUseAmout(editAmount.getText().toString().trim());
            medicine.setUsages(textUsage.getText().toString().trim());
            medicine.setUseRate(textRate.getText().toString().trim());
            medicine.setAmount(editNum.getText().toString().trim());

            // Only subscribers registered with the tag "medicine" receive this post; the screen
            // then closes whatever they do.
            EventBus.getDefault().post(medicine, "medicine");
            finish();
        });
    }


    /**
     * Puts the three values under the EXTRA_* keys that init reads back; medicine may be null to
     * open an empty form.
     */
    public static void start(Context context, String account, PatientInfo patientInfo, Medicine medicine) {
        Intent intent = new Intent();
        intent.setClass(context, CreatePrescriptionMedicineActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_PATIENTINFO, patientInfo);
        intent.putExtra(EXTRA_MEDICINE, medicine);
        context.startActivity(intent);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Looks up the default usage and rate for a drug id and fills those two fields on success. A
     * null body or an error leaves the fields as they are.
     */
    private void fetchMedicineUse(String drugId) {
        Map<String, String> params = new HashMap<>();
        params.put("drugId", drugId);
        ApiService.fetchMedicineUse(params, new SimpleCallBack<MedicineUsage>() {
            @Override
            public void onSuccess(MedicineUsage t) {
                if (t != null) {
                    textUsage.setText(t.getUsages());
                    textRate.setText(t.getUseRate());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Records which picker was opened last: 0 for medicine, 1 for usage, 2 for rate. The click
     * handlers set it before starting a picker, and onMedicine and onUsage read it.
     */
    private int flag = 0;

    @Subscriber(tag = "EVENT_MEDICINE")
    public void onMedicine(Medicine medicine) {
        this.medicine = medicine;
        if (this.flag == 0) {
            textMedicineName.setText(medicine.getGenericName() == null ? medicine.getProductName() : medicine.getGenericName());

            textStandards.setText(medicine.getSpec());
            fetchMedicineUse(medicine.getProductId());
        }
        medicine.setProductId(medicine.getId());
    }

    @OnClick({R.id.textMedicineName})
    public void medicineNameClick(View view) {
        flag = 0;
        // The hospital id comes from patientInfo, so this click needs the patientInfo extra to
        // have been supplied.
        MedicineSelector.of(this).forMedicine().start(patientInfo.getHospId());
    }


    @OnClick({R.id.textUsage})
    public void usageClick(View view) {
        flag = 1;
        MedicineSelector.of(this).forMedicineUsage().start();
    }

    @OnClick({R.id.textRate})
    public void rateClick(View view) {
        flag = 2;
        MedicineSelector.of(this).forMedicineUsageRate().start();
    }

    @Subscriber(tag = "EVENT_MEDICINE_USAGE")
    public void onUsage(MedicineUsage usage) {
        if (flag == 1) {
            textUsage.setText(usage.getName());
        } else if (flag == 2) {
            textRate.setText(usage.getName());
        }
    }

    @OnClick(R.id.clearInput)
    public void clearInputClick(View view) {
        this.medicine = null;
        textRate.setText(null);
        textUsage.setText(null);
        textStandards.setText(null);
        textMedicineName.setText(null);
        editNum.setText(null);
        editAmount.setText(null);
    }
}
