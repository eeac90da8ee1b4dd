/*
 * Binds AssociationDynamicFragment's three view fields from an inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and casts it, failing if a required
 * view is absent. unbind nulls the fields and may run only once.
 */
package com.dalritix.doctor_hepler.ui.fragment.association;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class AssociationDynamicFragment_ViewBinding implements Unbinder {
    private AssociationDynamicFragment target;

    public AssociationDynamicFragment_ViewBinding(AssociationDynamicFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        // Uses the uikit R id to match the @BindView on the fragment's recyclerView field.
        target.recyclerView = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AssociationDynamicFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.smartRefreshLayout = null;
        target.recyclerView = null;
    }
}
