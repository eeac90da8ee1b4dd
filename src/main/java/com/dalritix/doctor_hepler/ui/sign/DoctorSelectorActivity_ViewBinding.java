/*
 * Wires DoctorSelectorActivity's three view fields from a root view and clears them again in
 * unbind. The one-argument constructor uses the activity's decor view as that root, and each
 * lookup throws if the id is missing or the view has the wrong type. unbind nulls target first, so
 * a second call throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.sign;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DoctorSelectorActivity_ViewBinding implements Unbinder {
  private DoctorSelectorActivity target;

  public DoctorSelectorActivity_ViewBinding(DoctorSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorSelectorActivity_ViewBinding(DoctorSelectorActivity target, View source) {
    this.target = target;

    // topbar and recyclerView resolve through the uikit R, smartRefreshLayout through the app R.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DoctorSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
