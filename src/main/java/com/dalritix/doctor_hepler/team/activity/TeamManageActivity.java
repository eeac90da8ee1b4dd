/*
 * Shows one team's name, its introduction and a list of action cards, all built from a
 * JoinTeamModel passed as JSON in the "data" extra. Callers use start with a JSON string they have
 * already serialized. initView finds the views and attaches a TeamActionAdapter. initData parses
 * the extra, fills the header and asks Entity.findRulerForCode for one card per role code.
 */
package com.dalritix.doctor_hepler.team.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.JoinTeamModel;
import com.dalritix.doctor_hepler.model.RoleModel;
import com.dalritix.doctor_hepler.model.TeamRulerModel;
import com.dalritix.doctor_hepler.team.adapter.TeamActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class TeamManageActivity extends BaseToolbarActivity {

    public static void start(Context context, String jsonData) {
        Intent intent = new Intent(context, TeamManageActivity.class);
        intent.putExtra("data", jsonData);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private TeamActionAdapter mActionAdapter;

    private TextView mInfo;
    private TextView mName;

    @Override
    protected void initView() {
        // The RecyclerView id comes from the com.netease.nim.uikit R class rather than the app's
        // own R.
        mRecyclerView = findViewById(com.netease.nim.uikit.R.id.recyclerView);
        mActionAdapter = new TeamActionAdapter();
        mRecyclerView.setAdapter(mActionAdapter);
        mInfo = findViewById(R.id.info);
        mName = findViewById(R.id.name);
        View linear = findViewById(R.id.linear);
        // The click listener on this view is empty, so taps on it do nothing.
        linear.setOnClickListener(v -> {

        });
    }

    private JoinTeamModel myJoinTeamItem;

    @Override
    protected void initData() {
        setTitle("团队管理");
        hideEmptyView();

        String jsonData = getIntent().getStringExtra("data");
        myJoinTeamItem = new Gson().fromJson(jsonData, JoinTeamModel.class);
        // The "简介:" label is wrapped in a grey font tag and rendered through Html.fromHtml. A null
        // or empty description leaves only the label.
        String info = "<font color='#333333'>简介:  </font>" + (TextUtils.isEmpty(myJoinTeamItem.description) ? "" : myJoinTeamItem.description);
        mInfo.setText(Html.fromHtml(info));

        String name = TextUtils.isEmpty(myJoinTeamItem.teamName) ? "" : myJoinTeamItem.teamName;
        mName.setText(name);

        List<TeamRulerModel> teamRulerList = new ArrayList<>();

        // Cards follow the order of roles in the model, and each role code is resolved against the
        // full JSON of the team.
        for (RoleModel item : myJoinTeamItem.roles) {
            TeamRulerModel ruler = Entity.findRulerForCode(this, item.code, jsonData);
            // Codes for which findRulerForCode returns null are dropped, so the card list can be
            // shorter than roles.
            if (ruler != null) {
                teamRulerList.add(ruler);
            }
        }

        mActionAdapter.addData(teamRulerList);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_my_manager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
