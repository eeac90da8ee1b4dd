/*
 * Lists a patient's medical records page by page, lets the doctor select at most one, and then
 * either creates a consultation with it or returns it to the caller. The CODE extra picks the
 * mode: 0, which the start without a request code leaves in place, makes the send button post a
 * consultation built from the passed bean, and any other value returns the selected record as the
 * activity result. Paging runs through the base class: autoRefresh leads to pullData, which calls
 * getConsult with mPageIndex and mPageSize, and each response replaces or extends the adapter's
 * list. The selection is kept in each model's isSelect flag, which the row-click listener keeps to
 * one row at most.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.CreateConsultationModel;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.model.RecentContactNewModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.ui.adapter.SelectMedicalRecordAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 选择病历列表
 **/

public class SelectMedicalRecordActivity extends BaseToolbarActivity {

    /**
     * Key for the Serializable CreateConsultationModel; it supplies the patient id card for the
     * list and is the body sent when creating a consultation.
     */
    private static final String BEAN = "bean";

    private SelectMedicalRecordAdapter mSelectMedicalRecordAdapter;
    private RecyclerView recyclerView;
    private QMUIRoundButton send;

    private CreateConsultationModel mBean;

    private static final String CODE = "code";
    /**
     * Request code copied from the intent, 0 when none was given; 0 means create a consultation,
     * anything else means return the chosen record.
     */
    private int mCode;

    /**
     * requestCode serves both as the activity request code and as the CODE extra, so a non-zero
     * code puts the screen in return mode.
     */
    public static void start(Activity activity, CreateConsultationModel bean, int requestCode) {
        Intent intent = new Intent(activity, SelectMedicalRecordActivity.class);
        intent.putExtra(BEAN, bean);
        intent.putExtra(CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets no CODE extra, so mCode stays 0 and the send button creates a consultation.
     */
    public static void start(Activity activity, CreateConsultationModel bean) {
        Intent intent = new Intent(activity, SelectMedicalRecordActivity.class);
        intent.putExtra(BEAN, bean);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_select_medicalrecord;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        send = (QMUIRoundButton) findViewById(com.dalritix.doctor_hepler.R.id.send);

        mSelectMedicalRecordAdapter = new SelectMedicalRecordAdapter();
        recyclerView.setAdapter(mSelectMedicalRecordAdapter);

        // Tapping the selected row clears it; tapping another row selects that one and clears the
        // rest. Example: rows [a selected, b]; tap b gives [false, true], and tapping b again
        // gives no selection.
        mSelectMedicalRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<MedicalRecordModel> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                MedicalRecordModel model = data.get(i);

                //选中
                if (i == position) {
                    model.isSelect = !model.isSelect;
                } else {
                    model.isSelect = false;
                }
            }

            // The whole list is refreshed because up to two rows change state.
            adapter.notifyDataSetChanged();
        });

        send.setOnClickListener(v -> {
            //创建会诊单
            if (mCode == 0) {
                sendData();
            } else {//选择病历
                // Return mode needs a selection; without one the toast shows and the screen stays
                // open.
                MedicalRecordModel model = getMedicalRecordModel();
                if (model != null) {
                    Intent intent = new Intent();
                    // The caller reads the chosen record from the "data" extra.
                    intent.putExtra("data", model);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(this, "请选择病历", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the consultation even when nothing is selected; emrId is then the empty string.
     */
    private void sendData() {
        MedicalRecordModel model = getMedicalRecordModel();
        mBean.emrId = model == null ? "" : model.id;

        Gson gson = new Gson();
        String json = gson.toJson(mBean);
        ApiService.createConsultation(json, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // getInt throws JSONException when responseCode is missing; the catch below
                    // only prints it.
                    int code = object.getInt("responseCode");
                    JSONObject body = object.optJSONObject("responseBody");
                    // Code 0 counts as success; a missing responseBody then does nothing.
                    if (code == 0) {// 请求成功
                        if (body != null) {
                            String team = body.getString("imTeamId");
                            RecentContactNewModel info = new RecentContactNewModel();
                            // Records a recent contact of type "5" keyed by the new consultation
                            // id, then opens the result screen with the team id.
                            info.businessId = body.getString("id");
                            info.type = "5";
                            Entity.saveRecentContactModel(info);
                            ConsultationResultActivity.start(SelectMedicalRecordActivity.this, team);
                        }

                    } else {
                        // Any non-zero code shows the server's responseMsg.
                        String msg = object.getString("responseMsg");
                        Toast.makeText(SelectMedicalRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(SelectMedicalRecordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the first selected row, or null when none is selected; the row-click listener keeps
     * at most one selected.
     */
    private MedicalRecordModel getMedicalRecordModel() {
        MedicalRecordModel model = null;
        List<MedicalRecordModel> data = mSelectMedicalRecordAdapter.getData();
        for (MedicalRecordModel item : data) {
            if (item.isSelect) {
                model = item;
                break;
            }
        }

        return model;
    }

    @Override
    protected void initData() {
        setTitle("选择病历");
        setRefreshLayout(true, true);

        Intent intent = getIntent();
        mBean = (CreateConsultationModel) intent.getSerializableExtra(BEAN);
        mCode = intent.getIntExtra(CODE, 0);

        // Return mode gets its own title in place of the one set above.
        if (mCode != 0) {
            setTitle("发送病历");
        }

        //自动刷新
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void pullData() {
        // Without a bean there is no patient id card to query, so no request is made.
        if (mBean != null) {
            getConsult();
        }
    }

    private void getConsult() {
        // Queries by the bean's patient id card, the medical id from Entity and the current page
        // index and size.
        ApiService.getPatientEmrList(mBean.patientIdcardId, Entity.getMedicalId(),
                mPageIndex, mPageSize, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                    @Override
                    public void onSuccess(String s) {
                        hideEmptyView();
                        finishRefresh();
                        Gson gson = new Gson();
                        // A TypeToken keeps the generic List element type, so the body parses into
                        // MedicalRecordModel objects.
                        ResultBase<List<MedicalRecordModel>> resultBase = gson.fromJson(s, new TypeToken<ResultBase<List<MedicalRecordModel>>>() {
                        }.getType());
                        if (resultBase != null && resultBase.getResponseBody() != null) {
                            List<MedicalRecordModel> list = resultBase.getResponseBody();
                            // Called for every non-null body, including an empty page.
                            setHasMore(list);
                            if (list.size() > 0) {
                                hideEmptyView();

                                // Page 1 replaces the list; later pages are appended.
                                if (mPageIndex == 1) {
                                    mSelectMedicalRecordAdapter.setNewData(list);
                                } else {
                                    mSelectMedicalRecordAdapter.addData(list);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Rolls the page index back by one after a failed later page, e.g. 3
                        // becomes 2; page 1 is left as is.
                        if (mPageIndex > 1) mPageIndex--;
                        showEmptyView();
                        finishRefresh();
                    }
                });
    }

    /**
     * Runs when the event bus posts an event tagged TEAM_ACTIVITY_FINISH; the string argument is
     * not used.
     */
    @Subscriber(tag = "TEAM_ACTIVITY_FINISH")
    public void finish(String tag) {
        finish();
    }


}
