/*
 * Connects ServerPackageListActivity's top bar, list and refresh-layout fields to the views found
 * under a root view, and routes clicks on the add view through a debouncing listener to the
 * activity's add method. The add view is remembered so that unbind can remove its listener; unbind
 * clears every bound field and may be called only once.
 */
package com.dalritix.doctor_hepler.ui.activity;

import com.netease.nim.uikit.R;

public class ServerPackageListActivity_ViewBinding implements butterknife.Unbinder {
  private ServerPackageListActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private android.view.View view2131296373;

  public ServerPackageListActivity_ViewBinding(ServerPackageListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ServerPackageListActivity_ViewBinding(final ServerPackageListActivity target, android.view.View source) {
    this.target = target;

    android.view.View view;
    target.mTopBar = butterknife.internal.Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.topbar, "field 'mTopBar'", com.qmuiteam.qmui.widget.QMUITopBarLayout.class);
    // Each required lookup throws with a message naming the field if the id is absent or the view
    // has another type.
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", androidx.recyclerview.widget.RecyclerView.class);
    target.smartRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.smartRefreshLayout, "field 'smartRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
    // Looked up with the same add id that the activity's @OnClick names.
    view = butterknife.internal.Utils.findRequiredView(source, ando.file.R.id.add, "method 'add'");
    view2131296373 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.add(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServerPackageListActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why the activity checks smartRefreshLayout for null in its
    // callbacks.
    target.mTopBar = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;

    view2131296373.setOnClickListener(null);
    view2131296373 = null;
  }
}
