/*
 * Binds the top bar, recycler view, date radio group, refresh layout and empty view of
 * TransferListFragment from its root view. If any required view is missing, the lookup fails with
 * the given field description. unbind clears these fields and the target reference, so a second
 * call throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TransferListFragment_ViewBinding implements Unbinder {
    private TransferListFragment target;

    public TransferListFragment_ViewBinding(TransferListFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.radioDate = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.radioDate, "field 'radioDate'", RadioGroup.class);
        // empty is kept as a plain View, so no cast is applied.
        target.empty = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.empty, "field 'empty'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TransferListFragment target = this.target;
        // The target reference is cleared right after this check, which is how a repeated unbind
        // is detected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.recyclerView = null;
        target.radioDate = null;
        target.empty = null;
        target.refreshLayout = null;
    }
}
