/*
 * Shows the members of one patient tag, received as a serializable "data" extra, and lets the user
 * page through them, remove the tag from a patient, or open the screens that rename the tag or add
 * patients to it. Every load goes through findPatientNew with the tag id as its only filter, and
 * after each load the header count is recomputed from the adapter's rows. A successful removal
 * reloads page 1 and posts TAG_NAME_CHANGE for the patient list screen. EventBus messages rename
 * the header, close the screen or reload the list.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritix.doctor_hepler.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.ui.adapter.PatientItem;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 标签详情界面
 */

public class PatientTagListInfoActivity extends BaseToolbarActivity {
    private TextView mOk;
    private RecyclerView mRecyclerView;
    private PatientItem mSelectAdapter;
    /**
     * The tag being shown; it is set in initData and read by every request and by the edit and add
     * screens.
     */
    private PatientTagModel mData;
    /**
     * Last page parsed from a reply; it may be null when the reply carried no data.
     */
    private List<PatientInfo> mResultList;
    private TextView mSelectNumb;
    private TextView mName;
    private TextView mAdd;
    private SmartRefreshLayout mRefreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_tag_list_info;
    }

    public static void start(Context context, PatientTagModel patientTagModel) {
        Intent intent = new Intent(context, PatientTagListInfoActivity.class);
        intent.putExtra("data", patientTagModel);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mSelectAdapter = new PatientItem();
        // os[0] is the patient; a true os[2] removes the tag at once, otherwise the user confirms
        // first.
        mSelectAdapter.setClickListener(os -> {
            PatientInfo patientInfo = (PatientInfo) os[0];
            if (os.length > 2 && ((boolean) os[2])) {
                cancelPatientsTag(patientInfo);
            } else {
                DialogUtils.showNoticeDialog(PatientTagListInfoActivity.this,
                        "删除操作只是删除本患者与标签关联关系，不会删除本患者，删除后本患者不再展示该标签，是否确认删除！", v -> {
                            cancelPatientsTag(patientInfo);
                        });
            }
        });
        mRecyclerView.setAdapter(mSelectAdapter);
        mName = findViewById(R.id.name);
        mSelectNumb = findViewById(R.id.selectNumb);
        mOk = findViewById(R.id.ok);
        mAdd = findViewById(R.id.add);
        mRefreshView = findViewById(R.id.smartRefreshLayout);

        // 开启加载更多和刷新
        mRefreshView.setEnableRefresh(true);
        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshLoadMoreListener(this);
        // The edit and add screens both receive the same tag model.
        findViewById(R.id.edit).setOnClickListener(v -> EditPatientTagActivity.start(this, mData));
        mAdd.setOnClickListener(v -> {
            // 为标签添加患者
            TagAddPatientActivity.start(this, mData);
        });
    }


    private void cancelPatientsTag(PatientInfo patientInfo) {
        // The link is removed using the patient's getId value together with the tag id.
        ApiService.cancelPatientsTag(mData.tagId, patientInfo.getId(), new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                Result result = new Gson().fromJson(s, Result.class);
                // A non-zero code shows the server message and leaves the list as it is; zero
                // reloads from page 1 and tells PatientManageActivity to redraw its tags.
                if (result.getCode() != 0) {
                    Toast.makeText(PatientTagListInfoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    mPageIndex = 1;
                    findPatientNew();
                    //发布标签数据修改成功EventBus
                    EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE");
                    Toast.makeText(PatientTagListInfoActivity.this, "移除标签成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void initData() {
        setTitle("标签详情");
        hideEmptyView();
        // The header count starts from the tag's stored tagNum and is replaced by the loaded row
        // count after the first reply.
        mData = (PatientTagModel) getIntent().getSerializableExtra("data");
        String numbStr = getPatientNum(mData.tagNum);
        mSelectNumb.setText(numbStr);
        mName.setText(mData.tagName);
        findPatientNew();
    }

    /**
     * The posted string becomes the new header text; mData keeps its old name.
     */
    @Subscriber(tag = "EDIT_TAG_NAME")
    public void editTagName(String status) {
        //修改只显示名称
        mName.setText(status);

    }


    /**
     * Closes the screen once its tag has been deleted.
     */
    @Subscriber(tag = "DEL_TAG_NAME")
    public void delTagName(String status) {
        finish();
    }


    /**
     * 添加标签成功,刷新患者列表
     */
    @Subscriber(tag = "ADD_TAG_NAME")
    public void addPatientTagName(String status) {
        // Reloads from page 1 so newly added members appear.
        mPageIndex = 1;
        findPatientNew();

    }

    private void findPatientNew() {
        String medicalId = Entity.getMedicalId();
        // Sends a null keyword with the tag id as the only filter, and shows a progress dialog for
        // every page.
        ApiService.findPatientNew(medicalId, null, mPageIndex, mPageSize, new String[]{mData.tagId},
                new ProgressDialogCallBack<String>(Utils.createProgress(PatientTagListInfoActivity.this)) {
                    @Override
                    public void onSuccess(String s) {
                        mRefreshView.finishRefresh();
                        mRefreshView.finishLoadMore();
                        Gson gson = new Gson();
                        // The reply is parsed as a Result wrapping a list of PatientInfo;
                        // isRefresh chooses between replace and append, and a null list changes
                        // nothing.
                        Result<List<PatientInfo>> resultInfo = gson.fromJson(s, new TypeToken<Result<List<PatientInfo>>>() {
                        }.getType());
                        mResultList = resultInfo.getData(); // 查询列表数据
                        setHasMore(mResultList);
                        // 初始化数据
                        if (isRefresh()) {
                            if (mResultList != null) {
                                mSelectAdapter.setData(mResultList);
                            }
                        } else {
                            if (mResultList != null) {
                                mSelectAdapter.addData(mResultList);
                            }
                        }
                        List<PatientInfo> data = mSelectAdapter.getData();
                        // The count reflects the rows loaded so far: with 20 rows per page and 45
                        // members, the header reads 20 after the first page.
                        int selectNumb = data == null ? 0 : data.size();
                        String numbStr = getPatientNum(selectNumb);
                        mSelectNumb.setText(numbStr);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A failed later page is not counted, so the page number does not run
                        // ahead of the loaded data.
                        if (mPageIndex > 1) mPageIndex--;
                        mRefreshView.finishRefresh();
                        mRefreshView.finishLoadMore();
                    }
                });
    }

    /**
     * Builds the header label; for example, 3 gives "标签成员  (共3人)".
     */
    private String getPatientNum(int selectNumb) {
        StringBuilder sb = new StringBuilder();
        sb.append("标签成员  (");
        sb.append("共");
        sb.append(selectNumb);
        sb.append("人");
        sb.append(")");
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void pullData() {
        // Reloads using the current mPageIndex.
        findPatientNew();
    }
}
