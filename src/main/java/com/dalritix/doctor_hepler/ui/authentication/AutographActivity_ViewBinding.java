/*
 * Assigns AutographActivity's eight annotated view fields from a root view and routes five
 * clickable views to its handlers: nextClick, viewClick, clearSignatureClick, authorizationClick
 * and modifyClick. The one-argument constructor uses the activity window's decor view as the root.
 * Each clickable view is kept in its own field so unbind can remove its listener. unbind clears
 * the activity's fields and the listeners, and it works only once, since a second call throws
 * after target is cleared. After unbind, activity code that reads these fields gets null.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.ui.widget.SignaturePad;

public class AutographActivity_ViewBinding implements Unbinder {
  private AutographActivity target;

  private View nextBtnView;

  private View tvView;

  private View clearSignatureView;

  private View authorizationView;

  private View modifyView;

  @UiThread
  public AutographActivity_ViewBinding(AutographActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutographActivity_ViewBinding(final AutographActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup, so each clickable view is copied into its own field
    // before the next lookup overwrites it.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.effect = Utils.findRequiredViewAsType(source, R.id.effect, "field 'effect'", ImageView.class);
    // nextBtn is both a bound field and a click target, so it is looked up once, cast for the
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextClick'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", QMUIRoundButton.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick(p0);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // signArea, viewAuth and viewModify are bound as plain View objects, so no cast and no type
    // check are needed.
    target.signArea = Utils.findRequiredView(source, R.id.signArea, "field 'signArea'");
    target.viewAuth = Utils.findRequiredView(source, R.id.viewAuth, "field 'viewAuth'");
    target.viewModify = Utils.findRequiredView(source, R.id.viewModify, "field 'viewModify'");
    // tv, clearSignature, authorization and modify have click handlers but no activity fields, so
    // they are looked up only to attach listeners.
    view = Utils.findRequiredView(source, R.id.tv, "method 'viewClick'");
    tvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSignature, "method 'clearSignatureClick'");
    clearSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSignatureClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.authorization, "method 'authorizationClick'");
    authorizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authorizationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify, "method 'modifyClick'");
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutographActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here instead of calling
    // setOnClickListener on views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.signaturePad = null;
    target.effect = null;
    target.nextBtn = null;
    target.checkbox = null;
    target.signArea = null;
    target.viewAuth = null;
    target.viewModify = null;

    // Removing each listener drops the anonymous listener's hold on the activity, so the views no
    // longer keep it reachable.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    tvView.setOnClickListener(null);
    tvView = null;
    clearSignatureView.setOnClickListener(null);
    clearSignatureView = null;
    authorizationView.setOnClickListener(null);
    authorizationView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
  }
}
