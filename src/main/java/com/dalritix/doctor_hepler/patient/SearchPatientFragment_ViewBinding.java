/*
 * Looks up the fragment's search field, clear icon, empty view and result list in the given root
 * view and stores them in the fragment's fields. It then routes clicks on the clear icon and on
 * the cancel view to the fragment's clear and cancel methods through debouncing listeners. Each
 * lookup is required, so a layout missing one of these ids makes construction fail instead of
 * leaving a field null. unbind may run once; afterwards every bound field on the fragment is null.
 */
package com.dalritix.doctor_hepler.patient;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class SearchPatientFragment_ViewBinding implements Unbinder {
  private SearchPatientFragment target;

  /**
   * Keeps the clear icon so unbind can detach its click listener; the next field does the same for
   * the cancel view.
   */
  private View view2131296697;

  private View view2131296621;

  @UiThread
  public SearchPatientFragment_ViewBinding(final SearchPatientFragment target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgClear, "field 'clear' and method 'clear'");
    target.clear = Utils.castView(view, R.id.imgClear, "field 'clear'", ImageView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear(p0);
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPatientFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.clear = null;
    target.empty = null;
    target.list = null;

    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
  }
}
