/*
 * Screen for creating a patient case record. It shows the patient passed in through start, loads
 * the record header from the server, and lets the doctor fill in text fields, vital signs chosen
 * on wheel pickers, up to five uploaded pictures and a variable list of examination rows. initData
 * fills the header and starts two requests: one for the record info kept in mPatientEmrInfo, and
 * one for a saved draft that setViewValue copies back into the views. The draft button builds JSON
 * in saveTempData and posts it as a draft. The save button validates the form, builds JSON through
 * getJsonValue and submits it, which needs mPatientEmrInfo to have arrived first.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrinex.socket.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.HealthCheckupInfo;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.model.PatientCaseHistoryModel;
import com.dalritix.doctor_hepler.model.PhysicalModel;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.IVAdapter;
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;
import com.zhihu.matisse.Matisse;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.simple.eventbus.EventBus;

import top.zibin.luban.OnCompressListener;

/**
 * Holds all form state in its views and fields; nothing is persisted locally, so a draft exists
 * only through the server draft calls.
 */
public class CreateCaseHistoryActivity extends BaseToolbarActivity {
    private static final String TAG = "CreateCHistoryActivity";
    /**
     * Request code for the single-image picker, whose RESULT_OK result is compressed and uploaded.
     */
    private static final int REQUEST_CODE_TYPE_3 = 2500;
    /**
     * Request codes for the two text pickers started from mEdit1 and mEdit2; their answers come
     * back with result code 10000.
     */
    private static final int REQUEST_CODE_TYPE_1 = 9999;
    private static final int REQUEST_CODE_TYPE_2 = 19999;
    /**
     * Time in milliseconds of the last draft-button tap, used to throttle saveTempData; it starts
     * at 0, so the first tap always passes.
     */
    private long proClickTime;
    /**
     * mPatientBaseInfoModel comes from the intent extra; mPatientEmrInfo comes from the server and
     * stays null until getPatientEmrInfo succeeds, which createPatientEmr checks before
     * submitting.
     */
    private PatientBaseInfoModel mPatientBaseInfoModel, mPatientEmrInfo;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mMale;
    private TextView mTag;
    private TextView mTime;
    private TextView mHospital;
    private TextView mHospitalTag;
    private BottomSheetDialog mSheetDialog;

