/*
 * Edits a single equipment entry: a chosen item, its spec and a count. The form may start filled
 * from an item passed in the intent. Tapping the name opens a selector scoped to the patient's
 * hospital, and the chosen item comes back through the EVENT_MEDICINE subscriber. Saving checks
 * that an item and a count are present, writes the count into the item and posts it with tag "equ"
 * before closing, while clear empties the form and drops the item.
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
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.PatientInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 选择器械信息
 *
 */
public class CreatePrescriptionEquipmentActivity extends BaseActivity {


    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PATIENTINFO = "patientInfo";
    public static final String EXTRA_MEDICINE = "medicine";

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.textEquipmentName)
    TextView textEquipmentName;
    @BindView(R.id.textStandards)
    TextView textStandards;

    @BindView(R.id.editNum)
    EditText editNum;

    private String account;
    private PatientInfo patientInfo;
    private Medicine medicine;


    /**
     * Starts without a result, and medicine may be null to open an empty form. The outcome is
     * delivered over EventBus, not as an activity result.
     */
    public static void start(Context context, String account, PatientInfo patientInfo, Medicine medicine) {
        Intent intent = new Intent();
        intent.setClass(context, CreatePrescriptionEquipmentActivity.class);
        intent.putExtra(CreatePrescriptionEquipmentActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(CreatePrescriptionEquipmentActivity.EXTRA_PATIENTINFO, patientInfo);
        intent.putExtra(CreatePrescriptionEquipmentActivity.EXTRA_MEDICINE, medicine);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_prescription_equipment;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        patientInfo = (PatientInfo) getIntent().getSerializableExtra(EXTRA_PATIENTINFO);
        medicine = (Medicine) getIntent().getSerializableExtra(EXTRA_MEDICINE);
        initTopBar();
        // Without an incoming item the fields stay empty until one is picked.
        if (medicine != null) {
            initMedicine();
        }

    }

    private void initMedicine() {
        // Shows the generic name when present, else the product name.
        textEquipmentName.setText(medicine.getGenericName() == null ? medicine.getProductName() : medicine.getGenericName());
        textStandards.setText(medicine.getSpec());
        editNum.setText(medicine.getAmount());

    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener((v) -> {
            finish();
        });
        mTopBar.setTitle(getString(R.string.create_prescription));
        mTopBar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId()).setOnClickListener((v -> {
            // Saving needs both a held item and a non-blank name on screen; after a clear, both
            // checks fail.
            if (medicine == null || textEquipmentName.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_select_equipment));
                return;
            }
            if (editNum.getText().toString().trim().length() == 0) {
                Utils.showToast(getString(R.string.please_input_equipment_count));
                return;
            }

            // The count is stored as trimmed text with no numeric check here.
            medicine.setAmount(editNum.getText().toString().trim());
            // Posts the held item with tag "equ" so listeners on that tag receive it, then the
            // screen closes.
            EventBus.getDefault().post(medicine, "equ");
            finish();
        }));

    }

    @OnClick(R.id.textEquipmentName)
    public void equipmentNameClick(View view) {
        // patientInfo must be present here, as its hospital id scopes the selector.
        MedicineSelector.of(this).forEquipment().start(patientInfo.getHospId());
    }


    @Subscriber(tag = "EVENT_MEDICINE")
    public void onMedicine(Medicine medicine) {
        // Copies the selected item's id into its product id before holding it; the count already
        // typed in editNum is kept.
        medicine.setProductId(medicine.getId());
        this.medicine = medicine;
        textEquipmentName.setText(medicine.getGenericName() == null ? medicine.getProductName() : medicine.getGenericName());
        textStandards.setText(medicine.getSpec());

    }

    @OnClick(R.id.clearInput)
    public void clearInputClick(View view) {
        // Dropping the item makes save refuse until a new one is chosen.
        medicine = null;
        textEquipmentName.setText(null);
        textStandards.setText(null);
        editNum.setText(null);

    }


}
