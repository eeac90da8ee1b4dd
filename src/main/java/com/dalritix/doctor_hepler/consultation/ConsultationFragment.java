/*
 * Hosts a tabbed pager of consultation lists for one consultation kind, fixed by the static
 * factory that created it. initial reads the kind and an optional push id, sets the title, adds
 * tabs and builds child list fragments in matching order, then links tabs and pager. Every child
 * receives the push id and decides itself whether to act on it. An event tagged
 * TAG_CHANGE_TO_FINISH moves the pager to the finished page for the image-text, phone and video
 * kinds.
 */
package com.dalritix.doctor_hepler.consultation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ConsultationFragment extends BaseFragment {

    /**
     * Kind codes stored in the arguments; the type field keeps the one read in initial so the
     * event handler can choose a page.
     */
    private static final int TYPE_IMAGE_TEXT = 0;
    private static final int TYPE_PHONE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_MEDICINE = 3;
    private static final int TYPE_CONTINUE = 4;

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_ID = "EXTRA_ID";

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private int type = -1;

    /**
     * Each public factory fixes the kind, so callers pass only the push id and cannot supply an
     * unknown kind.
     */
    public static QMUIFragment consultationForImageText(String pushId) {
        return newInstance(TYPE_IMAGE_TEXT,pushId);
    }

    public static QMUIFragment consultationForPhone(String pushId) {
        return newInstance(TYPE_PHONE,pushId);
    }

    public static QMUIFragment consultationForVideo(String pushId) {
        return newInstance(TYPE_VIDEO,pushId);
    }

    public static QMUIFragment consultationForMedicine(String pushId) {
        return newInstance(TYPE_MEDICINE,pushId);
    }

    public static QMUIFragment consultationForContinue(String pushId) {
        return newInstance(TYPE_CONTINUE,pushId);
    }

    /**
     * Arguments rather than fields carry kind and push id, so both survive the fragment being
     * re-created.
     */
    private static QMUIFragment newInstance(int type,String pushId) {
        QMUIFragment fragment = new ConsultationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID,pushId);
        bundle.putInt(EXTRA_TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_pager;
    }

    @Override
    protected void initial(View view) {

        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());

        // getArguments returns null for an instance built without the factories, and this line
        // would then throw.
        type = getArguments().getInt(EXTRA_TYPE);

        String pushId = getArguments().getString(EXTRA_ID);

        List<Fragment> fragments = new ArrayList<>();
        // Tabs and fragments must be added in the same order, since tab i shows page i; in the
        // follow-up kind the third tab, finished, shows the STATUS_FINISH list. A type matching no
        // case leaves both empty.
        switch (type) {
            case TYPE_CONTINUE:
                mTopBar.setTitle(R.string.continue_consultation);
                mTabSegment.addTab(new QMUITabSegment.Tab("待处理"));
                mTabSegment.addTab(new QMUITabSegment.Tab("咨询中"));
                mTabSegment.addTab(new QMUITabSegment.Tab("已完成"));
                mTabSegment.addTab(new QMUITabSegment.Tab("全部"));

                fragments.add(ConsultationContinueListFragment.newInstance(ConsultationContinueListFragment.STATUS_PENDING,pushId));
                fragments.add(ConsultationContinueListFragment.newInstance(ConsultationContinueListFragment.STATUS_CONVERSATION,pushId));
                fragments.add(ConsultationContinueListFragment.newInstance(ConsultationContinueListFragment.STATUS_FINISH,pushId));
                fragments.add(ConsultationContinueListFragment.newInstance(ConsultationContinueListFragment.STATUS_ALL,pushId));
                break;
            case TYPE_MEDICINE:
                mTopBar.setTitle(R.string.medicine_consultation);
                mTabSegment.addTab(new QMUITabSegment.Tab("待处理"));
                mTabSegment.addTab(new QMUITabSegment.Tab("咨询中"));
                mTabSegment.addTab(new QMUITabSegment.Tab("已完成"));
                mTabSegment.addTab(new QMUITabSegment.Tab("全部"));

                // The medicine lists get the same codes as the follow-up lists, 2, 3, 8 and 0, in
                // the same tab order.
                fragments.add(ConsultationMedicineListFragment.newInstance(2,pushId));
                fragments.add(ConsultationMedicineListFragment.newInstance(3,pushId));
                fragments.add(ConsultationMedicineListFragment.newInstance(8,pushId));
                fragments.add(ConsultationMedicineListFragment.newInstance(0,pushId));
                break;
            case TYPE_VIDEO:
                mTopBar.setTitle(R.string.server_setting_section8);
                mTabSegment.addTab(new QMUITabSegment.Tab("待处理"));
                mTabSegment.addTab(new QMUITabSegment.Tab("已完成"));
                // Video and phone have only pending and finished tabs, so their finished page is
                // index 1.
                fragments.add(ConsultationVideoListFragment.newInstance(1,pushId));
                fragments.add(ConsultationVideoListFragment.newInstance(2,pushId));
                break;
            case TYPE_PHONE:
                mTopBar.setTitle(R.string.server_setting_section2);
                mTabSegment.addTab(new QMUITabSegment.Tab("待处理"));
                mTabSegment.addTab(new QMUITabSegment.Tab("已完成"));
                fragments.add(ConsultationPhoneListFragment.newInstance(1,pushId));
                fragments.add(ConsultationPhoneListFragment.newInstance(2,pushId));
                break;

            case TYPE_IMAGE_TEXT:
                mTopBar.setTitle(R.string.server_setting_section1);
                mTabSegment.addTab(new QMUITabSegment.Tab("待处理"));
                mTabSegment.addTab(new QMUITabSegment.Tab("会话中"));
                mTabSegment.addTab(new QMUITabSegment.Tab("已完成"));
                mTabSegment.addTab(new QMUITabSegment.Tab("全部"));

                // The image-text codes follow its tab order, pending, in conversation, finished,
                // all: 1, 3, 2 and 4.
                fragments.add(ConsultationImageTextListFragment.newInstance(1,pushId));
                fragments.add(ConsultationImageTextListFragment.newInstance(3,pushId));
                fragments.add(ConsultationImageTextListFragment.newInstance(2,pushId));
                fragments.add(ConsultationImageTextListFragment.newInstance(4,pushId));
                break;
        }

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

        // Keeping every page alive avoids rebuilding children when swiping; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page resumes, so a child that
        // reloads in onResume fetches when it becomes current.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance; the adapter calls getItem only when its fragment
                // manager has no fragment for that position yet.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // false keeps the tabs added above instead of taking titles from the adapter, which
        // defines none.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    /**
     * Indexes come from the tab order built in initial: 2 for image-text, 1 for phone and video;
     * follow-up and medicine stay on their current page.
     */
    @Subscriber(tag = "TAG_CHANGE_TO_FINISH")
    public void onChangeToFinish(String msg){
        switch (type) {
            case TYPE_IMAGE_TEXT:
                mViewPager.setCurrentItem(2);
                break;
            case TYPE_PHONE:
            case TYPE_VIDEO:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
