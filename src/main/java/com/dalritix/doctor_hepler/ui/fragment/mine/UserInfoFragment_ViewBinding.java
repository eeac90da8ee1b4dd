/*
 * Binds a UserInfoFragment's top bar and group list from its layout and wires the exit view to
 * exitClick. The wiring uses a debouncing listener that ignores rapid repeat taps. The exit view
 * is kept only so unbind can remove its listener; unbind clears everything once, and a second call
 * throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;

public class UserInfoFragment_ViewBinding implements Unbinder {

    private UserInfoFragment target;

    private View exitView;

    public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
        // The quoted text names exitClick in the exception thrown when the layout has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.exit, "method 'exitClick'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;

        exitView.setOnClickListener(null);
        exitView = null;
    }
}
