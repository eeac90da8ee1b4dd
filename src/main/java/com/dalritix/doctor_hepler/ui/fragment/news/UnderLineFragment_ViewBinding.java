/*
 * Injects UnderLineFragment's eight text and top-bar fields by id and wires the signUp view's
 * clicks to the fragment's signUp method. The constructor keeps the clicked view in a field so
 * that unbind can detach its listener as well as nulling the injected fields. Each lookup throws
 * if its id is absent, and the message names the field or method involved.
 */
package com.dalritix.doctor_hepler.ui.fragment.news;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class UnderLineFragment_ViewBinding implements Unbinder {
  private UnderLineFragment target;

  /**
   * Holds the signUp view so unbind can remove its listener. Without it, the listener would keep
   * the fragment reachable through that view.
   */
  private View view2131300693;

  @UiThread
  public UnderLineFragment_ViewBinding(final UnderLineFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.firstOrg = Utils.findRequiredViewAsType(source, R.id.firstOrg, "field 'firstOrg'", TextView.class);
    target.helpOrg = Utils.findRequiredViewAsType(source, R.id.helpOrg, "field 'helpOrg'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // findRequiredView throws if signUp is missing from the layout, and the message names the
    // method it was meant to call.
    view = Utils.findRequiredView(source, R.id.signUp, "method 'signUp'");
    view2131300693 = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so one quick double tap does not
    // run signUp twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnderLineFragment target = this.target;
    // This guard makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTitle = null;
    target.startTime = null;
    target.endTime = null;
    target.firstOrg = null;
    target.helpOrg = null;
    target.address = null;
    target.content = null;

    // The listener is detached before the reference is dropped; after that, the view no longer
    // points back to the fragment.
    view2131300693.setOnClickListener(null);
    view2131300693 = null;
  }
}
