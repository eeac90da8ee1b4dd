/*
 * Activity that shows team pages in a ViewPager with tabs. start puts a boolean into the intent
 * under "is_pack_other_item", and initData reads it back and copies it into MyTeamFragment's
 * arguments under the same key. When Entity.notDoctor() is true, only MyJoinTeamFragment is shown
 * and the tab bar is hidden; otherwise there are two pages, MyTeamFragment and then
 * MyJoinTeamFragment.
 */
package com.dalritix.doctor_hepler.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.team.fragment.MyJoinTeamFragment;
import com.dalritix.doctor_hepler.team.fragment.MyTeamFragment;
import com.dalritix.doctor_hepler.ui.adapter.MedicalKitPageAdapter;

import java.util.Arrays;
import java.util.List;

public class TeamManagerActivity extends BaseToolbarActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private boolean isPackOtherItem;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean isPackOtherItem) {
        Intent intent = new Intent(context, TeamManagerActivity.class);
        intent.putExtra("is_pack_other_item", isPackOtherItem);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewpager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        setTitle("医生团队");
        hideEmptyView();
        // Must be read before getMyTeamFragment runs, because that method copies the field into
        // the fragment's arguments; reading it later would pass the default false.
        isPackOtherItem = getIntent().getBooleanExtra("is_pack_other_item", false);
        List<Fragment> fragments;
        if (Entity.notDoctor()) {
            fragments = Arrays.asList(new MyJoinTeamFragment());
            mTabLayout.setVisibility(View.GONE);
        } else {
            fragments = Arrays.asList(getMyTeamFragment(), new MyJoinTeamFragment());
        }
        MedicalKitPageAdapter pagerAdapter = new MedicalKitPageAdapter(getSupportFragmentManager(), fragments);
        // TabLayout listens for the adapter being set after this call, so setting the adapter
        // afterwards still fills the tabs.
        mTabLayout.setupWithViewPager(mViewpager);
        // The limit equals the page count (1 or 2), so every page stays created while the user
        // switches tabs.
        mViewpager.setOffscreenPageLimit(fragments.size());
        mViewpager.setAdapter(pagerAdapter);
    }

    private MyTeamFragment getMyTeamFragment() {
        MyTeamFragment myTeamFragment = new MyTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_pack_other_item", isPackOtherItem);
        myTeamFragment.setArguments(bundle);
        return myTeamFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_manager;
    }

}
