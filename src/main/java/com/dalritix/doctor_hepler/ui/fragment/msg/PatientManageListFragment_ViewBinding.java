/*
 * Attaches a PatientManageListFragment to its layout. The constructor finds the expandable list,
 * the search results list, the search container and the text field by id and assigns them to the
 * fragment, and unbind sets them back to null. unbind works once and then throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class PatientManageListFragment_ViewBinding implements Unbinder {
  private PatientManageListFragment target;

  @UiThread
  public PatientManageListFragment_ViewBinding(PatientManageListFragment target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    // The results list id comes from the netease uikit resources rather than the app's own R,
    // matching the fragment's annotation.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // searchView is bound as a plain View, so only its presence is checked, not its type.
    target.searchView = Utils.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientManageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.recyclerView = null;
    target.searchView = null;
    target.editText = null;
  }
}
