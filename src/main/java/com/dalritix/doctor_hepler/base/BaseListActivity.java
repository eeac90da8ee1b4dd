/*
 * Toolbar activity whose content is activity_base_list. initView looks up the RecyclerView, taken
 * by id from the uikit R class, and a top divider line, which hideTopDivider hides when it is
 * present. initData does nothing by default.
 */
package com.dalritix.doctor_hepler.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;

public abstract class BaseListActivity extends BaseToolbarActivity {

    protected RecyclerView mRecyclerView;
    private View mDividerLine;

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mDividerLine = findViewById(com.dalritix.doctor_hepler.R.id.divider_line);
    }

    @Override
    protected void initData() {

    }

    protected void hideTopDivider() {
        if (mDividerLine != null) {
            mDividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_base_list;
    }
}
