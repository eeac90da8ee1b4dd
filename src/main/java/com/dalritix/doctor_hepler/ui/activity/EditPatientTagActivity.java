/*
 * A patient tag arrives as the serialized "data" extra, and this screen renames or deletes it.
 * Deleting asks for confirmation first. Renaming rejects blank names. On success, both actions
 * post EventBus events and close the screen. A reply code other than 0 shows the server message
 * and keeps the screen open. The two endpoints are parsed differently: deletion reads Result,
 * while renaming reads ResultBase with its response code and message.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import org.simple.eventbus.EventBus;

public class EditPatientTagActivity extends BaseToolbarActivity {
    private EditText mEdit;
    private TextView mOk;
    private PatientTagModel mData;

    public static void start(Context context, PatientTagModel model) {
        Intent intent = new Intent(context, EditPatientTagActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle("编辑标签");
        // The delete request is sent only from the notice dialog's confirm action.
        addRightTextButton("删除", R.color.main_color, view -> {
            DialogUtils.showNoticeDialog(this, "删除标签只是删除标签，不会删除患者，删除后本标签关联的患者不再展示该标签，是否确认删除！", v -> {
                delTag();
            });
        });
        mEdit = (EditText) findViewById(R.id.edit);
        mOk = (TextView) findViewById(R.id.ok);
        TextView num = (TextView) findViewById(R.id.num);
        mEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the text length over 15, so "hello" gives "5/15". This watcher
                // only displays the count and does not shorten the text.
                num.setText(editable.toString().length() + "/" + 15);
            }
        });
    }

    private void delTag() {
        ApiService.delPatientTags(mData.tagId, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {

            @Override
            public void onSuccess(String s) {
                Result result = new Gson().fromJson(s, Result.class);
                String msg = result.getMsg();
                if (result.getCode() != 0) {
                    Toast.makeText(EditPatientTagActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Subscribers are matched by tag. Deletion posts DEL_TAG_NAME, plus the
                    // TAG_NAME_CHANGE event that renaming also sends.
                    EventBus.getDefault().post("DEL_TAG_NAME", "DEL_TAG_NAME");
                    EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE");
                    Toast.makeText(EditPatientTagActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        hideEmptyView();
        Intent intent = getIntent();
        // The "data" extra has to be there, because its tagName is used right away.
        mData = (PatientTagModel) intent.getSerializableExtra("data");
        String tagName = mData.tagName;
        // The watcher from initView is already attached, so this setText also fills in the
        // counter. The next line puts the cursor after the existing name.
        mEdit.setText(tagName);
        mEdit.setSelection(tagName.length());
        mOk.setOnClickListener(view -> {
            // The name is trimmed first, so input made only of spaces counts as empty and is
            // rejected.
            String name = mEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "输入为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The rename sends the medical id from Entity, the trimmed name and the tag's id.
            ApiService.editPatientTag(Entity.getMedicalId(), name, mData.tagId, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    ResultBase base = new Gson().fromJson(s, ResultBase.class);
                    String msg = base.getResponseMsg();
                    if (base.getResponseCode() != 0) {
                        Toast.makeText(EditPatientTagActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // The new name is the event payload under EDIT_TAG_NAME, so listeners get
                        // the name without reloading.
                        EventBus.getDefault().post(name, "EDIT_TAG_NAME");
                        EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE");
                        Toast.makeText(EditPatientTagActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Utils.showToast(e.getMessage());
                }
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_edit_tag;
    }
}
