/*
 * Builds and submits one progress entry of a patient's electronic medical record, either as a new
 * entry (type 0) or as an edit of an existing one (type 1). start() puts the patient model and the
 * type into the intent; initData() reads them, fills the header and image grid, and in edit mode
 * pre-fills every field before fetching extra record info from the server into mPatientEmrInfo.
 * Vital signs are chosen in bottom-sheet wheel pickers fed from the shared lists list and list1.
 * Saving validates input, needs mPatientEmrInfo to be loaded, gathers health-item rows and image
 * paths into JSON, and calls the add or update endpoint. Picked images are compressed, uploaded,
 * and their server paths are kept in mImageViewList ahead of an "add" placeholder.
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
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.simple.eventbus.EventBus;

import top.zibin.luban.OnCompressListener;

/**
 * 开具电子病历
 */
public class CreateEmrActivity extends BaseToolbarActivity {
    private static final String TAG = "CreateEmrActivity";
    /**
     * Request code for DiagnosisActivity; its reply comes back with resultCode 10000 and fills
     * mEdit2.
     */
    private static final int REQUEST_CODE_TYPE_2 = 1005;
    /**
     * Request code for the image picker; a RESULT_OK reply starts compression and upload.
     */
    private static final int REQUEST_CODE_TYPE_3 = 1006;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mMale;
    private TextView mTag;

    /**
     * mEdit1 holds the chief complaint, mEdit2 the diagnosis picked in DiagnosisActivity, mEdit3 a
     * second diagnosis text and mEdit4 the advice; all four are sent on save.
     */
    private IEditTextLayout mEdit1;
    private IEditTextLayout mEdit2;
    private IEditTextLayout mEdit3;
    private IEditTextLayout mEdit4;

    /**
     * Vital-sign fields filled only by the wheel pickers and sent inside healthCheckupInfo.
     */
    private TextView mTemperature;
    private TextView mPulse;
    private TextView mBreathe;
    /**
     * Systolic value; mBloodPressure2 holds the diastolic one, and the pair is saved as
     * "high,low".
     */
    private TextView mBloodPressure1;
    private TextView mBloodPressure2;


    /**
     * Patient model from the intent; it supplies ids for requests and, in edit mode, the values to
     * pre-fill.
     */
    private PatientBaseInfoModel mPatientBaseInfoModel;
    //电子病历 请求列表的实体数据
    private PatientBaseInfoModel mPatientEmrInfo;
    /**
     * list feeds the first wheel and list1 the optional second (decimal) wheel; each picker clears
     * both and refills them before its sheet opens.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    /**
     * The sheet shown last; each picker replaces it with a new dialog.
     */
    private BottomSheetDialog mSheetDialog;

    private GridView mGridView;
    private IVAdapter mImageViewAdapter;
    /**
     * Uploaded image paths, followed by the "add" placeholder while there are fewer than
     * mImageViewCount entries.
     */
    private List<String> mImageViewList = new ArrayList<>();
    /**
     * Upper limit of grid entries, placeholder included, and also the grid's column count.
     */
    private final int mImageViewCount = 5;
    private static final String TYPE = "type";
    private static final String DATA = "data";
    /**
     * 0 是创建  1 是修改
     */
    private int mType;

