package com.dalritix.doctor_hepler.ui.widget;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener whose callbacks do nothing; override the ones needed.
 */
public abstract class SimpleTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
