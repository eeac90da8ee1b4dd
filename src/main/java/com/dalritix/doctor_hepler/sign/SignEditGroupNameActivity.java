/*
 * Lets the user create a new patient group or rename an existing one. The mode depends on whether
 * a TeamGroupModel arrived in the "data" intent extra. initView wires the character counter and
 * the confirm button, initData stores the extra in model and prefills the field, and saveData
 * sends either an edit request or a create request. On a successful reply it posts the
 * "TAG_SIGN_LIST_UPDATE" event and closes the screen. The model field is the only switch between
 * the two paths, and initData sets it before the user can press the button.
 */
package com.dalritix.doctor_hepler.sign;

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
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.EventBus;

public class SignEditGroupNameActivity extends BaseToolbarActivity {
    private EditText mEdit;
    private TextView mNum;
    private TextView mOk;

    /**
     * Null means create mode; otherwise this is the group being renamed. Only initData assigns it.
     */
    private TeamGroupModel model;

    /**
     * Passing null opens the screen in create mode. A non-null model comes back through
     * getSerializableExtra in initData.
     */
    public static void start(Context context, TeamGroupModel model) {
        Intent intent = new Intent(context, SignEditGroupNameActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mEdit = (EditText) findViewById(R.id.edit);
        mNum = (TextView) findViewById(R.id.num);
        mOk = (TextView) findViewById(R.id.ok);
        mOk.setOnClickListener(view -> saveData());
        mEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the untrimmed text, so "ab " shows 3/15. The 15 in the label is not
                // enforced here.
                int length = editable.toString().length();
                mNum.setText(length + "/15");
                // The selected state only styles the button. The click handler calls saveData
                // either way, and saveData rejects blank input itself.
                mOk.setSelected(length > 0);
            }
        });

    }

    private void saveData() {
        // After trimming, input made only of spaces counts as empty, so it shows the prompt and
        // sends nothing.
        String text = mEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.toast("请输入分组名称");
            return;
        }
        // A non-null model renames the group by its id; otherwise a new group is created for the
        // current user.
        if (model != null) {
            ApiService.editPatientGroup(model.id, User.getSelf().getId(), text, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    // The edit reply is a raw string parsed into a response code. Only code 0
                    // refreshes the list and closes; any other code leaves the screen open with no
                    // message.
                    ResponseResult responseResult = Utils.parseResponseResult(s);
                    if (responseResult.getResponseCode() == 0) {
                        EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");
                        finish();
                    }
                }
            });
        } else {
            ApiService.createGroup(User.getSelf().getId(), text, new ProgressDialogCallBack<List<SignGroup>>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(List<SignGroup> s) {
                    // Creation counts as done only when the server returns a non-empty group list.
                    // A null or empty list leaves the screen open silently.
                    if (s != null && s.size() > 0) {
                        EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");
                        finish();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    // Shows the error text after the base callback's own error handling has run.
                    Utils.showToast(e.getMessage());
                }
            });
        }
    }

    private void toast(String string) {
        Gson gson = new Gson();
        Result result = gson.fromJson(string, Result.class);
        if (result.getCode() == 0) {
            EventBus.getDefault().post("REFRESH_GROUP_LIST", "REFRESH_GROUP_LIST");
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        hideEmptyView();
        // Null when the screen was started with a null model or without the extra.
        model = (TeamGroupModel) getIntent().getSerializableExtra("data");
        if (model != null) {
            setTitle("编辑分组");
        } else {
            setTitle("新增分组");
        }
        // Prefills the current name. setText fires the text watcher, so the counter and the button
        // state match the existing name.
        if (model != null) {
            mEdit.setText(model.groupName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_edit_group_name;
    }
}
