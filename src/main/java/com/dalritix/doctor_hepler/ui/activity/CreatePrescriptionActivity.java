/*
 * Builds a list of medicine or equipment rows for one patient and submits it to the server as a
 * prescription. The type extra picks the mode, and most handlers branch on it. Rows are added or
 * edited by launching a list screen for a result, or replaced all at once by a template received
 * over EventBus. All rows live in the adapter's list. onActivityResult merges, appends or replaces
 * rows depending on the returned result code, and refreshTotalText keeps the count label in step.
 * sendClick copies patient and doctor fields into a Prescription, posts it, and on success may
 * return it to the caller before closing.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.AppManager;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.TemplateItem;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.CreatePrescriptionAdapter;
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 开单页面
 *
 */
public class CreatePrescriptionActivity extends BaseActivity {


    /**
     * Intent extra keys read in init; the account extra is only set by the start overload that
     * launches for a result.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PATIENTINFO = "patientInfo";
    public static final String EXTRA_TYPE = "type"; //是否药品

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.textTotal)
    TextView textTotal;

    /**
     * Null when launched through the overload without an account; sendClick only sets an activity
     * result when this is non-null.
     */
    private String account;
    private PatientInfo patientInfo;
    /**
     * Defaults to 0 when the extra is absent. Most branches test type == 0 and treat any other
     * value as equipment, while onActivityResult handles only 0 and 1.
     */
    private int type = 0; //0是药品，1是器械
    private CreatePrescriptionAdapter mAdapter;
    private List<Medicine> mData;
    /**
     * Stays -1 until a row is tapped; onActivityResult writes an edited row back at this index
     * when the result code is not the add code.
     */
    private int positionEdit = -1;//点击的位置


    /**
     * Launches for a result with the given request code, so after a successful send the caller can
     * receive the created prescription.
     */
    public static void start(Activity activity, String account, PatientInfo patientInfo, int reqeustCode, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, CreatePrescriptionActivity.class);
        intent.putExtra(CreatePrescriptionActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(CreatePrescriptionActivity.EXTRA_PATIENTINFO, patientInfo);
        intent.putExtra(CreatePrescriptionActivity.EXTRA_TYPE, type);
        activity.startActivityForResult(intent, reqeustCode);
    }

    /**
     * Launches without an account and without a result, so a successful send just closes the
     * screen.
     */
    public static void start(Activity activity, PatientInfo patientInfo, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, CreatePrescriptionActivity.class);
        intent.putExtra(CreatePrescriptionActivity.EXTRA_PATIENTINFO, patientInfo);
        intent.putExtra(CreatePrescriptionActivity.EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_prescription;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        patientInfo = (PatientInfo) getIntent().getSerializableExtra(EXTRA_PATIENTINFO);
        Log.d("patientInfo_", JSON.toJSONString(patientInfo));
        type = getIntent().getIntExtra(EXTRA_TYPE, type);
        // The add button's label follows the mode; only 0 counts as medicine.
        if(type==0){
            btnAdd.setText(getString(R.string.btn_add_medicine));
        }else {
            btnAdd.setText(getString(R.string.btn_add_equipment));
        }
        initTopBar();
        initAdapter();
    }

