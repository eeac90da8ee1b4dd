/*
 * Connects SettingFragment to its inflated view. The constructor finds the top bar and group list
 * in the source view and assigns them to the fragment's fields. It also wires the exit view to
 * exitClick through a debouncing listener. unbind clears those references and the listener.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    private View exitView;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        // The required lookups throw if the view is missing or of the wrong type, naming the field
        // in the message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.exit, "method 'exitClick'");
        // Kept so unbind can remove the click listener later.
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind call fails here, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;

        exitView.setOnClickListener(null);
        exitView = null;
    }
}
