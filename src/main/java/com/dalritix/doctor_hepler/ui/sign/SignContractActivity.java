/*
 * Second step of signing a patient: loads the service packages for the patient, lets the user pick
 * exactly one, and sends the signing request with the team members chosen on the previous screen.
 * DoctorSelectorActivity starts it with patient ids and a JSON array of Doctors, or null. init
 * builds the bar and list, starts an auto-refresh, and then reads the intent. A successful send
 * posts events that close both this screen and the selector. Adding a package in
 * ServerPackageAddActivity and returning the matching result code reloads the list.
 */
package com.dalritix.doctor_hepler.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Doctor;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.ServicePackage;
import com.dalritix.doctor_hepler.model.SignUser;
import com.dalritix.doctor_hepler.model.UserMedical;
import com.dalritix.doctor_hepler.ui.activity.ServerPackageAddActivity;
import com.dalritix.doctor_hepler.ui.sign.adapter.ServerPackageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SignContractActivity extends BaseActivity {

    private static final String EXTRA_SIGNPATIENTID = "EXTRA_SIGNPATIENTID";
    private static final String EXTRA_EMRID = "EXTRA_EMRID";
    private static final String EXTRA_PATIENTIDCARDID = "EXTRA_PATIENTIDCARDID";
    /**
     * Holds a fastjson array of Doctor objects, or null when no member was chosen.
     */
    private static final String EXTRA_SIGNTEAMMEMBERS = "EXTRA_SIGNTEAMMEMBERS";

    /**
     * The request code for the add screen, and the only result code that triggers a reload.
     */
    private static final int REQUEST_CODE_ADD = 1000;
    private static final int RESULT_CODE_ADD = 10087;

    public static void start(Context context, String signPatientId, String emrId, String patientIdcardId, String signTeamMembers) {
        Intent intent = new Intent(context, SignContractActivity.class);
        intent.putExtra(EXTRA_SIGNPATIENTID, signPatientId);
        intent.putExtra(EXTRA_EMRID, emrId);
        intent.putExtra(EXTRA_PATIENTIDCARDID, patientIdcardId);
        intent.putExtra(EXTRA_SIGNTEAMMEMBERS, signTeamMembers);
        context.startActivity(intent);
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private ServerPackageAdapter mAdapter;
    private String signPatientId;
    private String emrId;
    private String patientIdcardId;
    private String signTeamMembers;

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_sign_contract;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The list request reads signPatientId, which is set only by parseIntent at the end of
        // this method.
        initTopBar();
        initAdapter();
        initRefresh();
        parseIntent();

    }

    private void parseIntent() {
        signPatientId = getIntent().getStringExtra(EXTRA_SIGNPATIENTID);
        emrId = getIntent().getStringExtra(EXTRA_EMRID);
        patientIdcardId = getIntent().getStringExtra(EXTRA_PATIENTIDCARDID);
        signTeamMembers = getIntent().getStringExtra(EXTRA_SIGNTEAMMEMBERS);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle("选择服务包");
        // 发送 calls sign, which checks that a package is chosen before any network call.
        Button button = mTopBar.addRightTextButton("发送", QMUIViewHelper.generateViewId());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign();
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ServerPackageAdapter(1, null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(Utils.createEmptyView(this));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServicePackage servicePackage = mAdapter.getData().get(position);
                // A package whose isSign is false cannot be picked; the toast says the patient has
                // already signed it.
                if (!servicePackage.isSign()) {
                    Utils.showToast("已签约该服务包");
                    return;
                }
                // Clearing every flag before setting one keeps at most one package checked, so
                // sign sends a single servicePackageId.
                for (ServicePackage servicePackage1 : mAdapter.getData()) {
                    servicePackage1.setCheck(false);
                }
                servicePackage.setCheck(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                findUserServicePackageList();
            }
        });
        smartRefreshLayout.autoRefresh();

    }

    private void findUserServicePackageList() {
        ApiService.findUserServicePackageList(Entity.getMedicalId(), signPatientId, new ProgressDialogCallBack<List<ServicePackage>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<ServicePackage> list) {
                // Pre-selects the first package whose isSign is true: flags false, true, true
                // check only the second. A null or empty result leaves the old rows in place.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ServicePackage servicePackage = list.get(i);
                        if (servicePackage.isSign()) {
                            servicePackage.setCheck(true);
                            break;
                        }
                    }
                    mAdapter.setNewData(list);
                }
                // The null check covers the binding having been cleared by unbind before the
                // callback arrives.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(ApiException e) {
                // After the base callback's error handling, a failed load keeps the current rows
                // and only stops the refresh indicator.
                super.onError(e);
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    private void sign() {
        Map<String, Object> map = new HashMap<>();
        map.put("initiatorId", Entity.getMedicalId());//发起人ID
        map.put("signPatientId", signPatientId);//所要签约的患者ID
        map.put("emrId", emrId);//电子病历ID
        map.put("patientIdcardId", patientIdcardId);//体检档案表主键
        // Null means no members were chosen; the request then has no signTeamMembers key at all.
        if (signTeamMembers != null) {
            List<Doctor> list = JSON.parseArray(signTeamMembers, Doctor.class);
            List<SignUser> signUsers = new ArrayList<>();
            // Each member becomes a non-initiator invitee with role, user id and, when a
            // UserMedical is present, real name, the same mapping as DoctorSelectorActivity.sign.
            for (Doctor doctor : list) {
                UserMedical userMedical = doctor.getUserMedical();
                SignUser signUser = new SignUser();//被邀请人
                signUser.setIsInitiator("2");//注：非发起人
                signUser.setUserType(doctor.getRole());//用户类型（医生、护士等）
                signUser.setUserId(doctor.getUserId());//接口返回的userId
                if (userMedical != null) signUser.setName(userMedical.getRealName());
                signUsers.add(signUser);
            }
            map.put("signTeamMembers", signUsers);
        }

        // The id of each checked package is written under one key, so the last checked one would
        // win; item clicks keep at most one checked.
        for (ServicePackage servicePackage : mAdapter.getData()) {
            if (servicePackage.isCheck()) map.put("servicePackageId", servicePackage.getId());
        }
        // Also stops here when the list is empty, or when the checked package's id is null.
        if (map.get("servicePackageId") == null) {
            Utils.showToast("请选择签约服务包");
            return;
        }

        ApiService.sign(map, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String response) {
                // If the response does not parse into a ResponseResult, nothing is shown; code 0
                // is success, and any other code shows the server's message.
                ResponseResult result = Utils.parseResponseResult(response);
                if (result != null) {
                    if (result.getResponseCode() == 0) {
                        Utils.showToast("发送成功");
                        mTopBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the DoctorSelectorActivity that led here through its
                                // onClose subscriber; this screen finishes right after, one second
                                // after the toast.
                                EventBus.getDefault().post("TAG_CLOSE_DOCTOR_SELECTOR", "TAG_CLOSE_DOCTOR_SELECTOR");
                                EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD");
                                finish();
                            }
                        }, 1000);
                    } else Utils.showToast(result.getResponseMsg());
                }
            }
        });
    }

    /**
     * The add button is bound by its uikit R id and opens the add screen with REQUEST_CODE_ADD.
     */
    @OnClick(R.id.add)
    public void add(View view) {
        startActivityForResult(new Intent(this, ServerPackageAddActivity.class), REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the add screen with code 10087 reloads the list; a cancel or any
        // other result leaves it unchanged.
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_CODE_ADD) findUserServicePackageList();

    }
}
