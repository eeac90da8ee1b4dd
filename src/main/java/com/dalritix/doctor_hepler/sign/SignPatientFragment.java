/*
 * Screen for signed patients: a top bar with a back button and a group-management button, above a
 * content area that holds SignListFragment as a child fragment. initial sets up the bar first and
 * then installs the list.
 */
package com.dalritix.doctor_hepler.sign;

import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.ui.fragment.msg.SignListFragment;

public class SignPatientFragment extends BaseFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;

    @Override
    protected void initial(View root) {
        initTopBar();
        addFragment();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        mTopBar.setTitle(getString(R.string.workSection3));
        // generateViewId gives the button a fresh id, so it does not clash with ids in the layout.
        mTopBar.addRightImageButton(R.mipmap.patient_manage, QMUIViewHelper.generateViewId()).setOnClickListener(v -> {
            SignGroupManageActivity.start(mActivity);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_patient;
    }

    private void addFragment() {
        // Uses replace rather than add, so running this again swaps the child instead of stacking
        // a second list.
        getChildFragmentManager().beginTransaction().replace(R.id.content, new SignListFragment()).commit();
    }
}
