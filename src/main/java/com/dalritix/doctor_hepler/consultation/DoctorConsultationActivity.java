/*
 * Lets a doctor pick consultation members from two team lists loaded for one business id. In
 * CREATE_DCM mode the selection goes on to medical-record selection; in ADD_DCM mode it is
 * submitted directly as added members. start packs the business id, type and account into the
 * intent, and initData reads them, sets the title and the matching action, then queries all team
 * members. That query fills both adapters and the patient card. Selection lives in each
 * TeamGroupModel's isSelect flag, which the two builder methods read to produce a
 * CreateConsultationModel. A successful add posts a TEAM_ACTIVITY_FINISH event, which the
 * annotated finish(String) method handles.
 */
package com.dalritix.doctor_hepler.consultation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ConsultationModel;
import com.dalritix.doctor_hepler.model.CreateConsultationModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.ui.activity.SelectMedicalRecordActivity;
import com.dalritix.doctor_hepler.ui.adapter.DoctorConsultationAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 医生协作咨询
 */
public class DoctorConsultationActivity extends BaseToolbarActivity {

    private static final String BUSINESS_ID = "mBusinessId";
    private static final String TYPE = "type";
    private ConstraintLayout mClPatient;
    private ImageView mCheckbox;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mAgeAndSex;
    private LinearLayout mShowMyTeam;
    private RecyclerView mRecyclerViewMyTeam;
    private LinearLayout mShowJoinTeam;
    private RecyclerView mRecyclerviewJoinTeam;
    private QMUIRoundButton mBtnOk;
    private DoctorConsultationAdapter mMyTeamAdapter;
    private DoctorConsultationAdapter mMyJoinTeamAdapter;
    private String mBusinessId;
    private String mAccount;
    /**
     * Read from the intent in initData. If the extra is missing it is null: no title or action is
     * set, and taps on the patient card still toggle the checkbox.
     */
    private Type mType;
    private PatientInfo mPatientInfo;
    /**
     * Expanded state of the "my team" and "joined team" sections. Each header click flips its
     * flag, and the flag drives both the arrow rotation and the list visibility.
     */
    private boolean mMyTeamShow;
    private boolean mMyJoinTeamShow;
    private ImageView mImage;
    private ImageView mImage1;
    public static final String EXTRA_ACCOUNT = "account";
    private boolean isProSelect;

