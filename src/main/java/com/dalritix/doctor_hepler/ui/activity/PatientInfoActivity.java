/*
 * Collects diagnosis, allergies, taboo and reason for one patient before a prescription is
 * created. init() loads the patient either from a P2P session by id card, when that extra is
 * present, or by the IM team account. The loaded PatientInfo is kept in mInfo. When type is 1 the
 * form is skipped and CreatePrescriptionActivity is opened directly with request code 10. A
 * successful result from it is passed back to this screen's caller. The diagnosis arrives as an
 * EVENT_DIAGNOSIS event after MedicineSelector is opened.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.MedicineSelector;
import com.dalritix.doctor_hepler.common.P2PSessionInfo;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.model.Diagnosis;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.Calendar;

import org.simple.eventbus.Subscriber;

public class PatientInfoActivity extends BaseActivity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_DATA_PRESCRIPITION = "EXTRA_DATA_PRESCRIPITION";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID_CARD_ID = "idcard";
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.textSex)
    TextView textSex;
    @BindView(R.id.textAge)
    TextView textAge;
    @BindView(R.id.textHospNum)
    TextView textHospNum;
    @BindView(R.id.editTaboo)
    EditText editTaboo;
    @BindView(R.id.editReason)
    EditText editReason;
    @BindView(R.id.editAllergies)
    EditText editAllergies;
    @BindView(R.id.textDeptName)
    TextView textDeptName;
    @BindView(R.id.textDiagnosis)
    TextView textDiagnosis;

    /**
     * Null until a fetch succeeds; nextClick() does nothing while it is null, and the selected
     * diagnosis is copied in only once it exists.
     */
    private PatientInfo mInfo;
    private String account;
    /**
     * 0 shows the form; 1 forwards straight to prescription creation and closes this screen on any
     * non-success return.
     */
    private int type = 0;
    private String idCardId;//如果是p2p进入 有此参数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        type = getIntent().getIntExtra(EXTRA_TYPE, type);
        idCardId = getIntent().getStringExtra(EXTRA_ID_CARD_ID);
        initTopBar();
        // An id card extra selects the P2P lookup; without it the team account is used.
        if (null != idCardId) {
            fetchInfo1(idCardId);
        } else {
            fetchInfo();
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle(R.string.patient_info);
    }

    /**
     * Only the first id card argument is used; passing none leaves the extra absent, so init()
     * takes the account lookup.
     */
    public static void startActivityForResult(Activity activity, String account, int requestCode, int type, String... idCardId) {
        Intent intent = new Intent();
        intent.setClass(activity, PatientInfoActivity.class);
        intent.putExtra(PatientInfoActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(PatientInfoActivity.EXTRA_TYPE, type);
        if (idCardId.length != 0) {
            intent.putExtra(EXTRA_ID_CARD_ID, idCardId[0]);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick(R.id.next)
    public void nextClick(View v) {
        String diagnosis = textDiagnosis.getText().toString();
        String allergies = editAllergies.getText().toString();
        String taboo = editTaboo.getText().toString();
        String reason = editReason.getText().toString();

        // The diagnosis is the only required field; allergies, taboo and reason may be empty
        // strings.
        if (diagnosis.length() == 0) {
            Utils.showToast(getString(R.string.input_diagnosis_result));
            return;
        }

        if (mInfo == null) {
            return;
        }
        mInfo.setDiagnosis(diagnosis);
        mInfo.setAllergies(allergies);
        mInfo.setTaboo(taboo);
        mInfo.setReason(reason);
        // Request code 10 ties this launch to the check in onActivityResult().
        CreatePrescriptionActivity.start(this, account, mInfo, 10, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10 is forwarded, with the same data intent, to whoever
        // started this activity.
        if ((Activity.RESULT_OK == resultCode) && (requestCode == 10)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // In type 1 the form was never shown, so a cancelled or unrelated result also closes
            // this screen instead of revealing an empty form.
            if (type == 1) {
                finish();
            }
        }
    }

    @OnClick({R.id.diagnosis})
    public void diagnosisClick(View v) {
        MedicineSelector.of(this)
                .forDiagnosis()
                .start();
    }

    /**
     * Receives the disease picked in MedicineSelector; the text view is always updated, so
     * nextClick() can still copy it into mInfo later.
     */
    @Subscriber(tag = "EVENT_DIAGNOSIS")
    public void onDiagnosis(Diagnosis diagnosis) {
        textDiagnosis.setText(diagnosis.getDiseaseName());
        if (mInfo != null) {
            mInfo.setDiagnosis(diagnosis.getDiseaseName());
        }
    }

    private void fetchInfo() {
        // Shows a progress dialog during the request; a null result leaves mInfo unset and the
        // form blank.
        ApiService.fetchPatientByImTeamId(account, new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(PatientInfo patientInfo) {
                if (patientInfo != null) {
                    mInfo = patientInfo;
                    if (type == 1) {
                        CreatePrescriptionActivity.start(PatientInfoActivity.this, account, mInfo, 10, type);
                    } else {
                        textName.setText(patientInfo.getPatientName());
                        // Only "1" maps to male; any other value, including null, shows female.
                        textSex.setText("1".equals(patientInfo.getSex()) ? "男" : "女");
                        textAge.setText(String.valueOf(patientInfo.getAge()));
                        textHospNum.setText(patientInfo.getHospNum());
                        textDeptName.setText(patientInfo.getDeptName());
                    }
                }
            }
        });
    }

    private void fetchInfo1(String idCardId) {
        // This request passes null instead of a progress dialog, and the PatientInfo is assembled
        // locally from the session and the logged-in user.
        ApiService2.Companion.getP2PPatientInfo(idCardId, new ProgressDialogCallBack<P2PSessionInfo>(null) {
            @Override
            public void onSuccess(P2PSessionInfo p2PSessionInfo) {
                if (null != p2PSessionInfo) {
                    mInfo = new PatientInfo();
                    // Hospital and department come from the current user's medical organization,
                    // not from the patient session.
                    mInfo.setHospId(User.getSelf().getUserMedicalOrg().getYznHosp().getHospCode());
                    mInfo.setHospName(User.getSelf().getUserMedicalOrg().getYznHosp().getHospName());
                    mInfo.setDeptId(User.getSelf().getUserMedicalOrg().getYznDeptId());
                    mInfo.setDeptName(User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName());
                    mInfo.setPatientName(p2PSessionInfo.getName());
                    mInfo.setSex(p2PSessionInfo.getSex());
                    // The hospital number field carries the advisory id stored in preferences
                    // under "advisoryId".
                    String advisoryId = Preferences.getInstance().getString("advisoryId");
                    mInfo.setHospNum(advisoryId);
                    mInfo.setAddress(p2PSessionInfo.getAddress());
                    mInfo.setIdcardId(p2PSessionInfo.getId());
                    mInfo.setPatientId(p2PSessionInfo.getUserPatientId());
                    // Patient id and processed id both take the session's user patient id.
                    mInfo.setProcessedId(p2PSessionInfo.getUserPatientId());
                    try {
                        // Age is the current year minus the first four characters of the birthday,
                        // one less while this year's birthday is still ahead when the digits also
                        // hold month and day. For example, "1990-05-01" gives current year minus
                        // 1990 from May 1st on.
                        String brithday = p2PSessionInfo.getBrithday();
                        int birth = Integer.parseInt(brithday.substring(0, 4));
                        Calendar now = Calendar.getInstance();
                        int age = now.get(Calendar.YEAR) - birth;
                        String digits = brithday.replaceAll("\\D", "");
                        // Calendar.MONTH is zero-based, hence the +1; on 15 March today becomes
                        // 315, and for birthday digits 19900501 that is below 501, so the age
                        // drops by one.
                        if (digits.length() >= 8 && (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(digits.substring(4, 8))) {
                            age--;
                        }
                        // Any parse failure, such as a null birthday, fewer than four characters
                        // or a non-numeric year, skips setAge.
                        mInfo.setAge(age);
                    } catch (Exception ex) {
                    }
                    if (type == 1) {
                        CreatePrescriptionActivity.start(PatientInfoActivity.this, account, mInfo, 10, type);
                    } else {
                        textName.setText(mInfo.getPatientName());
                        textSex.setText("1".equals(mInfo.getSex()) ? "男" : "女");
                        textAge.setText(String.valueOf(mInfo.getAge()));
                        textHospNum.setText(mInfo.getHospNum());
                        textDeptName.setText(mInfo.getDeptName());
                    }
                }
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

}
