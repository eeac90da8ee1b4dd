/*
 * Connects a ServerSettingFragment to its inflated layout. The constructor looks up the top bar
 * and three group list views by id and stores them in the fragment's fields, and unbind clears
 * those fields again. Binding happens once per instance, and a second unbind call throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;

public class ServerSettingFragment_ViewBinding implements Unbinder {
  private ServerSettingFragment target;

  @UiThread
  public ServerSettingFragment_ViewBinding(ServerSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view found has
    // another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView1 = Utils.findRequiredViewAsType(source, R.id.groupListView1, "field 'mGroupListView1'", QMUIGroupListView.class);
    target.mGroupListView2 = Utils.findRequiredViewAsType(source, R.id.groupListView2, "field 'mGroupListView2'", QMUIGroupListView.class);
    target.mGroupListView3 = Utils.findRequiredViewAsType(source, R.id.groupListView3, "field 'mGroupListView3'", QMUIGroupListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerSettingFragment target = this.target;
    // Because target is nulled just below, a repeated call ends here with an exception instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView1 = null;
    target.mGroupListView2 = null;
    target.mGroupListView3 = null;
  }
}
