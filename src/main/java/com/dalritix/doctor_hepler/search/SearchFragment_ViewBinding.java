/*
 * Binds SearchFragment's search field, clear icon, content and empty views, four section
 * containers and four result lists from the given root view. It also routes clicks on the clear
 * icon and on the cancel view to the fragment's clear and cancel methods through debouncing
 * listeners. Each lookup is required, so a layout missing any of these ids makes construction fail
 * instead of leaving a field null. unbind undoes all of this once: it nulls every bound field,
 * detaches both listeners and clears its own target, so a second call throws.
 */
package com.dalritix.doctor_hepler.search;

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

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Kept so unbind can detach the clear icon's listener; the next field does the same for the
   * cancel view.
   */
  private View view2131296697;

  private View view2131296621;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
    // The clear icon is looked up once and used both as the fragment's clear field, after a
    // checked cast to ImageView, and as the click target for clear.
    view = Utils.findRequiredView(source, R.id.imgClear, "field 'clear' and method 'clear'");
    target.clear = Utils.castView(view, R.id.imgClear, "field 'clear'", ImageView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear(p0);
      }
    });
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.viewOut = Utils.findRequiredView(source, R.id.viewOut, "field 'viewOut'");
    target.viewIn = Utils.findRequiredView(source, R.id.viewIn, "field 'viewIn'");
    target.viewSign = Utils.findRequiredView(source, R.id.viewSign, "field 'viewSign'");
    target.viewCommon = Utils.findRequiredView(source, R.id.viewCommon, "field 'viewCommon'");
    target.listOut = Utils.findRequiredViewAsType(source, R.id.listOut, "field 'listOut'", RecyclerView.class);
    target.listIn = Utils.findRequiredViewAsType(source, R.id.listIn, "field 'listIn'", RecyclerView.class);
    target.listSign = Utils.findRequiredViewAsType(source, R.id.listSign, "field 'listSign'", RecyclerView.class);
    target.listCommon = Utils.findRequiredViewAsType(source, R.id.listCommon, "field 'listCommon'", RecyclerView.class);
    // cancel is bound only as a click target; the fragment holds no field for that view.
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
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any later unbind fail on the check above.
    this.target = null;

    target.editText = null;
    target.clear = null;
    target.content = null;
    target.empty = null;
    target.viewOut = null;
    target.viewIn = null;
    target.viewSign = null;
    target.viewCommon = null;
    target.listOut = null;
    target.listIn = null;
    target.listSign = null;
    target.listCommon = null;

    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
  }
}
