/*
 * Looks up the five views by id in the given root view and assigns them to the fragment's bound
 * fields, failing with a message naming the field if a required view is missing. unbind nulls the
 * same fields, and calling it twice throws.
 */
package com.dalritix.doctor_hepler.outpatient;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class OutPatientFragment_ViewBinding implements Unbinder {
  private OutPatientFragment target;

  public OutPatientFragment_ViewBinding(OutPatientFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.hoverView = Utils.findRequiredView(source, R.id.hoverView, "field 'hoverView'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OutPatientFragment target = this.target;
    // target is cleared after the first unbind, so a second call reports the bindings as already
    // cleared instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.hoverView = null;
    target.editText = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
