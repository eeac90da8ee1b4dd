/*
 * Lists the doctor's patient tags, lets a tag be deleted, and links to the screen that creates a
 * tag. initData builds the adapter and wires the tag click to deletion and the create button to
 * CreatePatientTagActivity. onResume reloads the tags every time the screen comes to the front, so
 * a tag created on the other screen shows up on return. A successful delete reloads the list in
 * the same way.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.ui.adapter.PatientTitleTagItem;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部患者标签
 */
public class PatientAllTagActivity extends BaseToolbarActivity {
    private TextView mCreateTag;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private PatientTitleTagItem mPatientTitleAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PatientAllTagActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mCreateTag = (TextView) findViewById(R.id.createTag);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEmptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        setTitle("所有标签");
        hideEmptyView();

        mPatientTitleAdapter = new PatientTitleTagItem();
        // The adapter passes the clicked tag as objects[0], and clicking it deletes it straight
        // away without asking first.
        mPatientTitleAdapter.setClickListener(objects -> {
            PatientTagModel tagModel = (PatientTagModel) objects[0];
            delTagList(tagModel);
        });
        mRecyclerView.setAdapter(mPatientTitleAdapter);

        mCreateTag.setOnClickListener(v -> CreatePatientTagActivity.start(PatientAllTagActivity.this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_all_tag;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, which relies on initData having already created
        // mPatientTitleAdapter.
        getAllTagView();
    }

    private void delTagList(PatientTagModel tagModel) {
        ApiService.delPatientTags(tagModel.tagId, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                Result s1 = new Gson().fromJson(s, Result.class);

                // A non-zero code shows the server's message and leaves the list unchanged. Code 0
                // reloads the list from the server.
                if (s1.getCode() != 0) {
                    Toast.makeText(PatientAllTagActivity.this, s1.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PatientAllTagActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getAllTagView();
                }

            }

        });
    }

    private void getAllTagView() {
        // Tags are requested for the current medical id with the fixed type argument "2".
        ApiService.getPatientTags(Entity.getMedicalId(), "2", new ProgressDialogCallBack<List<PatientTagModel>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<PatientTagModel> patientTagModels) {
                // When listNotNo rejects the result, the empty view is shown and the adapter is
                // given a fresh empty list, so tags from an earlier load are cleared.
                if (listNotNo(patientTagModels)) {
                    mEmptyView.setVisibility(View.GONE);
                    mPatientTitleAdapter.setData(patientTagModels);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mPatientTitleAdapter.setData(new ArrayList<PatientTagModel>());
                }
            }
        });
    }

}
