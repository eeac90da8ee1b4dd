/*
 * Looks up the top bar and RecyclerView in the activity's view tree and assigns them to the
 * CommonUseActivity fields, and unbind sets them back to null.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class CommonUseActivity_ViewBinding implements Unbinder {
  private CommonUseActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public CommonUseActivity_ViewBinding(CommonUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonUseActivity_ViewBinding(CommonUseActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here instead of leaving a null field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonUseActivity target = this.target;
    // Unbinding works once per instance; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
  }
}
