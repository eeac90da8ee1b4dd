/*
 * Shows the members of one consultation, identified by a business id, together with the patient's
 * avatar, name, age and sex. fetchMember loads the member list and the patient in one request. It
 * runs on first load, on pull to refresh, on a REFRESH_TEAM_LIST event and after a successful
 * removal. isLeader decides whether the current user is a member of type "1". Only a leader sees
 * the invite button and can long-press a member to remove them. The invite button opens
 * DoctorConsultationActivity in ADD_DCM mode with the same id and account.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrinex.socket.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.DoctorConsultationActivity;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.DCModel;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.DCMAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class DCMActivity extends BaseToolbarActivity {
    public static final String EXTRA_BUSINESS_ID = "businessId";
    public static final String EXTRA_ACCOUNT = "account";

    /**
     * mId identifies the consultation in every request; mAccount is only passed on to the invite
     * screen.
     */
    private String mId, mAccount;

    /**
     * Ids here come from three different R classes. Each must match the R class that
     * DCMActivity_ViewBinding uses for the same field.
     */
    @BindView(com.netease.nim.uikit.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.btn_ok)
    QMUIRoundButton mOkBtn;

    @BindView(com.dalritix.doctor_hepler.R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(com.dalritix.doctor_hepler.R.id.age_and_sex)
    TextView mAgeAndSex;

    private DCMAdapter mAdapter;

    public static void start(Context context, String id, String account) {
        Intent intent = new Intent();
        intent.setClass(context, DCMActivity.class);
        intent.putExtra(EXTRA_BUSINESS_ID, id);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        setTitle("会诊管理");
        mId = intent.getStringExtra(EXTRA_BUSINESS_ID);
        mAccount = intent.getStringExtra(EXTRA_ACCOUNT);
        setRefreshLayout(true, false);

        initAdapter();
    }

    @Override
    protected void initData() {
        fetchMember();
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_dcm;
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DCMAdapter();
        mAdapter.bindToRecyclerView(recyclerView);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        // A long press does something only for a leader. The listener returns true in every case,
        // so the press is consumed even when nothing happens.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (isLeader(mAdapter.getData())) {
                DialogShowModel model = new DialogShowModel();
                model.content = "确定将该成员从会诊中移除吗？";
                model.confirm = "确定";
                model.cancel = "取消";
                model.confirmFunction = () -> {
                    // The item is read when the dialog is confirmed, using the position captured
                    // at the long press.
                    TeamGroupModel teamGroupModel = mAdapter.getItem(position);
                    // Builds the body {"memberList":[{"id": member id}], "id": consultation id},
                    // so each removal sends exactly one member.
                    JsonObject object = new JsonObject();
                    JsonArray memberList = new JsonArray();
                    JsonObject memberEntity = new JsonObject();
                    memberEntity.addProperty("id", teamGroupModel.id);
                    memberList.add(memberEntity);
                    object.add("memberList", memberList);
                    object.addProperty("id", mId);

                    ApiService.delConsultationMember(object.toString(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                        @Override
                        public void onSuccess(String t) {
                            // The body is parsed as a Result. Code 0 means the member was removed
                            // and triggers a reload; any other code shows the server's message.
                            Result result = new Gson().fromJson(t, Result.class);
                            if (result.getCode() == 0) {
                                fetchMember();

                                Toast.makeText(DCMActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DCMActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            Toast.makeText(DCMActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                };
                DialogUtils.showNoticeNewDialog(this, model);
            }
            return true;
        });
    }

    private void fetchMember() {
        ApiService.getConsultationMemberList(mId,
                new ProgressDialogCallBack<DCModel>(Utils.createProgress(this)) {
                    @Override
                    public void onSuccess(DCModel t) {
                        // An exception while applying the response is only printed. Steps done
                        // before it stay applied: for example, the list may update while the
                        // patient header does not.
                        try {
                            hideEmptyView();
                            List<TeamGroupModel> mDatas = t.memberListResult;
                            // setNewData replaces the whole list. showInvitation gets the same
                            // list, so the button matches the rows shown.
                            mAdapter.setNewData(mDatas);

                            showInvitation(mDatas);
                            setValue(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Toast.makeText(DCMActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setValue(DCModel model){
        PatientInfo patientInfo = model.patientInfo;
        ImageLoader.loadPatientAvatar(mAvatar, patientInfo.getSex(), patientInfo.getPatientIcon());
        mName.setText(patientInfo.getPatientName());
        // Age is parsed from its string with Integer.valueOf, so a non-numeric age throws inside
        // fetchMember's try block.
        String ageAndSex = Entity.getSexAndAge(patientInfo.getSex(), Integer.valueOf(patientInfo.getAge()));
        mAgeAndSex.setText(ageAndSex);
    }

    private void showInvitation(List<TeamGroupModel> data){
        boolean leader = isLeader(data);
        mOkBtn.setVisibility(leader ? View.VISIBLE : View.GONE);
    }

    /**
     * True when some row has type "1" and a medicalId equal to the logged-in user's id; a null
     * list gives false. Example: rows (type "2", self) and (type "1", another doctor) give false.
     */
    private boolean isLeader(List<TeamGroupModel> data){
        if (data != null) {
            for (TeamGroupModel bean : data) {
                if ("1".equals(bean.type) && bean.medicalId.equals(User.getSelf().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(com.dalritix.doctor_hepler.R.id.btn_ok)
    public void onOkBtn(View view){
        DoctorConsultationActivity.start(this, mId, DoctorConsultationActivity.Type.ADD_DCM, mAccount);
    }

    @Override
    protected void pullData() {
        super.pullData();
        fetchMember();
    }

    /**
     * The payload is ignored; any post with this tag reloads the list.
     */
    @Subscriber(tag = "REFRESH_TEAM_LIST")
    public void onRefresh(String account) {
        fetchMember();
    }

    /**
     * This overload takes a String so EventBus can deliver TEAM_ACTIVITY_FINISH; the call inside
     * is the platform's no-argument finish().
     */
    @Subscriber(tag = "TEAM_ACTIVITY_FINISH")
    public void finish(String account) {
        finish();
    }

}
