/*
 * Assigns AuthStatusActivity's three annotated view fields from a root view and routes button
 * clicks to confirmClick, then undoes both in unbind. The one-argument constructor uses the
 * activity window's decor view as that root. The view field keeps the button so unbind can detach
 * its listener. unbind works only once; a second call throws because target has been cleared.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

public class AuthStatusActivity_ViewBinding implements Unbinder {
  private AuthStatusActivity target;

  private View view;

  @UiThread
  public AuthStatusActivity_ViewBinding(AuthStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthStatusActivity_ViewBinding(final AuthStatusActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, so a
    // layout mismatch fails while binding rather than on first use.
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'confirmClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", QMUIRoundButton.class);
    // The debouncing listener stops rapid repeated taps from calling confirmClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthStatusActivity target = this.target;
    // Clearing target before the fields makes any second unbind fail here instead of touching
    // fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textStatus = null;
    target.message = null;
    target.button = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view.setOnClickListener(null);
    view = null;
  }
}
