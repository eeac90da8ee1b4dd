/*
 * Shows one patient's record screen as a single multi-type list: a patient header, the current
 * electronic record, the latest consultation and the treatment history. Each load rebuilds the
 * list through three chained requests: the patient header, then consultations, then progress
 * entries, with each step appending its own rows to the shared list. Role permissions fetched once
 * at start disable the bottom buttons the user may not use. Those buttons create cases or records,
 * start a consultation for signed patients, or open a prescription screen after checking for open
 * consultations. A pull to refresh or either of two event-bus tags triggers a reload.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.CallbackZ;
import com.dalritix.doctor_hepler.common.DialogUtilsKt;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.ConsultationHelper;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ConsultModel;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.Doctor;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.RoleModel;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.TitleType;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalOrg;
import com.dalritix.doctor_hepler.patient.info.HealthyInfoActivity;
import com.dalritix.doctor_hepler.ui.adapter.NoDataItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.ConsultItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.MedicalRecordItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.PatientBaseHeaderItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.PrescriptionModelItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.RecordHistoryModelItem;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.TypeTitleItem;
import com.dalritix.doctor_hepler.ui.sign.DoctorSelectorActivity;
import com.dalritix.doctor_hepler.ui.sign.SignContractActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Intent extras carry the patient as a serializable object under BEAN and an optional ShowType
 * under TYPE; both are read back once when the screen is set up.
 */
public class ElectricRecordActivity extends BaseToolbarActivity {
    private static final String BEAN = "bean";
    private static final String TYPE = "type";
    private static final String TAG = "ElectricRecordActivity";

    /**
     * Controls which actions the screen offers: SIGN turns the first bottom button into a
     * consultation entry, and HIDE_ACTION hides the bottom bar, the "more" links and the
     * consultation section. OTHER is not tested here and behaves as a missing type does.
     */
    public enum ShowType {
        /**
         * 签约界面
         */
        SIGN,
        /**
         * 隐藏操作
         */
        HIDE_ACTION,
        /**
         * 其它方式进入查看
         */
        OTHER,
    }
    private RecyclerView mRecyclerView;
    private TextView mCreateSign;
    private TextView mCreatePrescription;
    private PatientInfo mPatientInfo;
    private TextView mCreateEmr;
    private TextView mCreateUtil;
    private PatientBaseInfoModel mPatientBaseInfo;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * The one list the adapter displays; it is cleared and refilled in place by each load and
     * changed by the event handler, then the adapter is notified.
     */
    private ArrayList<Object> mList;
    /**
     * Last non-empty progress list received; while it is null, clicks on history rows are ignored.
     */
    private List<RecordHistoryModel> mRHList;
    /**
     * Id of the record being viewed, sent with the header request; it starts from the intent and
     * is replaced by a record chosen through the event bus.
     */
    private String mEmrId;
    private int mCount;
    /**
     * Created in initData and updated with permission flags when the role request returns.
     */
    private PatientBaseHeaderItem mBaseHeaderItem;
    /**
     * Held per instance of this screen. It is null when the screen is
     * started without a type, and a null type acts as neither SIGN nor HIDE_ACTION.
     */
    private ShowType mType;
    private LinearLayout mBottomTab;
    /**
     * Set by the two prescription buttons just before the consultation check, so the later
     * callback knows which prescription screen to open.
     */
    private boolean isUtils;
    private List<RoleModel> roleModelList;
    /**
     * The model last delivered by the MEDICAL_RECORD_MODEL event, used to find and replace its
     * row.
     */
    private MedicalRecordModel mRecordModel;

    /**
     * 电子病历合集
     */
    public static void start(Context mContext, ElecMedRecord elecMedRecord) {
        // Converted to PatientInfo and started with no type, so none of the SIGN or HIDE_ACTION
        // branches apply.
        PatientInfo patientInfo = new PatientInfo(elecMedRecord);
        start(mContext, patientInfo);
    }

