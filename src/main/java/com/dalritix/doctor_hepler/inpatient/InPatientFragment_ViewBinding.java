/*
 * Connects InPatientFragment's five bound view fields to the inflated layout, and clears them
 * again. The constructor looks up each id in source. If a view is missing or has another type, the
 * lookup fails and the error names the field. unbind sets every field and the stored target to
 * null.
 */
package com.dalritix.doctor_hepler.inpatient;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class InPatientFragment_ViewBinding implements Unbinder {
  private InPatientFragment target;

  public InPatientFragment_ViewBinding(InPatientFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.hoverView = Utils.findRequiredView(source, R.id.hoverView, "field 'hoverView'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InPatientFragment target = this.target;
    // A second unbind call finds target already null and throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.hoverView = null;
    target.editText = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