    /**
     * @param context
     * @param data    需要填写的电子病历信息
     */
    public static void start(Context context, PatientBaseInfoModel data, int type) {
        Intent starter = new Intent(context, CreateEmrActivity.class);
        starter.putExtra(DATA, data);
        starter.putExtra(TYPE, type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_emr;
    }

    /**
     * Save button runs savePatientEmrInfo; the title is changed again by setValue in edit mode.
     */
    @Override
    protected void initView() {
        setTitle("新增病程");
        addRightTextButton("保存", R.color.main_color, view -> {
            savePatientEmrInfo();
        });
        hideEmptyView();

        findView();

    }

    /**
     * Binds the views and wires each vital-sign field to a wheel picker with its own value range.
     */
    private void findView() {
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mMale = findViewById(R.id.male);
        mTag = findViewById(R.id.tag);

        mGridView = findViewById(R.id.gridView);

        mEdit1 = findViewById(R.id.edit_1);
        mEdit2 = findViewById(R.id.edit_2);
        mEdit3 = findViewById(R.id.edit_3);

        mTemperature = findViewById(R.id.temperature);
        mPulse = findViewById(R.id.pulse);
        mBreathe = findViewById(R.id.breathe);
        mBloodPressure1 = findViewById(R.id.blood_pressure_1);
        mBloodPressure2 = findViewById(R.id.blood_pressure_2);

        mEdit4 = findViewById(R.id.edit_4);


        // Temperature uses two wheels: whole degrees 35 to 42 and decimals ".0" to ".9", so
        // picking 36 and ".5" gives "36.5".
        mTemperature.setOnClickListener(v -> {
            clearData();
            for (int i = 35; i <= 42; i++) {
                list.add(String.valueOf(i));
            }

            for (int i = 0; i <= 9; i++) {
                list1.add("." + i);
            }

            showBottomSheetTemperature(v, "请选择体温");

        });

        // Pulse uses one wheel, 50 to 110, because clearData leaves list1 empty.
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


        // Systolic range 80 to 150; the diastolic range below is 50 to 100.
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

        //======= 患者生活情况 ========
        mLifeLLContainer = findViewById(R.id.life_ll_container);
        // Adds another health-item row to the container.
        View btnLifeAddMore = findViewById(R.id.add_btn);
        btnLifeAddMore.setOnClickListener(v -> addLifeItemView());

    }

    /**
     * Holds health-item rows; each row is a LinearLayout whose child at index 3 is its remove
     * icon, and child 0 must already be a row because the first-row helpers read it.
     */
    private LinearLayout mLifeLLContainer;

    /**
     * Inflates a row without attaching it, shows the remove icon on both the new row and the first
     * row, wires both icons, then appends the row.
     */
    private void addLifeItemView() {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_life_pa, mLifeLLContainer, false);
        View ivCut1 = showFirstItemRemoveView(View.VISIBLE);
        View ivCut = itemLayout.getChildAt(3);
        ivCut.setVisibility(View.VISIBLE);

        addViewClickListener(ivCut1);
        addViewClickListener(ivCut);
        mLifeLLContainer.addView(itemLayout);

    }

