/*
 * Lets the signed-in medical user pick team members for a patient's contract. It then either hands
 * them to the service-package screen or, in re-sign mode, sends the signing request itself. The
 * start methods pack patient ids and flags into the intent; init reads them, builds the top bar
 * and list, and starts an auto-refresh that loads the doctors for Entity.getMedicalId(). Tapping a
 * row toggles its check flag, and the right top-bar button gathers the checked doctors and passes
 * them to next. An empty or failed load skips selection, and a TAG_CLOSE_DOCTOR_SELECTOR event
 * closes the screen.
 */
package com.dalritix.doctor_hepler.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Doctor;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SignUser;
import com.dalritix.doctor_hepler.model.UserMedical;
import com.dalritix.doctor_hepler.ui.sign.adapter.DoctorSelectorAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DoctorSelectorActivity extends BaseActivity {

    /**
     * Intent keys; SignContractActivity uses the same strings for its own first three extras.
     */
    private static final String EXTRA_SIGNPATIENTID = "EXTRA_SIGNPATIENTID";
    private static final String EXTRA_EMRID = "EXTRA_EMRID";
    private static final String EXTRA_PATIENTIDCARDID = "EXTRA_PATIENTIDCARDID";
    private static final String EXTRA_IS_RESIGN = "EXTRA_IS_RE_SIGN";
    private static final String EXTRA_BUSINESS_ID = "EXTRA_BUSINESS_ID";

    private String signPatientId;
    private String emrId;
    private String patientIdcardId;

    /**
     * 重签
     */
    private boolean isReSign;

    /**
     * Plain signing: not a re-sign, and an empty business id, which only sign reads.
     */
    public static void start(Context context, String signPatientId, String emrId, String patientIdcardId) {
        start(context, signPatientId, emrId, patientIdcardId, false, "");
    }

    /**
     * Re-sign mode turns the right button into 确定 and makes next send the request here instead of
     * opening SignContractActivity; businessId becomes the request's id.
     */
    public static void start(Context context, String signPatientId, String emrId, String patientIdcardId, boolean isReSign, String businessId) {
        Intent intent = new Intent(context, DoctorSelectorActivity.class);
        intent.putExtra(EXTRA_SIGNPATIENTID, signPatientId);
        intent.putExtra(EXTRA_EMRID, emrId);
        intent.putExtra(EXTRA_PATIENTIDCARDID, patientIdcardId);
        intent.putExtra(EXTRA_IS_RESIGN, isReSign);
        intent.putExtra(EXTRA_BUSINESS_ID, businessId);
        context.startActivity(intent);
    }

    /**
     * topbar and recyclerView resolve through the uikit R, smartRefreshLayout through the app R;
     * the binding throws unless common_list_with_top_bar contains all three.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private DoctorSelectorAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.common_list_with_top_bar;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // parseIntent must come first because initTopBar reads isReSign to choose the button text,
        // and the refresh started last leads to requests that use the parsed ids.
        parseIntent();
        initTopBar();
        initAdapter();
        initRefresh();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        signPatientId = intent.getStringExtra(EXTRA_SIGNPATIENTID);
        emrId = intent.getStringExtra(EXTRA_EMRID);
        patientIdcardId = intent.getStringExtra(EXTRA_PATIENTIDCARDID);
        isReSign = intent.getBooleanExtra(EXTRA_IS_RESIGN, false);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle("选择团队成员");
        String rightText = getRightText();
        Button button = mTopBar.addRightTextButton(rightText, QMUIViewHelper.generateViewId());
        button.setTextColor(getResources().getColor(com.dalritix.doctor_hepler.R.color.main_color));
        // The check flag lives on the Doctor objects in the adapter data, so that data is the
        // whole selection; with 2 of 5 rows checked next receives a two-item list, and with none
        // an empty one.
        button.setOnClickListener(view -> {
            List<Doctor> list = new ArrayList<>();
            for (Doctor doctor : mAdapter.getData()) {
                if (doctor.isCheck()) list.add(doctor);
            }
            next(list);
        });

    }

    private String getRightText() {
        return isReSign ? "确定" : "下一步";
    }

    private void next(List<Doctor> list) {
        if (isReSign) {
            sign(list);
            return;
        }
        // An empty or null list becomes a null extra rather than an empty JSON array, so
        // SignContractActivity then sends no signTeamMembers; a non-empty list travels as a
        // fastjson array string.
        SignContractActivity.start(this, signPatientId, emrId, patientIdcardId, list == null || list.isEmpty() ? null : JSON.toJSONString(list));
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DoctorSelectorAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(Utils.createEmptyView(this));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Doctor doctor = mAdapter.getData().get(position);
            // Toggles the shared Doctor in place and redraws the whole list, so any number of
            // doctors can be checked at once.
            doctor.setCheck(!doctor.isCheck());
            mAdapter.notifyDataSetChanged();
        });
    }

    private void sign(List<Doctor> list) {
        // Read here rather than in parseIntent; with the four-argument start it is the empty
        // string.
        String businessId = getIntent().getStringExtra(EXTRA_BUSINESS_ID);
        Map<String, Object> map = new HashMap<>();
        map.put("initiatorId", Entity.getMedicalId());//发起人ID
        map.put("signPatientId", signPatientId);//所要签约的患者ID
        map.put("patientIdcardId", patientIdcardId);
        // The re-sign payload carries renewal "1" and the business id, but no emrId or
        // servicePackageId, unlike the payload built in SignContractActivity.
        map.put("renewal", "1");
        map.put("id", businessId);
        //签约
        List<SignUser> signUsers = new ArrayList<>();
        // A null list, as passed by findDoctors on an empty or failed load, still sends the
        // request, with an empty signTeamMembers list.
        if (list != null) {
            for (Doctor doctor : list) {
                UserMedical userMedical = doctor.getUserMedical();
                SignUser signUser = new SignUser();//被邀请人
                signUser.setIsInitiator("2");//注：非发起人
                signUser.setUserType(doctor.getRole());//用户类型（医生、护士等）
                signUser.setUserId(doctor.getUserId());//接口返回的userId
                // Without a UserMedical the invitee is sent with no name.
                if (userMedical != null) signUser.setName(userMedical.getRealName());
                signUsers.add(signUser);

            }
        }
        map.put("signTeamMembers", signUsers);//被邀请人
        ApiService.sign(map, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String response) {
                // If the response does not parse into a ResponseResult, there is no toast and the
                // screen stays open; code 0 is success, and any other code shows the server's
                // message.
                ResponseResult result = Utils.parseResponseResult(response);
                if (result != null) {
                    if (result.getResponseCode() == 0) {
                        Utils.showToast("发送成功");
                        // The close and refresh events and finish run one second after the success
                        // toast.
                        mTopBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Delivered to onClose, so every DoctorSelectorActivity subscribed
                                // to this tag finishes.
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

    private void initRefresh() {
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            findDoctors();
        });
        // autoRefresh invokes the refresh listener, so the first load needs no separate
        // findDoctors call.
        smartRefreshLayout.autoRefresh();
    }

    private void findDoctors() {
        ApiService.roleListByUserId(Entity.getMedicalId(), new ProgressDialogCallBack<List<Doctor>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<Doctor> list) {
                // The data is replaced before the empty check, so a null or empty result also
                // clears the previous rows.
                mAdapter.setNewData(list);
                // With no doctors to choose, next(null) either opens SignContractActivity with a
                // null member extra or, in re-sign mode, sends the request at once, and this
                // screen then finishes.
                if (list == null || list.isEmpty()) {
                    //直接给下一个界面处理空数据和结束页面
                    next(null);
                    finish();
                }
                // The null check covers the binding having been cleared by unbind before the
                // callback arrives.
                if (smartRefreshLayout != null)
                    smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(ApiException e) {
                // After the base callback's own error handling, a failed load takes the same path
                // as an empty one.
                super.onError(e);
                //直接给下一个界面处理空数据和结束页面
                next(null);
                finish();
                if (smartRefreshLayout != null)
                    smartRefreshLayout.finishRefresh();
            }
        });

    }

    @Subscriber(tag = "TAG_CLOSE_DOCTOR_SELECTOR")
    public void onClose(String tag) {
        finish();
    }
}
