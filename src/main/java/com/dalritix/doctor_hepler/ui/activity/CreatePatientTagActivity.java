/*
 * Shows a text field with a live length counter and sends the trimmed name to the server when ok
 * is tapped. Gson parses the reply string into ResultBase. Code 0 means success: the screen
 * broadcasts a tag change over EventBus, toasts and closes. Any other code toasts the server's
 * message and keeps the screen open so the name can be edited and sent again.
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
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import org.simple.eventbus.EventBus;

/**
 * Creates a patient tag with the name typed in (the edit screen's layout, without delete).
 */
public class CreatePatientTagActivity extends BaseToolbarActivity {
    private EditText mEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreatePatientTagActivity.class));
    }

    @Override
    protected void initView() {
        setTitle("新建标签");
        mEdit = findViewById(R.id.edit);
        TextView num = findViewById(R.id.num);
        mEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter counts untrimmed characters, so "ab " shows "3/15" even though only
                // "ab" is saved.
                num.setText(editable.length() + "/" + 15);
            }
        });
    }

    @Override
    protected void initData() {
        hideEmptyView();
        findViewById(R.id.ok).setOnClickListener(view -> {
            // Trimming makes an entry of only spaces count as empty, so it is rejected below.
            String name = mEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "输入为空", Toast.LENGTH_SHORT).show();
                return;
            }
            ApiService.createPatientTag(Entity.getMedicalId(), name, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    ResultBase base = new Gson().fromJson(s, ResultBase.class);
                    if (base.getResponseCode() != 0) {
                        Toast.makeText(CreatePatientTagActivity.this, base.getResponseMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The event object and its tag are the same string, so a subscriber must
                        // listen on tag "TAG_NAME_CHANGE" with a String parameter.
                        EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE");
                        Toast.makeText(CreatePatientTagActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // The base handling in super.onError runs first; the exception's message is
                    // then shown as a toast.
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