    /**
     * Passes the patient as a Serializable extra under the key "data", which initData reads back
     * with getSerializableExtra.
     */
    public static void start(Context context, PatientBaseInfoModel model) {
        Intent intent = new Intent(context, CreateCaseHistoryActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /**
     * Handle of the last draft upload request only; onDestroy disposes it, while the other
     * requests are not tracked here.
     */
    private Disposable disposable;
    private GridView mGridView;
    private IVAdapter mImageViewAdapter;
    /**
     * Maximum grid size, also used as the column count, so all pictures fit on one row; at most
     * five pictures can be held.
     */
    private final int mImageViewCount = 5;
    /**
     * Picture strings returned by the upload call, plus an "add" placeholder kept as the last
     * entry while there is room; the adapter renders this list directly.
     */
    private List<String> mImageViewList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_create_sign;
    }

    /**
     * Shared picker data: list feeds the first wheel and list1 the second; each vital-sign click
     * clears both before refilling, so leftovers from one picker never leak into the next.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    private IEditTextLayout mEdit1;
    private IEditTextLayout mEdit2;
    private IEditTextLayout mEdit3;
    private IEditTextLayout mEdit4;
    private IEditTextLayout mEdit5;
    private IEditTextLayout mEdit6;
    private IEditTextLayout mEdit7;
    private TextView mTemperature;
    private TextView mPulse;
    private TextView mBreathe;
    private TextView mBloodPressure1;
    private TextView mBloodPressure2;

    @Override
    protected void initView() {
        setTitle("新增病历");
        hideEmptyView();
        findView();
    }

    private void findView() {
        mAvatar = (ImageView) findViewById(com.dalritix.doctor_hepler.R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mMale = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.male);
        mTag = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.tag);
        mTime = findViewById(ando.file.R.id.time);
        mHospital = findViewById(com.dalritix.doctor_hepler.R.id.hospital);
        mHospitalTag = findViewById(com.dalritix.doctor_hepler.R.id.hospital_tag);
        mGridView = (GridView) findViewById(com.dalritix.doctor_hepler.R.id.gridView);
        mEdit1 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_1);
        mEdit2 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_2);
        mEdit3 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_3);
        mEdit4 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_4);
        mEdit5 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_5);
        mEdit6 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_6);
        mEdit7 = (IEditTextLayout) findViewById(com.dalritix.doctor_hepler.R.id.edit_7);
        mTemperature = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.temperature);
        mPulse = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.pulse);
        mBreathe = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.breathe);
        mBloodPressure1 = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.blood_pressure_1);
        mBloodPressure2 = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.blood_pressure_2);

        // The throttle updates proClickTime even for rejected taps. For example, taps at 0 ms,
        // 1500 ms, 3000 ms and 3600 ms: the first saves, the second is rejected and moves the mark
        // to 1500, the third is rejected because 3000 is not above 3500, and the fourth saves.
        findViewById(com.dalritix.doctor_hepler.R.id.temp_save).setOnClickListener(v -> {
            long cur = System.currentTimeMillis();
            if (cur > (proClickTime + 2000)) {
                saveTempData();
            } else {
                Utils.toast("频繁点击");
            }
            proClickTime = cur;
        });

        findViewById(com.dalritix.doctor_hepler.R.id.save).setOnClickListener(v -> {
            createPatientEmr();
        });


        // Temperature uses two wheels: whole degrees 35 to 42 and decimals ".0" to ".9". Picking
        // "36" and ".5" produces "36.5".
        mTemperature.setOnClickListener(v -> {
            clearData();
            for (int i = 35; i <= 42; i++) {
                list.add(String.valueOf(i));
            }
            for (int i = 0; i <= 9; i++) {
                list1.add(".".concat(String.valueOf(i)));
            }
            showBottomSheetTemperature(v, "请选择体温");
        });

        // The other vital signs fill only list, so list1 stays empty, the second wheel is not set
        // up, and the chosen text is just the first wheel's value.
        mPulse.setOnClickListener(v -> {
            clearData();
            for (int i = 50; i <= 110; i++) {
                list.add(String.valueOf(i));
            }
            showBottomSheet(v, "请选择脉搏");
        });

        mBreathe.setOnClickListener(v -> {
            clearData();
            for (int i = 10; i <= 30; i++) {
                list.add(String.valueOf(i));
            }
            showBottomSheet(v, "请选择呼吸");
        });

        mBloodPressure1.setOnClickListener(v -> {
            clearData();
            for (int i = 80; i <= 150; i++) {
                list.add(String.valueOf(i));
            }
            showBottomSheet(v, "请选择血压 高压");
        });

        mBloodPressure2.setOnClickListener(v -> {
            clearData();
            for (int i = 50; i <= 100; i++) {
                list.add(String.valueOf(i));
            }
            showBottomSheet(v, "请选择血压 低压");
        });

        // Container of examination rows; it is assumed to already hold one row from the layout,
        // since showFirstItemRemoveView reads its child 0.
        mLifeLLContainer = findViewById(com.dalritix.doctor_hepler.R.id.life_ll_container);
        findViewById(com.dalritix.doctor_hepler.R.id.add_btn).setOnClickListener(v -> {
            addLifeItemView();
        });
    }

    private LinearLayout mLifeLLContainer;

    /**
     * Inflates a new row without attaching it, shows the remove view (child 3) on both the first
     * row and the new row, gives both a remove listener and then attaches the new row. Re-adding
     * the listener to the first row each time just replaces it.
     */
    private void addLifeItemView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(com.dalritix.doctor_hepler.R.layout.item_life_pa, mLifeLLContainer, false);
        View imageView = showFirstItemRemoveView(View.VISIBLE);
        View imageView2 = view.getChildAt(3);
        imageView2.setVisibility(View.VISIBLE);
        addViewClickListener(imageView);
        addViewClickListener(imageView2);
        mLifeLLContainer.addView(view);
    }