    /**
     * All three values travel as intent extras under the keys declared above; type is sent as a
     * Serializable enum.
     */
    public static void start(Context context, String businessId, Type type, String account) {
        Intent intent = new Intent(context, DoctorConsultationActivity.class);
        intent.putExtra(BUSINESS_ID, businessId);
        intent.putExtra(TYPE, type);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClPatient = findViewById(R.id.cl_patient);
        mCheckbox = findViewById(R.id.checkbox);
        mAvatar = findViewById(R.id.iv_smallPhoto);
        mName = findViewById(R.id.name);
        mAgeAndSex = findViewById(R.id.tv_ageAndSex);
        mShowMyTeam = findViewById(R.id.showMyTeam);
        mRecyclerViewMyTeam = findViewById(R.id.recyclerView_my_team);
        mShowJoinTeam = findViewById(R.id.showJoinTeam);
        mRecyclerviewJoinTeam = findViewById(R.id.recyclerview_join_team);
        mImage = findViewById(R.id.image);
        mImage1 = findViewById(R.id.image1);
        mBtnOk = findViewById(R.id.btn_ok);

        mMyTeamAdapter = new DoctorConsultationAdapter();
        mRecyclerViewMyTeam.setAdapter(mMyTeamAdapter);
        mMyJoinTeamAdapter = new DoctorConsultationAdapter();
        mRecyclerviewJoinTeam.setAdapter(mMyJoinTeamAdapter);

        // Tapping a member flips its isSelect flag in place. notifyDataSetChanged then redraws
        // every row, so the selection marker follows the flag.
        mMyTeamAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TeamGroupModel> teamGroupModelList = adapter.getData();
            TeamGroupModel  teamGroupModel = teamGroupModelList.get(position);
            teamGroupModel.isSelect =! teamGroupModel.isSelect;
            adapter.notifyDataSetChanged();
        });
        mMyJoinTeamAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TeamGroupModel> teamGroupModelList = adapter.getData();
            TeamGroupModel teamGroupModel = teamGroupModelList.get(position);
            teamGroupModel.isSelect =! teamGroupModel.isSelect;
            adapter.notifyDataSetChanged();
        });
        // Expanded rotates the arrow to 90 degrees and shows the list; collapsed rotates it back
        // to 0 and removes the list from layout with GONE.
        mShowMyTeam.setOnClickListener(view -> {
            mMyTeamShow = !mMyTeamShow;
            mImage.animate().rotation(mMyTeamShow ? 90 : 0);
            mRecyclerViewMyTeam.setVisibility(mMyTeamShow ? View.VISIBLE : View.GONE);
        });
        mShowJoinTeam.setOnClickListener(view -> {
            mMyJoinTeamShow = !mMyJoinTeamShow;
            mImage1.animate().rotation(mMyJoinTeamShow ? 90 : 0);
            mRecyclerviewJoinTeam.setVisibility(mMyJoinTeamShow ? View.VISIBLE : View.GONE);
        });
        // In ADD_DCM the inpatient checkbox mirrors the server value and cannot be changed.
        // Otherwise each tap flips its selected state, which later becomes inPatient "1" or "0".
        mClPatient.setOnClickListener(view -> {
            if (mType == Type.ADD_DCM) {
                return;
            }
            mCheckbox.setSelected(!mCheckbox.isSelected());
        });
        mBtnOk.setOnClickListener(view -> {
            addConsultationMember();
        });
        setRefreshLayout(true, false);
    }

    /**
     * 添加会诊成员
     */
    private void addConsultationMember() {
        // Nothing is sent if no member is selected in either list; a toast asks the user to choose
        // members.
        CreateConsultationModel createConsultationModel = createDCM();
        if (createConsultationModel.memberList.size() == 0) {
            Toast.makeText(DoctorConsultationActivity.this, "请选择会诊成员", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payload holds only the consultation id and the member list, serialized with Gson.
        ApiService.addConsultationMember(new Gson().toJson(createConsultationModel), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A response without responseCode defaults to 0 and therefore counts as
                    // success.
                    int code = jsonObject.optInt("responseCode", 0);
                    String responseMsg = jsonObject.optString("responseMsg");
                    if (code == 0) {
                        Toast.makeText(DoctorConsultationActivity.this, "添加完成", Toast.LENGTH_SHORT).show();
                        // The event is posted before this activity finishes itself, so the
                        // activity's own subscriber may also receive it.
                        EventBus.getDefault().post("TEAM_ACTIVITY_FINISH", "TEAM_ACTIVITY_FINISH");
                        DoctorConsultationActivity.this.finish();
                    } else {
                        Toast.makeText(DoctorConsultationActivity.this, responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(DoctorConsultationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mBusinessId = intent.getStringExtra(BUSINESS_ID);
        mAccount = intent.getStringExtra(EXTRA_ACCOUNT);
        // getSerializableExtra returns null when the extra is absent, which leaves mType null.
        mType = (Type) intent.getSerializableExtra(TYPE);
        if (mType == Type.ADD_DCM) {
            setTitle("添加会诊成员");
            mBtnOk.setVisibility(View.VISIBLE);
        } else if (mType == Type.CREATE_DCM) {
            setTitle("选择会诊成员");
            // The "下一步" action exists only in CREATE_DCM. It needs the team query to have
            // succeeded, because consultationModel is null until then.
            addRightTextButton("下一步", R.color.main_color, v -> {
                if (consultationModel != null) {
                    CreateConsultationModel createConsultationModel = createConsultationModel();
                    if (createConsultationModel.memberList.size() == 0) {
                        Toast.makeText(DoctorConsultationActivity.this, "请选择会诊成员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SelectMedicalRecordActivity.start(DoctorConsultationActivity.this, createConsultationModel);
                } else {
                    Utils.toast("未获取到团队成员数据，请刷新后再试");
                }
            });
        }
        getQueryAllTeamMember();
    }

    /**
     * Builds the create-consultation payload from both adapters. A selected own-team member gets
     * type "1" if isLeader is "1", otherwise "2"; every selected joined-team member gets type "3".
     * For example, a selected leader plus one joined-team doctor give member types ["1", "3"] in
     * adapter order. The patient id and EMR id are null when the query returned no patient.
     */
    private CreateConsultationModel createConsultationModel() {
        List<CreateConsultationModel.MemberModel> memberModelList = new ArrayList<>();
        List<TeamGroupModel> myTeamMember = mMyTeamAdapter.getData();
        for (TeamGroupModel teamGroupModel : myTeamMember) {
            if (teamGroupModel.isSelect) {
                CreateConsultationModel.MemberModel memberModel = new CreateConsultationModel.MemberModel();
                memberModel.medicalId = teamGroupModel.medicalId;
                memberModel.roleId = teamGroupModel.roleId;
                memberModel.type = "1".equals(teamGroupModel.isLeader) ? "1" : "2";
                memberModelList.add(memberModel);
            }
        }

        List<TeamGroupModel> myJoinTeamMember = mMyJoinTeamAdapter.getData();
        for (TeamGroupModel teamGroupModel : myJoinTeamMember) {
            if (teamGroupModel.isSelect) {
                CreateConsultationModel.MemberModel memberModel = new CreateConsultationModel.MemberModel();
                memberModel.medicalId = teamGroupModel.medicalId;
                memberModel.roleId = teamGroupModel.roleId;
                memberModel.type = "3";
                memberModelList.add(memberModel);
            }
        }
        CreateConsultationModel createConsultationModel = new CreateConsultationModel();
        createConsultationModel.businessId = mBusinessId;
        createConsultationModel.patientIdcardId = mPatientInfo != null ? mPatientInfo.getPatientIdcardId() : null;
        // businessType is always "1" for consultations created here.
        createConsultationModel.businessType = "1";
        createConsultationModel.emrId = mPatientInfo != null ? mPatientInfo.getEmrId() : null;
        // mPatientInfo.inPatient : 1:住院 0：门诊
        createConsultationModel.inPatient = mCheckbox.isSelected() ? "1" : "0";
        createConsultationModel.memberList = memberModelList;
        return createConsultationModel;
    }

    /**
     * 添加会诊成员
     */
    private CreateConsultationModel createDCM() {
        // Collects members by the same rules as createConsultationModel. It sets id to the
        // business id instead of businessId and carries no patient or inpatient fields.
        List<CreateConsultationModel.MemberModel> memberModelList = new ArrayList<>();
        List<TeamGroupModel> myTeamMember = mMyTeamAdapter.getData();
        for (TeamGroupModel teamGroupModel : myTeamMember) {
            if (teamGroupModel.isSelect) {
                CreateConsultationModel.MemberModel memberModel = new CreateConsultationModel.MemberModel();
                memberModel.medicalId = teamGroupModel.medicalId;
                memberModel.roleId = teamGroupModel.roleId;
                memberModel.type = "1".equals(teamGroupModel.isLeader) ? "1" : "2";
                memberModelList.add(memberModel);
            }
        }

        List<TeamGroupModel> myJoinTeamMember = mMyJoinTeamAdapter.getData();
        for (TeamGroupModel teamGroupModel : myJoinTeamMember) {
            if (teamGroupModel.isSelect) {
                CreateConsultationModel.MemberModel memberModel = new CreateConsultationModel.MemberModel();
                memberModel.medicalId = teamGroupModel.medicalId;
                memberModel.roleId = teamGroupModel.roleId;
                memberModel.type = "3";
                memberModelList.add(memberModel);
            }
        }
        CreateConsultationModel createConsultationModel = new CreateConsultationModel();
        createConsultationModel.id = mBusinessId;
        createConsultationModel.memberList = memberModelList;
        return createConsultationModel;
    }

    /**
     * Last successful team query result. It stays null until the first success and is the only
     * thing the Next action checks.
     */
    private ConsultationModel consultationModel;

    private void getQueryAllTeamMember() {
        // Reloading replaces both adapters' data, so selections made before a refresh are lost
        // unless the server list has them set.
        ApiService.queryAllTeamMember(mBusinessId, "1", new ProgressDialogCallBack<ConsultationModel>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(ConsultationModel consultationModel) {
                DoctorConsultationActivity.this.consultationModel = consultationModel;
                hideEmptyView();
                mMyTeamAdapter.setNewData(consultationModel.myTeamMember);
                mMyJoinTeamAdapter.setNewData(consultationModel.myJoinTeamMember);
                List<PatientInfo> patientInfoList = consultationModel.patientInfo;
                // Only the first entry of patientInfo is used; a null or empty list hides the
                // patient card.
                mPatientInfo = patientInfoList != null && !patientInfoList.isEmpty() ? patientInfoList.get(0) : null;
                // Non-empty sections are marked expanded with their arrows rotated. List
                // visibility is not touched here, so the first header tap flips the flag to false
                // and hides the list.
                if (consultationModel.myTeamMember != null && consultationModel.myTeamMember.size() > 0) {
                    mMyTeamShow = true;
                    mImage.animate().rotation(90);
                }
                if (consultationModel.myJoinTeamMember != null && consultationModel.myJoinTeamMember.size() > 0) {
                    mMyJoinTeamShow = true;
                    mImage1.animate().rotation(90);
                }
                if (mPatientInfo != null) {
                    // Age arrives as a string and is parsed with Integer.valueOf, so a non-numeric
                    // age throws NumberFormatException.
                    String sex = Entity.getSexAndAge(mPatientInfo.getSex(), Integer.valueOf(mPatientInfo.getAge()));
                    mName.setText(mPatientInfo.getPatientName());
                    mAgeAndSex.setText(sex);
                    ImageLoader.loadPatientAvatar(mAvatar, mPatientInfo.getSex(), mPatientInfo.getPatientIcon());
                    // In add mode the patient card gets a grey background and the checkbox takes
                    // the server's inPatient value; the click listener then ignores taps.
                    if (mType == Type.ADD_DCM) {
                        mClPatient.setBackgroundResource(R.color.colorF5F5F5);
                        mCheckbox.setSelected("1".equals(mPatientInfo.getInPatient()));
                    }
                    mClPatient.setVisibility(View.VISIBLE);
                } else {
                    mClPatient.setVisibility(View.GONE);
                }
            }
        });
    }

    public enum Type {
        ADD_DCM, CREATE_DCM
    }

    @Subscriber(tag = "TEAM_ACTIVITY_FINISH")
    public void finish(String s) {
        finish();
    }

    @Override
    protected void pullData() {
        // Runs the base refresh handling first, then reissues the team query with the same
        // business id.
        super.pullData();
        getQueryAllTeamMember();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_consultation;
    }
}
