/*
 * Shows a team member list in a RecyclerView on a Kotlin-based fragment base. initView attaches an
 * adapter that is built once per fragment instance. Two event bus subscriptions both route to
 * getDataFromNet.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragmentKt;
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberOutAdapter;

import org.simple.eventbus.Subscriber;

public class TeamGroupFragment extends BaseFragmentKt{
    private RecyclerView mMyCreateTeamRecyclerView;
    /**
     * Built with the fragment so initView only has to attach it; the false flag is passed to the
     * adapter as it stands.
     */
    private MyTeamMemberOutAdapter mAdapter = new MyTeamMemberOutAdapter(R.layout.item_my_team_member_out,false);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_create_team;
    }

    /**
     * Either role-change tag triggers the same reload, and the String payload is ignored.
     */
    @Subscriber(tag = "onRoleChanged")
    public void onRoleChange(String test){
        getDataFromNet();
    }

    @Subscriber(tag = "onRoleChanged1")
    public void onRoleChange1(String test){
        getDataFromNet();
    }

    @Override
    public void initView(View view) {
        mMyCreateTeamRecyclerView = view.findViewById(R.id.myCreateRecyclerView);
        mMyCreateTeamRecyclerView.setAdapter(mAdapter);
    }

    private void getDataFromNet(){
    }
}
