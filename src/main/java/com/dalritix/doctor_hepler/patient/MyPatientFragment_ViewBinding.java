/*
 * Connects MyPatientFragment's four view fields to the views found by id inside the source view,
 * and clears them again on unbind. Each lookup goes through butterknife's findRequiredView
 * helpers, whose text argument names the field for the error raised when a view is missing. unbind
 * works once only: a second call throws IllegalStateException, because target is already null.
 */
package com.dalritix.doctor_hepler.patient;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class MyPatientFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private MyPatientFragment target;

    public MyPatientFragment_ViewBinding(MyPatientFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.hoverView = Utils.findRequiredView(source, R.id.hoverView, "field 'hoverView'");
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MyPatientFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later unbind call fails at
        // the check above.
        this.target = null;

        target.recyclerView = null;
        target.hoverView = null;
        target.mTopBar = null;
        target.smartRefreshLayout = null;
    }
}