    private void initTopBar() {
        // In equipment mode the back button first posts the string "closeActivity" with the same
        // tag, so subscribers to that tag can react before this screen finishes.
        mTopBar.addLeftBackImageButton().setOnClickListener((v) -> {
            if (type == 1) {
                EventBus.getDefault().post("closeActivity", "closeActivity");
            }
            finish();
        });
        mTopBar.setTitle(getString(R.string.create_prescription));
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.colorE5E5E5))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CreatePrescriptionAdapter(mData);
        mAdapter.bindToRecyclerView(recyclerView);
        // Tapping a row reopens the matching list screen with the row serialized as JSON under
        // "data" and remembers its index, so the result can replace the row in place.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Medicine item = (Medicine) adapter.getData().get(position);
            //修改药品数据
            positionEdit = position;
            if (type == 0) {
                Intent intent = new Intent(CreatePrescriptionActivity.this, MedicineInfoListActivity.class);
                intent.putExtra("data", JSON.toJSONString(item));
                // Adding and editing share request code 10086; onActivityResult tells them apart
                // by result code, not request code.
                startActivityForResult(intent, 10086);
            } else {
                Intent intent = new Intent(CreatePrescriptionActivity.this, EquipmentInfoListActivity.class);
                intent.putExtra("data", JSON.toJSONString(item));
                startActivityForResult(intent, 10086);
            }


        });
        // A long press asks for confirmation, and the row is removed and the count refreshed only
        // on confirm. Returning true consumes the long press so the click listener does not also
        // fire.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            NoticeDialog dialog = new NoticeDialog();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialog.Companion.getTITTLE_KEY(), getString(R.string.reminder));
            String equipmentOrMedicine = type == 0 ? getString(R.string.medicine) : getString(R.string.equipment);
            String format = String.format(getString(R.string.confirm_delete_confirm), equipmentOrMedicine);
            bundle.putString(NoticeDialog.Companion.getCONTENT_KEY(), format);
            bundle.putString(NoticeDialog.Companion.getCONFIRM_KEY(), getString(R.string.delete));
            dialog.setArguments(bundle);
            dialog.setOnConfirmListener(() -> {
                adapter.remove(position);
                refreshTotalText();
                // The confirm callback must return a value, so null is returned after the work is
                // done.
                return null;
            });

            dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            return true;
        });

        // Sets the label to a zero count before any rows exist.
        refreshTotalText();
    }

    @OnClick(R.id.btnAdd)
    public void addClick(View view) {
        // Adding is refused once five rows exist; merging into an existing row later does not
        // raise the count.
        if (canCreate()) {
            if (type == 0) {
                Intent intent = new Intent(this, MedicineInfoListActivity.class);
                startActivityForResult(intent, 10086);
            } else {
                Intent intent = new Intent(this, EquipmentInfoListActivity.class);
                startActivityForResult(intent, 10086);
            }
        }

    }

    @OnClick(R.id.btnTemplate)
    public void templateClick(View view) {
        if (canCreate()) {
            // Nurses are always sent to the template selector with 2; other users get 1 in
            // medicine mode and 2 otherwise.
            if (Entity.INSTANCE.isNurse()) {
                SelectEquOrMedicineTemplateActivity.Companion.start(this,2);
            } else {
                SelectEquOrMedicineTemplateActivity.Companion.start(this,type == 0 ? 1 : 2);
            }
        }
    }

    /**
     * Returns false and shows a mode-specific toast when the list already holds five or more rows.
     * For example, at four rows it returns true, and the add may bring the list to five.
     */
    private boolean canCreate() {
        boolean isCreate = true;
        if (mAdapter.getData().size() >= 5) {
            isCreate = false;
            if (type == 0) {
                Utils.showToast(getString(R.string.limit_prescription_medicine));
            } else {
                Utils.showToast(getString(R.string.limit_prescription_equipment));
            }
        }
        return isCreate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Any result with data is parsed as Medicine JSON under
        // "data", and results without data are ignored.
        if (type == 0 && data != null) {
            Medicine medicine = JSON.parseObject(data.getStringExtra("data"), Medicine.class);
            // The duplicate test compares ids only when the returned item has a non-null id. A
            // match rejects the result before either an add or an edit is applied.
            boolean isDouble = false;
            for (Medicine item : mAdapter.getData()) {
                if (medicine.getId() != null && medicine.getId().equals(item.getId())) {
                    isDouble = true;
                    break;
                }
            }
            if (isDouble) {
                Utils.showToast("该药品已存在");
                return;
            }
            // ADD_MEDICINE means a new row; any other result code is treated as an edit of the row
            // at positionEdit.
            if (resultCode == MedicineInfoListActivity.ADD_MEDICINE) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    //如果商品编号、使用方法、使用频率、一天用量都相同，则合并数量
                    if (mAdapter.getData().get(i).getProductId().equals(medicine.getProductId())
                            && mAdapter.getData().get(i).getUsages().equals(medicine.getUsages())
                            && mAdapter.getData().get(i).getUseRate().equals(medicine.getUseRate())
                            && mAdapter.getData().get(i).getUseAmout().equals(medicine.getUseAmout())) {
                        // Amounts are kept as strings and summed as integers; for example, an
                        // existing "2" plus a new "3" becomes "5", and a non-integer amount makes
                        // parseInt throw. Only the first matching row absorbs the amount. The row
                        // count does not change, so the label is not refreshed before returning.
                        int count = Integer.parseInt(mAdapter.getData().get(i).getAmount()) + Integer.parseInt(medicine.getAmount());
                        mAdapter.getData().get(i).setAmount(count + "");
                        mAdapter.notifyDataSetChanged();
                        return;
                    }

                }
                mAdapter.addData(medicine);
                refreshTotalText();
            } else {
                // Replaces the edited row; the row count is unchanged, so only the list is
                // redrawn.
                mAdapter.getData().set(positionEdit, medicine);
                mAdapter.notifyDataSetChanged();
            }
        } else if (type == 1 && data != null) {
            Medicine medicine = JSON.parseObject(data.getStringExtra("data"), Medicine.class);
            boolean isDouble = false;
            for (Medicine item : mAdapter.getData()) {
                if (medicine.getId() != null && medicine.getId().equals(item.getId())) {
                    isDouble = true;
                    break;
                }
            }
            if (isDouble) {
                Utils.showToast("该器械已存在");
                return;
            }
            if (resultCode == EquipmentInfoListActivity.ADD_MEDICINE) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // Equipment rows merge on product id alone, with no check of usage fields.
                    if (mAdapter.getData().get(i).getProductId().equals(medicine.getProductId())) {
                        int count = Integer.parseInt(mAdapter.getData().get(i).getAmount()) + Integer.parseInt(medicine.getAmount());
                        mAdapter.getData().get(i).setAmount(count + "");
                        mAdapter.notifyDataSetChanged();
                        return;
                    }

                }
                mAdapter.addData(medicine);
                refreshTotalText();
            } else {
                mAdapter.getData().set(positionEdit, medicine);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Subscriber(tag = "select_template")
    public void onTemplate(TemplateItem templateItem) {
        // A template with no rows leaves the current rows untouched, while a non-empty one
        // replaces all of them. The label is refreshed either way.
        if (templateItem.getPrescriptionInfoTemplateList() != null && templateItem.getPrescriptionInfoTemplateList().size() >0){
            mAdapter.clear();
            mAdapter.addData(templateItem.getPrescriptionInfoTemplateList());
        }
        refreshTotalText();

    }

    /**
     * The label shows the number of rows, not the summed amounts, so merging into an existing row
     * leaves it unchanged.
     */
    private void refreshTotalText() {
        int count = mAdapter.getData().size();
        textTotal.setText(type == 0 ? ("共" + count + "种药") : ("共" + count + "种器械"));
    }

    @OnClick(R.id.btnSend)
    public void sendClick(View view) {

        // Sending an empty list is blocked with a mode-specific toast.
        if (mAdapter.getData().isEmpty()) {
            String s = type == 0 ? getString(R.string.please_add_medicine) : getString(R.string.please_add_equipment);
            Utils.showToast(s);
            return;
        }
        final Prescription prescription = new Prescription();
        // Row ids are cleared before sending. After a failed send the rows keep null ids, so the
        // duplicate check in onActivityResult no longer matches them.
        for (Medicine medicine : mAdapter.getData()) {
            medicine.setId(null);
        }

        // The type code combines mode and in-hospital flag: medicine in hospital "0", medicine
        // otherwise "2", equipment in hospital "1", equipment otherwise "3".
        if (type == 0) {
            if (patientInfo.isInHosp()) {
                prescription.setType("0");
            } else {
                prescription.setType("2");
            }
        } else {
            if (patientInfo.isInHosp()) {
                prescription.setType("1");
            } else {
                prescription.setType("3");
            }
        }

        prescription.setHospId(patientInfo.getHospId());
        prescription.setHospName(patientInfo.getHospName());
        prescription.setEmrId(patientInfo.getEmrId());
        prescription.setDeptId(patientInfo.getDeptId());
        prescription.setDeptName(patientInfo.getDeptName());
        prescription.setPatientId(patientInfo.getPatientId());
        prescription.setProcessedId(patientInfo.getProcessedId());
        prescription.setIdcardId(patientInfo.getIdcardId());
        // hospitalQueueId is filled from the patient's hospital number.
        prescription.setHospitalQueueId(patientInfo.getHospNum());
        prescription.setPatientName(patientInfo.getPatientName());
        prescription.setAge(String.valueOf(patientInfo.getAge()));
        prescription.setSex(patientInfo.getSex());
        prescription.setDiagnose(patientInfo.getDiagnosis());
        prescription.setTaboo(patientInfo.getTaboo());//禁忌症
        prescription.setReason(patientInfo.getReason());
        prescription.setAllergies(patientInfo.getAllergies());
        // Every prescription is sent with status "2".
        prescription.setStatus("2");
        //开单医生
        if (User.getSelf() != null && User.getSelf().getUserMedicalInfo() != null) {
            // Doctor id and name are filled only when the signed-in user and their medical info
            // both exist; otherwise these fields stay unset.
            prescription.setDoctorId(User.getSelf().getUserMedicalInfo().getUserMedicalId());
            prescription.setDoctorName(User.getSelf().getUserMedicalInfo().getName());

        }
        for (Medicine medicine : mAdapter.getData()) {
            Log.d("getUnitPrice_", medicine.getUnitPrice());
            medicine.setId(null);
        }

        // The adapter's list itself is attached as the line items.
        prescription.setPrescriptionInfoList(mAdapter.getData());

        // The prescription is serialized with toJson and sent while a progress dialog is shown for
        // the request.
        ApiService.createPrescription(prescription.toJson(), new ProgressDialogCallBack<Prescription>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(Prescription prescriptionRet) {
                // A null body counts as failure: an error toast is shown and the screen stays
                // open.
                if (prescriptionRet == null) {
                    Utils.showToast(getString(R.string.create_prescription_error));
                    return;
                }
                if (account != null) {
                    //有帐号时把处方回传给调用方
                    prescription.setPrescriptionNo(prescriptionRet.getPrescriptionNo());
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DATA_PRESCRIPITION", prescription);
                    setResult(RESULT_OK, intent);
                }
                // Also closes any open ElectricCaseActivity before this screen finishes.
                AppManager.getAppManager().finishActivityByName(ElectricCaseActivity.class);
                Utils.showToast("开单成功");
                finish();
            }

            @Override
            public void onError(ApiException e) {
                // Superclass handling runs first, then a generic service error toast; the rows
                // stay on screen for another try.
                super.onError(e);
                Utils.showToast(getString(R.string.service_error));
            }
        });

    }


}