    /**
     * Removes the icon's parent row only while more than one row exists; when one row is left its
     * icon is hidden, so the last row cannot be removed.
     */
    private void addViewClickListener(View ivCut) {
        ivCut.setOnClickListener(v -> {
            if (mLifeLLContainer.getChildCount() > 1) {
                View parent = (View) v.getParent();
                mLifeLLContainer.removeView(parent);
                if (mLifeLLContainer.getChildCount() == 1) {
                    showFirstItemRemoveView(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the visibility of the first row's remove icon and returns that icon so a caller can
     * wire it.
     */
    private View showFirstItemRemoveView(int visible) {
        LinearLayout linerarLayout = (LinearLayout) mLifeLLContainer.getChildAt(0);
        View ivCut = linerarLayout.getChildAt(3);
        ivCut.setVisibility(visible);
        return ivCut;
    }

    /**
     * Empties both picker lists so values from an earlier picker do not carry over; an empty list1
     * keeps the second wheel off.
     */
    private void clearData() {
        list.clear();
        list1.clear();
    }

    /**
     * Fetches record details by the patient's id-card id, the record id and the doctor's id,
     * storing them in mPatientEmrInfo, which saving needs; there is no error handler, so a failed
     * request leaves it null.
     */
    private void getPatientEmrInfo() {

        ApiService.getCreatePatientEmrInfo(mPatientBaseInfoModel.patientIdcardId, mPatientBaseInfoModel
                .id, Entity.getMedicalId(), new ProgressDialogCallBack<PatientBaseInfoModel>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(PatientBaseInfoModel objectResultBase) {
                mPatientEmrInfo = objectResultBase;
            }

        });
    }


    /**
     * 保存病历信息
     */
    private void savePatientEmrInfo() {
        /**
         * 1.验证必填项
         *
         * 现病史 高低压不能为空
         */
        String chiefComplaint = mEdit1.getText().trim();
        // Systolic and diastolic text from the pickers, checked as a pair below.
        String personalHistory = mBloodPressure1.getText().toString();
        String pastHistory = mBloodPressure2.getText().toString();

        // The chief complaint is the only text field that must be filled.
        if (TextUtils.isEmpty(chiefComplaint)) {
            Toast.makeText(CreateEmrActivity.this, "现病史不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blood pressure must be given in full or not at all: high empty with low "70" is
        // rejected, while both empty passes and is sent as ",".
        if (TextUtils.isEmpty(personalHistory) && !TextUtils.isEmpty(pastHistory)) {
            Toast.makeText(CreateEmrActivity.this, "高血压不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(personalHistory) && TextUtils.isEmpty(pastHistory)) {
            Toast.makeText(CreateEmrActivity.this, "低血压不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // If the record details are not loaded yet, they are requested again and the save stops;
        // the user has to press Save again once they arrive.
        if (mPatientEmrInfo == null) {
            getPatientEmrInfo();
            return;
        }


        ArrayList<View> outViews = new ArrayList<>();
        // Finds the row EditTexts by content description; each row has three, in order name,
        // value, unit, so six views mean two rows and row 1 uses indexes 3, 4 and 5.
        mLifeLLContainer.findViewsWithText(outViews, getString(R.string.life_edit_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int itemCount = outViews.size() / 3;
        JsonArray lifeDataJSONArray = new JsonArray();
        for (int i = 0; i < itemCount; i++) {
            JsonObject lifeJO = new JsonObject();

            String itemName = ((EditText) outViews.get(3 * i)).getText().toString().trim();
            String itemValue = ((EditText) outViews.get(3 * i + 1)).getText().toString().trim();
            String itemUnit = ((EditText) outViews.get(3 * i + 2)).getText().toString().trim();

            lifeJO.addProperty("examine", itemName);
            lifeJO.addProperty("value", itemValue);
            lifeJO.addProperty("unit", itemUnit);

            lifeDataJSONArray.add(lifeJO);
            Log.d(TAG, "savePatientEmrInfo: " + lifeJO.toString());
        }

        // Joins image paths with "|" and skips the placeholder, so [a, b, add] gives "a|b";
        // setValue splits on the same separator.
        StringBuilder pathBuilder = new StringBuilder();
        for(String str : mImageViewList){
            if(!"add".equals(str)){
                if(TextUtils.isEmpty(pathBuilder.toString())){
                    pathBuilder.append(str);
                }else{
                    pathBuilder.append("|").append(str);
                }
            }
        }
        JsonObject jsonObject = new JsonObject();
        // The record id comes from the intent model, while the doctor, department, hospital and
        // patient fields come from mPatientEmrInfo.
        jsonObject.addProperty("id", mPatientBaseInfoModel.emrId);
        jsonObject.addProperty("patientIdcardId", mPatientBaseInfoModel.patientIdcardId);
        // The chief complaint text is sent under both personalHistory and chiefComplaint.
        jsonObject.addProperty("personalHistory", chiefComplaint);
        jsonObject.addProperty("diagnose", mEdit2.getText());
        jsonObject.addProperty("diagnosis", mEdit3.getText());
        jsonObject.addProperty("advice", mEdit4.getText());
        jsonObject.addProperty("chiefComplaint", mEdit1.getText());
        jsonObject.addProperty("pastHistory", "");
        jsonObject.addProperty("familyHistory", "");
        jsonObject.addProperty("picture", pathBuilder.toString());
        jsonObject.addProperty("doctorUserId", Entity.getMedicalId());
        jsonObject.addProperty("doctorUserName", mPatientEmrInfo.doctorUserName);
        jsonObject.addProperty("deptName", mPatientEmrInfo.deptName);
        jsonObject.addProperty("deptCode", mPatientEmrInfo.deptCode);
        jsonObject.addProperty("patientId", mPatientEmrInfo.patientId);

        jsonObject.addProperty("hospitalName", mPatientEmrInfo.hospitalName);
        jsonObject.addProperty("hospitalCode", mPatientEmrInfo.hospitalCode);
        jsonObject.addProperty("emrType", mPatientEmrInfo.emrType);
        jsonObject.addProperty("patientName", mPatientEmrInfo.patientName);

        // Vitals are nested under healthCheckupInfo; blood pressure such as "120,80" is split back
        // by setValue.
        JsonObject status = new JsonObject();
        status.addProperty("bloodPressure", personalHistory + "," + pastHistory);
        status.addProperty("temperature", mTemperature.getText().toString());
        status.addProperty("breathing", mBreathe.getText().toString());
        status.addProperty("pulse", mPulse.getText().toString());
        jsonObject.add("healthCheckupInfo", status);
        jsonObject.add("physicalList", lifeDataJSONArray);
        // Edit mode also sends batchNo and calls the update endpoint; otherwise the add endpoint
        // is called with the same body.
        if (mType == 1) {
            jsonObject.addProperty("batchNo", mPatientBaseInfoModel.batchNo);
            ApiService.updPatientEmrProgress(jsonObject.toString(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {


                @Override
                public void onSuccess(String s) {
                    Gson mGson = new Gson();
                    // A non-zero code shows the server message; zero posts the refresh event under
                    // its tag and closes the screen; a null parse result does nothing.
                    ResultBase result = mGson.fromJson(s, ResultBase.class);
                    if (result != null) {
                        if (result.getResponseCode() != 0) {
                            Toast.makeText(CreateEmrActivity.this, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD");
                            finish();
                        }
                    }

                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);

                }
            });
        } else {
            ApiService.addPatientEmrProgress(jsonObject.toString(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {

                @Override
                public void onSuccess(String s) {
                    Gson mGson = new Gson();
                    // Same response handling as the update branch.
                    ResultBase result = mGson.fromJson(s, ResultBase.class);
                    if (result != null) {
                        if (result.getResponseCode() != 0) {
                            Toast.makeText(CreateEmrActivity.this, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            EventBus.getDefault().post("REFRESH_ELECTRIC_RECORD", "REFRESH_ELECTRIC_RECORD");
                            finish();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);

                }
            });
        }


    }


    private void showBottomSheetTemperature(View v, String title) {
        showBottomSheet(v, title);
    }

    /**
     * The clicked view must be a TextView; the picked string is written into it.
     */
    private void showBottomSheet(View v, String title) {

        TextView textView = (TextView) v;
        showSelectBottomSheet(title, objects -> {
            String obj = (String) objects[0];
            textView.setText(obj);
        });

    }

    /**
     * Inflates a new sheet each time; the second wheel is shown only when list1 has values.
     */
    private void showSelectBottomSheet(String typeName, OnViewClickListener listener) {
        View sheetView = View.inflate(this, R.layout.layout_bottomsheet, null);


        TextView title = sheetView.findViewById(R.id.title);
        title.setText(typeName);

        WheelPicker wheelPicker = sheetView.findViewById(R.id.wheel1);
        WheelPicker wheelPicker1 = sheetView.findViewById(R.id.wheel2);

        if (!list1.isEmpty()) {
            wheelPicker1.setVisibility(View.VISIBLE);
            wheelPicker1.setData(list1);
        }

        wheelPicker.setData(list);

        sheetView.findViewById(R.id.cancel).setOnClickListener(v -> {
            mSheetDialog.dismiss();
        });

        // On confirm the dialog closes, and the value from each wheel's position is joined, so
        // "36" and ".5" are passed as one string in objects[0].
        sheetView.findViewById(R.id.confirm).setOnClickListener(v -> {
            mSheetDialog.dismiss();
            int position = wheelPicker.getCurrentItemPosition();
            String obj1 = list.get(position);
            String obj2 = "";
            if (!list1.isEmpty()) {
                int position1 = wheelPicker1.getCurrentItemPosition();
                obj2 = list1.get(position1);
            }
            listener.onClick(obj1 + obj2);
        });


        // The cancel and confirm handlers read mSheetDialog when clicked, so they dismiss the
        // dialog created here.
        mSheetDialog = new BottomSheetDialog(this);
        mSheetDialog.setContentView(sheetView);
        mSheetDialog.show();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing type defaults to 0, create mode.
        mType = intent.getIntExtra(TYPE, 0);
        mPatientBaseInfoModel = (PatientBaseInfoModel) intent.getSerializableExtra(DATA);

        // Views are filled before the fetch, so edit-mode values appear while the request runs.
        setViewValue();
        getPatientEmrInfo();
    }

    private void setViewValue() {
        // Without a model the whole setup is skipped, including the image grid.
        if (mPatientBaseInfoModel == null) return;
        mName.setText(mPatientBaseInfoModel.name);

        // age is parsed with Integer.valueOf, so it must hold a decimal integer string.
        String ageAndSex = Entity.getSexAndAge(mPatientBaseInfoModel.sex, Integer.valueOf(mPatientBaseInfoModel.age));
        mMale.setText(ageAndSex);
        String groupNameString = mPatientBaseInfoModel.groupName;
        if (!TextUtils.isEmpty(groupNameString)) {
            mTag.setText(groupNameString);
        } else {
            mTag.setVisibility(View.GONE);
        }


        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                .error(R.mipmap.icon_sample);
        Glide.with(this).load(mPatientBaseInfoModel.headIcon).apply(options).into(mAvatar);
        // mEdit2 is made to open DiagnosisActivity with its current text on click; the choice
        // comes back through onActivityResult.
        mEdit2.setIsIntercept(true);
        mEdit2.setOnClickListener(v -> {
            DiagnosisActivity.start(CreateEmrActivity.this, "本次诊断", User.getSelf().getId(), "1", mEdit2.getText(), REQUEST_CODE_TYPE_2);

        });


        mImageViewAdapter = new IVAdapter();
        // On delete, removes the entry at objects[0] and puts the placeholder back if needed: five
        // paths, delete one, four left, so "add" is appended.
        mImageViewAdapter.setListener(objects -> {
            int index = (int) objects[0];
            mImageViewList.remove(index);
            isShowAddView();
            mImageViewAdapter.setData(mImageViewList);
        });

        mGridView.setNumColumns(mImageViewCount);
        mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(this, 5));
        mGridView.setAdapter(mImageViewAdapter);

        // The placeholder opens the image picker; any other cell opens a preview of the paths
        // without "add", and position stays valid because the placeholder is always last.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {

            String s = mImageViewAdapter.getItem(position);
            if ("add".equals(s)) {
                showSelectedDialog();
            } else {
                ArrayList<String> ivList = new ArrayList<>(mImageViewList);
                Iterator<String> iterator = ivList.iterator();

                while (iterator.hasNext()) {
                    if ("add".equals(iterator.next())) {
                        iterator.remove();
                    }
                }
                ImageViewActivity.start(CreateEmrActivity.this, ivList, position);
            }
        });

        // The grid starts with only the placeholder.
        mImageViewList.add("add");
        mImageViewAdapter.setData(mImageViewList);

        if (mType == 1) {
            setValue();
        }
    }

    /**
     * Pre-fills for edit mode. Images split on "|": five or more replace the list, so no
     * placeholder remains, while fewer are put in front of it, so "a|b" gives [a, b, add].
     */
    private void setValue() {
        setTitle("修改病程");
        String images = mPatientBaseInfoModel.images;

        if (!TextUtils.isEmpty(images)) {
            String[] image = images.split("\\|");
            List<String> mImages = Arrays.asList(image);
            if (mImages.size() >= mImageViewCount) {
                mImageViewList.clear();
                mImageViewList.addAll(mImages);
            } else {
                mImageViewList.addAll(0, mImages);
            }
        }

        mEdit1.setText(mPatientBaseInfoModel.chiefComplaint);
        mEdit2.setText(mPatientBaseInfoModel.diagnose);
        mEdit3.setText(mPatientBaseInfoModel.diagnosis);
        mEdit4.setText(mPatientBaseInfoModel.advice);


        mTemperature.setText(mPatientBaseInfoModel.temperature);
        mPulse.setText(mPatientBaseInfoModel.pulse);
        mBreathe.setText(mPatientBaseInfoModel.breathing);

        String bloodPressure = mPatientBaseInfoModel.bloodPressure;
        if (!TextUtils.isEmpty(bloodPressure) && bloodPressure.contains(",")) {
            // split with limit -1 keeps a trailing empty part, so "120," gives "120" and "".
            String gSystolicBP = bloodPressure.split(",", -1)[0];
            String gDiastolicBP = bloodPressure.split(",", -1)[1];
            mBloodPressure1.setText(gSystolicBP);
            mBloodPressure2.setText(gDiastolicBP);
        }


        // The layout already has one row, so size minus one rows are added, then rows are filled
        // in list order.
        List<PhysicalModel> physicalList = mPatientBaseInfoModel.physicalList;
        if (physicalList != null && physicalList.size() > 0) {
            int addSize = physicalList.size() - 1;
            for (int i = 0; i < addSize; i++) {
                addLifeItemView();
            }
            ArrayList<View> outViews = new ArrayList<>();
            mLifeLLContainer.findViewsWithText(outViews, getString(R.string.life_edit_text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            int itemCount = outViews.size() / 3;

            for (int i = 0; i < itemCount; i++) {
                EditText editText1 = (EditText) outViews.get(3 * i);
                EditText editText2 = (EditText) outViews.get(3 * i + 1);
                EditText editText3 = (EditText) outViews.get(3 * i + 2);

                PhysicalModel physicalModel = physicalList.get(i);
                editText1.setText(physicalModel.examine);
                editText2.setText(physicalModel.value);
                editText3.setText(physicalModel.unit);

            }

        }
    }

    /**
     * Appends the placeholder when the list is below the limit and its last entry is a path.
     */
    private void isShowAddView() {
        int size = mImageViewList.size();
        if (size < mImageViewCount) {
            String last = mImageViewList.get(size - 1);
            if (!"add".equals(last)) {
                mImageViewList.add("add");
            }
        }
    }

    private void showSelectedDialog() {
        // Opens the image picker for one image.
        IntentHelper.fromImage(this, 1, REQUEST_CODE_TYPE_3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The diagnosis screen replies with resultCode 10000 and text under "data"; the image
        // picker replies with RESULT_OK.
        if (resultCode == 10000 && data != null) {
            String result = data.getStringExtra("data");
            if (REQUEST_CODE_TYPE_2 == requestCode) {
                mEdit2.setText(result);
                Log.d(TAG, "onActivityResult: " + result);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TYPE_3) {
            List<String> result = Matisse.obtainPathResult(data);
            if (result != null && !result.isEmpty()) {
                // Only the first picked path is compressed; a compression success starts the
                // upload, and start and error are ignored.
                IntentHelper.compress(CreateEmrActivity.this, result.get(0), new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        updateImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        }
    }


    /**
     * Uploads the file; with response code 0 the body is the server path. A full list ending in
     * "add" has the placeholder replaced, so [a,b,c,d,add] gives [a,b,c,d,p]; otherwise the path
     * goes before the last entry, so [a,b,add] gives [a,b,p,add].
     */
    private void updateImage(File mFile) {
        ApiService.uploadFile(mFile, new ProgressDialogCallBack<String>(Utils.createProgress(CreateEmrActivity
                .this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                if (result == null) return;
                int responseCode = result.getResponseCode();
                if (responseCode == 0) {
                    String path = result.getResponseBody();
                    int size = mImageViewList.size();
                    int index = size - 1;
                    if (size == mImageViewCount && "add".equals(mImageViewList.get(index))) {
                        mImageViewList.set(index, path);
                    } else {
                        mImageViewList.add(index, path);
                    }

                    mImageViewAdapter.setData(mImageViewList);
                } else {
                    Utils.showToast("上传工作证件/工牌图片失败");
                }
            }
        });
    }
}