    /**
     * Removes the row that owns the tapped view, but never the last remaining row. When one row is
     * left, its remove view is hidden again, so a lone row cannot be deleted.
     */
    private void addViewClickListener(View imageView) {
        imageView.setOnClickListener(v -> {
            if (mLifeLLContainer.getChildCount() > 1) {
                View itemView = (View) v.getParent();
                mLifeLLContainer.removeView(itemView);
                if (mLifeLLContainer.getChildCount() == 1) {
                    showFirstItemRemoveView(View.GONE);
                }
            }
        });
    }

    /**
     * Expects every row to be a LinearLayout whose fourth child is the remove view; returns that
     * view so the caller can attach a listener.
     */
    private View showFirstItemRemoveView(int visible) {
        LinearLayout viewGroup = (LinearLayout) mLifeLLContainer.getChildAt(0);
        View imageView = viewGroup.getChildAt(3);
        imageView.setVisibility(visible);
        return imageView;
    }

    /**
     * Loads the record header for this patient and doctor. On success it stores the result and
     * fills the header views; createPatientEmr calls it again if the doctor saves before it has
     * arrived.
     */
    private void getPatientEmrInfo() {
        ApiService.getCreatePatientEmrInfo(mPatientBaseInfoModel.patientIdcardId, mPatientBaseInfoModel.id, Entity.getMedicalId(), new ProgressDialogCallBack<PatientBaseInfoModel>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(PatientBaseInfoModel infoModel) {
                mPatientEmrInfo = infoModel;
                setHeadValue();
            }
        });
    }

    /**
     * Uploads one compressed image. A response code of 0 means success, and the body is the stored
     * picture string that goes into mImageViewList.
     */
    private void updateImage(File file) {
        ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {

            @Override
            public void onSuccess(String json) {
                ResponseResult baseEntity = JSON.parseObject(json, ResponseResult.class);
                if (null == baseEntity) {
                    return;
                }
                if (0 == baseEntity.getResponseCode()) {
                    String picture = baseEntity.getResponseBody();
                    // The new picture goes just before the "add" placeholder, unless this fills
                    // the fifth slot, in which case it replaces the placeholder. [a,add] becomes
                    // [a,pic,add]; [a,b,c,d,add] becomes [a,b,c,d,pic] with no placeholder left.
                    int curPosition = mImageViewList.size();
                    int lastPosition = curPosition - 1;
                    if ((curPosition) == mImageViewCount && "add".equals(mImageViewList.get(lastPosition))) {
                        mImageViewList.set(lastPosition, picture);
                    } else {
                        mImageViewList.add(lastPosition, picture);
                    }
                    mImageViewAdapter.setData(mImageViewList);
                } else {
                    Utils.showToast("上传工作证件/工牌图片失败");
                }
            }
        });
    }

    /**
     * Checks run in order: chief complaint, preliminary diagnosis, then the blood pressure pair,
     * which must be both set or both empty. Last comes the loaded record info; the first failing
     * check shows a toast and stops.
     */
    private void createPatientEmr() {
        String chiefComplaint = mEdit1.getText().trim();
        String diagnose = mEdit2.getText().trim();
        String bloodPressure1 = mBloodPressure1.getText().toString();
        String bloodPressure2 = mBloodPressure2.getText().toString();

        if (TextUtils.isEmpty(chiefComplaint)) {
            Toast.makeText(this, "主诉不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(diagnose)) {
            Toast.makeText(this, "初步诊断不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(bloodPressure1) && !TextUtils.isEmpty(bloodPressure2)) {
            Toast.makeText(this, "高血压不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(bloodPressure1) && TextUtils.isEmpty(bloodPressure2)) {
            Toast.makeText(this, "低血压不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // If the record info is missing, the save is refused and a reload is started; the doctor
        // must tap save again once it arrives.
        if (null == mPatientEmrInfo) {
            Toast.makeText(this, "病历信息加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            getPatientEmrInfo();
            return;
        }

        // Pictures are joined with "|" here, while the draft path joins them with a comma.
        String jsonValue = getJsonValue(chiefComplaint, diagnose, bloodPressure1, bloodPressure2, "|");
        final Gson gson = new Gson();

        ApiService.updatePatientEmrInfo(jsonValue, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String json) {
                ResultBase result = gson.fromJson(json, ResultBase.class);
                // On success, posts a refresh event under the tag "REFRESH_ELECTRIC_RECORD" so
                // other screens can reload, then closes this screen. A non-zero code leaves the
                // screen open without a message.
                if (0 == result.getResponseCode()) {
                    EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD");
                    finish();
                }

            }
        });
    }

    /**
     * Builds the submit body: the record identity and hospital/department fields come from
     * mPatientEmrInfo, the text fields from the edit layouts, vitals under healthCheckupInfo and
     * examination rows under physicalList.
     */
    private String getJsonValue(String chiefComplaint, String diagnose, String bloodPressure1, String bloodPressure2, String sep) {
        // each physical item row holds three EditTexts: examine, value, unit
        ArrayList<View> touchables = new ArrayList<>();
        // Collects the row EditTexts whose content description matches the string resource, in
        // layout order, so they group in threes per row. Integer division drops any incomplete
        // trailing group; for example, 7 views give 2 rows.
        mLifeLLContainer.findViewsWithText(touchables, getString(com.dalritix.doctor_hepler.R.string.life_edit_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int viewsSize = touchables.size() / 3;
        JsonArray physicalArray = new JsonArray();
        for (int i = 0; i < viewsSize; i++) {
            EditText text1 = (EditText) touchables.get((i * 3));
            String examine = text1.getText().toString().trim();
            EditText text2 = (EditText) touchables.get((i * 3 + 1));
            String value = text2.getText().toString().trim();
            EditText text3 = (EditText) touchables.get((i * 3 + 2));
            String unit = text3.getText().toString().trim();
            JsonObject physicalObj = new JsonObject();
            physicalObj.addProperty("examine", examine);
            physicalObj.addProperty("value", value);
            physicalObj.addProperty("unit", unit);
            physicalArray.add(physicalObj);
            Log.d(TAG, "savePatientEmrInfo: " + physicalObj.toString());
        }

        JsonObject jsonObjectRoot = new JsonObject();
        StringBuilder stringBuilder = new StringBuilder();
        // Skips the placeholder and joins the rest with sep. [a,b,add] with "|" becomes "a|b"; a
        // list holding only "add" gives an empty string.
        for (String item : mImageViewList) {
            if ( "add".equals(item)) {
                continue;
            }
            if (TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(item);
            } else {
                stringBuilder.append(sep).append(item);
            }
        }

        jsonObjectRoot.addProperty("id", mPatientEmrInfo.emrId);
        jsonObjectRoot.addProperty("patientIdcardId", mPatientEmrInfo.patientIdcardId);
        jsonObjectRoot.addProperty("patientId", mPatientEmrInfo.patientId);
        jsonObjectRoot.addProperty("patientName", mPatientEmrInfo.patientName);
        jsonObjectRoot.addProperty("hospitalName", mPatientEmrInfo.hospitalName);
        jsonObjectRoot.addProperty("hospitalCode", mPatientEmrInfo.hospitalCode);
        jsonObjectRoot.addProperty("emrType", mPatientEmrInfo.emrType);
        jsonObjectRoot.addProperty("chiefComplaint", chiefComplaint);
        jsonObjectRoot.addProperty("diagnose", diagnose);
        jsonObjectRoot.addProperty("diagnosis", mEdit3.getText());
        jsonObjectRoot.addProperty("picture", stringBuilder.toString());
        jsonObjectRoot.addProperty("advice", mEdit4.getText());
        jsonObjectRoot.addProperty("personalHistory", mEdit5.getText());
        jsonObjectRoot.addProperty("familyHistory", mEdit6.getText());
        jsonObjectRoot.addProperty("pastHistory", mEdit7.getText());
        jsonObjectRoot.addProperty("doctorUserId", Entity.getMedicalId());
        jsonObjectRoot.addProperty("doctorUserName", mPatientEmrInfo.doctorUserName);
        jsonObjectRoot.addProperty("deptName", mPatientEmrInfo.deptName);
        jsonObjectRoot.addProperty("deptCode", mPatientEmrInfo.deptCode);
        jsonObjectRoot.addProperty("patientName", mPatientEmrInfo.patientName);

        JsonObject healthObjectInfo = new JsonObject();
        // Both pressures travel as one "high,low" string. When neither is set this is just ",",
        // which setViewValue reads back as two empty values.
        healthObjectInfo.addProperty("bloodPressure", bloodPressure1 + "," + bloodPressure2);
        healthObjectInfo.addProperty("temperature", mTemperature.getText().toString());
        healthObjectInfo.addProperty("breathing", mBreathe.getText().toString());
        healthObjectInfo.addProperty("pulse", mPulse.getText().toString());
        jsonObjectRoot.add("healthCheckupInfo", healthObjectInfo);
        jsonObjectRoot.add("physicalList", physicalArray);
        return jsonObjectRoot.toString();
    }

    /**
     * Must run before each picker is filled, because the loops only append.
     */
    private void clearData() {
        list.clear();
        list1.clear();
    }

    private void showBottomSheetTemperature(View view, String title) {
        showBottomSheet(view, title);
    }

    /**
     * Writes the picked text straight into the tapped TextView, which is why every caller passes a
     * TextView.
     */
    private void showBottomSheet(View view, String title) {
        TextView textView = (TextView) view;
        showSelectBottomSheet(title, vs -> {
            textView.setText((String) vs[0]);
        });
    }

    /**
     * Builds a fresh sheet on every call and keeps it in mSheetDialog so the buttons can dismiss
     * it. The second wheel is only shown and read when list1 has entries.
     */
    private void showSelectBottomSheet(String title, OnViewClickListener listener) {
        View sheetView = View.inflate(this, com.dalritix.doctor_hepler.R.layout.layout_bottomsheet, null);
        TextView textView = sheetView.findViewById(com.dalritix.doctor_hepler.R.id.title);
        textView.setText(title);
        WheelPicker wheelPicker = sheetView.findViewById(com.dalritix.doctor_hepler.R.id.wheel1);
        WheelPicker wheelPicker2 = sheetView.findViewById(com.dalritix.doctor_hepler.R.id.wheel2);
        if (!list1.isEmpty()) {
            wheelPicker2.setVisibility(View.VISIBLE);
            wheelPicker2.setData(list1);
        }

        wheelPicker.setData(list);
        sheetView.findViewById(com.dalritix.doctor_hepler.R.id.btn_cancel).setOnClickListener(v -> {
            mSheetDialog.dismiss();
        });
        sheetView.findViewById(com.dalritix.doctor_hepler.R.id.btn_finish).setOnClickListener(v -> {
            mSheetDialog.dismiss();
            // Positions index into the same lists given to the wheels, so the lists must not
            // change while the sheet is open.
            int position = wheelPicker.getCurrentItemPosition();
            String text1 = list.get(position);
            String text2 = "";
            if (!list1.isEmpty()) {
                int position1 = wheelPicker2.getCurrentItemPosition();
                text2 = list1.get(position1);
            }

            // The listener gets one concatenated string, such as "120", or "36" plus ".5" for
            // temperature.
            listener.onClick(text1 + text2);
        });

        mSheetDialog = new BottomSheetDialog(this);
        mSheetDialog.setContentView(sheetView);
        mSheetDialog.show();
    }

    @Override
    protected void initData() {
        // Without the patient extra the method returns early: the grid adapter is never set and
        // neither the record info nor the draft is requested.
        mPatientBaseInfoModel = (PatientBaseInfoModel) getIntent().getSerializableExtra("data");
        if (null == mPatientBaseInfoModel) {
            return;
        }
        mName.setText(mPatientBaseInfoModel.name);
        String strSA = Entity.getSexAndAge(mPatientBaseInfoModel.sex, mPatientBaseInfoModel.age);
        mMale.setText(strSA);
        String groupName = mPatientBaseInfoModel.groupName;
        if (TextUtils.isEmpty(groupName)) {
            mTag.setVisibility(View.GONE);
        } else {
            mTag.setText(groupName);
            mTag.setVisibility(View.VISIBLE);
        }

        // Loads the avatar with 8-pixel rounded corners and falls back to the sample icon on
        // error.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(com.dalritix.doctor_hepler.R.mipmap.icon_sample);
        Glide.with(this).load(mPatientBaseInfoModel.headIcon).apply(options).into(mAvatar);

        // Both fields open DiagnosisActivity with their current text and a type string, "0" or
        // "1". The edited text returns through onActivityResult under the matching request code.
        mEdit1.setIsIntercept(true);
        mEdit1.setOnClickListener(v -> {
            DiagnosisActivity.start(this, "主诉", User.getSelf().getId(), "0", mEdit1.getText(), REQUEST_CODE_TYPE_1);
        });
        mEdit2.setIsIntercept(true);
        mEdit2.setOnClickListener(v -> {
            DiagnosisActivity.start(this, "初步诊断", User.getSelf().getId(), "1", mEdit2.getText(), REQUEST_CODE_TYPE_2);
        });

        mImageViewAdapter = new IVAdapter();
        // The adapter reports the index to delete in vs[0]. After removal the placeholder is
        // restored if there is now room, then the grid is refreshed.
        mImageViewAdapter.setListener(vs -> {
            int p = (int) vs[0];
            mImageViewList.remove(p);
            isShowAddView();
            mImageViewAdapter.setData(mImageViewList);
        });
        mGridView.setNumColumns(mImageViewCount);
        mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(this, 4));
        mGridView.setAdapter(mImageViewAdapter);
        // Tapping the placeholder opens the image picker. Tapping a picture opens the viewer on a
        // copy without the placeholder; because the placeholder is always last, the tapped
        // position still matches.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            String obj = mImageViewAdapter.getItem(position);
            if ("add".equals(obj) ) {
                showSelectedDialog();
            } else {
                ArrayList<String> newList = new ArrayList<>(mImageViewList);
                Iterator<String> iterator = newList.iterator();
                while (iterator.hasNext()) {
                    String item1 = iterator.next();
                    if ("add".equals(item1)) {
                        iterator.remove();
                    }
                }
                ImageViewActivity.start(this, newList, position);
            }
        });
        // The list starts as just the placeholder, so the grid first shows only the add cell.
        mImageViewList.add("add");
        mImageViewAdapter.setData(mImageViewList);

        // Both requests run at the same time; a draft arriving later overwrites whatever the
        // doctor has typed in the meantime.
        getPatientEmrInfo();
        //获取草稿
        getTempInfo();
    }

    private PatientCaseHistoryModel patientCaseHistoryModel;

    /**
     * Fetches this doctor's draft for the patient, with no progress dialog. Only a non-null result
     * is applied.
     */
    private void getTempInfo(){
        ApiService.getDraft(User.getSelf().getId(), mPatientBaseInfoModel.patientIdcardId, new ProgressDialogCallBack<PatientCaseHistoryModel>(null) {
            @Override
            public void onSuccess(PatientCaseHistoryModel data) {
                if (data != null){
                    patientCaseHistoryModel = data;
                    setViewValue();
                }
            }
        });
    }

    /**
     * Builds the same kind of body as getJsonValue, but without the fields from mPatientEmrInfo,
     * so a draft can be saved before the record info loads. Pictures are joined with a comma,
     * which matches the split in setViewValue.
     */
    private void saveTempData(){
        String chiefComplaint = mEdit1.getText().trim();
        String diagnose = mEdit2.getText().trim();
        String bloodPressure1 = mBloodPressure1.getText().toString();
        String bloodPressure2 = mBloodPressure2.getText().toString();
        ArrayList<View> touchables = new ArrayList<>();
        mLifeLLContainer.findViewsWithText(touchables, getString(com.dalritix.doctor_hepler.R.string.life_edit_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int viewsSize = touchables.size() / 3;
        JsonArray physicalArray = new JsonArray();
        for (int i = 0; i < viewsSize; i++) {
            EditText text1 = (EditText) touchables.get((i * 3));
            String examine = text1.getText().toString().trim();
            EditText text2 = (EditText) touchables.get((i * 3 + 1));
            String value = text2.getText().toString().trim();
            EditText text3 = (EditText) touchables.get((i * 3 + 2));
            String unit = text3.getText().toString().trim();
            JsonObject physicalObj = new JsonObject();
            physicalObj.addProperty("examine", examine);
            physicalObj.addProperty("value", value);
            physicalObj.addProperty("unit", unit);
            physicalArray.add(physicalObj);
            Log.d(TAG, "savePatientEmrInfo: " + physicalObj.toString());
        }

        JsonObject jsonObjectRoot = new JsonObject();
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : mImageViewList) {
            if ( "add".equals(item)) {
                continue;
            }
            if (TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(item);
            } else {
                stringBuilder.append(",").append(item);
            }
        }

        jsonObjectRoot.addProperty("chiefComplaint", chiefComplaint);
        jsonObjectRoot.addProperty("diagnose", diagnose);
        jsonObjectRoot.addProperty("patientIdcardId", mPatientBaseInfoModel.patientIdcardId);
        jsonObjectRoot.addProperty("diagnosis", mEdit3.getText());
        jsonObjectRoot.addProperty("picture", stringBuilder.toString());
        jsonObjectRoot.addProperty("advice", mEdit4.getText());
        jsonObjectRoot.addProperty("personalHistory", mEdit5.getText());
        jsonObjectRoot.addProperty("familyHistory", mEdit6.getText());
        jsonObjectRoot.addProperty("pastHistory", mEdit7.getText());
        jsonObjectRoot.addProperty("doctorUserId", Entity.getMedicalId());
        JsonObject healthObjectInfo = new JsonObject();
        healthObjectInfo.addProperty("bloodPressure", bloodPressure1 + "," + bloodPressure2);
        healthObjectInfo.addProperty("temperature", mTemperature.getText().toString());
        healthObjectInfo.addProperty("breathing", mBreathe.getText().toString());
        healthObjectInfo.addProperty("pulse", mPulse.getText().toString());
        jsonObjectRoot.add("healthCheckupInfo", healthObjectInfo);
        jsonObjectRoot.add("physicalList", physicalArray);
        disposable = ApiService.addDraft(jsonObjectRoot.toString(),
                new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                    @Override
                    public void onSuccess(String data) {
                        // A non-zero code shows the server's message; zero shows the saved toast.
                        // Errors call the parent handler first and then also show the exception
                        // message.
                        ResponseResult responseResult = Utils.parseResponseResult(data);
                        if (responseResult.getResponseCode() != 0){
                            Utils.toast(responseResult.getResponseMsg());
                        }else {
                            Utils.toast("暂存成功");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Utils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Copies the draft into the views. An empty picture string keeps the current grid. Otherwise
     * the grid is replaced by the comma-split values, and the placeholder is appended while fewer
     * than five remain; addAll copies into the mutable list, so later edits work.
     */
    private void setViewValue(){
        if (!TextUtils.isEmpty(patientCaseHistoryModel.picture)){
            String[] split = patientCaseHistoryModel.picture.split(",");
            mImageViewList.clear();
            List<String> strings = Arrays.asList(split);
            mImageViewList.addAll(strings);
            if (split.length < mImageViewCount){
                isShowAddView();
            }
            mImageViewAdapter.setData(mImageViewList);
        }
        mEdit1.setText(patientCaseHistoryModel.chiefComplaint);
        mEdit2.setText(patientCaseHistoryModel.diagnose);
        mEdit3.setText(patientCaseHistoryModel.diagnosis);
        mEdit4.setText(patientCaseHistoryModel.advice);
        mEdit5.setText(patientCaseHistoryModel.personalHistory);
        mEdit6.setText(patientCaseHistoryModel.familyHistory);
        mEdit7.setText(patientCaseHistoryModel.pastHistory);
        HealthCheckupInfo healthCheckupInfo = patientCaseHistoryModel.healthCheckupInfo;
        if (healthCheckupInfo != null){
            mTemperature.setText(healthCheckupInfo.temperature);
            mBreathe.setText(healthCheckupInfo.breathing);
            mPulse.setText(healthCheckupInfo.pulse);
            String bloodPressure = healthCheckupInfo.bloodPressure;
            // Split with limit -1 keeps empty parts, so "120," gives "120" and "" and does not
            // drop the second value.
            if (!TextUtils.isEmpty(bloodPressure) && bloodPressure.contains(",")){
                String value1 = bloodPressure.split(",", -1)[0];
                String value2 = bloodPressure.split(",", -1)[1];
                mBloodPressure1.setText(value1);
                mBloodPressure2.setText(value2);
            }
        }

        List<PhysicalModel> physicalList = patientCaseHistoryModel.physicalList;
        if (physicalList != null && physicalList.size() > 0){
            // One row already exists, so n rows of data need n-1 added rows; for example, three
            // items add two rows before the fields are filled in order.
            int addSize = physicalList.size() - 1 ;
            for (int i = 0; i < addSize; i++){
                addLifeItemView();
            }
            ArrayList<View> touchables = new ArrayList<>();
            mLifeLLContainer.findViewsWithText(touchables, getString(com.dalritix.doctor_hepler.R.string.life_edit_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            int viewsSize = touchables.size() / 3;
            for (int i = 0; i < viewsSize; i++) {
                PhysicalModel physicalModel = physicalList.get(i);
                EditText text1 = (EditText) touchables.get((i * 3));
                text1.setText(physicalModel.examine);
                EditText text2 = (EditText) touchables.get((i * 3 + 1));
                text2.setText(physicalModel.value);
                EditText text3 = (EditText) touchables.get((i * 3 + 2));
                text3.setText(physicalModel.unit);
            }

        }
    }

    /**
     * Fills the header from the loaded record info; the department tag is shown only when a name
     * is present and is otherwise left as the layout sets it.
     */
    private void setHeadValue() {
        mTime.setText(mPatientEmrInfo.remark);
        mHospital.setText(mPatientEmrInfo.hospitalName);
        String deptName = mPatientEmrInfo.deptName;
        if (!TextUtils.isEmpty(deptName)) {
            mHospitalTag.setText(deptName);
            mHospitalTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the "add" placeholder when the list is below five entries and does not already end
     * with it. It reads the last entry, so the list must not be empty when this runs.
     */
    private void isShowAddView() {
        int curPosition = mImageViewList.size();
        int lastPosition = curPosition - 1;
        boolean equals = "add".equals(mImageViewList.get(lastPosition));
        if ((curPosition) < mImageViewCount) {
            if (!equals) {
                mImageViewList.add("add");
            }
        }
    }

    /**
     * Opens the image picker for one image under REQUEST_CODE_TYPE_3.
     */
    private void showSelectedDialog() {
        IntentHelper.fromImage(this, 1, REQUEST_CODE_TYPE_3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10000 with data carries text under "data" for the two text fields. Any other
        // result is handled only when it is RESULT_OK for the image picker; other request codes
        // fall through without action.
        if (resultCode == 10000 && data != null) {
            String message = data.getStringExtra("data");
            if (REQUEST_CODE_TYPE_1 == requestCode) {
                mEdit1.setText(message);
                Log.d(TAG, "onActivityResult: " + message);
            } else if (REQUEST_CODE_TYPE_2 == requestCode) {
                mEdit2.setText(message);
                Log.d(TAG, "onActivityResult: " + message);
            }
        } else {
            switch (resultCode) {
                case RESULT_OK: {
                    switch (requestCode) {
                        case REQUEST_CODE_TYPE_3:
                            // The picker is opened for one image, so only the first path is used.
                            // It is compressed before upload, and compression errors are shown to the user.
                            List<String> result = Matisse.obtainPathResult(data);
                            if (null == result || result.isEmpty()) {
                                return;
                            }
                            IntentHelper.compress(this, result.get(0), new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File outputFile) {
                                    updateImage(outputFile);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Utils.showToast("图片压缩失败");
                                }
                            });
                            break;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