    public static void start(Context mContext, SignChild signChild) {
        Intent intent = new Intent(mContext, ElectricRecordActivity.class);
        intent.putExtra(BEAN, new PatientInfo(signChild));
        // Screens opened from a signed-patient entry get SIGN, which turns the first bottom button
        // into the consultation action.
        intent.putExtra(TYPE, ShowType.SIGN);
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, PatientInfo mPatientInfo) {
        Intent intent = new Intent(mContext, ElectricRecordActivity.class);
        intent.putExtra(BEAN, mPatientInfo);
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, PatientInfo mPatientInfo, ShowType type) {
        Intent intent = new Intent(mContext, ElectricRecordActivity.class);
        intent.putExtra(BEAN, mPatientInfo);
        intent.putExtra(TYPE, type);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle("病历详情");
        mRecyclerView = findViewById(R.id.recyclerView);
        setRefreshLayout(true, false);
        mCreateSign = findViewById(com.dalritix.doctor_hepler.R.id.createSign);
        mCreateEmr = findViewById(com.dalritix.doctor_hepler.R.id.createEmr);
        mCreatePrescription = findViewById(com.dalritix.doctor_hepler.R.id.createPrescription);
        mCreateUtil = findViewById(com.dalritix.doctor_hepler.R.id.createUtil);
        mBottomTab = findViewById(com.dalritix.doctor_hepler.R.id.bottomTab);
        // getSerializableExtra returns null when no type was passed; initData hands mType to the
        // list items, so it relies on this assignment having run first.
        mType = (ShowType) getIntent().getSerializableExtra(TYPE);
        if (mType == ShowType.SIGN) {
            mCreateSign.setText("问诊");
            mCreateSign.setOnClickListener(v -> consult());
        } else {
            mCreateSign.setOnClickListener(v -> {
                if (mPatientBaseInfo != null) {
                    // A header whose patientSign is "setup" blocks a new case; before the header
                    // has loaded the click does nothing.
                    if ("setup".equals(mPatientBaseInfo.patientSign)) {
                        Toast.makeText(this, "已签约患者不支持新增病历", Toast.LENGTH_SHORT).show();
                    } else {
                        CreateCaseHistoryActivity.start(this, mPatientBaseInfo);
                    }
                }
            });
        }

        // Opens record creation in mode 0; the history-row click uses mode 1 with fields filled in
        // from that entry.
        mCreateEmr.setOnClickListener(v -> CreateEmrActivity.start(this, mPatientBaseInfo, 0));
        mCreateUtil.setOnClickListener(v -> {
            isUtils = true;
            startPatientPrescription();
        });
        mCreatePrescription.setOnClickListener(v -> {
            isUtils = false;
            startPatientPrescription();
        });
        // In HIDE_ACTION mode the whole bottom bar is removed, so none of the listeners above can
        // fire.
        if (isHideAction()) {
            mBottomTab.setVisibility(View.GONE);
        }
        getUserPermission();
    }

    private boolean isHideAction() {
        return mType == ShowType.HIDE_ACTION;
    }

    private void getUserPermission() {
        // If the request fails, all four bottom buttons are disabled. On success the roles are
        // stored in Entity, so the later has-permission checks and setEmrStatus read them.
        ApiService.getJurisdiction(User.getSelf().getId(), Entity.getMedicalId(), new SimpleCallBack<List<RoleModel>>() {
            @Override
            public void onError(ApiException e) {
                mCreateEmr.setEnabled(false);
                mCreateSign.setEnabled(false);
                mCreatePrescription.setEnabled(false);
                mCreateUtil.setEnabled(false);
            }

            @Override
            public void onSuccess(List<RoleModel> roleList) {
                roleModelList = roleList;
                Entity.setUserRoles(roleList);
                // These checks only disable; a button that was already disabled stays so even when
                // the permission is present, except createEmr, which setEmrStatus can re-enable.
                if (!Entity.hasCreateEmrPermissions()) {
                    mCreateEmr.setEnabled(false);
                }

                if (!Entity.hasCreateMRPermissions()) {
                    mCreateSign.setEnabled(false);
                }

                if (!Entity.hasPrescriptionPermissions()) {
                    mCreatePrescription.setEnabled(false);
                }
                if (!Entity.hasCreateUtilPermissions()) {
                    mCreateUtil.setEnabled(false);
                }

                // The header row draws the sign and service tabs from these flags, so the adapter
                // is notified to redraw it.
                mBaseHeaderItem.setDoctorServiceEnable(Entity.hasDoctorService());
                mBaseHeaderItem.setSignEnable(Entity.hasSignPermissions());
                multiTypeAdapter.notifyDataSetChanged();
            }
        });

    }

