/*
 * Connects SignListFragment's top bar, expandable list and search view to their layout views by id
 * when the fragment's view is created. unbind clears them again and throws if it is called a
 * second time.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class SignListFragment_ViewBinding implements Unbinder {
  private SignListFragment target;

  public SignListFragment_ViewBinding(SignListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    // The search view is looked up as a plain View, with no type check.
    target.searchView = Utils.findRequiredView(source, R.id.searchView, "field 'searchView'");
  }

  @Override
  public void unbind() {
    SignListFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.expandableListView = null;
    target.searchView = null;
  }
}
