/*
 * Binds SignContractActivity's views: it fills three fields from the source view and sends clicks
 * on the add view to target.add. unbind nulls those fields and removes the click listener. A
 * second unbind throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.sign;

import com.netease.nim.uikit.R;

/**
 * Field ids come from several R classes and must all exist in the activity's layout.
 */
public class SignContractActivity_ViewBinding implements butterknife.Unbinder {
  private SignContractActivity target;

  private android.view.View viewAdd;

  public SignContractActivity_ViewBinding(SignContractActivity target) {
    // Without a given source view, the activity's whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public SignContractActivity_ViewBinding(final SignContractActivity target, android.view.View source) {
    this.target = target;

    android.view.View view;
    // Each lookup throws when the id is absent or the view is not of the named class, so a layout
    // change shows up at bind time.
    target.mTopBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", com.qmuiteam.qmui.widget.QMUITopBarLayout.class);
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", androidx.recyclerview.widget.RecyclerView.class);
    target.smartRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.smartRefreshLayout, "field 'smartRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.add, "method 'add'");
    // Kept so that unbind can remove the listener.
    viewAdd = view;
    // The debouncing listener filters rapid repeat clicks before calling target.add.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.add(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignContractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches a repeated unbind.
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
