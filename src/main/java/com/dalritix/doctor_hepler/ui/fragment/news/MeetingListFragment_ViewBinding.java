/*
 * Binds MeetingListFragment's top bar, list, no-data layout and refresh layout from a root view by
 * id and type, failing fast on a missing required view. unbind nulls those fields and drops the
 * target.
 */
package com.dalritix.doctor_hepler.ui.fragment.news;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class MeetingListFragment_ViewBinding implements Unbinder {
  private MeetingListFragment target;

  public MeetingListFragment_ViewBinding(MeetingListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the expected class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MeetingListFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.llNoData = null;
    target.smartRefreshLayout = null;
  }
}
