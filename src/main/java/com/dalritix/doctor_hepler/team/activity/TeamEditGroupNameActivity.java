/*
 * Creates a team group or renames one. The mode is a ShowModel set in initData from whether a
 * TeamGroupModel arrived in the "data" extra. The text watcher keeps the confirm button selected
 * only when saving would change something, and the click handler calls saveData only while it is
 * selected. saveData sends a create or an update request. Both replies go through toast, which
 * parses a Result: code 0 posts "REFRESH_GROUP_LIST" and closes the screen, and any other code
 * shows the server's message.
 */
package com.dalritix.doctor_hepler.team.activity;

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
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.Objects;

import org.simple.eventbus.EventBus;

public class TeamEditGroupNameActivity extends BaseToolbarActivity {


    enum ShowModel {
        CREATE_MODEL,
        EDIT_MODEL;
    }

    private EditText mEdit;
    private TextView mNum;
    private TextView mOk;

    private TeamGroupModel model;
    /**
     * Set in initData and read by the text watcher. The watcher also fires during initData's
     * setText, so the mode must be assigned before the name is prefilled.
     */
    private ShowModel handleModel;

    public static void start(Context context, TeamGroupModel model) {
        Intent intent = new Intent(context, TeamEditGroupNameActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mEdit = (EditText) findViewById(R.id.edit);
        mNum = (TextView) findViewById(R.id.num);
        mOk = (TextView) findViewById(R.id.ok);
        mOk.setOnClickListener(view -> {
            // An unselected button ignores clicks, so saveData only runs for a non-empty or
            // changed name.
            if (view.isSelected()) {
                saveData();
            }
        });
        mEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                mNum.setText(length + "/15");

                if (handleModel == ShowModel.EDIT_MODEL) {
                    // In edit mode the button is enabled only when the text is non-empty and
                    // differs exactly from the original name. The comparison is untrimmed, so
                    // adding a trailing space counts as a change.
                    mOk.setSelected(!(Objects.equals(editable.toString(), model.groupName) || length == 0));
                } else {
                    mOk.setSelected(length > 0);
                }
            }
        });

    }

    private void saveData() {
        // Trimming turns input of only spaces into an empty name, which is rejected with the
        // prompt.
        String text = mEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.toast("请输入分组名称");
            return;
        }
        if (handleModel == ShowModel.CREATE_MODEL) {
            ApiService.createTeamGroup(User.getSelf().getId(), text, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    toast(s);
                }
            });
        } else {
            // The update sends the group's medicalId and id from the passed model, not the current
            // user's id.
            ApiService.updateTeamGroup(model.medicalId, text, model.id, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    toast(s);
                }
            });
        }
    }

    private void toast(String string) {
        Gson gson = new Gson();
        // The raw reply is parsed with Gson into a Result; code 0 means success.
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
        model = (TeamGroupModel) getIntent().getSerializableExtra("data");
        if (model != null) {
            setTitle("编辑分组");
            handleModel = ShowModel.EDIT_MODEL;
        } else {
            setTitle("新增分组");
            handleModel = ShowModel.CREATE_MODEL;
        }
        // The prefill runs after handleModel is set. The watcher therefore sees EDIT_MODEL, and
        // the button starts unselected because the text equals the original name.
        if (handleModel == ShowModel.EDIT_MODEL) {
            mEdit.setText(model.groupName);
            mEdit.setSelected(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_edit_group_name;
    }
}
