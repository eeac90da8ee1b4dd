/*
 * Lists the current medical account's patient groups and lets the user delete, rename or add a
 * group. The adapter gets two callbacks: delete asks for confirmation and then calls
 * deleteTeamGroup, and rename opens SignEditGroupNameActivity with the row's model. getList
 * reloads the rows at startup, after a successful delete, and whenever a "TAG_SIGN_LIST_UPDATE"
 * event is received. The edit screen posts that event after it saves.
 */
package com.dalritix.doctor_hepler.sign;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseListActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.team.adapter.TeamGroupManageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SignGroupManageActivity extends BaseListActivity {

    private TeamGroupManageAdapter manageAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SignGroupManageActivity.class));
    }


    @Override
    protected void initView() {
        super.initView();
        // The first callback handles delete and the second handles rename. Each one receives the
        // row's TeamGroupModel as args[0].
        manageAdapter = new TeamGroupManageAdapter(
                args -> {
                    DialogShowModel model = new DialogShowModel();
                    model.confirm = "确定";
                    model.cancel = "取消";
                    model.content = "删除分组后，该分组下的成员将移动到未分组下 ！";
                    // The delete request is sent only from the dialog's confirm action; cancelling
                    // sends nothing.
                    model.confirmFunction = () -> deleteTeamGroup((TeamGroupModel) args[0]);
                    DialogUtils.showNoticeNewDialog(this, model);
                },
                args -> SignEditGroupNameActivity.start(this, (TeamGroupModel) args[0]));
        mRecyclerView.setAdapter(manageAdapter);
    }

    /**
     * Any post with this tag reloads the list. The string payload is ignored.
     */
    @Subscriber(tag = "TAG_SIGN_LIST_UPDATE")
    public void refresh(String string) {
        getList();
    }

    private void getList() {
        // Groups are looked up by the medical id from Entity, not by the User id the edit screen
        // sends.
        ApiService.findContractedPatientGroup1(Entity.getMedicalId(), new SimpleCallBack<List<TeamGroupModel>>() {
            @Override
            public void onError(ApiException e) {
                // A failed load shows the error and keeps whatever rows are already displayed.
                Toast.makeText(SignGroupManageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TeamGroupModel> teamDoctorModels) {
                // A null or empty response clears the rows and leaves the empty view as it was.
                if (teamDoctorModels != null && teamDoctorModels.size() > 0) {
                    hideEmptyView();
                    manageAdapter.setData(teamDoctorModels);
                } else {
                    manageAdapter.setData(new ArrayList<>());
                }
            }
        });
    }


    private void deleteTeamGroup(TeamGroupModel model) {
        ApiService.deletePatientGroup(model.id, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                // The server's response body is shown as a toast whatever the response code is.
                Utils.showToast(responseResult.getResponseBody());
                if (responseResult.getResponseCode() == 0) {
                    // Posting the tag lets every subscriber reload, and getList reloads this
                    // screen directly.
                    EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");
                    getList();
                }
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("分组管理");
        // Passing null starts the edit screen in create mode.
        addRightTextButton("新增", R.color.main_color, view -> SignEditGroupNameActivity.start(this, null));
        getList();
    }
}
