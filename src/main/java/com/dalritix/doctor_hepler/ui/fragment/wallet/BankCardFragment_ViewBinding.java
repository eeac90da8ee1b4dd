/*
 * Binds BankCardFragment's top bar, container, list and head add layout from the given layout,
 * with no click handlers. unbind nulls those four fields.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class BankCardFragment_ViewBinding implements Unbinder {
  private BankCardFragment target;

  public BankCardFragment_ViewBinding(BankCardFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.common_container, "field 'mFrameLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.headAddLayout = Utils.findRequiredViewAsType(source, R.id.headAddLayout, "field 'headAddLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BankCardFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mFrameLayout = null;
    target.recyclerView = null;
    target.headAddLayout = null;
  }
}
