/*
 * Finds the top bar, refresh layout and list inside the given root view and stores each in the
 * matching fragment field. Each lookup fails if the view is missing or has the wrong type. unbind
 * clears those fields, and a second call throws because target is already null.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class PatientGroupFragment_ViewBinding implements Unbinder {
  private PatientGroupFragment target;

  public PatientGroupFragment_ViewBinding(PatientGroupFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // This id comes from the NIM UI kit's R class, not the app's own, so the layout must contain a
    // view with that library id.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PatientGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