    private void consult() {
        String imTeamId = mPatientInfo.getImTeamId();
        String chatId = mPatientInfo.getChatId();
        String signType = mPatientInfo.getSignType();
        String signId = mPatientInfo.getSignId();
        // The sign id is saved before branching, even when no branch below opens a session.
        Entity.saveSignId(signId);
        // The existing team id is used first; otherwise signType "1" asks the server for a team
        // id, "2" opens a one-to-one chat by chatId, and any other value starts nothing.
        if (imTeamId != null) {
            ConsultationHelper.startSession(Entity.getMedicalId(), (obj) -> {
                NimUIKit.startTeamSession(ElectricRecordActivity.this, imTeamId);
            });
        } else if ("1".equals(signType)) {
            ConsultationHelper.startSession(Entity.getMedicalId(),
                    (obj) -> getTeamId((args) -> {
                        NimUIKit.startTeamSession(ElectricRecordActivity.this, (String) args[0]);
                    }, signId));
        } else if ("2".equals(signType)) {
            ConsultationHelper.startSession(Entity.getMedicalId(),
                    (obj) -> {
                        NimUIKit.startP2PSession(ElectricRecordActivity.this, chatId);
                    });
        }
    }

    private void getTeamId(CallbackZ callback, String signId) {
        // The response is raw JSON text; only its "responseBody" string is passed on, and the
        // callback receives it as args[0].
        ApiService.signConsultation(User.getSelf().getId(), signId, new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Utils.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseBody = jsonObject.optString("responseBody");
                    callback.call(responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_electric_record;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // A pull to refresh reruns the whole chain starting from the header.
        getPatientHead();
    }

    /**
     * String marker for the empty state; String items are bound to NoDataItem, and later steps
     * remove it with List.remove once any content arrives.
     */
    private final static String noData = "noData";

    @Override
    protected void initData() {
        mPatientInfo = (PatientInfo) getIntent().getSerializableExtra(BEAN);
        mList = new ArrayList<>();
        RecordHistoryModelItem historyModelItem = new RecordHistoryModelItem(mType);
        historyModelItem.setOnViewClickListener((args) -> {
            // Clicks are ignored until a progress list has loaded.
            if (mRHList == null)
                return;
            RecordHistoryModel model = (RecordHistoryModel) args[0];
            // Fields are cleared first so values from an earlier clicked entry do not leak into
            // this one.
            reSetValue();
            if (model.data != null)
            for (RecordHistoryModel it : model.data) {
                switch (it.type) {
                    case 1:
                        mPatientBaseInfo.chiefComplaint = it.content;
                        break;
                    case 2:
                        mPatientBaseInfo.diagnose = it.content;
                        break;
                    case 3:
                        mPatientBaseInfo.diagnosis = it.content;
                        break;
                    case 5:
                        mPatientBaseInfo.advice = it.content;
                        break;
                    case 6:
                        mPatientBaseInfo.temperature = it.temperature;
                        mPatientBaseInfo.pulse = it.pulse;
                        mPatientBaseInfo.breathing = it.breathing;
                        mPatientBaseInfo.bloodPressure = it.bloodPressure;
                        break;
                    case 9:
                        mPatientBaseInfo.physicalList = it.physicalList;
                        break;
                    case 4:
                        mPatientBaseInfo.images = it.content;
                        break;
                }
            }
            mPatientBaseInfo.batchNo = model.batchNo;
            // The edited header is handed to record creation in mode 1 together with the entry's
            // batchNo.
            CreateEmrActivity.start(this, mPatientBaseInfo, 1);
        });
        PatientBaseHeaderItem.ViewClick viewClick = (type) -> {
            switch (type) {
                case PatientBaseHeaderItem.CLICK_TAB_1:
                    if (mPatientBaseInfo != null) {
                        PatientBaseInfoActivity.start(this, mPatientBaseInfo);
                    } else {
                        Utils.toast("请刷新页面再点击查看");
                    }
                    break;
                case PatientBaseHeaderItem.CLICK_TAB_2:
                    if (mPatientBaseInfo != null) {
                        HealthyInfoActivity.start(this, mPatientBaseInfo, mPatientBaseInfo.medicalId, mType);
                    } else {
                        Utils.toast("请刷新页面再点击查看");
                    }
                    break;
                case PatientBaseHeaderItem.CLICK_TAB_3:
                    // Signing is refused while the status is "setup" (already signed) or "toPay"
                    // (waiting for payment); without the sign permission the tab does nothing.
                    if ("setup".equals(mPatientBaseInfo.signStatus)) {
                        Utils.toast("该患者已经签约，不可重复签约");
                        return;
                    }
                    if ("toPay".equals(mPatientBaseInfo.signStatus)) {
                        Utils.toast("您已发起过签约，等待患者支付中");
                        return;
                    }
                    if (!Entity.hasSignPermissions()) {
                        return;
                    }
                    jumpSigning();
                    break;
                case PatientBaseHeaderItem.CLICK_TAB_4:
                    if (!Entity.hasDoctorService()) {
                        Toast.makeText(ElectricRecordActivity.this, "您所在的当前团队没有给您开启\"服务\"权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only id, id card, head icon and name are copied into a new PatientInfo
                    // stored in Entity for the service screens.
                    PatientInfo info = new PatientInfo();
                    info.setPatientId(mPatientInfo.getPatientId());
                    info.setIdcardId(mPatientInfo.getIdcardId());
                    info.setHeadIcon(mPatientInfo.getHeadIcon());
                    info.setPatientName(mPatientInfo.getPatientName());
                    Entity.setPatientInfo(info);
                    DoctorServiceLBListActivity.start(ElectricRecordActivity.this, mPatientInfo, "4,5");
                    break;
            }
        };

        // The header item receives mType too, so it can adapt its tabs to the show type.
        mBaseHeaderItem = new PatientBaseHeaderItem(viewClick, mType);
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(PatientBaseInfoModel.class, mBaseHeaderItem);
        multiTypeAdapter.register(TitleType.class, new TypeTitleItem());
        // The record row is built without a click handler.
        multiTypeAdapter.register(MedicalRecordModel.class, new MedicalRecordItem(null));
        multiTypeAdapter.register(ConsultModel.class, new ConsultItem());
        multiTypeAdapter.register(String.class, new NoDataItem());
        multiTypeAdapter.register(RecordHistoryModel.class).to(new PrescriptionModelItem(),
                        historyModelItem)
                .withClassLinker((position, model) -> {
                    List<RecordHistoryModel> data = model.data;
                    if (data != null && data.size() == 1) {
                        RecordHistoryModel hmodel = data.get(0);
                        // a single entry of type 7 or 8 uses the prescription layout
                        if (hmodel.type == 7 || hmodel.type == 8) {
                            return PrescriptionModelItem.class;
                        } else {
                            return RecordHistoryModelItem.class;
                        }
                    } else {
                        return RecordHistoryModelItem.class;
                    }
                });

        mRecyclerView.setAdapter(multiTypeAdapter);
        // Taken from the intent; when empty, the first header response supplies it.
        mEmrId = mPatientInfo.getEmrId();

        getPatientHead();
    }

    private void reSetValue() {
        // Text fields are set to empty strings and the physical list to a new empty list.
        mPatientBaseInfo.chiefComplaint = "";
        mPatientBaseInfo.diagnose = "";
        mPatientBaseInfo.diagnosis = "";
        mPatientBaseInfo.advice = "";
        mPatientBaseInfo.images = "";

        mPatientBaseInfo.temperature = "";
        mPatientBaseInfo.pulse = "";
        mPatientBaseInfo.breathing = "";
        mPatientBaseInfo.bloodPressure = "";
        mPatientBaseInfo.physicalList = new ArrayList<>();
    }

    @Subscriber(tag = "MEDICAL_RECORD_MODEL")
    public void selectConsultModel(MedicalRecordModel model) {
        // On the first event mRecordModel is null, indexOf returns -1 and nothing is replaced.
        int index = mList.indexOf(mRecordModel);
        if(index != -1) {
            mList.set(index,model);
        }
        mRecordModel = model;
        // The chosen record's id becomes the one requested, so the reload shows that record.
        mEmrId = mRecordModel.emrId;
        getPatientHead();
    }

    @Subscriber(tag = "REFRESH_ELECTRIC_RECORD")
    public void refreshData(String data) {
        // Any REFRESH_ELECTRIC_RECORD event reloads the whole screen; its payload is ignored.
        getPatientHead();
    }

    private void getPatientHead() {
        // Shows a progress dialog while loading. On failure the empty view is shown and the chain
        // stops, so consultations and progress are not requested.
        ApiService.patientHead(mPatientInfo.getPatientId(), mPatientInfo.getIdcardId(), Entity.getMedicalId(), mEmrId, new ProgressDialogCallBack<PatientBaseInfoModel>(Utils.createProgress(this), true, true) {
            @Override
            public void onSuccess(PatientBaseInfoModel model) {
                hideEmptyView();
                mPatientBaseInfo = model;
                // The medical id from the intent replaces whatever the server sent, for the
                // screens opened from the header.
                mPatientBaseInfo.medicalId = mPatientInfo.getMedicalId();
                mList.clear();
                mList.add(mPatientBaseInfo);

                // The server's id is used only when none was chosen, so a record picked through
                // the event bus stays selected across refreshes.
                if (TextUtils.isEmpty(mEmrId)) {
                    mEmrId = mPatientBaseInfo.emrId;
                }

                // Without a record the empty marker follows the header; later steps remove it if
                // they add content.
                if (TextUtils.isEmpty(mPatientBaseInfo.emrId)) {
                    mList.add(noData);
                } else {
                    TitleType titleType = new TitleType();
                    titleType.title = "电子病历";
                    // The "more" link is hidden in HIDE_ACTION mode.
                    titleType.isShowMore = !isHideAction();
                    titleType.function = () -> {
                        MoreElectricActivity.start(ElectricRecordActivity.this, mPatientBaseInfo, mEmrId);
                    };
                    mList.add(titleType);
                    MedicalRecordModel emrModel = new MedicalRecordModel(mPatientBaseInfo);
                    mList.add(emrModel);
                    multiTypeAdapter.notifyDataSetChanged();
                }
                multiTypeAdapter.setItems(mList);
                multiTypeAdapter.notifyDataSetChanged();

                // Consultations are requested only after the header rows are in place, keeping the
                // section order header, record, consultation, history.
                getConsult();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                showEmptyView();
                finishRefresh();
            }

        });
    }

    /**
     * 治疗记录
     */
    private void getPatientEmrProgress(String emrId, boolean isContinuation) {
        // Only the first page, up to 20 entries, is requested; an empty or null result leaves the
        // list as it is.
        ApiService.getPatientEmrProgressList(emrId, "0", "20", new ProgressDialogCallBack<ArrayList<RecordHistoryModel>>(null) {
            @Override
            public void onSuccess(ArrayList<RecordHistoryModel> list) {
                finishRefresh();
                if (list != null && list.size() > 0) {
                    mList.remove(noData);
                    mRHList = list;
                    // The history title and entries are appended after whatever the earlier steps
                    // added.
                    mList.add(new TitleType("治疗记录"));
                    mList.addAll(list);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                finishRefresh();
            }
        });
    }

    private void getConsult() {
        ApiService.findConsult(Entity.getMedicalId(), mPatientInfo.getPatientId(), new ProgressDialogCallBack<ArrayList<ConsultModel>>(null) {
            @Override
            public void onSuccess(ArrayList<ConsultModel> list) {
                finishRefresh();
                if (list != null && list.size() > 0) {
                    // Having any consultation lets createEmr be re-enabled when the role allows
                    // it; having none disables it.
                    setEmrStatus();
                    mList.remove(noData);
                    // In HIDE_ACTION mode the marker is still removed, but no consultation rows
                    // are added.
                    if (mType != ShowType.HIDE_ACTION) {
                        TitleType titleType = new TitleType();
                        titleType.title = "咨询记录";
                        titleType.isShowMore = !isHideAction();
                        titleType.function = () -> {
                            MoreConsultActivity.start(ElectricRecordActivity.this, mPatientBaseInfo);
                        };
                        mList.add(titleType);
                        // Only the newest consultation is shown as a row; the "more" link opens
                        // the full list.
                        ConsultModel model = list.get(0);
                        mList.add(model);
                        multiTypeAdapter.setItems(mList);
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                } else {
                    mCreateEmr.setEnabled(false);
                }
                // Progress is requested whether or not consultations were found, and also after an
                // error.
                getPatientEmrProgress();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                finishRefresh();
                getPatientEmrProgress();
            }
        });
    }

    private void setEmrStatus() {
        if (Entity.hasCreateEmrPermissions()) {
            mCreateEmr.setEnabled(true);
        } else {
            mCreateEmr.setEnabled(false);
        }
    }

    private void getPatientEmrProgress() {
        // Without a record id no history is requested and createEmr stays disabled. With one,
        // createEmr is reapplied from the role only if it is still enabled.
        if (!TextUtils.isEmpty(mEmrId)) {
            getPatientEmrProgress(mEmrId, false);
            if (mCreateEmr.isEnabled()) {
                setEmrStatus();
            }
        } else {
            mCreateEmr.setEnabled(false);
        }
    }

    /**
     * 点击签约按钮的 查询组信息，如果为空  直接跳转到签约页面
     * 如果不为空 跳转到选择团队页面
     */
    private void jumpSigning() {
        // A non-empty team list leads to doctor selection; an empty list, or a failed request,
        // goes straight to the sign-contract screen.
        ApiService2.Companion.getMyTeamMember(Entity.getMedicalId(), new ProgressDialogCallBack<ArrayList<Doctor>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(ArrayList<Doctor> data) {
                if (data != null && !data.isEmpty()) {
                    toTeam();
                } else {
                    toSign();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toSign();
            }
        });
    }

    private void findConsultList(User user, String patientId) {
        // Uses the paging fields inherited from the base screen; the body is parsed with Gson into
        // a ResultBase of consultations.
        ApiService.findConsults(user.getId(), patientId, "", mPageIndex, mPageSize, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                ResultBase<ArrayList<Consultation>> result = gson.fromJson(s, new TypeToken<ResultBase<ArrayList<Consultation>>>() {
                }.getType());
                List<Consultation> consultations = result.getResponseBody();
                // A consultation with status "1" comes first: the user is asked to accept it
                // before prescribing, and no prescription screen opens.
                if (consultations.size() > 0) {
                    Optional<Consultation> optional = consultations.stream().filter(
                            (consultation -> "1".equals(consultation.getStatus()))
                    ).findFirst();
                    Consultation consultation = optional.orElse(null);
                    if (consultation != null) {
                        showAlertDialog(consultation);
                        return;
                    }

                    // Otherwise the first consultation with status "3" or a non-empty session id
                    // is opened directly.
                    Optional<Consultation> optional2 = consultations.stream().filter(
                            (it -> "3".equals(it.getStatus()) || !TextUtils.isEmpty(it.getSessionId()))
                    ).findFirst();

                    Consultation consultation2 = optional2.orElse(null);
                    if (consultation2 != null) {
                        ConsultationHelper.startConsultation(ElectricRecordActivity.this, consultation2.getId(), consultation2.getImSessionId());
                        return;
                    }
                }
                // With no matching consultation the prescription screen opens and this screen
                // closes; after a request error it opens without closing.
                startPrescriptionInWork();
                finish();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                startPrescriptionInWork();
            }
        });
    }

    private boolean isPhoneConsult(Consultation consultation) {
        return "phoneConsult".equals(consultation.getType());
    }

    private boolean isVideoConsult(Consultation consultation) {
        return "videoConsult".equals(consultation.getType());
    }

    private void showAlertDialog(Consultation consultation) {
        String message = "该患者已向您发起问诊，请先接诊后再开立处方！";
        DialogUtilsKt.alertBottomCommNotice1(
                this,
                message,
                true,
                "取消",
                "确定接诊",
                "温馨提示",
                new Callback() {
                    @Override
                    public void call() {
                        // Accepting opens that consultation and closes this screen.
                        IntentHelper.startConsultationForId(ElectricRecordActivity.this, consultation.getId());
                        finish();
                    }
                }
        );
    }

    /**
     * 先检查患者是否有待接诊或进行中的问诊，再进入处方页面
     */
    public void startPatientPrescription() {
        setValue();
        findConsultList(User.getSelf(), mPatientInfo.getPatientId());
    }

    private void startPrescriptionInWork() {
        // isUtils was set by the button that started this flow and chooses between the two
        // prescription screens and their request codes.
        if (isUtils) {
            PrescriptionInWorkActivity2.start(this, 456, mPatientInfo);
        } else {
            PrescriptionInWorkActivity1.start(this, 100, mPatientInfo);
        }
    }

    private void setValue() {
        User self = User.getSelf();
        // With no logged-in user or no loaded header nothing is copied, and the query below still
        // runs with the intent's patient info.
        if (self == null || mPatientBaseInfo == null) {
            return;
        }
        UserMedicalOrg userMedicalOrg = self.getUserMedicalOrg();
        mPatientInfo.setDeptName(mPatientBaseInfo.deptName);
        mPatientInfo.setPatientName(mPatientBaseInfo.name);
        mPatientInfo.setUserName(mPatientBaseInfo.name);
        mPatientInfo.setDoctorName(mPatientBaseInfo.doctorUserName);
        mPatientInfo.setDoctorUserId(mPatientBaseInfo.doctorUserId);
        mPatientInfo.setSex(mPatientBaseInfo.sex);
        mPatientInfo.setHospId(userMedicalOrg.getYznHosp().getId());
        mPatientInfo.setHospCode(userMedicalOrg.getYznHosp().getHospCode());
        mPatientInfo.setHospName(userMedicalOrg.getYznHosp().getHospName());
        // deptName was set from the header above; this later call overwrites it with the user's
        // own department.
        mPatientInfo.setDeptName(userMedicalOrg.getYznHospDept().getDeptName());

        // The processed id is set to the patient id, and the record id comes from the header
        // rather than mEmrId.
        mPatientInfo.setProcessedId(mPatientInfo.getPatientId());
        mPatientInfo.setEmrId(mPatientBaseInfo.emrId);
    }

    private void toSign() {
        // Passes the header's record and id-card values, with null as the last argument.
        SignContractActivity.start(this, mPatientInfo.getPatientId(), mPatientBaseInfo.emrId, mPatientBaseInfo.patientIdcardId, null);
    }

    private void toTeam() {
        DoctorSelectorActivity.start(this, mPatientInfo.getPatientId(), mPatientBaseInfo.emrId, mPatientBaseInfo.patientIdcardId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the initiator id kept in shared Entity state when this screen is destroyed.
        Entity.setInitiatorId(null);
    }
}
