/*
 * Connects a MyWalletFragment to its layout. The constructor fills five view fields from the
 * source view, and sets debounced click listeners on four views that forward to reflectClick,
 * ruleClick, incomeClick and settClick. The binding keeps its own references to those four clicked
 * views so unbind can detach their listeners. unbind clears the target first, so a second call
 * throws instead of running twice.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class MyWalletFragment_ViewBinding implements Unbinder {
  private MyWalletFragment target;

  private View reflectClickView;

  private View ruleClickView;

  private View incomeClickView;

  private View settClickView;

  public MyWalletFragment_ViewBinding(final MyWalletFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.incomeMoney = Utils.findRequiredViewAsType(source, R.id.incomeMoney, "field 'incomeMoney'", TextView.class);
    target.settMoney = Utils.findRequiredViewAsType(source, R.id.settMoney, "field 'settMoney'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // emptyView is typed as a plain View, so no cast is needed, only the existence check.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The four clickable views are bound only to methods, not to fields, so they are found without
    // a cast, and this binding's own fields are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.reflect, "method 'reflectClick'");
    reflectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reflectClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule, "method 'ruleClick'");
    ruleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ruleClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.incomeBtn, "method 'incomeClick'");
    incomeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.incomeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settBtn, "method 'settClick'");
    settClickView = view;
    // Like the other three, the listener captures the final target, so the fragment stays
    // reachable from this view until unbind runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyWalletFragment target = this.target;
    // A null target means unbind has already run, because the stored target is cleared before
    // anything else is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.incomeMoney = null;
    target.settMoney = null;
    target.recyclerView = null;
    target.emptyView = null;

    // Each listener is set to null before its view reference is dropped, so none of the four views
    // keeps the fragment alive through its listener.
    reflectClickView.setOnClickListener(null);
    reflectClickView = null;
    ruleClickView.setOnClickListener(null);
    ruleClickView = null;
    incomeClickView.setOnClickListener(null);
    incomeClickView = null;
    settClickView.setOnClickListener(null);
    settClickView = null;
  }
}
