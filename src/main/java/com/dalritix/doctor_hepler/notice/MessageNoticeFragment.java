/*
 * Hosts three notice lists in tabs: team, service and platform. Each tab is a
 * MessageNoticeListFragment given type "1", "2" or "3" and the same optional PushNotification
 * taken from this fragment's arguments. initial builds the tabs and pages, links them, and when a
 * push is present selects the page that matches the push type. The back button finishes the host
 * activity when it is ConsultationMoreActivity; otherwise it pops the fragment stack.
 */
package com.dalritix.doctor_hepler.notice;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.ui.activity.ConsultationMoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MessageNoticeFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the push and initial reads it back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * pushNotification may be null; initial checks for null before using it to pick a tab.
     */
    public static QMUIFragment newInstance(PushNotification pushNotification) {
        MessageNoticeFragment messageCenterFragment = new MessageNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA, pushNotification);
        messageCenterFragment.setArguments(bundle);
        return messageCenterFragment;
    }

    @Override
    protected void initial(View view) {
        mTopBar.setTitle("消息通知");
        // Back behaviour depends on the host activity type, not on the back stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(view1 -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof ConsultationMoreActivity) {
                activity.finish();
            } else {
                popBackStack();
            }
        });
        // Tab order must match the order of the fragments list and the type codes "1", "2", "3",
        // because tab i drives pager page i.
        mTabSegment.addTab(new QMUITabSegment.Tab("团队通知"));
        mTabSegment.addTab(new QMUITabSegment.Tab("服务通知"));
        mTabSegment.addTab(new QMUITabSegment.Tab("平台通知"));
        List<Fragment> fragments = new ArrayList<>();
        // getArguments() is dereferenced directly, so this fragment must be created through
        // newInstance.
        PushNotification pushNotification = (PushNotification) getArguments().getSerializable(EXTRA_DATA);
        fragments.add(MessageNoticeListFragment.newInstance("1",pushNotification));
        fragments.add(MessageNoticeListFragment.newInstance("2", pushNotification));
        fragments.add(MessageNoticeListFragment.newInstance("3",pushNotification));
        // Every callback is empty, so selecting or double-tapping a tab has no extra effect here.
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }

        });
        // The limit equals the page count (3), so every list page stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The adapter hands out the pre-built instances, so page i is always fragments.get(i).
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // false keeps the three tabs added above instead of taking titles from the adapter, which
        // supplies none.
        mTabSegment.setupWithViewPager(mViewPager, false);//关联viewpager
        // Push type "2" opens page 1 (service). Any type other than "1", "2" or "3" leaves the
        // pager on its first page.
        if(pushNotification != null){
            if("1".equals(pushNotification.getType())){
                mViewPager.setCurrentItem(0);
            }else if("2".equals(pushNotification.getType())){
                mViewPager.setCurrentItem(1);
            }else if("3".equals(pushNotification.getType())){
                mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_pager;
    }

}
