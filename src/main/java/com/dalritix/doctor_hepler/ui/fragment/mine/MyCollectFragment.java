/*
 * Shows a screen that has only a top bar, titled from the myCollect string, with a back button
 * that pops this fragment; it loads no content.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;

public class MyCollectFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_collect;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle(getString(R.string.myCollect));
    }

    /**
     * Returns true to opt in to the base fragment's drag-back behaviour.
     */
    @Override
    protected boolean canDragBack() {
        return true;
    }

}
