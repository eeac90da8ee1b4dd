/*
 * Serves a fixed list of fragments to a ViewPager by index. The list is held by reference, so the
 * page count always equals its current size.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalritix.doctor_hepler.base.FragmentPage;

import java.util.List;

/**
 * One pager page per fragment; a page that is a FragmentPage names its own tab.
 */
public class MedicalKitPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MedicalKitPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        // A fragment that does not implement FragmentPage gets a null title, so its tab has no
        // label.
        return fragment instanceof FragmentPage ? ((FragmentPage) fragment).getTitle() : null;
    }
}
