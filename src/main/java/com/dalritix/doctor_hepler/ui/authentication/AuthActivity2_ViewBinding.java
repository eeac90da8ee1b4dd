/*
 * Wires the views of AuthActivity2: each required view is found in the source tree, the four image
 * views are also cast into fields of the target, and every view gets a debouncing click listener
 * that forwards to a target method. Views are kept in fields so unbind can detach their listeners.
 * unbind may run only once, because it nulls target and throws if it is already null.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class AuthActivity2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private AuthActivity2 target;

  /**
   * Held only so unbind can remove each listener; chooseClick and deleteClick are each shared by
   * two views and receive the clicked view to tell them apart.
   */
  private View choosePositiveView;
  private View chooseEmblemView;
  private View deletePositiveView;
  private View deleteEmblemView;
  private View alertDialogView;
  private View nextView;

  @UiThread
  public AuthActivity2_ViewBinding(AuthActivity2 target) {
    // Using the decor view as the root lets the lookup search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthActivity2_ViewBinding(final AuthActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, naming the field and method in the message;
    // castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.choose_positive, "field 'mChoosePositive' and method 'chooseClick'");
    target.mChoosePositive = Utils.castView(view, R.id.choose_positive, "field 'mChoosePositive'", ImageView.class);
    choosePositiveView = view;
    // The debouncing listener drops further clicks until it re-enables itself on a later
    // main-thread post, so a fast double tap calls chooseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_emblem, "field 'mChooseEmblem' and method 'chooseClick'");
    target.mChooseEmblem = Utils.castView(view, R.id.choose_emblem, "field 'mChooseEmblem'", ImageView.class);
    chooseEmblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    // Both delete buttons forward to the same deleteClick, as both choose buttons do for
    // chooseClick.
    view = Utils.findRequiredView(source, R.id.delete_positive, "field 'mDeletePositive' and method 'deleteClick'");
    target.mDeletePositive = Utils.castView(view, R.id.delete_positive, "field 'mDeletePositive'", ImageView.class);
    deletePositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_emblem, "field 'mDeleteEmblem' and method 'deleteClick'");
    target.mDeleteEmblem = Utils.castView(view, R.id.delete_emblem, "field 'mDeleteEmblem'", ImageView.class);
    deleteEmblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    // alert_dialog and next get listeners only; no field of the target is set for them.
    view = Utils.findRequiredView(source, R.id.alert_dialog, "method 'alertDialog'");
    alertDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'nextClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity2 target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.mChoosePositive = null;
    target.mChooseEmblem = null;
    target.mDeletePositive = null;
    target.mDeleteEmblem = null;

    // Each listener holds the target, so removing it releases the activity from the views.
    choosePositiveView.setOnClickListener(null);
    choosePositiveView = null;
    chooseEmblemView.setOnClickListener(null);
    chooseEmblemView = null;
    deletePositiveView.setOnClickListener(null);
    deletePositiveView = null;
    deleteEmblemView.setOnClickListener(null);
    deleteEmblemView = null;
    alertDialogView.setOnClickListener(null);
    alertDialogView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
