/*
 * Shows the current medical account's team groups and lets the user delete a group after a
 * confirmation dialog, rename one, or add a new one. initView builds the adapter with a delete
 * callback and an edit callback. The delete callback opens a notice dialog whose confirm action
 * calls deleteTeamGroup. The edit callback starts TeamEditGroupNameActivity with the tapped group.
 * initData sets the title, adds the "新增" button and makes the first getList call. A successful
 * delete reloads the list directly and also posts the "REFRESH_GROUP_LIST" tag, which refresh
 * reloads on when this activity receives it.
 */
package com.dalritix.doctor_hepler.team.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseListActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.team.adapter.TeamGroupManageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TeamGroupManageActivity extends BaseListActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TeamGroupManageActivity.class);
        context.startActivity(intent);
    }

    private TeamGroupManageAdapter manageAdapter;

    @Override
    protected void initView() {
        super.initView();
        // The first lambda handles delete and the second handles edit. Both receive the tapped
        // group as objects[0], which the adapter looks up from its data at the row's current
        // position.
        manageAdapter = new TeamGroupManageAdapter((Object... objects) -> {
            DialogShowModel model = new DialogShowModel();
            model.confirm = "确定";
            model.cancel = "取消";
            model.content = "删除该分组后所有成员将移动到未分组列表";
            // The delete request is sent only from the dialog's confirm action, so cancelling
            // leaves the group untouched.
            model.confirmFunction = () -> {
                deleteTeamGroup((TeamGroupModel) objects[0]);
            };
            DialogUtils.showNoticeNewDialog(this, model);
        }, objects -> {
            TeamEditGroupNameActivity.start(this, (TeamGroupModel) objects[0]);

        });
        mRecyclerView.setAdapter(manageAdapter);
    }

    /**
     * Runs when an event with the "REFRESH_GROUP_LIST" tag is delivered and ignores the string
     * payload. deleteTeamGroup posts this same tag right after its own getList call, so a delivery
     * here adds a second reload.
     */
    @Subscriber(tag = "REFRESH_GROUP_LIST")
    public void refresh(String str) {
        getList();
    }

    private void getList() {
        // Requests the groups for Entity.getMedicalId() with an empty second argument, under a
        // progress dialog. Entity.getTagList turns the response string into models.
        ApiService.selectTeamGroupList(Entity.getMedicalId(), "", new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String value) {
                List<TeamGroupModel> list = Entity.getTagList(value);
                // On a null or empty result the adapter's rows are cleared and the empty view
                // is shown.
                if (list != null && list.size() > 0) {
                    hideEmptyView();
                    manageAdapter.setData(list);
                } else {
                    manageAdapter.setData(new ArrayList<>());
                    showEmptyView();
                }
            }
        })
        ;

    }

    private void deleteTeamGroup(TeamGroupModel teamTagModel) {
        ApiService.deleteTeamGroup(teamTagModel.id, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String value) {
                // The body is parsed as Result, and code 0 counts as success. Any other code shows
                // the server's message as a toast and leaves the list unchanged.
                Result result = new Gson().fromJson(value, Result.class);
                if (result.getCode() == 0) {
                    Toast.makeText(TeamGroupManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getList();
                    // The tag string is passed both as the event payload and as its tag, which
                    // matches the String parameter of refresh.
                    EventBus.getDefault().post("REFRESH_GROUP_LIST", "REFRESH_GROUP_LIST");
                } else {
                    Toast.makeText(TeamGroupManageActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Keeps the base callback's error handling and then shows the exception message as a
            // toast. The list is not reloaded.
            @Override
            public void onError(ApiException t) {
                super.onError(t);
                Toast.makeText(TeamGroupManageActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        })
        ;
    }

    @Override
    protected void initData() {
        setTitle("分组管理");
        // Passes null where the edit callback passes an existing group, so the editor opens with
        // no group to edit.
        addRightTextButton("新增", R.color.main_color, v -> {
            TeamEditGroupNameActivity.start(this, null);
        });
        getList();
    }
}
