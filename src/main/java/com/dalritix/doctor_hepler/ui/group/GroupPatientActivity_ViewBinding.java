package com.dalritix.doctor_hepler.ui.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the three views that GroupPatientActivity declares to views found in its layout, and
 * clears those fields again on unbind.
 */
public class GroupPatientActivity_ViewBinding implements Unbinder {
  private GroupPatientActivity target;

  public GroupPatientActivity_ViewBinding(GroupPatientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The recyclerView id comes from the uikit R class, but top_bar and smartRefreshLayout come from
   * the app's own R. Every id must resolve in the given source view, because
   * findRequiredViewAsType throws when a view is missing.
   */
  public GroupPatientActivity_ViewBinding(GroupPatientActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GroupPatientActivity target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the check above.
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
